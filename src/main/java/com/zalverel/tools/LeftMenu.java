/*
 * Builds the navigation drawer from a CategoryPage, handles its search box, and launches the
 * screen for a tapped row. displayPagesMenu fills one list of row maps in a fixed order: optional
 * home rows, categories, ordinary pages, system pages (favorites, social, email, settings,
 * logout), then external URLs. A SimpleAdapter binds only the "icon" and "title" keys of each row.
 * Taps are passed with their raw position to OnClickLeftMenu. launchPageOrTabs then turns a
 * position back into a category tab, page or URL, counting categories first. Submitting a
 * non-empty query opens SearchActivity, but only when a connection is available.
 */
package com.zalverel.tools;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.zalverel.activity.FavoritesActivity;
import com.zalverel.activity.HomepageActivity;
import com.zalverel.activity.PageActivity;
import com.zalverel.activity.SearchActivity;
import com.zalverel.activity.SettingsActivity;
import com.zalverel.activity.SplashScreenActivity;
import com.zalverel.application.BaseApplication;
import com.zalverel.object.Category;
import com.zalverel.object.CategoryPage;
import com.zalverel.object.Page;
import com.zalverel.object.URL;
import com.dorrenix.android.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Class used to display a left menu to navigate
 */
public class LeftMenu implements SearchView.OnQueryTextListener{

	/**
	 * Source of every menu row and of the lookups in launchPageOrTabs, so it must stay unchanged
	 * between building the menu and handling clicks.
	 */
	private CategoryPage cat_pages ;
	private ListView mDrawerList;
	public DrawerLayout mDrawerLayout;
	public  LinearLayout layout;
	public ActionBarDrawerToggle mDrawerToggle;
	private Context context;
	private Activity activity;
	private View menu_view;
	private String page_title_favorites ;
	private String PAGE_FACEBOOK = "Facebook";
	private String PAGE_TWITTER = "Twitter";
    private String menu_email ;

	private OnClickLeftMenu onClickLeftMenu;
    private String email;
    private String logout;

    /**
     * Number of home rows placed before the categories (0, 1 or 2). launchPageOrTabs counts from
     * the first category, so these rows must be subtracted from a drawer position before that
     * method is called.
     */
    public int catOffset = 0;

    /** The pages in the order of their drawer rows: ordinary pages first, then system pages. */
    public ArrayList<Page> menu_pages = new ArrayList<Page>();

	public LeftMenu(View aMenuView, CategoryPage aPages,Context aContext
			, Activity aActivity,OnClickLeftMenu onClickLeftMenu) {
		context = aContext;
		menu_view = aMenuView;
		cat_pages = aPages;
		activity= aActivity;
		this.onClickLeftMenu = onClickLeftMenu;
		displayPagesMenu();
	}

