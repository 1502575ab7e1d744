/*
 * Shows one page in a web view, opened either from the left menu by list index or by page id. Page
 * data comes from HomepageActivity.cat_pages_menu. When a Page object is found, LoadPageData
 * fetches its HTML in the background, loads it against the root URL, and builds a list of child
 * pages. Each child opens a nested PageActivity by id. When no Page object is found, the URL from
 * the intent is loaded directly. The left menu is built from the same shared menu data.
 */
package com.zalverel.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.zalverel.adapter.PageChildAdapter;
import com.zalverel.application.BaseApplication;
import com.zalverel.object.CategoryPage;
import com.zalverel.object.Page;
import com.zalverel.tools.CommonFunctions;
import com.zalverel.tools.LeftMenu;
import com.zalverel.tools.LinearListView;
import com.zalverel.tools.LoadingBarUtils;
import com.zalverel.tools.MLWebView;
import com.zalverel.tools.MySharedPreferences;
import com.zalverel.tools.OnClickLeftMenu;
import com.dorrenix.android.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

public class PageActivity extends Activity implements OnClickLeftMenu {
	public static String EXTRA_INDEX_PAGE = "EXTRA_INDEX_PAGE";
	public static String EXTRA_IS_FROM_MENU = "EXTRA_IS_FROM_MENU";
	public static String EXTRA_URL = "EXTRA_URL";
	public static String EXTRA_ID = "EXTRA_ID";
	
