/*
 * Holds a link's address and title, built from explicit values, a JSON object or a database cursor
 * row; it is Serializable, so instances can be written with Java serialization.
 */
package com.zalverel.object;

import android.database.Cursor;
import android.util.Log;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class URL implements Serializable {

	@SuppressWarnings("unused")
	private static final long serialVersionUID = -1001017399191169282L;

	public String url;
	public String title;
	
	public static class URL_FIELDS {
		public static String URL = "url";
		public static String TITLE = "title"; 
	}
	
	
	public URL() {
	
	}


	public URL(String url, String title) {
		super();
		this.url = url;
		this.title = title;
	}
	
	public URL(JSONObject json_data) throws JSONException {
		super();
		// getString throws JSONException when either key is missing, so both "url" and "title"
		// must be present.
		this.url = json_data.getString(URL_FIELDS.URL);
		this.title = json_data.getString(URL_FIELDS.TITLE);
	}
	
	public URL(Cursor cursor) {
		super();
		// Columns are read by position, so the cursor must sit on a row whose first column is the
		// URL and whose second is the title.
		url = cursor.getString(0);
		title = cursor.getString(1);
		Log.i("PARSING CATEGORY FROM CURSOR", "Parsing category. Name: " + url);

	}
	
	public String toString() {
		return "Url [url=" + url + ", title=" + title + "]";
	}
	
}
