/*
 * Defines the schema of the app's SQLite database and shares one connection among the table helper
 * classes. getInstance builds a single SQLiteOpenHelper from the application context. openDatabase
 * and closeDatabase count current users, so the database is opened for the first user and closed
 * when the last one leaves. Raising DB_VERSION makes SQLiteOpenHelper call onUpgrade, which drops
 * every table and runs onCreate again, discarding all stored favorites, posts, categories, pages,
 * cache entries and URLs.
 */
package com.zalverel.sqlite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.concurrent.atomic.AtomicInteger;

public class ZalverelDB extends SQLiteOpenHelper {

	private static final String DB_NAME = "zalverel.db";
	/**
	 * Any value higher than the one stored in an existing database file triggers onUpgrade and
	 * with it a full wipe.
	 */
	private static final int DB_VERSION = 5;
	
	//Favorites TABLE
	private static final String CREATE_TABLE_FAVORITES =
        "CREATE TABLE "+ FavoritesTable.TABLE_FAVORITES + " (" +
        		FavoritesTable.COL_ID_FAV + " INTEGER PRIMARY KEY AUTOINCREMENT, "+
        		FavoritesTable.COL_ID_POST + " INTEGER NOT NULL" +");";
	//Posts TABLE
	private static final String CREATE_TABLE_POSTS = 
        "CREATE TABLE " + PostsTable.TABLE_POSTS + " (" + 
        		PostsTable.COL_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "+ 
        		PostsTable.COL_ID_POST + " INTEGER, " + 
        		PostsTable.COL_TITLE + " TEXT NOT NULL, " +
        		PostsTable.COL_CONTENT + " TEXT NOT NULL, " + 
        		PostsTable.COL_AUTHOR + " TEXT, " + 
        		PostsTable.COL_PERMALINK + " TEXT, " + 
        		PostsTable.COL_DATE + " TEXT, " + 
        		PostsTable.COL_IMAGES + " TEXT, " + 
        		PostsTable.COL_VIDEOS + " TEXT, " + 
        		PostsTable.COL_POST_DESCRIPTION + " TEXT, " + 
        		PostsTable.COL_CATEGORIES + " TEXT, " + 
        		PostsTable.COL_COMMENTS_COUNT + " INTEGER, " + 
        		PostsTable.COL_TAB + " TEXT, " + 
        		PostsTable.COL_LAZY + " TEXT);";
	//Categories TABLE
	private static final String CREATE_TABLE_CATEGORIES =
        "CREATE TABLE "+ CategoriesTable.TABLE_CATEGORIES + " (" +
        		CategoriesTable.COL_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "+
        		CategoriesTable.COL_NAME + " TEXT NOT NULL, " + 
        		CategoriesTable.COL_SLUG + " TEXT, " + 
        		CategoriesTable.COL_IMAGE_URL + " TEXT, " + 
        		CategoriesTable.COL_LIST_TYPE + " TEXT);";
	//Pages TABLE
	private static final String CREATE_TABLE_PAGES =
        "CREATE TABLE "+ PagesTable.TABLE_PAGES + " (" +
        		PagesTable.COL_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "+
        		PagesTable.COL_ID_PAGE + " INTEGER, " + 
        		PagesTable.COL_LINK + " TEXT, " + 
        		PagesTable.COL_ML_LINK + " TEXT, " + 
        		PagesTable.COL_TITLE + " TEXT NOT NULL, " + 
        		PagesTable.COL_ML_IMAGE_URL + " TEXT," + 
        		PagesTable.COL_CHILDREN + " TEXT," + 
        		PagesTable.COL_LIST_TYPE + " TEXT); ";
	//Cache TABLE
	private static final String CREATE_TABLE_CACHE = 
		"CREATE TABLE " + CacheTable.TABLE_CACHE + " (" +
				CacheTable.COL_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "+
				CacheTable.COL_ID_CACHE + " INTEGER, " + 
				CacheTable.COL_CONTENT + " TEXT, " + 
				CacheTable.COL_TYPE + " INTEGER );";
	//URL TABLE
	private static final String CREATE_TABLE_URLS = 
		"CREATE TABLE TB_Url (url TEXT PRIMARY KEY, title TEXT);";
	
	
	
	
    private static ZalverelDB sInstance;
    private static SQLiteDatabase mDatabase;
    /**
     * Number of open calls not yet matched by closeDatabase; it decides when the shared handle is
     * really opened or closed.
     */
    private static AtomicInteger mOpenCounter = new AtomicInteger();
    
    public synchronized static ZalverelDB getInstance(Context c) {
        if (sInstance == null) {
            // Uses the application context so the singleton does not keep a reference to the
            // Context passed in, such as an Activity.
            sInstance = new ZalverelDB(c.getApplicationContext());
        }
        return sInstance;
    }

    /**
     * getInstance must run first, since sInstance is used here. The counter going from 0 to 1
     * opens the database, and later calls return the same handle. For example, two tables open and
     * the counter is 2; one closes and the counter drops to 1, so the handle stays open.
     */
    public synchronized static SQLiteDatabase openDatabase() {

        if(mOpenCounter.incrementAndGet() == 1) {
            mDatabase = sInstance.getWritableDatabase();
        }
        return mDatabase;
    }

    public synchronized static void closeDatabase() {

        // Only the close that brings the counter back to 0 closes the handle, so one table's close
        // does not cut off another table still using it.
        if(mOpenCounter.decrementAndGet() == 0) {
        	mDatabase.close();
        }
    }
    
	 
	private ZalverelDB(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}
	 
	/**
	 * Called by SQLiteOpenHelper only when the database file does not exist yet, and it creates
	 * all six tables.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		//Create all the tables
	    db.execSQL(CREATE_TABLE_FAVORITES);
	    db.execSQL(CREATE_TABLE_POSTS);
	    db.execSQL(CREATE_TABLE_CATEGORIES);
	    db.execSQL(CREATE_TABLE_PAGES);
	    db.execSQL(CREATE_TABLE_CACHE);
	    db.execSQL(CREATE_TABLE_URLS);
	    
	    Log.i("SQLite", "Tables created");
	}
	 
	/**
	 * Every DROP TABLE except the cache one lacks IF EXISTS, so it throws if its table is absent.
	 * Only the cache table can be missing without failing the upgrade.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int version_old, int current_version) {
	    //Delete all the tables
		db.execSQL("DROP TABLE " + FavoritesTable.TABLE_FAVORITES + ";");
		db.execSQL("DROP TABLE " + PostsTable.TABLE_POSTS + ";");
		db.execSQL("DROP TABLE " + CategoriesTable.TABLE_CATEGORIES + ";");
		db.execSQL("DROP TABLE " + PagesTable.TABLE_PAGES + ";");
		db.execSQL("DROP TABLE TB_Url;");
		db.execSQL("DROP TABLE IF EXISTS " + CacheTable.TABLE_CACHE + ";");
		
		//Re-create all the tables
		onCreate(db);
	}
}
