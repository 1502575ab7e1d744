/*
 * Fetches content from a WordPress-backed API for an Android app and turns the JSON replies into
 * app objects such as Post, Category, Page and URL. Most fetch methods build a list of form
 * fields, send it through httpRequest as a UTF-8 form-encoded POST to a URL taken from string
 * resources, and parse the returned text. httpRequest attaches the app's persistent cookie store
 * and, when subscriptions are enabled, the stored subscription username and password. Every
 * request runs synchronously on the calling thread. Errors are logged rather than thrown, so
 * callers get null, an empty or partly filled list, or the raw reply text.
 */
package com.zalverel.tools;

import android.content.Context;
import android.util.Log;

import com.loopj.android.http.PersistentCookieStore;
import com.zalverel.application.BaseApplication;
import com.zalverel.config.Config;
import com.zalverel.object.Category;
import com.zalverel.object.CategoryPage;
import com.zalverel.object.Comment;
import com.zalverel.object.Page;
import com.zalverel.object.Post;
import com.dorrenix.android.R;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WordpressRequests {

	/**
	 * Opens a connection to strURL and reads the server's Content-Type header. Returns null if the
	 * URL is malformed or the connection fails.
	 */
	public static String getContentType(String strURL)
	{
		BaseApplication base = BaseApplication.getInstance();
		PersistentCookieStore myCookieStore = new PersistentCookieStore(base.getApplicationContext());

		
		String contenttype = null;
		try{
			
			URL url = new URL(strURL);
			
			URLConnection connection = url.openConnection();
			
			contenttype = connection.getContentType();
			
		} catch(Exception e) {
			Log.e("HTTP", "Error in http connection " + e.toString());
		}
		
		return contenttype;
	}
	
	
	
	/**
	 * Sends a POST with the given form fields and returns the reply body as text, with a newline
	 * appended after every line, the last one included. The is and result arguments act only as
	 * local starting values: the caller's stream variable is never updated, and if the request or
	 * the read fails, the result value passed in is returned unchanged. For example, callers that
	 * pass "" get "" back on failure.
	 */
	public static String httpRequest(String strURL, ArrayList<NameValuePair> params, InputStream is, String result)
	{
		
		BaseApplication base = BaseApplication.getInstance();
		PersistentCookieStore myCookieStore = new PersistentCookieStore(base.getApplicationContext());
		
		try {
			DefaultHttpClient httpclient;
			
			// create a new HttpClient.
			httpclient = new DefaultHttpClient();
			//Cookie store for subscriptions
			httpclient.setCookieStore(myCookieStore);
			HttpPost httppost = new HttpPost(strURL);
			
			// Credentials are appended to the caller's own list, so the list holds username and
			// password after the call. Requests sent with null params never carry credentials.
			if (CommonFunctions.getSubscriptionsEnable())
			{
				String username = base.subscriptionUsername;
				String password = base.subscriptionPassword;
				//filter params if none
				if (params != null)
				{
					params.add(new BasicNameValuePair("username", username));
					params.add(new BasicNameValuePair("password", password));
				}
			}
			//only execute if necessary
			if (params != null)
			{
				httppost.setEntity(new UrlEncodedFormEntity(params,"utf-8"));
			}
			HttpResponse response = httpclient.execute(httppost);
			HttpEntity entity = response.getEntity();
			is = entity.getContent();
			
		} catch(Exception e) {
			Log.e("HTTP", "Error in http connection " + e.toString());
		}
		
		try{
			// If the request failed, is is still the value the caller passed, null in every call
			// in this document. The reader then throws, the exception is logged, and result keeps
			// its passed-in value.
			BufferedReader reader = new BufferedReader(new InputStreamReader(is,"utf-8"),8);
			
			StringBuilder sb = new StringBuilder();
			String line = null;
			while ((line = reader.readLine())!= null) {
				sb.append(line + "\n");
			}
			is.close();
			result = sb.toString();
		} catch(Exception e) {
			Log.e("HTTP", "Error converting result " + e.toString());
		}
		
		return result;
	}
	
	//retrieve a post from wordpress
		public static permalinkResponse getPostFromUrl(Context context, String url_string) {
			permalinkResponse ret = new permalinkResponse();
			
			String strURL = context.getResources().getString(R.string.url_posts);
			
			InputStream is = null;
			String result = "";
			JSONObject json_data;
			List<Post> list_posts = new ArrayList<Post>();
			
			ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			//get wordpress posts
			nameValuePairs.add(new BasicNameValuePair(HTTP_PARAMS.PLATFORM,"android"));
			nameValuePairs.add(new BasicNameValuePair("permalink",url_string));
			//get http response to api request
			result = httpRequest(strURL, nameValuePairs, is, result);
			
			if (Config.LOG_API_RESPONSES) {
				Log.i("RESPONSE: ", result);
			}
			//parse posts
			try {
				json_data = new JSONObject(result);
				JSONArray jArray_posts = json_data.getJSONArray(JSON_FIELDS.POSTS);
				
				Post p;
				Log.i("PARSING", "Start to parse data for " + (jArray_posts.length() + 1) + " posts");
				//turn JSON into post object
				for (int i=0; i < jArray_posts.length(); i++) {
					//try to parse post
						
					p = new Post(jArray_posts.getJSONObject(i), context);
					p.setTab(context.getResources().getString(R.string.cat_title_all_posts));
					//add post to list
					list_posts.add(p);
					
					Log.i("PARSING", "Post parsed #" + (i + 1));
					if(p.type.equals("page")) {
						ret.type = p.type;
						ret.ID = p.id;
					}
					else {
						ret.ID = p.id;
						ret.type = p.type;
					} 
				}
				
				return ret;
			} catch(JSONException e) {
				Log.e("PARSING", "Error parsing data " + e.toString());
			}
			
			return null;
		}
	
	
	//get posts from wordpress
	public static List<Post> getAllPosts(Context context, Integer offset) {
		String strURL = context.getResources().getString(R.string.url_posts);
		InputStream is = null;
		String result = "";
		JSONObject json_data;
		List<Post> list_posts = new ArrayList<Post>();
		
		ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		//get wordpress posts
		nameValuePairs.add(new BasicNameValuePair(HTTP_PARAMS.PLATFORM,"android"));
		nameValuePairs.add(new BasicNameValuePair("app_version","1.0"));
		// allowing lazy loading of images
		nameValuePairs.add(new BasicNameValuePair("allow_lazy","true"));
		//category filter
		if (CommonFunctions.isCategoryFilterSet(context)) {
			String strCategoriesFilter = context.getResources().getString(R.string.category_filter);
			nameValuePairs.add(new BasicNameValuePair("categories",strCategoriesFilter));
		}
		//offset of post
		if( offset != null ) {
			nameValuePairs.add(new BasicNameValuePair(HTTP_PARAMS.OFFSET,offset.toString()));
		}
		//get http response to api request
		result = httpRequest(strURL, nameValuePairs, is, result);
		
		if (Config.LOG_API_RESPONSES) {
			Log.i("RESPONSE: ", result);
		}
		//parse posts
		try {
			json_data = new JSONObject(result);
			JSONArray jArray_posts = json_data.getJSONArray(JSON_FIELDS.POSTS);
			
			Post p;
			Log.i("PARSING", "Start to parse data for " + (jArray_posts.length() + 1) + " posts");
			//turn JSON into post object
			for (int i=0; i < jArray_posts.length(); i++) {
				//try to parse post
					
				p = new Post(jArray_posts.getJSONObject(i), context);
				p.setTab(context.getResources().getString(R.string.cat_title_all_posts));
				//add post to list
				list_posts.add(p);
				
				Log.i("PARSING", "Post parsed #" + (i + 1));
			}
			
			
			return list_posts;
		} catch(JSONException e) {
			Log.e("PARSING", "Error parsing data " + e.toString());
		}
		
		return null;
	}
	
	

	
	//retrieve categories and pages from Wordpress
	public static CategoryPage getAllCategoriesPages(Context context, CategoryPage list_cat_pages) {
		
		Log.i("log_tag","Retrieving categories and pages from Wordpress");
		
		String strURL = context.getResources().getString(R.string.url_categories);
		InputStream is = null;
		String result = "";
		JSONObject json_data;
		//Request categories and pages from server
		//http post
		result = httpRequest(strURL, null, is, result);
		
		//parse categories and pages
		try{
			json_data = new JSONObject(result);
			JSONArray jArray_cats;
			JSONArray jArray_pages;
			JSONArray jArray_urls;
			Log.i("PARSING", "Start to parse data for categories");
			
			//Categories
			jArray_cats = json_data.getJSONArray(JSON_FIELDS.CATEGORIES);
			Category c;
			//turn JSON into category object
			for(int i=0; i < jArray_cats.length(); i++){
				
				c = null;
				
				try {
					c = new Category(jArray_cats.getJSONObject(i));
					
				} catch(JSONException e) {
					Log.e("PARSING CATEGORY", "Error parsing data for category " + e.toString());
				}
				
				if (c != null) {
					//if category is in filter
					if (CommonFunctions.isCategoryInFilter(context,c)) {
					
						c.setList_type(Category.CATEGORY_FIELDS.LIST_TYPE_MENU);
						list_cat_pages.getList_categories().add(c);
					}
				}
			}
			
			Log.i("PARSING", "Start to parse data for pages");
			
			//get pages from JSON
			jArray_pages = json_data.getJSONArray(JSON_FIELDS.PAGES);
			Page p;
			//turn JSON into page object
			for(int i=0; i < jArray_pages.length(); i++){
				
				p = null;
				
				try {
					p = new Page(jArray_pages.getJSONObject(i));
				} catch(JSONException e) {
					Log.e("PARSING PAGE", "Error parsing data for page " + e.toString());
				}
				
				// The literal "null" is rejected as well as null and empty, because JSON nulls
				// read as strings can produce that text.
				if ( (p != null) && (p.getTitle() != null) && (!p.getTitle().equals("")) && (!p.getTitle().equals("null")) ) {
					//page list added to navigation menu
					p.setList_type(Page.PAGE_FIELDS.LIST_TYPE_MENU);
					// Inserting at min(i, size) keeps server order while tolerating skipped
					// entries. With an empty list and valid pages at i = 0 and i = 2, the first
					// goes to index 0 and the second to min(2, 1) = 1. If the list already holds
					// items, new pages are placed at index i, ahead of the existing ones.
					list_cat_pages.getList_pages().add(Math.min(i, list_cat_pages.getList_pages().size()), p);
				}
			}
			
			//URLs added to navigation menu
			jArray_urls = json_data.optJSONArray(JSON_FIELDS.URLS);
			if (jArray_urls != null) {
				
				//urls
				com.zalverel.object.URL u;
				//turn JSON into url object
				for(int i=0; i < jArray_urls.length(); i++){
					
					u = null;
					
					try {
						u = new com.zalverel.object.URL(jArray_urls.getJSONObject(i));
					} catch(JSONException e) {
						Log.e("PARSING CATEGORY", "Error parsing data for url " + e.toString());
					}
					
					if (u != null) {
						list_cat_pages.getList_urls().add(u);
					}
				}
			}
		} catch(JSONException e){
			Log.e("PARSING", "Error parsing data " + e.toString());
		}
		
		return list_cat_pages;
	}
	
	
	// retrieve posts from a specific category, starting at the given offset
	public static List<Post> getPostsByCategory(Context context, String cat_slug, Integer offset) {
		
		Log.i("log_tag","Retrieving posts from Wordpress, cat = " + cat_slug);
		
		String strURL = context.getResources().getString(R.string.url_posts);
		InputStream is = null;
		String result = "";
		JSONObject json_data ;
		
		//Request posts from server
		ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		
		nameValuePairs.add(new BasicNameValuePair(HTTP_PARAMS.CATEGORY,cat_slug));
		nameValuePairs.add(new BasicNameValuePair(HTTP_PARAMS.PLATFORM,"android"));
		// allowing lazy loading of images
		nameValuePairs.add(new BasicNameValuePair("allow_lazy","true"));
		if( offset != null ) {
			nameValuePairs.add(new BasicNameValuePair(HTTP_PARAMS.OFFSET,offset.toString()));
		}
		
		
		List<Post> list_posts = new ArrayList<Post>();
		//http post
		result = httpRequest(strURL, nameValuePairs, is, result);
		
		//parse json return
		try{
			Log.i("PARSING","Start to parse data for posts");
			json_data = new JSONObject(result);
			JSONArray jArray_posts = json_data.getJSONArray(JSON_FIELDS.POSTS);
			
			Post p;
			//turn wordpress list into post object
			for(int i=0; i < jArray_posts.length(); i++){
				
				p = new Post(jArray_posts.getJSONObject(i), context);
				p.setTab(cat_slug);
				list_posts.add(p);
			}
			
			return list_posts;
		} catch (JSONException e){
			Log.e("PARSING", "Error parsing data " + e.toString());
		}
		
		return list_posts;
	}
	
	
	//retrieve posts matching search term
		public static List<Post> getPostsBySearch(Context context, String search) {
			
			Log.i("log_tag","Retrieving posts from Wordpress for search = " + search);
			
			String strURL = context.getResources().getString(R.string.url_posts);
			InputStream is = null;
			String result = "";
			JSONObject json_data ;
			
			//Request posts from server
			ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			
			nameValuePairs.add(new BasicNameValuePair(HTTP_PARAMS.SEARCH,search));
			nameValuePairs.add(new BasicNameValuePair(HTTP_PARAMS.PLATFORM,"android"));
			// allowing lazy loading of images
			nameValuePairs.add(new BasicNameValuePair("allow_lazy","true"));
			
			List<Post> list_posts = new ArrayList<Post>();
			//http post
			result = httpRequest(strURL, nameValuePairs, is, result);
			
			//parse json return
			try{
				json_data = new JSONObject(result);
				JSONArray jArray_posts = json_data.getJSONArray(JSON_FIELDS.POSTS);
				
				//set post objects with returned posts
				if(jArray_posts.length()>0){
					Log.i("PARSING","Start to parse data for posts");
					Post p;
					for(int i=0; i < jArray_posts.length(); i++){

						p = new Post(jArray_posts.getJSONObject(i), context);
						list_posts.add(p);	
				
					}
				}
				else
					Log.i("PARSING","Nothing returned");
				
				return list_posts;
			} catch (JSONException e){
				Log.e("PARSING", "Error parsing data " + e.toString());
			}
			
			return list_posts;
		}
	
	
	/**
	 * Retrieve entire post content from wordpress
	 * @param context
	 * @param post_id
	 * @return the post with the matching id, otherwise the last post parsed
	 */
	public static Post getPost(Context context, int post_id) {
		
		Log.i("log_tag","Getting post from Wordpress");
		
		String strURL = context.getResources().getString(R.string.url_posts);
		InputStream is = null;
		String result = "";
		JSONObject json_data ;
		Post post = null;
		
		//Request posts from server
		ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

		nameValuePairs.add(new BasicNameValuePair(HTTP_PARAMS.POST_ID,Integer.toString(post_id)));
		//http post
		result = httpRequest(strURL, nameValuePairs, is, result);
		
		//parse json return
		try{
			json_data = new JSONObject(result);
			JSONArray jArray_posts = json_data.getJSONArray(JSON_FIELDS.POSTS);
			
			//set post object with returned posts
			if(jArray_posts.length()>0){
				Log.i("PARSING","Start to parse data for posts");
				
				for(int i=0; i < jArray_posts.length(); i++){

					post = new Post(jArray_posts.getJSONObject(i), context);
						
					//found entire post
					if( post.id == post_id )
						break;
				}
				
			}
			else
				Log.i("PARSING","Nothing returned");
			
			
		} catch (JSONException e){
			Log.e("PARSING", "Error parsing data " + e.toString());
		}
		
		return post;
	}

	
	/**
	 * Builds the full-article URL by appending post_id and fullcontent=true as a query string,
	 * then fetches the body through getUrlContent.
	 */
	public static String getPostContent(Context context, Post post) {
		
		String url = context.getResources().getString(R.string.url_full_article) + "?post_id=" + post.id + "&fullcontent=true";
		
		return getUrlContent(context, url);
	}
		
	
	
	
	/**
	 * Sends a bodiless POST to url with a fresh client that has neither the persistent cookie
	 * store nor subscription credentials, unlike httpRequest. Returns the body as text, or null on
	 * any failure.
	 */
	public static String getUrlContent(Context context, String url) {
		
		String result = null;
		
		try {
			
			HttpClient http_client = new DefaultHttpClient(); // Default HttpClient		
			HttpPost http_post = new HttpPost(url);
			
			HttpResponse response = http_client.execute(http_post);
		    
		    result = EntityUtils.toString(response.getEntity());
		} catch(Exception e) {
			e.printStackTrace();
		}
		
		
		return result;
	}
	
	
	//get comments from wordpress
	public static String getCommentsByPost(Context context, int post_id) {
		
		Log.i("log_tag","Retrieving comments from Wordpress");
		
		String strURL = context.getResources().getString(R.string.url_comments) + post_id;
		InputStream is = null;
		String result = "";

		
		result = httpRequest(strURL, null, is, result);
		// The reply is logged at error level on every call, whatever its content.
		Log.e("INTERNET", result);
		
		return result;
	}
	
	
	
	//Post comment to wordpress
	public static List<Post> addComment(Context context, Comment comment) {
		
		Log.i("log_tag","Add a comment");
		
		String strURL = context.getResources().getString(R.string.url_add_comment);
		InputStream is = null;
		String result = "";
		
		ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		
		//add params for comment creation
		nameValuePairs.add(new BasicNameValuePair(HTTP_PARAMS.COMMENT_POST_ID,Integer.toString(comment.getPost().getId())));
		nameValuePairs.add(new BasicNameValuePair(HTTP_PARAMS.AUTHOR,comment.getAuthor().getName()));
		nameValuePairs.add(new BasicNameValuePair(HTTP_PARAMS.EMAIL,comment.getAuthor().getEmail()));
		nameValuePairs.add(new BasicNameValuePair(HTTP_PARAMS.COMMENT,comment.getContent()));
		
		//http post
		httpRequest(strURL, nameValuePairs, is, result);
		
		return null;
	}
	
	
	
	/**
	 * Form field names sent to the server. They are public and non-final, so any code can reassign
	 * them, and later requests would then use the new names.
	 */
	public static class HTTP_PARAMS {
		public static String PLATFORM = "platform";
		public static String CATEGORY = "category";
		public static String SEARCH = "search";
		public static String OFFSET = "offset";
		public static String POST_ID = "post_id";
		//Request comment
		public static String COMMENT_POST_ID = "comment_post_ID";
		public static String AUTHOR = "author";
		public static String EMAIL = "email";
		public static String COMMENT = "comment";
	}

	
	/**
	 * Top-level keys read from the JSON replies.
	 */
	public static class JSON_FIELDS {
		//posts
		public static String POSTS = "posts";

		public static String CATEGORIES = "categories";
		public static String PAGES = "pages";
		public static String APP_MENU = "app_menu";
		public static String CHILDREN = "children";
		public static String URLS = "urls";
	}
	
	/**
	 * Result of getPostFromUrl. The fields are package-private, so only classes in this package
	 * can read the id and type.
	 */
	public static class permalinkResponse {
		int ID;
		String type;
	}

}
