/*
 * Caches Post objects in TB_post, keyed by post id together with a tab string, so the same post
 * can be stored once per tab. insertPost flattens a Post into columns, keeping only the first
 * image's big thumbnail and a formatted date string. Reads rebuild Post objects from rows using a
 * Context. insertItemWithCheck replaces a stored copy, while insertItemIfNotInDb keeps it.
 * getPostsByTab returns a tab's newest posts and getFavoritePosts loads the posts for a list of
 * ids. open must precede any query and be paired with close.
 */
package com.zalverel.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zalverel.object.Post;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class PostsTable {

	private Context context;
	private SQLiteDatabase sqlite_db;
	private ZalverelDB zalverelDB;
	
	public static final String TABLE_POSTS = "TB_post";
	public static final String COL_ID = "id";
	public static final int NUM_COL_ID = 0;
	public static final String COL_ID_POST = "id_post";
	public static final int NUM_COL_ID_POST = 1;
	public static final String COL_TITLE = "title";
	public static final int NUM_COL_TITLE = 2;
	public static final String COL_CONTENT = "content";
	public static final int NUM_COL_CONTENT = 3;
	public static final String COL_AUTHOR = "author";
	public static final int NUM_COL_AUTHOR = 4;
	public static final String COL_PERMALINK = "permalink";
	public static final int NUM_COL_PERMALINK = 5;
	public static final String COL_DATE = "date";
	public static final int NUM_COL_DATE = 6;
	public static final String COL_IMAGES = "images";
	public static final int NUM_COL_IMAGES = 7;
	public static final String COL_VIDEOS = "videos";
	public static final int NUM_COL_VIDEOS = 8;
	public static final String COL_POST_DESCRIPTION = "post_description";
	public static final int NUM_COL_POST_DESCRIPTION = 9;
	public static final String COL_CATEGORIES = "categories";
	public static final int NUM_COL_CATEGORIES = 10;
	public static final String COL_COMMENTS_COUNT = "comments_count";
	public static final int NUM_COL_COMMENTS_COUNT = 11;
	public static final String COL_TAB = "tab";
	public static final int NUM_COL_TAB = 12;
	public static final String COL_LAZY = "lazy";
	public static final int NUM_COL_LAZY = 13;
	
	
	
	public PostsTable(Context context)
	{
		this.context = context;
	}
	
	public void open() {
        //open database in reading/writing mode
		ZalverelDB.getInstance(context);
		sqlite_db = ZalverelDB.openDatabase();
	}
	 
	public void close() {
        //close database
		ZalverelDB.getInstance(context);
		ZalverelDB.closeDatabase();
	}
	 
	public SQLiteDatabase getDB() {
		return sqlite_db;
	}
	
	public void insertPost(Post post) {
        //Prepare the data
        ContentValues values = new ContentValues();
        values.put(COL_ID_POST, post.getId());
        values.put(COL_TITLE, post.getTitle());
        values.put(COL_CONTENT, post.getContent());
        // getAuthor() must not be null here; its toString form is what the author column keeps.
        values.put(COL_AUTHOR, post.getAuthor().toString());
        values.put(COL_PERMALINK, post.getURL());
        // Videos and categories are always written as empty strings, so these columns never hold
        // post data.
        values.put(COL_VIDEOS, "");
        values.put(COL_POST_DESCRIPTION, post.getPost_description());
        values.put(COL_CATEGORIES, "");
        values.put(COL_COMMENTS_COUNT, post.getComments_count());
        values.put(COL_TAB, post.getTab());
        values.put(COL_LAZY, post.getLazy());
        // Each link of the chain is checked, so a post without media or images leaves the images
        // column NULL instead of throwing.
        if(post.getMedias() != null && post.getMedias().getList_images() != null && post.getMedias().getList_images().size() > 0){
        	values.put(COL_IMAGES, post.getMedias().getList_images().get(0).getBig_thumb_url());
        }

        Date date = post.getDate();
        // The pattern is zero-padded with the largest unit first. Comparing these strings as text
        // therefore orders them by time, which the ORDER BY date DESC queries depend on.
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String str_date = df.format(date);
        values.put(COL_DATE, str_date);
        
        //insert in DB
        try {
        	sqlite_db.insert(TABLE_POSTS, null, values);
       	}catch(Exception e)
    	{
    		e.printStackTrace();
    	}
	}
	
	/**
	 * Same-tab copies are deleted first, so the tab keeps only the newly inserted copy.
	 */
	public void insertItemWithCheck(Post p) {
	    if (checkIfInTable(p)) {
	    	removeItem(p.getId(), p.getTab());
	    }
	    insertPost(p);
	}
	
	/**
	 * Leaves an existing copy in this tab untouched; the new post's data is dropped in that case.
	 */
	public void insertItemIfNotInDb(Post p){
		if (!checkIfInTable(p)) {
	    	insertPost(p);
	    }
	}
	
	
	public int removeItem(int id_post, String tab_post) {
		
		int count = 0;

		try {
        // Returns the number of deleted rows, or 0 if the delete throws.
        count = sqlite_db.delete(TABLE_POSTS, COL_ID_POST + " = " + id_post + " AND " + COL_TAB + " = ?", new String[]{String.valueOf(tab_post)});
		} catch(Exception e)
		{
			e.printStackTrace();
		}
        return count;
	}
	
	private List<Post> cursorToObjects(Cursor c, Context context)
	{
		if(c.getCount() == 0) {
			c.close();
			return null;
		}

		c.moveToFirst();

		List<Post> list_posts = new ArrayList<Post>();
		while(!c.isAfterLast())
		{
			Post post = new Post(c, context);
			list_posts.add(post);
			c.moveToNext();
		}
		c.close();
		
		return list_posts;
	}
	
	public List<Post> getFavoritePosts(List<Integer> listId, Context context) {
		
		// Stays null both when no post matches and when the query throws.
		List<Post> list_posts = null;
		
		// List.toString renders [3, 7, 12], and cutting the first and last characters leaves 3, 7,
		// 12 for the IN list. GROUP BY id_post then merges copies of one post saved under several
		// tabs into one result row.
		String list_ids = listId.toString();
		list_ids = list_ids.substring(1, list_ids.length()-1);
				
		//Prepare the query
		String sql = "SELECT * FROM " + TABLE_POSTS + " WHERE " + COL_ID_POST + " IN (" + list_ids + ") GROUP BY " + COL_ID_POST + " ORDER BY " + COL_DATE + " DESC;";
		
    	try {
    		Cursor mCursor = sqlite_db.rawQuery(sql, null);
	    	list_posts = cursorToObjects(mCursor, context);
    	}catch(Exception e)
    	{
    		e.printStackTrace();
    	}
    	
		return list_posts;
	}
	
	/**
	 * Returns at most 15 posts of the tab, newest date first, or null if none match or the query
	 * fails.
	 */
	public List<Post> getPostsByTab(String tab, Context context) {
		
		List<Post> list_posts = null;
		
		//Prepare the query
		String sql = "SELECT * FROM " + TABLE_POSTS + " WHERE " + COL_TAB + " = ? ORDER BY " + COL_DATE + " DESC LIMIT 15;";
		
    	try {
    		Cursor mCursor = sqlite_db.rawQuery(sql, new String[]{String.valueOf(tab)});
	    	list_posts = cursorToObjects(mCursor, context);
    	}catch(Exception e)
    	{
    		e.printStackTrace();
    	}
    	
		return list_posts;
	}
	
	//Delete all rows of the table
	public void clearTable() {
		sqlite_db.delete(TABLE_POSTS, null, null);
	}
	
	public int checkIfHasDataForTab(String tab) {
		
		// A null tab counts posts of all tabs; otherwise only the given tab's rows are counted,
		// with args left null for the unfiltered query.
		String sql = null;
		String[] args = null;
		//Prepare the query
		if (tab == null) {
			sql = "SELECT COUNT(*) FROM " + TABLE_POSTS + ";";
		} else {
			sql = "SELECT COUNT(*) FROM " + TABLE_POSTS + " WHERE " + COL_TAB + " = ?;";
			args = new String[]{tab};
		}
	
		Cursor cursor = sqlite_db.rawQuery(sql, args);
		cursor.moveToFirst();
		int count = cursor.getInt(0);

		cursor.close();
		return count;
	}
	
	public boolean checkIfInTable(Post p) {

		Cursor mCursor = null;
		
		//Prepare the query
				String sql = "SELECT * FROM " + TABLE_POSTS + " WHERE " + COL_ID_POST + " = " + p.getId() + " AND "
					+ COL_TAB + " = ?;";
	
			try {
	    		mCursor = sqlite_db.rawQuery(sql, new String[]{String.valueOf(p.getTab())});
	    	}catch(Exception e)
	    	{
	    		e.printStackTrace();
	    	}

			// The null check covers a rawQuery that threw and left mCursor unset.
			if(mCursor != null && mCursor.getCount() > 0) {
		    	mCursor.close();
		    	return true;
		     }
		     
			try {
				mCursor.close();
			}catch(Exception e)
			{
				e.printStackTrace();
			}
			return false;
	}
	
}
