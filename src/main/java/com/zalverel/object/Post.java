/*
 * Represents one article, built from a JSON payload or from a database row; both paths also
 * compute str_date, a localized label for how many days ago the post's date falls. The JSON
 * constructor reads the full image and video lists. The cursor constructor restores a single image
 * URL from column 7, an author through User.decodeForSQLite, and empty video and category lists.
 * getLazy renders the lazy flag as the text true or false, the form the cursor constructor
 * compares column 13 against.
 */
package com.zalverel.object;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.zalverel.tools.MLWebView;
import com.dorrenix.android.R;

import java.io.Serializable;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Post implements Serializable{
	public int id;
	public String title;
	public String content;
	public Media medias;
	public User author;
	public Date date;
	/**
	 * Display label computed once by the constructors; setDate does not update it.
	 */
	public String str_date;
	public String type;

	public String url;
	public boolean is_favorite;
	public String post_description;
	public List<Category> list_categories;
	public List<Comment> list_comments;
	public int comments_count;

	public String tab;
    public boolean lazy = false;

    public MLWebView parentWebView;
    
	public Post() {

	}

	/**
	 * Any JSONException stops parsing at that point and is only logged, so the fields after it,
	 * such as medias and list_categories, stay unset and the caller gets a partly filled post
	 * instead of an exception.
	 */
	public Post(JSONObject json_data, Context context) {
		try {
			this.id = json_data.getInt(POST_FIELDS.POST_ID);
			this.title = json_data.getString(POST_FIELDS.TITLE);

			Log.i("parsing_post", "Parsing post. Title: " + this.title);
			this.content = json_data.getString(POST_FIELDS.CONTENT);

            this.author = new User(json_data.getJSONObject(POST_FIELDS.AUTHOR));
			this.url = json_data.getString(POST_FIELDS.PERMALINK);
			this.is_favorite = false;
			// comments-count is required; its absence ends parsing through the catch below.
			this.comments_count = json_data.getInt(POST_FIELDS.COMMENTS_COUNT);
			this.tab = "";
            // optString gives an empty string for a missing key, so lazy is true only for the
            // exact text true.
            this.lazy = json_data.optString(POST_FIELDS.LAZY).equals("true");
            // Read with a literal key rather than a POST_FIELDS constant; a missing key gives an
            // empty string.
            this.type = json_data.optString("post_type");

            Date today;

			// Uses a fixed English locale so parsing does not depend on the device language.
			DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd kk:mm:ss", Locale.ENGLISH);
			try {
				this.date = formatter.parse(json_data.getString(POST_FIELDS.DATE));
			} catch (ParseException e) {
				e.printStackTrace();
				// An unreadable date counts as today, so the label and the stored row still have one.
				this.date = new Date();
			}

			today = new Date();

			// Both dates are moved to local midnight before subtracting, so a post from late
			// yesterday counts as one day, not zero. Milliseconds of today are left in place, and
			// the rounding below absorbs them.
			date.setSeconds(0);
			date.setMinutes(0);
			date.setHours(0);

			today.setSeconds(0);
			today.setMinutes(0);
			today.setHours(0);

			long timeDiff = today.getTime() - date.getTime();

			// Whole days between the two midnights, e.g. 172800000 ms gives 2. Rounding keeps a
			// span that a daylight-saving shift makes an hour short or long at its day count.
			int diff = (int) Math.round(timeDiff / (24.0 * 60 * 60 * 1000));

			// A count of zero gives the today text, and a positive count uses the plural resource;
			// for example, 3 picks the plural form for 3 with 3 filled in. A negative count,
			// meaning a post dated in the future, passes its absolute value to future_date.
			if(diff == 0){
				str_date = context.getResources().getString(R.string.date_today);
			}else if (diff > 0){
				str_date =
					context.getResources().getQuantityString(R.plurals.date_day, diff, diff);
			}else{
				str_date = context.getResources().getString(R.string.future_date,Math.abs(diff));
			}

			List<Image> list_images = new ArrayList<Image>();
			List<Video> list_videos = new ArrayList<Video>();

			// images and videos are required arrays; each video entry is a plain string handed to
			// Video.
			JSONArray json_images = json_data.getJSONArray(POST_FIELDS.IMAGES);
			for (int i = 0; i < json_images
					.length(); i++) {
				list_images.add(new Image(json_images.getJSONObject(i)));
			}
			JSONArray json_videos = json_data.getJSONArray(POST_FIELDS.VIDEOS);
			for (int i = 0; i < json_videos.length(); i++) {
				list_videos.add(new Video(json_videos.getString(i)));
			}

			this.medias = new Media(list_images, list_videos);

			// Categories start empty; this constructor never fills them, although POST_FIELDS
			// defines a categories key.
			this.list_categories = new ArrayList<Category>();

		} catch (JSONException e) {
			Log.e("PARSING POST","Error parsing data for post " + e.toString());
		}
	}

    /**
     * Reads columns 1 id, 2 title, 3 content, 4 encoded author, 5 url, 6 date text, 7 image URL, 9
     * description, 11 comment count, 12 tab and 13 lazy text; columns 8 and 10 are not read here.
     */
    public Post (Cursor cursor, Context context) {
        //0 is reserved for _id
        this.id = cursor.getInt(1);
        this.title = cursor.getString(2);
        Log.i("PARSING POST FROM CURSOR","Parsing post. Title: " + this.title);
        this.content = cursor.getString(3);
        this.url = cursor.getString(5);
        // The favorite state is not restored from the row; it starts false here.
        this.is_favorite = false;
        this.post_description = cursor.getString(9);
        this.comments_count = cursor.getInt(11);
        this.tab = cursor.getString(12);
        // Compares the text written by getLazy; a null column 13 throws NullPointerException.
        this.lazy = cursor.getString(13).equals("true");



        // Same date-to-label steps as the JSON constructor, so the stored date text must use this
        // same pattern.
        DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd kk:mm:ss", Locale.ENGLISH);
        try {
            this.date = formatter.parse(cursor.getString(6));
        } catch (ParseException e) {
            e.printStackTrace();
            this.date = new Date();
        }

        Date today = new Date();

        date.setSeconds(0);
        date.setMinutes(0);
        date.setHours(0);

        today.setSeconds(0);
        today.setMinutes(0);
        today.setHours(0);

        long timeDiff = today.getTime() - date.getTime();

        int diff = (int) Math.round(timeDiff / (24.0 * 60 * 60 * 1000));

        if (diff == 0) {
            str_date = context.getResources().getString(R.string.date_today);
        } else if (diff > 0) {
            str_date =
                    context.getResources().getQuantityString(R.plurals.date_day, diff, diff);
        } else {
            str_date = context.getResources().getString(R.string.future_date, Math.abs(diff));
        }

        this.author = User.decodeForSQLite(cursor.getString(4));

        this.medias = new Media();
        String url_img = cursor.getString(7);
        // A post stored without an image (null or empty column) reads back with an empty list.
        this.getMedias().list_images = new ArrayList<Image>();
        if (url_img != null && !url_img.equals("")){
            this.getMedias().getList_images().add(new Image(url_img));
        }
        // This constructor never restores videos, so a post read from the database always has an
        // empty video list.
        this.getMedias().list_videos = new ArrayList<Video>();

        this.list_categories = new ArrayList<Category>();
    }

    public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public Media getMedias() {
		return medias;
	}
	public void setMedias(Media medias) {
		this.medias = medias;
	}
	public User getAuthor() {
		return author;
	}
	public void setAuthor(User author) {
		this.author = author;
	}
	public Date getDate() {
		return date;
	}
	public void setDate(Date date) {
		this.date = date;
	}
	public String getStr_date() {
		return str_date;
	}
	public void setStr_date(String str_date) {
		this.str_date = str_date;
	}
	public List<Comment> getList_comments() {
		return list_comments;
	}
	public void setList_comments(List<Comment> list_comments) {
		this.list_comments = list_comments;
	}
	public boolean isIs_favorite() {
		return is_favorite;
	}
	public void setIs_favorite(boolean is_favorite) {
		this.is_favorite = is_favorite;
	}
	public String getURL() {
		return url;
	}
	public void setURL(String url) {
		this.url = url;
	}
	public int getComments_count() {
		return comments_count;
	}
	public void setComments_count(int comments_count) {
		this.comments_count = comments_count;
	}
	
	public String getPost_description() {
		return post_description;
	}
	public void setPost_description(String post_description) {
		this.post_description = post_description;
	}

	public List<Category> getList_categories() {
		return list_categories;
	}

	public void setList_categories(List<Category> list_categories) {
		this.list_categories = list_categories;
	}

	public String getTab(){
		return tab;
	}

	public void setTab(String tab){
		this.tab = tab;
	}

    /**
     * Returns text rather than a boolean so that it matches the comparison with the text true in
     * the cursor constructor.
     */
    public String getLazy(){
        return lazy ? "true" : "false";
    }
	
	@Override
	public String toString() {
		return "Post [id=" + id + ", title=" + title + ", content=" + content
				+ ", medias=" + medias + ", author=" + author + ", date="
				+ date + ", str_date=" + str_date + ", list_comments="
				+ list_comments + ", list_categories=" + list_categories
				+ ", is_favorite=" + is_favorite + ", url=" + url
				+ ", post_description=" + post_description + ", comments_count="+comments_count + ", tab=" + tab + "]";
	}
	
	/**
	 * JSON keys; comments-count is hyphenated, and POST_DESCRIPTION, CATEGORIES and TAB are not
	 * read by the JSON constructor.
	 */
	public static class POST_FIELDS {
		public static String POST_ID = "post_id";
		public static String TITLE = "title";
		public static String CONTENT = "content";
		public static String AUTHOR = "author";
		public static String PERMALINK = "permalink";
		public static String DATE = "date";
		public static String IMAGES = "images";
		public static String VIDEOS = "videos";
		public static String POST_DESCRIPTION = "post_description";
		public static String CATEGORIES = "categories";
		public static String COMMENTS_COUNT = "comments-count";
		public static String TAB = "tab";
        public static String LAZY = "lazy";
	}
}
