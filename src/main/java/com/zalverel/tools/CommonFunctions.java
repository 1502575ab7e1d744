/*
 * Static helpers that link the screens to network fetches through WordpressRequests and to the
 * local SQLite tables. Most fetch methods check hasInternet first. When online they fetch and pass
 * the result to a store method, which writes it on a new thread; when offline they read the same
 * tables back, so offline data exists only after an earlier online run. The class also handles
 * favorites, a subscription login kept in MySharedPreferences, banner or HTML ads with a timed
 * reload, and the category filter read from the category_filter resource.
 */
package com.zalverel.tools;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.util.Log;
import android.util.TypedValue;
import android.view.WindowManager;
import android.webkit.URLUtil;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.zalverel.application.BaseApplication;
import com.zalverel.object.Category;
import com.zalverel.object.CategoryPage;
import com.zalverel.object.Page;
import com.zalverel.object.Post;
import com.zalverel.object.URL;
import com.zalverel.sqlite.CacheTable;
import com.zalverel.sqlite.CategoriesTable;
import com.zalverel.sqlite.FavoritesTable;
import com.zalverel.sqlite.PagesTable;
import com.zalverel.sqlite.PostsTable;
import com.zalverel.sqlite.UrlsTable;
import com.dorrenix.android.R;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.params.ClientPNames;
import org.apache.http.client.params.CookiePolicy;
import org.apache.http.client.protocol.ClientContext;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.json.JSONArray;
import org.json.JSONObject;

public class CommonFunctions {

