/*
 * Wraps the TB_Url table of the shared app database, whose rows hold a url and a title: rows are
 * inserted, deleted by url, read back as URL objects, counted or cleared. open must run before any
 * query method, since every one of them uses the handle it stores. close releases that handle
 * through ZalverelDB.
 */
package com.zalverel.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zalverel.object.URL;

import java.util.ArrayList;
import java.util.List;

public class UrlsTable{

  public static final String TABLE_URLS = "TB_Url";
  public static final String COL_URL = "url";
  /**
   * These indexes assume that SELECT * returns url first and title second; cursorToObjects reads
   * each row by them.
   */
  public static final int NUM_COL_URL = 0;
  public static final String COL_URL_TITLE = "title";
  public static final int NUM_COL_URL_TITLE = 1;
  
  private SQLiteDatabase sqlite_url;
  private ZalverelDB UrlsDB;
  private Context context;

  public UrlsTable(Context context){
    this.context = context;
  }

  /**
   * getInstance runs with this context first, then the handle from openDatabase is kept for the
   * query methods.
   */
  public void open(){
    ZalverelDB.getInstance(context);
    sqlite_url = ZalverelDB.openDatabase();
  }

  public void close(){
    ZalverelDB.getInstance(context);
    ZalverelDB.closeDatabase();
  }

  public SQLiteDatabase getDB(){
    return sqlite_url;
  }

  public long insertUrl(String url, String title) {
	  long insertId = -1;
	  try {
		  ContentValues values = new ContentValues();
		  values.put(COL_URL, url);
		  values.put(COL_URL_TITLE, title);
		  // insert returns the new row id, or -1 when the row is not written; a thrown exception
		  // also leaves -1.
		  insertId = sqlite_url.insert(TABLE_URLS, null, values);
	  } catch(Exception e) {
		  
	  }
	  return insertId; 
  }


  public int removeUrl(String url) {
    String where = COL_URL + " = ?";
    // Removes every row whose url equals the argument and returns how many rows went.
    return sqlite_url.delete(TABLE_URLS, where, new String[] { String.valueOf(url) });
  }
  

  public List<URL> getAllUrl() {
	    String req = "SELECT * FROM " + TABLE_URLS + ";";
	    Cursor c = sqlite_url.rawQuery(req, null);
	    return cursorToObjects(c);
  }

  private List<URL> cursorToObjects(Cursor c){
    // An empty table gives null, not an empty list, so callers check the count or null first.
    if (c.getCount() == 0) {
      c.close();
      return null;
    }
    c.moveToFirst();
    List<URL> urls = new ArrayList<URL>();
    URL obj;

    while (!c.isAfterLast()) {
      obj = new URL(c.getString(NUM_COL_URL), c.getString(NUM_COL_URL_TITLE));

      urls.add(obj);
      c.moveToNext();
    }
    c.close();
    return urls;
  }
  
  public int checkIfHasData() {
	  String req = "SELECT COUNT(*) FROM " + TABLE_URLS + ";";
	  Cursor c = sqlite_url.rawQuery(req, null);
	  // COUNT(*) always returns exactly one row, so moving to it and reading column 0 is valid
	  // even for an empty table.
	  c.moveToFirst();
	  int count = c.getInt(0);
	  c.close();
	  return count;
  }
  
  public void clearTable() {
	  sqlite_url.delete(TABLE_URLS, null, null);
  }
  
}