	public void displayPagesMenu(){
		// The titles are read first, because the page loops that follow compare each page title
		// against them to decide the icon and whether the page is a system page.
		page_title_favorites = activity.getResources().getString(R.string.page_title_favorites);
        menu_email = activity.getResources().getString(R.string.menu_email);
        email = activity.getResources().getString(R.string.email);
        logout = "Logout";
		displaySearchView();

		ArrayList<HashMap<String, String>> listItem = new ArrayList<>();
		displayHomepageControlsInMenu(listItem);
		displayCatsInMenu(listItem);
		// The page list is walked twice with opposite filters, so each page appears once and all
		// ordinary pages come before all system pages.
		displayPagesInMenu(listItem, false); //not system
		displayPagesInMenu(listItem, true); // system
		displayUrlsInMenu(listItem);

		mDrawerLayout = (DrawerLayout) menu_view.findViewById(R.id.drawer_layout);
		layout = (LinearLayout) menu_view.findViewById(R.id.left_drawer);
		mDrawerList = (ListView) menu_view.findViewById(R.id.left_drawer_child);
		mDrawerLayout.setDrawerShadow(R.drawable.drawer_shadow, Gravity.START);

		// ActionBarDrawerToggle ties together the the proper interactions
		// between the sliding drawer and the action bar app icon
		mDrawerToggle = new ActionBarDrawerToggle(
                activity,                  /* host Activity */
				mDrawerLayout,          /* DrawerLayout object */
				R.drawable.ic_drawer,  /* nav drawer image to replace 'Up' caret */
				R.string.action_open,  /* "open drawer" description for accessibility */
				R.string.action_close  /* "close drawer" description for accessibility */
		) {
			public void onDrawerClosed(View view) {
			}

			public void onDrawerOpened(View drawerView) {
			}
		};

		// The toggle must be registered as the drawer listener so that it tracks the drawer's open
		// and close state.
		mDrawerLayout.setDrawerListener(mDrawerToggle);

		SimpleAdapter adapter = new SimpleAdapter(context, listItem,
				R.layout.item_page,
									new String[] { "icon", "title"},
									new int[] {R.id.img_page,R.id.title_page} );
		mDrawerList.setAdapter(adapter);

		mDrawerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> aParent, View anItem,
					int pos, long id) {

				// Only the raw position is passed on; mapping it to a category, page or URL is
				// left to the handler.
				onClickLeftMenu.OnItemClick(cat_pages,activity,context,mDrawerLayout,
						activity.getActionBar(),layout, pos);
			}
		});

	}

	private void displayHomepageControlsInMenu(ArrayList<HashMap<String, String>> listItem) {
		// home_page_type above 0 adds a Home row. show_article_list_menu_item adds a second row
		// titled from article_list_menu_item_title, with "Articles" as the default. Both rows
		// appear only when a controlled home is in use.
		SharedPreferences settings = context.getSharedPreferences(MySharedPreferences.PREFERENCES_FILE,  Context.MODE_PRIVATE);
		int homeType = settings.getInt("home_page_type", 0);
		boolean controlledHome = homeType > 0;
		boolean showArticlePageItem = settings.getBoolean("show_article_list_menu_item", false);
		String articleMenuItemTitle = settings.getString("article_list_menu_item_title", "Articles");
		if (controlledHome) {
			HashMap<String, String> rowHome = new HashMap<String, String>();
			rowHome.put("title", context.getString(R.string.action_home));
			rowHome.put("icon", String.valueOf(R.drawable.ic_menu_home));
			listItem.add(rowHome);
			catOffset = 1;
			if (showArticlePageItem) {
				HashMap<String, String> rowArticles = new HashMap<String, String>();
				rowArticles.put("title", articleMenuItemTitle);
				rowArticles.put("icon", String.valueOf(R.drawable.ic_menu_archive));
				listItem.add(rowArticles);
				catOffset = 2;
			}
		}
		else {
			catOffset = 0;
		}
	}

	/**
	 * A page counts as a system page when its title matches favorites, Facebook, Twitter, the
	 * email title or the settings title. The "Logout" title counts only while subscriptions are
	 * enabled. If subscriptions are off, a "Logout" page is treated as an ordinary page.
	 */
	private void displayPagesInMenu(ArrayList<HashMap<String, String>> listItem, boolean isSystem) {
		for (Page item : cat_pages.list_pages) {
			boolean isCurrentSystem = false;
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("id", Integer.toString((item.getId())));
			map.put("title", item.getTitle());
			if(item.getTitle().equals(page_title_favorites)){
				map.put("icon", String.valueOf(R.drawable.ic_favourite));
				isCurrentSystem = true;
			}
			else if(item.getTitle().equals(PAGE_FACEBOOK)){
				map.put("icon", String.valueOf(R.drawable.ic_facebook));
				isCurrentSystem = true;
			}
			else if(item.getTitle().equals(PAGE_TWITTER)){
				map.put("icon", String.valueOf(R.drawable.ic_twitter));
				isCurrentSystem = true;
			}
			else if(item.getTitle().equals(menu_email)){
				map.put("icon", String.valueOf(R.drawable.ic_mail));
				isCurrentSystem = true;
			}
			else if(item.getTitle().equals(context.getString(R.string.action_settings))) {
				map.put("icon", String.valueOf(R.drawable.ic_settings));
				isCurrentSystem = true;
			}
			else if(item.getTitle().equals(logout) && CommonFunctions.getSubscriptionsEnable())
			{
				//logout
				map.put("icon", String.valueOf(R.drawable.ic_logout));
				isCurrentSystem = true;
			}
			else {
				
				// Ordinary pages are preloaded once into a WebView that is not shown, using the
				// cache first and the network second, so that opening them later is faster. The
				// gotCache flag on the Page stops a second load during the other pass or a later
				// rebuild.
				if (!item.gotCache) {
					
					WebView webview_page = new WebView( context );
					WebSettings mWebSettings = webview_page.getSettings();
					mWebSettings.setCacheMode( WebSettings.LOAD_CACHE_ELSE_NETWORK );
					webview_page.setWebViewClient(new ZalverelWebViewClient());
					webview_page.loadUrl( item.getMl_link() );
					item.gotCache = true;

				}
				
				map.put("icon", String.valueOf(R.drawable.ic_article));
			}

			// Adds the row only when its system status matches the current pass (isCurrentSystem
			// == isSystem).
			if (isCurrentSystem == isSystem) {
				listItem.add(map);
				menu_pages.add(item);
			}
		}
	}
	
	public void displayUrlsInMenu(ArrayList<HashMap<String, String>> listItem){
		for (URL u : cat_pages.getList_urls()){
			HashMap<String, String> map = new HashMap<>();
			// The "id" and "type" keys are not bound by the adapter. They only travel with the row
			// map.
			map.put("id", u.url);
			map.put("title", u.title);
			map.put("icon", String.valueOf(R.drawable.ic_article));
			map.put("type", u.getClass().getName());
			listItem.add(map);
		}
	}

	/**
	 * Positions are laid out categories first, then pages, then URLs. Example with 3 categories, 4
	 * pages and 2 URLs: position 2 opens home tab 2, position 5 opens the third page row, and position 8
	 * opens URL index 1. The URL branch is checked first and only when URLs exist.
	 */
	public void launchPageOrTabs(int position, boolean aIsPageOpen, int aOpenPageIndex, LeftMenu aLeftMenu) {
		if (cat_pages.getList_urls().size() > 0 && position > cat_pages.getList_categories().size() + cat_pages.getList_pages().size() - 1){
			int index_url = position - (cat_pages.getList_categories().size() + cat_pages.getList_pages().size());
			launchURL(cat_pages.getList_urls().get(index_url));
		} else if (position > cat_pages.getList_categories().size() - 1) {
			// The row's page, and its index in list_pages, which is stored in another order.
			Page page_clicked = menu_pages.get(position - cat_pages.getList_categories().size());
			int index_page = cat_pages.list_pages.indexOf(page_clicked);
			launchPage(page_clicked, index_page, true, aIsPageOpen, aOpenPageIndex, aLeftMenu);
		} else {
			Intent intent = new Intent(context, HomepageActivity.class);
			intent.putExtra(HomepageActivity.EXTRA_TAB_SELECTED,Math.max(position, 0));
			intent.putExtra(HomepageActivity.EXTRA_IS_FROM_MENU, true);
			activity.startActivity(intent);
			activity.overridePendingTransition(R.anim.right_to_left, android.R.anim.fade_out);
		}
	}
	
	public void launchURL(URL u){
		String url = u.url;
		if (!url.startsWith("http://") && !url.startsWith("https://"))
		   url = "http://" + url;
		Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		activity.startActivity(browserIntent);
	}

	public void launchPage(Page aPageClicked, int aClickedPageIndex, boolean aIsFromMenu, boolean aIsPageOpen,
			int aOpenPageIndex, LeftMenu aLeftMenu) {
        Log.d("left_menu", "page clicked id: " + aPageClicked.getId());
        Log.d("left_menu", "page clicked title: " + aPageClicked.getTitle());
		// A positive id marks a content page, which PageActivity loads by its list index. Pages
		// with an id of zero or less are matched by title to a built-in action.
		if (aPageClicked.getId() > 0) {
			Intent intent = new Intent(context, PageActivity.class);
			intent.putExtra(PageActivity.EXTRA_INDEX_PAGE,aClickedPageIndex);
			intent.putExtra(PageActivity.EXTRA_IS_FROM_MENU, aIsFromMenu);
			activity.startActivity(intent);
			activity.overridePendingTransition(R.anim.right_to_left, android.R.anim.fade_out);
		} else if(aPageClicked.getTitle().equals(page_title_favorites)){
			// When favorites is already on screen, only the drawer is closed, so a second
			// FavoritesActivity is not stacked on top.
			if(aIsPageOpen){
				aLeftMenu.mDrawerLayout.closeDrawer(aLeftMenu.layout);
			} else {
				Intent intent = new Intent(context, FavoritesActivity.class);
				activity.startActivity(intent);
				activity.overridePendingTransition(R.anim.right_to_left, android.R.anim.fade_out);
			}
		}else if(aPageClicked.getTitle().equals(PAGE_FACEBOOK)){
			Toast.makeText(
					context, 
					activity.getResources().getString(R.string.msg_not_available), 
					Toast.LENGTH_LONG).show();
		}else if(aPageClicked.getTitle().equals(PAGE_TWITTER)){
			Toast.makeText(
					context, 
					activity.getResources().getString(R.string.msg_not_available), 
					Toast.LENGTH_LONG).show();
		} else if (aPageClicked.getTitle().equals(menu_email)) {
			// email
            Intent emailIntent = new Intent(Intent.ACTION_VIEW);

            // Opens a mailto URI addressed to the configured email, with an empty subject and
            // body.
            Uri data = Uri.parse("mailto:" + email + "?subject=&body=");

            emailIntent.setData(data);

            activity.startActivity(emailIntent);
        } else if (aPageClicked.getTitle().equals(context.getString(R.string.action_settings))) {
			Intent intent = new Intent(activity.getApplicationContext(), SettingsActivity.class);
			activity.startActivity(intent);
			activity.overridePendingTransition(R.anim.right_to_left, android.R.anim.fade_out);
		} else if(aPageClicked.getTitle().equals(logout))
        {
            //logout and start the splash screen
            CommonFunctions.subscriptionLogout();
            Intent intent = new Intent(context, SplashScreenActivity.class);
            // The flags clear the activities above the splash screen, so Back cannot return to
            // screens from the logged-out session.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_CLEAR_TOP
                    | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            activity.startActivity(intent);
            activity.overridePendingTransition(R.anim.right_to_left, android.R.anim.fade_out);
        }
    }

	private void displayCatsInMenu(ArrayList<HashMap<String, String>> listItem) {
		for (Category item : cat_pages.getList_categories()) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("id", Integer.toString((item.getId())));
			map.put("title", item.getName());
			map.put("icon", String.valueOf(R.drawable.ic_category));
			listItem.add(map);
		}
	}

	private void displaySearchView() {
		final SearchView searchView = (SearchView) menu_view.findViewById(R.id.txt_search);
		// When the show_search boolean resource is false, the box is hidden and the method returns
		// before any listener or styling is set up.
		if (!BaseApplication.getInstance().getResources().getBoolean(R.bool.show_search)) {
			searchView.setVisibility(View.GONE);
			return;
		}
		searchView.setIconifiedByDefault(false);
		searchView.setSubmitButtonEnabled(true);
		searchView.setOnQueryTextListener(this);

		//change the color of the search text
        int id = searchView.getContext()
                .getResources()
                .getIdentifier("android:id/search_src_text", null, null);
        TextView textView = (TextView) searchView.findViewById(id);

        textView.setTextColor(context.getResources().getColor(R.color.menu_title_page));


        int submitButtonId = searchView.getContext()
                .getResources()
                .getIdentifier("android:id/search_go_btn", null, null);
        ImageView submitButton = (ImageView) searchView.findViewById(submitButtonId);
        submitButton.setImageResource(R.drawable.ic_play);

        int searchIconId = searchView.getContext()
                .getResources()
                .getIdentifier("android:id/search_mag_icon", null, null);
        ImageView searchButton = (ImageView) searchView.findViewById(searchIconId);
        searchButton.setImageResource(R.drawable.ic_search);

        int closeButtonId = searchView.getContext()
                .getResources()
                .getIdentifier("android:id/search_close_btn", null, null);
        ImageView closeButton = (ImageView) searchView.findViewById(closeButtonId);
        closeButton.setImageResource(R.drawable.ic_cancel);
		
		// Shows the soft keyboard when the box gains focus and hides it when focus leaves, tied to
		// the search view itself.
		searchView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(v == searchView){
			    	if(hasFocus){
			    		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
			    		imm.showSoftInput(searchView, InputMethodManager.SHOW_FORCED);
			    	} else {
			    		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
			    		imm.hideSoftInputFromWindow(searchView.getWindowToken(), 0);
			    	}
			    }			}
		});
		
		// The box starts out unable to take focus, so building the drawer does not focus it and
		// trigger the keyboard through the listener above.
		setEditTextFocus(searchView, false);
	}
	
	public void setEditTextFocus(SearchView searchView, boolean isFocused) {
		searchView.setFocusable(isFocused);
		searchView.setFocusableInTouchMode(isFocused);
	    if (isFocused) {
	    	searchView.requestFocus();
	    } 
	}

	@Override
	public boolean onQueryTextChange(String newText) {

		// Returning false leaves text changes to the SearchView's default handling. Nothing is
		// done while typing.
		return false;
	}

	@Override
	public boolean onQueryTextSubmit(String query) {
        Log.i("SEARCH", "query: " + query);
		
		// Without a connection a toast is shown. An empty query with a connection does nothing.
		if(CommonFunctions.hasInternet(context)){
			if(!query.equals("")){
				
				InputMethodManager imm = (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        		// The keyboard is hidden before SearchActivity starts, but only if an editor is
        		// currently accepting text.
        		if(imm.isAcceptingText()) { 
        			imm.hideSoftInputFromWindow(activity.getWindow().getCurrentFocus().getWindowToken(),
        				   		  0);
        		}
				
				Intent intent = new Intent(context, SearchActivity.class);
				intent.putExtra(SearchActivity.EXTRA_SEARCH,query);
				activity.startActivity(intent);
				activity.overridePendingTransition(R.anim.right_to_left, android.R.anim.fade_out);
			}
		} else {
			Toast.makeText(
            		context, 
            		context.getResources().getString(R.string.error_internet), 
            		Toast.LENGTH_LONG).show();
		}
		
		// Returns false in every case, so the SearchView's default submit handling still runs.
		return false;
	}
	
	/**
	 * Keeps redirects inside the preloading WebView instead of handing them to another app, so the
	 * target page is loaded there as well.
	 */
	private class ZalverelWebViewClient extends WebViewClient {
    	@Override
        public boolean shouldOverrideUrlLoading (WebView view, String url) {
    		view.loadUrl(url);
            return true;
        }
    }

}
