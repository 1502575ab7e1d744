/*
 * Describes one content category, built from explicit values, from JSON, or from a database cursor
 * row that holds name, slug, image_url and list_type in columns 1 to 4. Java serialization keeps
 * the plain fields, but list_articles is transient, so it must be set again through
 * setList_articles before getArticleByPostID is used. CATEGORY_FIELDS supplies the JSON keys and
 * the list-type labels.
 */
package com.zalverel.object;

import android.database.Cursor;
import android.text.Html;
import android.util.Log;

import java.io.Serializable;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Category implements Serializable{
	private static final long serialVersionUID = -1001017399191169282L;
	public int id = 0;
	public String name;
	public String slug;
	public String image_url;
	public String list_type;
	
	/**
	 * loaded and extended_view are only stored here; nothing in this class reads them.
	 */
	public boolean loaded = false;
	/**
	 * Transient, so a deserialized Category has this null until it is set again.
	 */
	public transient List<Post> list_articles;
	public boolean extended_view;

	public Category(){
		
	}
	public Category(String name,String slug,String image_url, String zalverelType){
		this.id = 0;
		this.name = name;
		this.slug = slug;
		this.image_url = image_url;
		this.list_type = zalverelType;
	}
	
	public Category(JSONObject json_data) throws JSONException {
		// The id may arrive under either key; a payload with neither makes getInt throw
		// JSONException.
		if (json_data.has(CATEGORY_FIELDS.ID)) {
            this.id = json_data.getInt(CATEGORY_FIELDS.ID);
        } else {
            this.id = json_data.getInt(CATEGORY_FIELDS.CAT_ID);
        }
		String _name = json_data.getString(CATEGORY_FIELDS.NAME);
		// Html.fromHtml drops markup and turns HTML entities into plain characters, so the stored
		// name is display text.
		if(_name != null){
			this.name = Html.fromHtml(_name).toString();
		}

		Log.i("PARSING CATEGORY", "Parsing category. Name: " + this.name);
		
		this.slug = json_data.getString(CATEGORY_FIELDS.SLUG);
		// A missing image key gives an empty string rather than null.
		if (json_data.has(CATEGORY_FIELDS.IMAGE_URL)) {
            this.image_url = json_data.getString(CATEGORY_FIELDS.IMAGE_URL);
        } else {
            this.image_url = "";
        }
		// Categories parsed from JSON start with no list type; callers set one.
		this.list_type = "";
	}
	
	public Category(Cursor cursor) {
		//0 is reserved for _id
		this.id = 0;
		this.name = cursor.getString(1);
		this.slug = cursor.getString(2);
		this.image_url = cursor.getString(3);
		this.list_type = cursor.getString(4);
		Log.i("PARSING CATEGORY FROM CURSOR", "Parsing category. Name: " + this.name);
	}
	
	public int getId() {
		return id;
	}
	
	public void setId(int id) {
		this.id = id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public List<Post> getList_articles() {
		return list_articles;
	}
	public void setList_articles(List<Post> list_articles) {
		this.list_articles = list_articles;
	}
	public String getSlug() {
		return slug;
	}
	public void setSlug(String slug) {
		this.slug = slug;
	}
	public String getImage_url() {
		return image_url;
	}
	public void setImage_url(String image_url) {
		this.image_url = image_url;
	}
	
	public String getList_type() {
		return list_type;
	}
	public void setList_type(String list_type) {
		this.list_type = list_type;
	}
	
	public Post getArticleByPostID(int post_id) {
		// Linear scan that returns the first post with a matching id, or null if none matches; it
		// throws NullPointerException when list_articles was never set.
		Iterator<Post> it = list_articles.iterator();
		while (it.hasNext()) {
			Post item = it.next();
			if (item.id == post_id) {
				return item;
			}
		}
		return null;
	}

	@Override
	public String toString() {
		return "Category [id=" + id + ", name=" + name + ", slug=" + slug + ", image_url=" + image_url + ", list_type=" + list_type + "]";
	}
	public static class CATEGORY_FIELDS {
		public static String ID = "id"; 
		public static String CAT_ID = "cat_id";
		public static String NAME = "name";
		public static String SLUG = "slug";
		public static String IMAGE_URL = "image_url";
		
		public static String LIST_TYPE_MENU = "menu";
		public static String LIST_TYPE_HOME = "home";


	}
	
	
	
}