	private MLWebView webview_page;
	Button btn_retry_connection;
	private Page page;
	private int indexPage ;
	RelativeLayout layout_error;
	private static CategoryPage cat_pages;
	private LeftMenu leftMenu;
	private ActionBar actionBar;
	private boolean showChildren;
	private LinearListView children;
	RelativeLayout layout_loading;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_page);
		actionBar = getActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		if (getResources().getBoolean(R.bool.show_page_titles)) {
			actionBar.setDisplayShowTitleEnabled(true);
		}else{
			actionBar.setDisplayShowTitleEnabled(false);
		}
		
		webview_page = (MLWebView) findViewById(R.id.txt_page);
		webview_page.setup(this);

		webview_page.setWebChromeClient(new WebChromeClient() {
			public void onProgressChanged(WebView view, int progress) {
				LoadingBarUtils.setLoadingProgress(PageActivity.this, progress);
			}
		});
		
		layout_error = (RelativeLayout) findViewById(R.id.layout_error);
		layout_loading = (RelativeLayout) findViewById(R.id.layout_loading);
		btn_retry_connection = (Button) findViewById(R.id.btn_retry_connection);
		children = (LinearListView) findViewById(R.id.childList);
		// Hierarchical pages are on unless the "enable_hierarchical_pages" preference is false.
		showChildren = getSharedPreferences(MySharedPreferences.PREFERENCES_FILE, Context.MODE_PRIVATE).getBoolean("enable_hierarchical_pages", true);

		// Without the shared menu (the process was recreated), addLeftMenu goes back home.
		if (HomepageActivity.cat_pages_menu == null) {
			addLeftMenu();
			return;
		}
		// A menu launch needs both extras; the page is then taken by index from the shared menu
		// list.
		if (getIntent().hasExtra(EXTRA_INDEX_PAGE)
				&& getIntent().hasExtra(EXTRA_IS_FROM_MENU)) {
			this.indexPage = getIntent().getIntExtra(EXTRA_INDEX_PAGE, 0);
			this.page = HomepageActivity.cat_pages_menu.getList_pages().get(indexPage);
		}else if(getIntent().hasExtra(EXTRA_ID) ){
			int id = getIntent().getIntExtra(EXTRA_ID, 0);
			String url = getIntent().getStringExtra(EXTRA_URL);
			if(showChildren){
				indexPage = 0;	
				page = getPage(id, HomepageActivity.cat_pages_menu.getList_pages());
				if (page == null ){	
					webview_page.loadUrl(url);
				}
				
			}else{				
				page = null;
				this.webview_page.loadUrl(url);
			}
			
		}
		// The child list starts hidden. LoadPageData hands it to the web view through
		// setChildView.
		children.setVisibility(View.GONE);
		if (page != null ){			
			this.actionBar.setTitle(page.title);	
			new LoadPageData().execute();
		}
		
		
		addLeftMenu();
		LoadingBarUtils.createProgress(this);
	}


	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			overridePendingTransition(R.anim.left_to_right, android.R.anim.fade_out);
			break;
				

		}
		return true;
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.left_to_right, android.R.anim.fade_out);
	}

	/**
	 * The field initializers run when the task is built on the UI thread. They therefore need a
	 * non-null page whose ml link contains '?' followed by '='. buffer rebuilds the link with the
	 * first parameter value URL-encoded, so "base?slug=a b" becomes "base?slug=a+b". Only the
	 * retry path uses buffer; the first fetch passes the link unchanged.
	 */
	private class LoadPageData extends AsyncTask<Void, Void, Void> {
		String data = null;
		String url = page.getMl_link();
		String[] array_url = url.split("\\?");
		String[] url_params = array_url[1].split("=");
		final StringBuffer buffer = new StringBuffer(array_url[0]);
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
	
		@Override
		protected Void doInBackground(Void... params) {
			try{
				buffer.append("?" + url_params[0] + "=" + URLEncoder.encode(url_params[1],"UTF-8"));
		    } catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		
			data = CommonFunctions.getPageContent(PageActivity.this, page,url);

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {

			// Null content shows the error layout. Retry reloads through MLWebView.reloadPage with
			// the encoded URL when online and shows a toast otherwise.
			if (data == null) {
				layout_error.setVisibility(View.VISIBLE);
				btn_retry_connection
						.setOnClickListener(new View.OnClickListener() {
							public void onClick(View v) {

								if (CommonFunctions.hasInternet(getApplicationContext())) {
									layout_error.setVisibility(View.GONE);
									layout_loading.setVisibility(View.VISIBLE);
									webview_page.reloadPage(PageActivity.this,page, buffer.toString(),layout_error);

								} else {
									Toast.makeText(
											getApplicationContext(),
											getResources()
													.getString(
															R.string.error_internet),
											Toast.LENGTH_LONG).show();
								}
							}
						});
			} else {	
				webview_page.loadDataWithBaseURL(getString(R.string.root_url),
						data, "text/html", "utf-8", "");
				
			}
			// A click starts a new PageActivity carrying only EXTRA_ID, so it takes the id branch
			// in onCreate.
			if (showChildren && page.list_children != null && page.list_children.size() > 0) {
				webview_page.setChildView(children);
				PageChildAdapter listAdapter = new PageChildAdapter(
						PageActivity.this, R.layout.item_page_child,
						page.list_children);
				children.setAdapter(listAdapter);

				children.setOnItemClickListener(new LinearListView.OnItemClickListener() {

					@Override
					public void onItemClick(LinearListView parent, View view,
							int position, long id) {
						int childId = page.list_children.get(position).id;
						Intent i = new Intent(PageActivity.this,
								PageActivity.class);
						i.putExtra(EXTRA_ID, childId);
						startActivity(i);
						overridePendingTransition(R.anim.right_to_left,
								android.R.anim.fade_out);
					}
				});

				children.setVisibility(View.GONE);
			}

		}

	}
	
	/**
	 * Closes the drawer when returning to this screen, for example from a child page.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if (leftMenu != null) {
			leftMenu.mDrawerLayout.closeDrawer(leftMenu.layout);
		}
	}
	
	/**
	 * Depth-first search by id, returning the first match or null. It descends into children only
	 * while the hierarchical preference is on, and it rereads that preference for every page
	 * visited.
	 */
	public static Page getPage(int id, List<Page> list){
		for (int i = 0; i < list.size(); i++) {
			Page tPage = list.get(i);
			if (tPage.id == id)
				return tPage;
			boolean hierarchicalPagesEnabled = BaseApplication.getInstance().getApplicationContext().getSharedPreferences(
					MySharedPreferences.PREFERENCES_FILE, Context.MODE_PRIVATE).getBoolean("enable_hierarchical_pages", true);
					
			if (hierarchicalPagesEnabled
					&& tPage.list_children != null
					&& tPage.list_children.size() != 0) {
				tPage = getPage(id, tPage.list_children);
				if (tPage != null)
					return tPage;
			}
			
		}
		
		return null;
	}
	
	/**
	 * When the shared menu data is missing, HomepageActivity is started with clear-top and
	 * single-top flags and this screen closes.
	 */
	public void addLeftMenu() {
		cat_pages = HomepageActivity.cat_pages_menu;
		if (cat_pages == null) {
			Intent intent = new Intent(this, HomepageActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_CLEAR_TOP
					| Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(intent);
			overridePendingTransition(R.anim.right_to_left,
					android.R.anim.fade_out);
			finish();
			return;
		}
		View view = getWindow().getDecorView().findViewById(
				android.R.id.content);
		leftMenu = new LeftMenu(view, cat_pages, getApplicationContext(),
				this, this);
	}


	/**
	 * Drawer clicks go to LeftMenu together with the current indexPage.
	 */
	@Override
	public void OnItemClick(CategoryPage cat_pages, Activity activity,
			Context context, DrawerLayout mDrawerLayout, ActionBar actionBar,
			LinearLayout layout, int position) {
		
		leftMenu.launchPageOrTabs(position - leftMenu.catOffset, false, indexPage,leftMenu);
	}

}
