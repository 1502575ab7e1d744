/*
 * Saves Page objects in TB_Page, grouped by list_type, with each page's children stored as a JSON
 * string column. A page is matched by its title plus list_type rather than by its page id.
 * insertItemWithCheck deletes any row with that pair before inserting, so the newest copy wins.
 * Values are bound as ? arguments instead of being written into the SQL text. open must precede
 * any query and be paired with close, as all queries use the handle it stores.
 */
package com.zalverel.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zalverel.object.Page;

import java.util.ArrayList;
import java.util.List;

public class PagesTable {

	private Context context;
	private SQLiteDatabase sqlite_db;
	private ZalverelDB zalverelDB;
	
	public static final String TABLE_PAGES = "TB_Page";
	public static final String COL_ID = "id";
	public static final int NUM_COL_ID = 0;
	public static final String COL_ID_PAGE = "id_page";
	public static final int NUM_COL_ID_PAGE = 1;
	public static final String COL_LINK = "link";
	public static final int NUM_COL_LINK = 2;
	public static final String COL_ML_LINK = "ml_link";
	public static final int NUM_COL_ML_LINK = 3;
	public static final String COL_TITLE = "title";
	public static final int NUM_COL_TITLE = 4;
	public static final String COL_ML_IMAGE_URL = "ml_image_url";
	public static final int NUM_COL_ML_IMAGE_URL = 5;
	public static final String COL_CHILDREN = "children";
	public static final int NUM_COL_CHILDREN = 6;
	public static final String COL_LIST_TYPE = "list_type";
	public static final int NUM_COL_LIST_TYPE = 7;
	
	
	
	public PagesTable(Context context)
	{
		this.context = context;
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
	
	public void insertItem(Page page) {
        //Prepare the data
        ContentValues values = new ContentValues();
        // page.getId() goes into id_page, and the id column is left for AUTOINCREMENT.
        values.put(COL_ID_PAGE, page.getId());
        values.put(COL_LINK, page.getLink());
        values.put(COL_ML_LINK, page.getMl_link());
        values.put(COL_TITLE, page.getTitle());
        values.put(COL_ML_IMAGE_URL, page.getMl_image_url());
        values.put(COL_LIST_TYPE, page.getList_type());
        values.put(COL_CHILDREN, page.getChildren_json());
        //insert in DB
        sqlite_db.insert(TABLE_PAGES, null, values);
	}
	
	public void insertItemWithCheck(Page page) {
		if (checkIfInTable(page)) {
        	removeItem(page);
        }
	    insertItem(page);
	}
	
	
	/**
	 * Returns the number of deleted rows. String.valueOf turns a null title or list_type into the
	 * text "null", which only matches rows whose column holds that exact text.
	 */
	public int removeItem(Page page) {
        //supp in DB
        return sqlite_db.delete(TABLE_PAGES, COL_TITLE + " = ? AND " + COL_LIST_TYPE + " = ?",
        		new String[]{String.valueOf(page.getTitle()), String.valueOf(page.getList_type())});
	}
	
	/**
	 * Returns null, not an empty list, when nothing has this list_type.
	 */
	public List<Page> getByType(String list_type) {
				
		//Prepare the query
		String sql = "SELECT * FROM " + TABLE_PAGES + " WHERE " + COL_LIST_TYPE + " = ?;";
		Cursor c = sqlite_db.rawQuery(sql, new String[]{String.valueOf(list_type)});
	    return cursorToObjects(c);
	}
	
	private List<Page> cursorToObjects(Cursor c)
	{
		if(c.getCount() == 0) {
			c.close();
			return null;
		}

		c.moveToFirst();

		List<Page> pages = new ArrayList<Page>();
		while(!c.isAfterLast())
		{
			// Page reads its fields from the cursor's current row. Each pass yields one Page, in
			// the order the query returned the rows.
			Page page = new Page(c);
			pages.add(page);
			c.moveToNext();
		}
		c.close();
		
		return pages;
	}
	
	public boolean checkIfInTable(Page page) {

		Cursor mCursor = null;
		
		//Prepare the query
		String sql = "SELECT * FROM " + TABLE_PAGES + " WHERE " + COL_TITLE + " = ? AND " + COL_LIST_TYPE + " = ?;";

		try {
    		// Matches on title and list_type using the same bound values that removeItem deletes
    		// by, so a true result means removeItem will find the row.
    		mCursor = sqlite_db.rawQuery(sql, new String[]{String.valueOf(page.getTitle()), String.valueOf(page.getList_type())});
    	}catch(Exception e)
    	{
    		e.printStackTrace();
    	}

		if(mCursor.getCount() > 0) {
	    	mCursor.close();
	    	return true;
	    }
	     
		mCursor.close();
		return false;
	}
	
	public int checkIfHasData(String list_type) {
		
		//Prepare the query
		String sql = "SELECT COUNT(*) FROM " + TABLE_PAGES + " WHERE " + COL_LIST_TYPE + " = ?;";
	
		Cursor cursor = sqlite_db.rawQuery(sql, new String[]{String.valueOf(list_type)});
		// COUNT(*) always yields one row, so this reads 0 rather than failing when nothing
		// matches.
		cursor.moveToFirst();
		int count = cursor.getInt(0);
		cursor.close(); 

		return count;
	}
	
	//Delete all rows of the table
	public void clearTable() {
		// Removes the rows of every list_type.
		sqlite_db.delete(TABLE_PAGES, null, null);
	}
	
}