	public static boolean hasInternet(Context context) {
		ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);  
		// No active network gives null, and a network that is still connecting or is suspended is
		// not CONNECTED, so both cases count as offline.
		NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();  
		if (activeNetInfo != null)  
		{  
			NetworkInfo.State state = activeNetInfo.getState();
			if (state == NetworkInfo.State.CONNECTED)  {
				return true;
			}
		}  
		return false;	
	}

	/**
	 * Whether the download manager can fetch this address: http or https, with a file name at the
	 * end of its path to save under.
	 */
	public static boolean canDownload(String url) {
		return URLUtil.isNetworkUrl(url) && Uri.parse(url).getLastPathSegment() != null;
	}

	public static void storeCatPageInDb(final CategoryPage cat_pages, final Context context) {
		if(cat_pages != null) {
			// The writes run on their own thread, so this returns before the data is saved. The
			// three tables are opened and closed one after another, never together.
			new Thread() {
				public void run() { 
					PagesTable pagesTable = new PagesTable(context);
					CategoriesTable categoriesTable = new CategoriesTable(context);
					UrlsTable urlsTable = new UrlsTable(context);
					Iterator<Page> itPages = cat_pages.getList_pages().iterator();    		
					Iterator<Category> itCategories;
					Iterator<URL> itUrls;
					pagesTable.open();
					while( itPages.hasNext()) {
						Page next = itPages.next(); 
						// Pages with a null or empty title are not stored; categories and urls are
						// stored without such a check.
						if(next.getTitle() != null && !next.getTitle().equals("")) 	{
							pagesTable.insertItemWithCheck(next);
						}
					}
					pagesTable.close();
					itCategories = cat_pages.getList_categories().iterator();
					categoriesTable.open();
					while( itCategories.hasNext()) {
						Category next = itCategories.next();    			
						categoriesTable.insertItemWithCheck(next);
					}
					categoriesTable.close();
					itUrls = cat_pages.getList_urls().iterator();
					urlsTable.open();
					while( itUrls.hasNext()) {
						URL next = itUrls.next();    			
						urlsTable.insertUrl(next.url, next.title);
					}
					urlsTable.close();
				}		
			}.start() ;
		}
	}

	public static void storePostInDb(final Context context, final List<Post> list_posts) {
		if(list_posts != null) {
			new Thread() {
				public void run() { 
					Iterator<Post> itPosts= list_posts.iterator();    		
					PostsTable postTable = new PostsTable(context);
					postTable.open();
					while( itPosts.hasNext()) {
						Post next = itPosts.next();    			
						postTable.insertItemWithCheck(next);
					}
					postTable.close();
				}		
			}.start() ;
		}
	}

	/**
	 * The entry is keyed by type and content_id, and the write runs on a new thread, so a read
	 * right after this call may not see it yet.
	 */
	public static void storeCacheInDb(final Context context, final int type, final int content_id, final String content) {
		new Thread() {
			public void run() { 
				CacheTable cacheTable = new CacheTable(context);
				cacheTable.open();
				cacheTable.insertItemWithCheck(type, content_id, content);
				cacheTable.close();
			}		
		}.start() ;
	}

	public static CategoryPage getAllForLeftMenu(Context context) {
		CategoryPage cat_pages = new CategoryPage(); 
		// When online, the fixed menu entries are built first and the fetched categories and pages
		// are added to the same object. The result is also stored for offline use.
		if(hasInternet(context)) {
			String cat_title_all_posts = context.getResources().getString(R.string.cat_title_all_posts); 
			String page_title_favorites = context.getResources().getString(R.string.page_title_favorites); 
			String menu_email = context.getResources().getString(R.string.menu_email); 
			String menu_settings = context.getResources().getString(R.string.action_settings);
			// This entry exists only when getSubscriptionsEnable is true, and its text is fixed
			// rather than read from resources.
			String logout = "Logout";

			Category all_posts = new Category(cat_title_all_posts, "allposts", null, Category.CATEGORY_FIELDS.LIST_TYPE_MENU);
			cat_pages.list_categories.add(all_posts);
			Page fav_page = new Page(0, page_title_favorites, Page.PAGE_FIELDS.LIST_TYPE_MENU); 
			cat_pages.list_pages.add(fav_page);
			Page email_page = new Page(0, menu_email, Page.PAGE_FIELDS.LIST_TYPE_MENU); 			
			cat_pages.list_pages.add(email_page);
			if(BaseApplication.getInstance().getResources().getBoolean(R.bool.show_settings)) {
				Page settings_page = new Page(0, menu_settings, Page.PAGE_FIELDS.LIST_TYPE_MENU); 			
				cat_pages.list_pages.add(settings_page);
			}
			if(getSubscriptionsEnable()) {
				Page logout_page = new Page(0, logout, Page.PAGE_FIELDS.LIST_TYPE_MENU); 			
				cat_pages.list_pages.add(logout_page);
			}

			cat_pages = WordpressRequests.getAllCategoriesPages(context, cat_pages);
			storeCatPageInDb(cat_pages, context);				
		} else {
			// When offline, each of the three lists is loaded only if its table has menu rows.
			// getAllUrl would otherwise return null for an empty table.
			PagesTable pagesTable = new PagesTable(context);
			CategoriesTable categoriesTable = new CategoriesTable(context);
			UrlsTable urlsTable = new UrlsTable(context);
			int count_cats_in_db = 0;
			int count_pages_in_db = 0;
			int count_urls_in_db = 0;
			boolean nothing_to_display = false;
			categoriesTable.open();
			count_cats_in_db = categoriesTable.checkIfHasData(Category.CATEGORY_FIELDS.LIST_TYPE_MENU);
			categoriesTable.close();
			pagesTable.open();
			count_pages_in_db = pagesTable.checkIfHasData(Page.PAGE_FIELDS.LIST_TYPE_MENU);
			pagesTable.close();
			urlsTable.open();
			count_urls_in_db = urlsTable.checkIfHasData();
			urlsTable.close();
			if(count_cats_in_db > 0) {
				categoriesTable.open();
				cat_pages.setList_categories(categoriesTable.getWithType(Category.CATEGORY_FIELDS.LIST_TYPE_MENU));
				categoriesTable.close();
			}
			if(count_pages_in_db > 0) {
				pagesTable.open();
				cat_pages.setList_pages(pagesTable.getByType(Page.PAGE_FIELDS.LIST_TYPE_MENU));
				pagesTable.close();
			}
			if(count_urls_in_db > 0) {
				urlsTable.open();
				cat_pages.setList_urls(urlsTable.getAllUrl());
				urlsTable.close();
			}
			if(count_cats_in_db == 0 && count_pages_in_db == 0 && count_urls_in_db == 0) {
				nothing_to_display = true;  
			}
			// A null result means no cached categories, pages or urls at all. Otherwise, any list
			// that stays empty keeps the default that CategoryPage starts with.
			cat_pages =  (nothing_to_display ? null : cat_pages);  
		}
		return cat_pages;
	}

	public static CategoryPage getPostsForCategories(Context context, CategoryPage cat_pages, Integer offset) {
		// Runs one fetch per category, one after another, on the caller's thread, and replaces
		// each category's articles in place.
		Iterator<Category> itCategories = cat_pages.getList_categories().iterator();    	
		while( itCategories.hasNext()) {
			Category cat = itCategories.next();    			
			cat.setList_articles(getPostsByCategory(context, cat.getSlug(), offset));

		}

		return cat_pages;
	}
	
	//return null if there are no posts to load
	public static CategoryPage getPostsForHomepage(Context context, CategoryPage cat_pages, Integer offset) {
		// The homepage always uses the first category, so the list must not be empty. Passing true
		// makes cached posts come first even when online.
		Category cat = cat_pages.getList_categories().get(0);
		cat.setList_articles(getPostsByCategory(context, cat.getSlug(), offset, true));
		if(hasInternet(context)) {
			// loaded is set only when online, so an offline result stays marked as not loaded and
			// can be fetched again later.
			cat.loaded = true;
		}
		return (cat.list_articles == null || cat.list_articles.isEmpty() ? null : cat_pages);
	}

	public static List<Post> getPostsByCategory(Context context, String cat_slug, Integer offset) {
		return getPostsByCategory(context, cat_slug, offset, false);		
	}
	
	public static List<Post> getPostsByCategory(Context context, String cat_slug, Integer offset, boolean returnDbPosts) {
		List<Post> list_posts = new ArrayList<Post>();
		// The "allposts" slug is stored under the localized all-posts title as its tab name, so
		// the cache lookup maps it before querying. Other slugs are used as they are.
		if(!hasInternet(context) || returnDbPosts) {
			PostsTable postTable = new PostsTable(context);
			String tab = cat_slug.equals("allposts") ? context.getResources().getString(R.string.cat_title_all_posts) : cat_slug;
			postTable.open();
			int count_articles_in_db = postTable.checkIfHasDataForTab(tab);
			if(count_articles_in_db > 0) {
				list_posts = postTable.getPostsByTab(tab, context);
			}
			postTable.close();
		}
		// The network is asked only when online and no cached posts were found. For example,
		// returnDbPosts with three cached posts returns those three and makes no request.
		if(hasInternet(context) && list_posts.size() == 0) {
			if (cat_slug.equals("allposts")) {
				list_posts = WordpressRequests.getAllPosts(context, offset);
			} else {
				list_posts = WordpressRequests.getPostsByCategory(context, cat_slug, offset);
			}
			Log.i("posts", "list: "+list_posts);
			// storePostInDb ignores a null list, so a failed fetch stores nothing, and that null
			// is still returned to the caller.
			storePostInDb(context, list_posts);
		}	

		return list_posts;
	}
	
	public static String getPostContent(Context context, Post post) {
		String output = "";
		// Fetched content is cached under the post id whenever it is not null; offline, the last
		// cached copy for that id is returned.
		if(hasInternet(context)) {
			output = WordpressRequests.getPostContent(context, post);
			if(output != null) {
				CommonFunctions.storeCacheInDb(context, CacheTable.PostType, post.id, output);
			}
		} else {
			CacheTable cacheTable = new CacheTable(context);
			cacheTable.open();
			output = cacheTable.getContent(CacheTable.PostType, post.id);
			cacheTable.close();
		}
		return output;
	}
	
	public static String getPageContent(Context context, Page page, String url) {
		String output = "";
		if(hasInternet(context)) {
			// The fetch uses the url argument, but the cache key is page.id, so later offline
			// reads depend on the page id and not on the url.
			output = WordpressRequests.getUrlContent(context, url);//getAbsolutUrl
			if(output != null) {
				CommonFunctions.storeCacheInDb(context, CacheTable.PageType, page.id, output);
			}
		} else {
			CacheTable cacheTable = new CacheTable(context);
			cacheTable.open();
			output = cacheTable.getContent(CacheTable.PageType, page.id);
			cacheTable.close();
		}
		return output;
	}
	
	public static String getHomepageUrlContent(Context context, String url) {
		String output = "";
		if(hasInternet(context)) {
			output = WordpressRequests.getUrlContent(context, url);//getAbsolutUrl
			if(output != null) {
				// The homepage is always cached under id 0, so each fetch replaces the one
				// homepage entry.
				CommonFunctions.storeCacheInDb(context, CacheTable.HomepageType, 0, output);
			}
		} else {
			CacheTable cacheTable = new CacheTable(context);
			cacheTable.open();
			output = cacheTable.getContent(CacheTable.HomepageType, 0);
			cacheTable.close();
		}
		return output;
	}
	
	public static List<Post> getPostsBySearch(Context context, String search_text) {
		// Search needs the network: offline it returns null without reading the database.
		List<Post> list_posts = null;
		if(hasInternet(context)) {
			list_posts = WordpressRequests.getPostsBySearch(context, search_text);
		}
		return list_posts;
	}

	/**
	 * is_favorite is the current state, so true removes the favorite and false adds it. Being a
	 * Boolean, it must not be null, or unboxing throws.
	 */
	public static void addFavoritePost(Context context, Post post, Boolean is_favorite) {
		FavoritesTable favoritesTable = new FavoritesTable(context);
		if(is_favorite) {
			EventsTracker.getTracker().trackFavorite("OFF", post.url);
			favoritesTable.open();
			favoritesTable.removeFav(post.getId());
			favoritesTable.close();
		}
		else {	
			EventsTracker.getTracker().trackFavorite("ON", post.url);
			favoritesTable.open();
			favoritesTable.insertFav(post.getId());
			favoritesTable.close();
		}
		// The post is saved in either case, so getFavorites can build it from the posts table
		// while offline.
		PostsTable postTable = new PostsTable(context);
		postTable.open();
		postTable.insertItemWithCheck(post);
		postTable.close();
	}

	public static List<Post> getFavorites(Context context) {
		FavoritesTable favoritesTable = new FavoritesTable(context);
		List<Post> list_posts = null;
		favoritesTable.open();
		List<Integer> list_favorites_id = favoritesTable.getAllFav();
		favoritesTable.close();
		// With no favorites list from the table, the result stays null and the posts table is not
		// opened.
		if(list_favorites_id != null) {	
			PostsTable postTable = new PostsTable(context);
			postTable.open();
			list_posts = postTable.getFavoritePosts(list_favorites_id, context);
			postTable.close();		
		}
		return list_posts;
	}

	
	//------------------------------------------------------------------------------
	// Subscriptions
	//------------------------------------------------------------------------------

	public static boolean getSubscriptionsEnable()
	{
		return BaseApplication.getInstance().getResources().getBoolean(R.bool.subscriptions);
	}

	public static boolean subscriptionLogin(final String a_username, final String a_password) {
		InputStream is = null;
		List<NameValuePair> data = new ArrayList<NameValuePair>(); 
		String url_select = BaseApplication.getInstance().getResources().getString(R.string.plugin_url);
		String path_login_url = BaseApplication.getInstance().getResources().getString(R.string.subscription_login);
		// The login address is the plugin base url with the login path added to it.
		String url = url_select + path_login_url;
		boolean loggedin = false;

	    //http post	        
	    data.add(new BasicNameValuePair("username", a_username));
	    data.add(new BasicNameValuePair("password", a_password));
	    
	    String result = "";
        try{
            HttpClient httpclient = new DefaultHttpClient();

            HttpPost httppost = new HttpPost(url);
            // Each call uses a new client and a new cookie store, so no cookies carry over between
            // logins.
            BasicCookieStore cookieStore = new BasicCookieStore();
            HttpContext localContext = new BasicHttpContext();
            localContext.setAttribute(ClientContext.COOKIE_STORE, cookieStore);

            httpclient.getParams().setParameter(ClientPNames.COOKIE_POLICY, CookiePolicy.RFC_2109);

        	if(data != null) {
	            httppost.setEntity(new UrlEncodedFormEntity(data));
	        }
            HttpResponse response = httpclient.execute(httppost, localContext);
            HttpEntity entity = response.getEntity();
            is = entity.getContent();
        }catch(Exception e){
            Log.e("subscriptions", "Error in http connection "+e.toString());
            // A network failure returns false at once; is stays null only on this path, so the
            // read below always has a stream.
            return false;
        }
       
        //convert response to string
        try{
        	
        	@SuppressWarnings("resource")
			BufferedReader reader = new BufferedReader(new InputStreamReader(is,"iso-8859-1"),8);
        	StringBuilder sb = new StringBuilder();
            String line = null;
            while ((line = reader.readLine()) != null) {
                sb.append(line + "\n");
	    	}
        	is.close();
        	result=sb.toString();
        }catch(Exception e){
            Log.e("subscriptions", "Error converting result "+e.toString());
            return false;
	    }

        //parse json data
        try{
	    	JSONObject json_data = new JSONObject(result);
	    	// Only a JSON object with a "capabilities" array counts as a login. A missing key, a
	    	// non-array value or invalid JSON gives false.
	    	if(json_data.has("capabilities"))
	    	{
		    	JSONArray data_array = json_data.getJSONArray("capabilities");
		    	if (data_array != null) 
		    	{ 
	    		
		    		MySharedPreferences sp = new MySharedPreferences(BaseApplication.getInstance().getApplicationContext());
		    		// The username and password are saved in preferences only after the server
		    		// accepts them; subscriptionLogout clears both by setting them to null.
		    		sp.setSubscriptionProfile(a_username, a_password);		
		    		loggedin = true;
		    	} 
		    	else
		    	{
		    		loggedin = false;
		    	}
	    	}
        } catch(Exception e){
            loggedin = false;
	    }

    	return loggedin;
	}
	
	public static void subscriptionLogout() {
		MySharedPreferences sp = new MySharedPreferences(BaseApplication.getInstance().getApplicationContext());
		sp.setSubscriptionProfile(null, null);
	}
	
	public static void insertAd(Activity activity, Context context, RelativeLayout ly, WindowManager wm) {		
		
		// No view is added when show_ads is false. admob_ads then chooses between a library banner
		// and an HTML page in a WebView.
		if(BaseApplication.getInstance().getResources().getBoolean(R.bool.show_ads)) {        
			if(BaseApplication.getInstance().getResources().getBoolean(R.bool.admob_ads)) {

				String ad_id = BaseApplication.getInstance().getResources().getString(R.string.admob_id);
				String device_id = BaseApplication.getInstance().getResources().getString(R.string.device_id);
		
				AdView adView = new AdView(context);
				adView.setAdUnitId(ad_id);
				adView.setAdSize(AdSize.BANNER);
		
				// Ads for the emulator and for the device_id resource are requested as test ads.
				AdRequest adRequest = new AdRequest.Builder()
				        .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
				        .addTestDevice(device_id)
				        .build();
				
				adView.loadAd(adRequest);
				ly.addView(adView);
				

			} else {
			
				String ad_url = BaseApplication.getInstance().getResources().getString(R.string.url_html_ads);
		
				WebView adView = new WebView(context);
		        // Gives a 320 by 50 dp box turned into pixels; at a density of 2.0 that is 640 by
		        // 100 px.
		        int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 320, BaseApplication.getInstance().getResources().getDisplayMetrics());
		        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, BaseApplication.getInstance().getResources().getDisplayMetrics());
		        ActionBar.LayoutParams layout_params = new ActionBar.LayoutParams(width,height);
		        adView.setLayoutParams(layout_params); 
				
		        WebSettings s = adView.getSettings();

		        adView.setWebViewClient(new WebViewClient() {
		        	@Override
		            public void onPageFinished(WebView view, String url) {
		                // After each page load, links with target "_blank" are made to open in the
		                // same frame and get "newtab:" put before their href.
		                // shouldOverrideUrlLoading then sees the marker.
		                view.loadUrl("javascript: var allLinks = document.getElementsByTagName('a'); if (allLinks) {var i;for (i=0; i<allLinks.length; i++) {var link = allLinks[i];var target = link.getAttribute('target'); if (target && target == '_blank') {link.setAttribute('target','_self');link.href = 'newtab:'+link.href;}}}");
		        	}
		        	@Override
		        	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		        		if(url.startsWith("newtab:")) {
		        			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url.substring(7)));
		        			context.startActivity(intent);
		        		} else {
		        			// Other links load inside the ad view itself; returning true keeps the
		        			// WebView from loading them a second time.
		        			view.loadUrl(url);
		        		}

		        		return true;
		        	}
		        });
		        adView.setWebChromeClient(new WebChromeClient());

		        // Adjust settings...
		        s.setJavaScriptEnabled(true);
		        s.setJavaScriptCanOpenWindowsAutomatically(true);
		        s.setPluginState(WebSettings.PluginState.ON);
		        s.setAllowFileAccess(true);
		        s.setDefaultTextEncodingName("utf-8");
		        s.setUseWideViewPort(false);
		        s.setSupportMultipleWindows(true);

		        ly.addView(adView);
		          
		        // load advertisment view
		        adView.loadUrl(ad_url);
		        
		        // Building ReloadWebView starts its timer, so the object does not need to be kept.
		        int ad_reload_time = BaseApplication.getInstance().getResources().getInteger(R.integer.html_ad_refresh_rate);
		        @SuppressWarnings("unused")
				ReloadWebView reload = new ReloadWebView(activity, ad_reload_time, adView);

			}

		}
		
	}
	//Ads timer
	protected static class ReloadWebView extends TimerTask
	{ 
		/**
		 * Holds the activity whose state decides when reloading stops, the view to reload and the
		 * timer that drives it.
		 */
		Activity activity;
		WebView wv; 
		Timer timer; 
		
		public ReloadWebView(Activity activity, int seconds, WebView wv)
		{ 
			super();
			this.activity = activity;
			this.wv = wv; 
	    	timer = new Timer(); 
	    	// The first reload comes after one period and then repeats; for example 30 seconds
	    	// gives 30000 ms for both the delay and the period.
	    	timer.schedule(this,seconds*1000,seconds*1000); 
		}
	    
		@Override 
	   	public void run()
		{ 
			// The timer is cancelled once the activity is gone or finishing, which ends the
			// reloads of that view.
			if (this.activity == null || this.activity.isFinishing()) {
				timer.cancel();
				return;
			}
			
			// run is called on the timer thread, so the reload is posted to the UI thread, where
			// the WebView is used.
			this.activity.runOnUiThread(new Runnable() {
				public void run() {
					wv.reload();
				}
			});
			
	   	} 
	} 
	
	public static boolean isCategoryFilterSet(final Context context)
	{
		String strCategoriesFilter = context.getResources().getString(R.string.category_filter);
		// An empty filter or "all" means no filter is set.
		return !(strCategoriesFilter.length() == 0 || strCategoriesFilter.equals("all"));
	}
	
    public static Set<String> categoryIdsInFilter(Context context, List<Category> categories)
    {
    	Set<String> categoryIds = new HashSet<String>();
		String strCategoriesFilter = context.getResources().getString(R.string.category_filter);
    	if (strCategoriesFilter.length() == 0 || strCategoriesFilter.equals("all")) {
    		categoryIds.add("all");
    	} else {
    		if (categories == null) {
    			// With no categories given, the filter entries are returned as they are written,
    			// without trimming, so "3,news" gives {"3", "news"}.
    			String[] categoriesArray = strCategoriesFilter.split(",");
    			for (int i = 0; i < categoriesArray.length; i++) {
    				categoryIds.add(categoriesArray[i]);
    			}    				
    		} else {
	    		// With categories given, the set holds the ids, as strings, of those that match
	    		// the filter by id or by slug.
	    		for (int i = 0; i < categories.size(); i++) {
	    			Category c = categories.get(i);
	    			if (CommonFunctions.isCategoryInFilter(context, c)) categoryIds.add(String.valueOf(c.getId()));
	    		}
    		}
    	}
    	return categoryIds;
    }
    
    public static boolean isCategoryInFilter(Context context, Category c)
    {
		String strCategoriesFilter = context.getResources().getString(R.string.category_filter);
    	if (strCategoriesFilter.length() == 0 || strCategoriesFilter.equals("all")) {
    		return true;
    	} else {
    		String[] categories = strCategoriesFilter.split(",");
    		for (int catIdx = 0; catIdx < categories.length; catIdx++) {
    			// Each entry is trimmed and compared with both the id and the slug. For example,
    			// the filter "3, news" matches a category with id 7 and slug "news" on its second
    			// entry.
    			if (String.valueOf(c.getId()).equals(categories[catIdx].trim())) return true;
    			if (c.getSlug().equals(categories[catIdx].trim())) return true;
    		}
    	}
    	return false;
    }

}
