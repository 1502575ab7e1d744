/*
 * Stores and reads cached text in TB_Cache, where each entry is found by an integer type together
 * with an integer id_cache. Callers must call open before any other method, because every query
 * uses the handle open stores, and must pair it with close. insertItemWithCheck chains
 * checkIfInTable, removeItem and insertItem so each pair keeps only its latest content, and
 * getContent reads that content back.
 */
package com.zalverel.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class CacheTable {

	private Context context;
	private SQLiteDatabase sqlite_db;
	private ZalverelDB zalverelDB;
	
	public static final String TABLE_CACHE = "TB_Cache";
	public static final String COL_ID = "id";
	public static final int NUM_COL_ID = 0;
	public static final String COL_ID_CACHE = "id_cache";
	public static final int NUM_COL_ID_CACHE = 1;
	public static final String COL_CONTENT = "content";
	public static final int NUM_COL_CONTENT = 2;
	public static final String COL_TYPE = "type";
	public static final int NUM_COL_TYPE = 3;
	
	/**
	 * Values for COL_TYPE. Lookups match type and id_cache together, so one id_cache can hold one
	 * entry per type.
	 */
	public static final int HomepageType = 0;
	public static final int PageType = 1;
	public static final int PostType = 2;
	
	
	public CacheTable(Context context)
	{
		this.context = context;
	}
	
	/**
	 * getInstance runs first because openDatabase uses the singleton it creates. When opens are
	 * nested, only the first one actually opens the database file.
	 */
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
	
	public void insertItem(int type, int id_cache, String content) {
        //Prepare the data
        ContentValues values = new ContentValues();
        values.put(COL_ID_CACHE, id_cache);
        values.put(COL_CONTENT, content);
        values.put(COL_TYPE, type);
        //insert in DB
        sqlite_db.insert(TABLE_CACHE, null, values);
	}
	
	/**
	 * Replaces rather than skips: any row for the same pair is deleted first, so the stored
	 * content is always the newest value passed in.
	 */
	public void insertItemWithCheck(int type, int id_cache, String content) {
		if (checkIfInTable(type, id_cache)) {
        	removeItem(type, id_cache);
        }
	    insertItem(type, id_cache, content);
	}
	
	
	public int removeItem(int type, int id_cache) {
        //supp in DB
        return sqlite_db.delete(TABLE_CACHE, COL_TYPE + " = '" + type + "' AND " + COL_ID_CACHE + " = '" + id_cache + "'", null);
	}
	
	public boolean checkIfInTable(int type, int id_cache) {

		Cursor mCursor = null;
		
		//Prepare the query
		String sql = "SELECT * FROM " + TABLE_CACHE + " WHERE " + COL_TYPE + " = '" + type + "' AND " + COL_ID_CACHE + " = '" + id_cache + "';";

		try {
    		mCursor = sqlite_db.rawQuery(sql, null);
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
	
	/*
	 *  Return the content field of the corresponding record or null if the record does not exist
	 */
	public String getContent(int type, int id_cache) {
		
		// Stays null when no row matches, which tells callers the entry is not cached.
		String result = null;
		
		Cursor mCursor = null;
		
		//Prepare the query
		String sql = "SELECT * FROM " + TABLE_CACHE + " WHERE " + COL_TYPE + " = '" + type + "' AND " + COL_ID_CACHE + " = '" + id_cache + "';";

		try {
			mCursor = sqlite_db.rawQuery(sql, null);
    	}catch(Exception e)
    	{
    		e.printStackTrace();
    	}

		// moveToFirst returns false on an empty result. If several rows match, only the first
		// row's content is returned.
		if(mCursor.moveToFirst()){
			result = mCursor.getString(mCursor.getColumnIndex(CacheTable.COL_CONTENT));
		}
		mCursor.close();
		
		return result;
	}
	
	//Delete all rows of the table
	public void clearTable() {
		// A null WHERE clause removes every row; the table itself stays.
		sqlite_db.delete(TABLE_CACHE, null, null);
	}
	
}
