package com.zalverel.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * Wraps TB_Favorite, which stores only post ids. Nothing stops the same id from being inserted
 * twice.
 */
public class FavoritesTable {

	private Context context;
	private SQLiteDatabase sqlite_fav;
	private ZalverelDB FavoritesDB;
	
	public static final String TABLE_FAVORITES = "TB_Favorite";
	public static final String COL_ID_FAV = "id";
	public static final int NUM_COL_ID_FAV = 0;
	public static final String COL_ID_POST = "id_post";
	public static final int NUM_COL_ID_POST = 1;
	
	
	
	public FavoritesTable(Context context)
	{
		this.context = context;
	}
	
	public void open() {
        //open database in reading/writing mode
		ZalverelDB.getInstance(context);
        sqlite_fav = ZalverelDB.openDatabase();
	}
	 
	public void close() {
        //close database
		ZalverelDB.getInstance(context);
        ZalverelDB.closeDatabase();
	}
	 
	public SQLiteDatabase getDB() {
		return sqlite_fav;
	}
	
	/*
	 * 
	 * Insert a favorite post in DB
	 */
	public long insertFav(int id_post){

        //Prepare the data
        ContentValues values = new ContentValues();
        values.put(COL_ID_POST, id_post);
        //insert in DB
        return sqlite_fav.insert(TABLE_FAVORITES, null, values);
	}
	
	/*
	 * 
	 * Delete a favorite post from DB
	 */
	public int removeFav(int id_post){

        //supp in DB
        return sqlite_fav.delete(TABLE_FAVORITES, COL_ID_POST + " = " + id_post, null);
	}
	
	/*
	 *  Return the list of all favorite posts
	 */
	public List<Integer> getAllFav()
	{
		//Prepare the query
		String sql = "SELECT * FROM " + TABLE_FAVORITES + ";";
		Cursor c = sqlite_fav.rawQuery(sql, null);
	    return cursorToObjects(c);
	}
	
	private List<Integer> cursorToObjects(Cursor c)
	{
		if(c.getCount() == 0) {
			c.close();
			return null;
		}
		
		c.moveToFirst();
		
		List<Integer> favorites = new ArrayList<Integer>();
		while(!c.isAfterLast())
		{
			favorites.add(c.getInt(NUM_COL_ID_POST));
			c.moveToNext();
		}
		c.close();
		
		return favorites;
	}
	
	/*
	 * 
	 * Check for already a favorite post in the DB
	 */
	public boolean checkIfFavoriteInTable(Integer id_post) {

		Cursor mCursor = null;
		
		//Prepare the query
		String sql = "SELECT * FROM " + TABLE_FAVORITES + " WHERE " + COL_ID_POST + " = " + id_post.toString() + ";";
		try {
    		mCursor = sqlite_fav.rawQuery(sql, null);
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
	
	//Delete all rows of the table
	public void clearTable() {
		sqlite_fav.delete(TABLE_FAVORITES, null, null);
	}
	
}
