/*
 * Saves Category objects in TB_Category, grouped by a list_type string, and reads them back as
 * lists. A category counts as stored when a row has the same name and list_type. In that case
 * insertItemWithCheck skips the new category and keeps the older row. String values written into
 * SQL text pass through escape first. open must run before any query and be paired with close,
 * since every query uses the handle open takes from the shared ZalverelDB.
 */
package com.zalverel.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.zalverel.object.Category;

import java.util.ArrayList;
import java.util.List;

public class CategoriesTable {

	private Context context;
	private SQLiteDatabase sqlite_db;
	private ZalverelDB CategoriesDB;
	
	public static final String TABLE_CATEGORIES = "TB_Category";
	public static final String COL_ID = "id";
	public static final int NUM_COL_ID = 0;
	public static final String COL_NAME = "name";
	public static final int NUM_COL_NAME = 1;
	public static final String COL_SLUG = "slug";
	public static final int NUM_COL_SLUG = 2;
	public static final String COL_IMAGE_URL = "image_url";
	public static final int NUM_COL_IMAGE_URL = 3;
	public static final String COL_LIST_TYPE = "list_type";
	public static final int NUM_COL_LIST_TYPE = 4;
	
	
	
	public CategoriesTable(Context context)
	{
		this.context = context;
	}
	
	//get string escape
	private static String escape(String text) {
		return DatabaseUtils.sqlEscapeString(text);
	}
	
	public void open() {
        //open database in reading/writing mode
		ZalverelDB.getInstance(context);
		sqlite_db = ZalverelDB.openDatabase();
	}
	 
	public void close() {
		ZalverelDB.getInstance(context);
		ZalverelDB.closeDatabase();
	}
	 
	public SQLiteDatabase getDB() {
		return sqlite_db;
	}
	
	/**
	 * The id column is left out so SQLite assigns it through AUTOINCREMENT.
	 */
	public void insertItem(Category cat) {
        //Prepare the data
        ContentValues values = new ContentValues();
        values.put(COL_NAME, cat.getName());
        values.put(COL_SLUG, cat.getSlug());
        values.put(COL_IMAGE_URL, cat.getImage_url());
        values.put(COL_LIST_TYPE, cat.getList_type());
        //insert in DB
        sqlite_db.insert(TABLE_CATEGORIES, null, values);
	}
	
	public void insertItemWithCheck(Category cat) {
	    if (!checkIfInTable(cat)) {
	    	insertItem(cat);
	    }
	}
	
	/**
	 * Returns null, not an empty list, when no category has this list_type.
	 */
	public List<Category> getWithType(String list_type) {
		//Prepare the query
		String sql = "SELECT * FROM " + TABLE_CATEGORIES + " WHERE " + COL_LIST_TYPE + " = " + escape(list_type) + ";";
		Cursor c = sqlite_db.rawQuery(sql, null);
	    return cursorToObjects(c);
	}
	
	
	/*
	 *  Return the list of categories
	 */
	private List<Category> cursorToObjects(Cursor c)
	{
		if(c.getCount() == 0) {
			c.close();
			return null;
		}

		c.moveToFirst();

		List<Category> categories = new ArrayList<Category>();
		while(!c.isAfterLast())
		{
			// Category builds itself from the cursor's current row, so the cursor must already
			// point at a row here.
			Category cat = new Category(c);
			categories.add(cat);
			c.moveToNext();
		}
		c.close();
		
		return categories;
	}
	
	public boolean checkIfInTable(Category cat) {

		Cursor mCursor = null;
		
		//Prepare the query
				String sql = "SELECT * FROM " + TABLE_CATEGORIES + " WHERE " + COL_NAME + " = " + escape(cat.getName()) + " AND "
					+ COL_LIST_TYPE + " = " + escape(cat.getList_type()) + ";";
	
			try {
	    		mCursor = sqlite_db.rawQuery(sql, null);
	    	}catch(Exception e)
	    	{
	    		e.printStackTrace();
	    	}

			// True for one or more matching rows; the cursor is closed on both paths.
			if(mCursor.getCount() > 0) {
		    	mCursor.close();
		    	return true;
		    }
		     
			mCursor.close();
			return false;
	}
	
	public int checkIfHasData(String list_type) {
		
		//Prepare the query
		String sql = "SELECT COUNT(*) FROM " + TABLE_CATEGORIES + " WHERE " + COL_LIST_TYPE + " = " + escape(list_type) + ";";
	
		Cursor cursor = sqlite_db.rawQuery(sql, null);
		// COUNT(*) always yields exactly one row, so moveToFirst and getInt(0) work even when the
		// count is 0.
		cursor.moveToFirst();
		int count = cursor.getInt(0);
		cursor.close(); 

		return count;
	}
	
	//Delete all rows of the table
	public void clearTable() {
		sqlite_db.delete(TABLE_CATEGORIES, null, null);
	}
	
}
