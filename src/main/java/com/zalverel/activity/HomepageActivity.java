/*
 * Runs the home screen: one swipeable list of posts per category, a left drawer menu, an optional
 * static home page in a web view, and search. onCreate takes the menu structure from
 * SplashScreenActivity; if that is null, LoadHomepage fetches the menu and home posts in the
 * background, and then showLoaded builds the views. showLoaded starts a chain of LoadingData tasks
 * that download one category per pass. loopLoadingData picks the next index each time, preferring
 * the category on screen. Progress lives in the static mCurrentDown and in each Category's loaded
 * flag, and notifyDataSetChanged makes the pager rebuild fragments according to getItemPosition.
 */
package com.zalverel.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.os.StrictMode;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebChromeClient;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.Toast;

import com.zalverel.application.BaseApplication;
import com.zalverel.object.Category;
import com.zalverel.object.CategoryPage;
import com.zalverel.object.Page;
import com.zalverel.object.Post;
import com.zalverel.object.URL;
import com.zalverel.push.Device;
import com.zalverel.tools.CommonFunctions;
import com.zalverel.tools.CompatActionBarNavHandler;
import com.zalverel.tools.LeftMenu;
import com.zalverel.tools.MLWebView;
import com.zalverel.tools.MySharedPreferences;
import com.zalverel.tools.OnClickLeftMenu;
import com.zalverel.tools.WordpressRequests;
import com.zalverel.views.CustomSwipeRefreshLayout;
import com.zalverel.views.CustomViewPager;
import com.dorrenix.android.R;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * Receives post taps from the ListPostFragment pages, search submissions from a SearchView, and
 * item clicks from the left drawer menu.
 */
public class HomepageActivity extends FragmentActivity implements ListPostFragment.OnPostSelectedListener, SearchView.OnQueryTextListener, OnClickLeftMenu {
    private static final String TAG = "HomepageActivity";
    /**
     * reloadVisiblePosts reads this list by category index, so position i must hold the fragment
     * for category i of cat_to_display.
     */
    private List<ListPostFragment> listFragments = new ArrayList<ListPostFragment>();
    private LeftMenu leftMenu;
    private MenuItem itemRefresh;
    /**
     * Static so that code outside onCreate, including the scroll delegate and the loading tasks,
     * can drive the same refresh spinner.
     */
    public static CustomSwipeRefreshLayout swipeRefreshLayout;
    private MyFragmentPagerAdapter pagerAdapter;
    private LinearLayout layout_error, layout_content, layout_loading;
    private Button btn_retry_connection;
    public static boolean swipeLocked = false;
    /**
     * While true, onPostSelected ignores taps on posts.
     */
    public static boolean loadingLock = false;
    private CustomViewPager mViewPager;
    /**
     * cat_pages_menu is the full menu: categories, pages and URLs. cat_to_display is what the
     * pager shows. showLoaded points both at the same object, and downloadPosts later replaces
     * cat_to_display with a freshly downloaded one.
     */
    public static CategoryPage cat_pages_menu, cat_to_display;
    public static Category mCurrentCat = new Category();
    public static Post mCurrentArticle = new Post();
    public static String EXTRA_TAB_SELECTED = "TAB_SELECTED";
    public static String EXTRA_IS_FROM_MENU = "EXTRA_IS_FROM_MENU";
    public static String EXTRA_IS_FROM_PUSH = "EXTRA_IS_FROM_PUSH";
    public static String EXTRA_POST_ID = "EXTRA_POST_ID";
    public static String EXTRA_IS_FROM_HOMEPAGE = "EXTRA_IS_FROM_HOMEPAGE";
    /**
     * Index into cat_pages_menu's categories of the category that the next LoadingData pass
     * downloads; once it reaches the list size, the loading chain stops.
     */
    private static int mCurrentDown = 0;
    /**
     * Index that loopLoadingData resumes from after a detour to load the category on screen.
     */
    private int mPreviousDown = 0;
    private boolean extended_view;
    private int mCatIndex = 0;
    /**
     * Last page selected while tabs are used; onConfigurationChanged reselects it when landscape
     * switches to list navigation.
     */
    private int tabPosition = 0;
    private SearchView searchView;
    private InputMethodManager inputManager;
    private CompatActionBarNavHandler handler;
    private MLWebView homeWebView;
    private ActionBar actionBar;
    private boolean nothing_to_display = false;
    private boolean nothing_to_change = false;
    private boolean pagesGot = false;
    private boolean homeShowing = false;
    private Boolean isAppLaunched = true;//true until the first onResume

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The splash screen may already have loaded the menu; when it has not, this stays null and
        // LoadHomepage loads it below.
        cat_pages_menu = SplashScreenActivity.cat_pages_menu;
        nothing_to_display = SplashScreenActivity.nothing_to_display;

        if (getIntent().hasExtra(EXTRA_IS_FROM_MENU)) {
            Log.i("actionbar", "has extra for category");
            isFromMenu = getIntent().getBooleanExtra(EXTRA_IS_FROM_MENU, true);
        }
        isFromMenu = false;
        // permitAll removes the thread policy, so disk and network work done on the main thread,
        // such as setupHomePage's content fetch, is not flagged by StrictMode.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            StrictMode.ThreadPolicy policy =
                    new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }

        actionBar = getActionBar();
        actionBar.show();
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);


        setContentView(R.layout.activity_homepage);

        RelativeLayout adTarget;
        // A boolean resource chooses whether the ad sits in the bottom or the top slot; only the
        // chosen slot is made visible.
        if (BaseApplication.getInstance().getResources().getBoolean(R.bool.bottom_ads)) {
            adTarget = (RelativeLayout) findViewById(R.id.bottom_ad);
        } else {
            adTarget = (RelativeLayout) findViewById(R.id.top_ad);
        }

        adTarget.setVisibility(View.VISIBLE);
        CommonFunctions.insertAd(this, this, adTarget, getWindowManager());

        extended_view = new MySharedPreferences(this).getPreferencesView();

        homeWebView = (MLWebView) findViewById(R.id.home_webview);
        homeWebView.setup(this);
        homeWebView.setWebChromeClient(new WebChromeClient());

        btn_retry_connection = (Button) findViewById(R.id.btn_retry_connection);

        layout_error = (LinearLayout) findViewById(R.id.layout_error);
        layout_content = (LinearLayout) findViewById(R.id.layout_content);
        layout_loading = (LinearLayout) findViewById(R.id.layout_loading);

        swipeRefreshLayout = (CustomSwipeRefreshLayout) findViewById(R.id.swipe_container);
        swipeRefreshLayout.setColorScheme(R.color.swipe1, R.color.swipe2, R.color.swipe3, R.color.swipe4);
        // A swipe with a connection shows the action-bar progress and restarts the per-category
        // chain. Without one, the spinner that the swipe started is stopped at once.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (CommonFunctions.hasInternet(getApplicationContext())) {
                    setRefreshActionButtonState(true);
                    RefreshPosts();
                } else {
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.error_internet), Toast.LENGTH_LONG).show();
                    swipeRefreshLayout.setRefreshing(false);
                }
            }
        });
        // While a refresh runs this reports true, so no new pull can start. Otherwise it asks the
        // fragment on the current page whether its list is at the top. instantiateItem returns the
        // fragment already held for that position and creates one through getItem only if none
        // exists.
        swipeRefreshLayout.setScrollUpDelegate(new CustomSwipeRefreshLayout.OnCanChildScrollUp() {
            @Override
            public boolean canViewScrollUp() {
                boolean scrollup = true;
                if (!swipeRefreshLayout.isRefreshing()) {
                    ListPostFragment frag = (ListPostFragment) pagerAdapter.instantiateItem(mViewPager, mViewPager.getCurrentItem());
                    scrollup = !frag.isAtTop();
                }
                return scrollup;
            }
        });

        // A missing connection only shows a toast; loading still goes on, and the tasks' failures
        // end in the error layout.
        if (!CommonFunctions.hasInternet(getApplicationContext())) {
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.error_internet), Toast.LENGTH_LONG).show();
        }
        if (cat_pages_menu == null) {
            //we don't have the menu: load the menu and the current articles
            new LoadHomepage().execute();
        } else {
            //we have a menu
            showLoaded();
        }


    }

    //Set the "loaded" parameter to false for all the categories. This is used when we refresh and start to download all the posts.
    protected void setAllCategoriesToUnloaded() {
        // Walks cat_pages_menu, not cat_to_display. The two are the same object only until
        // downloadPosts replaces cat_to_display.
        for (int i = 0; i < cat_pages_menu.getList_categories().size(); i++) {
            cat_pages_menu.getList_categories().get(i).loaded = false;
        }
    }

    /**
     * The spinner shows only for a non-null category that is not loaded yet; a loaded category or
     * null turns it off.
     */
    protected void setRefreshState(Category item) {
        if (item != null) {
            if (!item.loaded) {
                swipeRefreshLayout.setRefreshing(true);
            } else {
                swipeRefreshLayout.setRefreshing(false);
            }
        } else {
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    /**
     * Starts the per-category loading chain, and shows the spinner that the chain stops, only when
     * there is more than one category. It always builds the views, even when nothing_to_display is
     * set, so the error layout can show.
     */
    protected void showLoaded() {
        if (!nothing_to_display) {
            // With a single category no chain starts, so the spinner is left off to avoid it
            // spinning forever.
            swipeRefreshLayout.setRefreshing(cat_pages_menu.getList_categories().size() > 1);
            if (cat_pages_menu.getList_categories().size() > 1) {

                setAllCategoriesToUnloaded();
                new LoadingData().execute();
            }
            // cat_to_display becomes the same object as the menu, so the loaded flags set by
            // LoadingData are seen by the pager adapter too.
            cat_to_display = cat_pages_menu;
            // Requires at least one category; get(0) on an empty list throws.
            mCurrentCat = cat_to_display.getList_categories().get(0);

        }
        // The static home is set up after the pager because showStaticHome switches the action bar
        // to standard mode, overriding the tab or list mode that setUpActionBar has just set.
        displayView();
        setupHomePage();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Nothing is refreshed until a menu exists; LoadHomepage may still be running after the
        // first onCreate.
        if (cat_pages_menu != null) {

            // The first resume after launch leaves the drawer alone; each later resume, such as
            // returning from an article, closes it.
            if (!isAppLaunched) {
                Log.i("onResume", "app resumed");
                if (leftMenu != null) {
                    leftMenu.mDrawerLayout.closeDrawer(leftMenu.layout);
                }
            } else {
                isAppLaunched = false;
            }
            // Resets the static download index to the first category.
            mCurrentDown = 0;
            reloadVisiblePosts();
            if (pagerAdapter != null) {
                pagerAdapter.notifyDataSetChanged();
            }
            BaseApplication.activityResumed();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        BaseApplication.activityPaused();
    }

    @Override
    public void onConfigurationChanged(Configuration c) {
        super.onConfigurationChanged(c);
        // While the static home shows, usesTabs is false, so the standard navigation mode set by
        // showStaticHome is kept. hideStaticHome also calls this directly to restore tabs or list.
        boolean usesTabs = getResources().getBoolean(R.bool.config_show_tabs) && !homeShowing;

        // Portrait uses tabs; landscape uses the drop-down list and reselects the last page,
        // because tabs and list keep separate selections.
        if (usesTabs && c.orientation == Configuration.ORIENTATION_PORTRAIT) {
            actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
        } else if (usesTabs && c.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_LIST);
            actionBar.setSelectedNavigationItem(tabPosition);
        }
    }

    /**
     * Picks the next category to download. If the visible category is not loaded, it jumps there
     * and keeps the old index in mPreviousDown. Otherwise mCurrentDown takes mPreviousDown and
     * mPreviousDown then goes up by one. With 3 categories and the user on 0: 0 loads, then 0
     * again (skipped because loaded), 1, 2, and at 3 the chain stops. If the user swipes to 2
     * while 0 loads, the order is 0, 2, 0, 1, 2, stop.
     */
    public void loopLoadingData() {

        if (!mCurrentCat.loaded) {

            mPreviousDown = mCurrentDown;
            mCurrentDown = cat_pages_menu.getList_categories().indexOf(mCurrentCat);
        } else {
            mCurrentDown = mPreviousDown++;
        }
        // The chain ends here once the index passes the last category; no further LoadingData is
        // started.
        if (mCurrentDown < cat_pages_menu.getList_categories().size()) {
            new LoadingData().execute();
        }
    }

    /**
     * Reloads the visible category and its two neighbours. That matches the pager's offscreen
     * limit of one, so every fragment the pager keeps alive gets the current articles.
     */
    public void reloadVisiblePosts() {
        if (cat_pages_menu != null) {
            if (cat_to_display != null) {
                // indexOf returns -1 when mCurrentCat is not in cat_to_display; nothing is then
                // reloaded.
                int indexCat = cat_to_display.getList_categories().indexOf(mCurrentCat);
                // Also bounded by listFragments, so a category index with no fragment in that list
                // reloads nothing.
                if (indexCat >= 0 && indexCat < listFragments.size()) {
                    Category category = cat_to_display.getList_categories().get(indexCat);
                    ListPostFragment f = listFragments.get(indexCat);
                    f.reloadPosts(category, category.getList_articles());
                    if (indexCat - 1 >= 0) {
                        category = cat_to_display.getList_categories().get(indexCat - 1);
                        f = listFragments.get(indexCat - 1);
                        f.reloadPosts(category, category.getList_articles());
                    }
                    if (indexCat + 1 < listFragments.size()) {
                        category = cat_to_display.getList_categories().get(indexCat + 1);
                        f = listFragments.get(indexCat + 1);
                        f.reloadPosts(category, category.getList_articles());
                    }
                }
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Returning true lets the options menu show; no items are inflated here.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The drawer toggle gets the home button first; only items it does not consume reach the
        // refresh switch. The method returns true in every case.
        if (leftMenu == null || !leftMenu.mDrawerToggle.onOptionsItemSelected(item)) {
            // Refresh handling only runs once a refresh item is held in itemRefresh.
            if (itemRefresh != null) {
                // Handle item selection
                switch (item.getItemId()) {
                    case R.id.action_refresh:
                        if (CommonFunctions.hasInternet(getApplicationContext())) {
                            setRefreshActionButtonState(true);
                            new ReloadPostData().execute();
                        } else {
                            Toast.makeText(getApplicationContext(), getResources().getString(R.string.error_internet), Toast.LENGTH_LONG).show();
                        }
                        break;
                }
            }
        }
        return true;
    }

    /**
     * Downloads all categories at once off the main thread through downloadPosts. It then
     * refreshes the fragments on the UI thread and stops both the action-bar progress and the
     * swipe spinner.
     */
    private class ReloadPostData extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            downloadPosts();
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            reloadVisiblePosts();
            pagerAdapter.notifyDataSetChanged();
            setRefreshActionButtonState(false);
            swipeRefreshLayout.setRefreshing(false);
        }

    }

    /**
     * Swaps the refresh item's view for a progress layout while loading; null brings back the
     * normal icon. When there is no refresh item, nothing happens.
     */
    public void setRefreshActionButtonState(final boolean refreshing) {
        if (itemRefresh != null) {
            if (refreshing) {


                itemRefresh.setActionView(R.layout.actionbar_progress);

            } else {

                itemRefresh.setActionView(null);
            }
        }
    }

    /**
     * Requires searchView to be set; focus is requested only when turning focus on.
     */
    public void setEditTextFocus(boolean isFocused) {
        searchView.setFocusable(isFocused);
        searchView.setFocusableInTouchMode(isFocused);
        if (isFocused) {
            searchView.requestFocus();
        }
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Returning false leaves each keystroke to the SearchView's default behaviour.
        return false;
    }


    @Override
    public boolean onQueryTextSubmit(String search) {
        //use this method when query submitted
        Log.i("SEARCH", "query: " + search);
        if (CommonFunctions.hasInternet(getApplicationContext())) {
            // An empty query does nothing. The keyboard is hidden only when the input method is
            // accepting text, before SearchActivity opens with the query.
            if (!search.equals("")) {
                if (inputManager.isAcceptingText()) {
                    inputManager.hideSoftInputFromWindow(getWindow().getCurrentFocus().getWindowToken(), 0);
                }
                Intent intent = new Intent(getApplicationContext(), SearchActivity.class);
                intent.putExtra(SearchActivity.EXTRA_SEARCH, search);
                startActivity(intent);
                overridePendingTransition(R.anim.right_to_left, android.R.anim.fade_out);
            }
        } else {
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.error_internet), Toast.LENGTH_LONG).show();
        }
        // Returns false even after starting the search, so the SearchView also performs its
        // default action.
        return false;
    }

    @Override
    public void onPostSelected(int index) {
        // Taps are dropped while loadingLock is set.
        if (!loadingLock) {
            // With no articles the static article is cleared to null, but the index is still
            // passed to ArticleActivity as the post number.
            if (mCurrentCat.getList_articles() == null || mCurrentCat.getList_articles().size() == 0) {
                mCurrentArticle = null;

            } else {
                mCurrentArticle = mCurrentCat.getList_articles().get(index);
            }
            Intent i = new Intent(this, ArticleActivity.class);
            i.putExtra(ArticleActivity.EXTRA_ACT, ArticleActivity.ACTIVITY_HOME);
            i.putExtra(ArticleActivity.EXTRA_NUMBER, index);
            startActivity(i);
            overridePendingTransition(R.anim.right_to_left, android.R.anim.fade_out);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Saves the category index and the failure flag under the keys "catIndex" and
        // "nothingToDisplay".
        outState.putInt("catIndex", mCatIndex);
        outState.putBoolean("nothingToDisplay", nothing_to_display);
        // Always call the superclass so it can save the view hierarchy state
        super.onSaveInstanceState(outState);
    }

    private void displayView() {
        // On failure the error layout shows, and retry reruns the whole LoadHomepage when a
        // connection exists.
        if (nothing_to_display) {
            layout_error.setVisibility(View.VISIBLE);
            layout_content.setVisibility(View.GONE);
            layout_loading.setVisibility(View.GONE);
            btn_retry_connection.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (CommonFunctions.hasInternet(getApplicationContext())) {
                        new LoadHomepage().execute();
                    } else {
                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.error_internet), Toast.LENGTH_LONG).show();
                    }
                }
            });
        } else {
            displayViewPost();
        }
    }

    boolean isFromMenu = true;

    public void setUpActionBar() {

        // The config_show_tabs resource decides between tab or list navigation and plain paging.
        final boolean usesTabs = getResources().getBoolean(R.bool.config_show_tabs);

        Log.i(TAG, "setUpActionBar: is main thread: " + (Thread.currentThread().getId() == 1L));

        int selTab = 0;
        // Opens on the tab named in the intent; the default is the first.
        if (getIntent().hasExtra(EXTRA_TAB_SELECTED)) {
            Log.i("action bar", "has extra for category");
            selTab = getIntent().getIntExtra(EXTRA_TAB_SELECTED, 0);
        }

        mViewPager = (CustomViewPager) this.findViewById(R.id.pager);
        // Keeps one page on each side alive, which is what reloadVisiblePosts refreshes.
        mViewPager.setOffscreenPageLimit(1);
        pagerAdapter = new MyFragmentPagerAdapter();

        mViewPager.setAdapter(pagerAdapter);


        mViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int pageSelected) {
                // leftMenu is created in displayViewPost only after this method returns, so an
                // early page change could meet null; the try keeps that from ending the listener.
                try {
                    leftMenu.mDrawerLayout.closeDrawer(leftMenu.layout);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The selected page becomes the current category, and the spinner follows its
                // loaded state. With tabs, the tab, the collapsed-tab spinner and tabPosition are
                // kept in step.
                mCurrentCat = cat_to_display.getList_categories().get(pageSelected);
                setRefreshState(mCurrentCat);
                if (usesTabs) {
                    actionBar.setSelectedNavigationItem(pageSelected);
                    selectInSpinnerIfPresent(pageSelected, false);
                    tabPosition = pageSelected;
                }
            }

        });

        if (usesTabs) {
            mViewPager.enabled = true;
            Configuration c = getResources().getConfiguration();
            if (c.orientation == Configuration.ORIENTATION_PORTRAIT) {
                actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
            } else if (c.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_LIST);
            }
            // One handler serves both tab and list navigation and is built around the pager.
            handler = new CompatActionBarNavHandler(mViewPager);

            ArrayList<String> spinnerArray = new ArrayList<String>();

            // One tab and one list entry per category, in list order, so navigation position i
            // matches pager page i.
            for (Category item : cat_to_display.getList_categories()) {
                actionBar.addTab(actionBar.newTab().setText(item.getName()).setTabListener(handler));
                spinnerArray.add(item.getName());
            }
            ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<String>(actionBar.getThemedContext(),
                    R.layout.actionbar_spinner,
                    spinnerArray);

            spinnerAdapter.setDropDownViewResource(R.layout.actionbar_spinner_dropdown);

            actionBar.setListNavigationCallbacks(spinnerAdapter, handler);

            actionBar.setSelectedNavigationItem(selTab);
            // Also selects the start tab in the spinner that tabs collapse into, when one exists.
            selectInSpinnerIfPresent(selTab, false);
        } else {
            mViewPager.enabled = false;
        }

        if (getIntent().hasExtra(EXTRA_IS_FROM_PUSH)) {
            // A post id missing from the extra defaults to 0. A matching menu page opens
            // PageActivity. Otherwise the post is fetched off the main thread, and an article
            // screen opens only if the fetch returned a post.
            final int postid = getIntent().getIntExtra(EXTRA_POST_ID, 0);
            Page page = PageActivity.getPage(postid, cat_pages_menu.getList_pages());
            Intent i;

            if (page != null) {
                i = new Intent(this, PageActivity.class);
                i.putExtra(PageActivity.EXTRA_ID, postid);
                i.putExtra(PageActivity.EXTRA_URL, page.getMl_link());
                startActivity(i);
                overridePendingTransition(R.anim.right_to_left, android.R.anim.fade_out);
            } else {
                // The first category becomes current before the post is fetched.
                mCurrentCat = cat_to_display.getList_categories().get(0);
                // getPost runs on a plain thread because it makes a network request. The result
                // goes into the static mCurrentArticle, and the screen opens on the UI thread. For
                // postid 42, the URL is the url_full_article resource followed by
                // "?post_id=42&fullcontent=true".
                new Thread() {
                    public void run() {
                        mCurrentArticle = WordpressRequests.getPost(HomepageActivity.this, postid);
                        runOnUiThread(new Runnable() {
                            public void run() {
                                if (mCurrentArticle != null) {
                                    Intent i = new Intent(HomepageActivity.this, SingleArticleActivity.class);
                                    String url = getResources().getString(R.string.url_full_article) + "?post_id=" + postid + "&fullcontent=true";
                                    i.putExtra(SingleArticleActivity.EXTRA_ID, postid);
                                    i.putExtra(SingleArticleActivity.EXTRA_URL, url);
                                    startActivity(i);
                                    overridePendingTransition(R.anim.right_to_left, android.R.anim.fade_out);
                                }
                            }
                        });
                    }
                }.start();
            }

        }
    }


    /**
     * Reads the action bar's private mTabScrollView and then its mTabSpinner, the spinner used
     * when tabs collapse. It calls setSelection(int, boolean) and requestLayout found on the
     * spinner's superclass. Any missing field or method throws; the catch prints it, and nothing
     * is selected.
     */
    private void selectInSpinnerIfPresent(int position, boolean animate) {
        try {
            Field mTabScrollViewField = actionBar.getClass().getDeclaredField("mTabScrollView");
            mTabScrollViewField.setAccessible(true);
            Object mTabScrollView = mTabScrollViewField.get(actionBar);

            if (mTabScrollView != null) {
                Field mTabSpinnerField = mTabScrollView.getClass().getDeclaredField("mTabSpinner");
                mTabSpinnerField.setAccessible(true);
                Object mTabSpinner = mTabSpinnerField.get(mTabScrollView);

                if (mTabSpinner != null) {
                    Method setSelectionMethod = mTabSpinner.getClass().getSuperclass().getDeclaredMethod("setSelection", int.class, boolean.class);
                    setSelectionMethod.invoke(mTabSpinner, position, animate);

                    Method requestLayoutMethod = mTabSpinner.getClass().getSuperclass().getDeclaredMethod("requestLayout");
                    requestLayoutMethod.invoke(mTabSpinner);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The action bar and pager are set up before the drawer menu is built over the content view;
     * leftMenu is null until the last step.
     */
    public void displayViewPost() {
        layout_content.setVisibility(View.VISIBLE);
        layout_error.setVisibility(View.GONE);
        layout_loading.setVisibility(View.GONE);

        setUpActionBar();
        View view = getWindow().getDecorView().findViewById(android.R.id.content);
        leftMenu = new LeftMenu(view, cat_pages_menu, getApplicationContext(), this, this);
    }


    /**
     * Builds one ListPostFragment per category of cat_to_display; the fragment gets its category
     * through its arguments.
     */
    public class MyFragmentPagerAdapter extends FragmentStatePagerAdapter {

        public MyFragmentPagerAdapter() {
            super(getSupportFragmentManager());
        }

        @Override
        public int getCount() {
            // A null category list gives zero pages.
            return cat_to_display.getList_categories() == null ? 0 : cat_to_display.getList_categories().size();
        }

        @Override
        public Fragment getItem(int index) {
            Category cat = cat_to_display.getList_categories().get(index);
            ListPostFragment categoriesFragment = new ListPostFragment();
            Bundle bundle = new Bundle();
            bundle.putSerializable(ListPostFragment.SERIALIZATION, cat);
            categoriesFragment.setArguments(bundle);
            // The activity is set as listener directly, not through the arguments.
            categoriesFragment.setOnPostSelectedListener(HomepageActivity.this);
            return categoriesFragment;
        }

        /**
         * Returning null means no fragment states are kept for the pager to restore.
         */
        @Override
        public Parcelable saveState() {
            return null;
        }

        /**
         * Called for each live fragment on notifyDataSetChanged; POSITION_NONE makes the pager
         * drop that fragment and build a new one through getItem. An unloaded category is always
         * rebuilt; a loaded one is rebuilt only when the view preference differs from the one
         * stamped on it. If the preference flips from false to true, a loaded category gets NONE,
         * is stamped true, and gets UNCHANGED next time.
         */
        @Override
        public int getItemPosition(Object object) {
            int posn;

            // The view preference is read again on every call, so a change made in another screen
            // takes effect on the next notifyDataSetChanged.
            boolean new_extended_view = new MySharedPreferences(HomepageActivity.this).getPreferencesView();

            ListPostFragment f = (ListPostFragment) object;
            Bundle bundle = f.getArguments();
            Category cat = (Category) bundle.getSerializable(ListPostFragment.SERIALIZATION);
            if (!cat.loaded) {
                posn = POSITION_NONE;
                Log.i("Update Cat", "Updated " + cat.name.toString());
                cat.extended_view = new_extended_view;
            } else {
                if (new_extended_view != cat.extended_view) {
                    posn = POSITION_NONE;
                    cat.extended_view = new_extended_view;
                } else {
                    posn = POSITION_UNCHANGED;
                }
            }
            return posn;
        }


    }

    /**
     * Runs in ReloadPostData's background thread. nothing_to_change becomes true only when both
     * the fresh and current lists for category mCatIndex are non-empty and their first post ids
     * match. For example, 120 and 120 give true, and 121 and 120 give false.
     */
    public void downloadPosts() {
        CategoryPage m_cat_pages = CommonFunctions.getPostsForCategories(getApplicationContext(), cat_to_display, null);
        if (m_cat_pages != null) {
            if (m_cat_pages.getList_categories().get(mCatIndex).getList_articles().size() > 0 && mCurrentCat.getList_articles().size() > 0 && m_cat_pages.getList_categories().get(mCatIndex).getList_articles().get(0).getId() == mCurrentCat.getList_articles().get(0).getId()) {
                nothing_to_change = true;
            } else {
                nothing_to_change = false;
            }
            nothing_to_display = false;
            // On success cat_to_display becomes a new object, no longer the same as
            // cat_pages_menu. On failure the old one is kept and only the failure flag is set.
            cat_to_display = m_cat_pages;
        } else {
            nothing_to_display = true;
        }
    }

    /**
     * Restarts the chain from the visible category. With mPreviousDown at 0, the loop then walks
     * from the first category. An empty category list starts nothing.
     */
    private void RefreshPosts() {
        if (cat_pages_menu.getList_categories().size() > 0) {
            mCurrentDown = cat_pages_menu.getList_categories().indexOf(mCurrentCat);
            mPreviousDown = 0;
            setAllCategoriesToUnloaded();
            new LoadingData().execute();
        }
    }

    private class LoadHomepage extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            layout_error.setVisibility(View.GONE);
            layout_content.setVisibility(View.GONE);
            layout_loading.setVisibility(View.VISIBLE);

        }

        @Override
        protected Void doInBackground(Void... params) {
            // Two steps: the menu first, then the home posts for it. A failure at either step sets
            // nothing_to_display. The menu is kept even when the posts fail.
            CategoryPage m_cat_pages_menu = CommonFunctions.getAllForLeftMenu(getApplicationContext());
            if (m_cat_pages_menu != null) {
                nothing_to_display = false;
                cat_pages_menu = m_cat_pages_menu;
                m_cat_pages_menu = CommonFunctions.getPostsForHomepage(getApplicationContext(), cat_pages_menu, null);
                if (m_cat_pages_menu != null) {
                    cat_pages_menu = m_cat_pages_menu;
                    // The push device registers only after both downloads succeed.
                    Device.getInstance().register();
                } else {
                    Log.e("posts", "nothing in posts");
                    nothing_to_display = true;
                }
            } else {
                Log.e("mnu","nothing in menu");
                nothing_to_display = true;
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // showLoaded runs on the UI thread and shows either the error layout or the pager,
            // depending on the flag set above.
            showLoaded();

            if (pagerAdapter != null)
                pagerAdapter.notifyDataSetChanged();

        }

    }

    private class LoadingData extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            if (cat_pages_menu != null) {

                // Page preloading is controlled by the preload_children resource.
                boolean loadPages = getResources().getBoolean(R.bool.preload_children);

                //preload the menu pages, but only once.
                if (mCurrentDown == 0 && !pagesGot && loadPages) {
                    for (Page item : cat_pages_menu.list_pages) {
                        if (item.getId() > 0) {
                            downloadPage(item);
                        }
                    }
                    pagesGot = true;
                }

                if (mCurrentDown < cat_pages_menu.getList_categories().size()) {
                    Category item = cat_pages_menu.getList_categories().get(mCurrentDown);
                    // A category that is already loaded is not downloaded again; this is what lets
                    // loopLoadingData revisit an index cheaply.
                    if (!item.loaded) {
                        List<Post> list_posts = CommonFunctions.getPostsByCategory(getApplicationContext(), item.getSlug(), null);

                        // The downloaded list replaces the category's articles as returned.
                        item.setList_articles(list_posts);
                    }
                }
            } else {
                nothing_to_display = true;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            // Without a pager adapter the category is not marked and the chain stops here.
            if (pagerAdapter != null) {
                pagerAdapter.notifyDataSetChanged();
                if (mCurrentDown < cat_pages_menu.getList_categories().size()) {
                    // The loaded flag is set on the UI thread after the download pass, so
                    // loopLoadingData moves past this index.
                    cat_pages_menu.getList_categories().get(mCurrentDown).loaded = true;
                }
                loopLoadingData();
            }

            setRefreshState(mCurrentCat);

        }

    }


    @Override
    public void OnItemClick(CategoryPage cat_pages, Activity activity, Context context, DrawerLayout mDrawerLayout, ActionBar actionBar, LinearLayout layout, int position) {
        try {
            if (leftMenu.catOffset > 0) {
                if (position == 0) {
                    showStaticHome();
                    mDrawerLayout.closeDrawer(layout);
                    return;
                } else if (position == 1 && leftMenu.catOffset > 1) {
                    hideStaticHome();
                    mDrawerLayout.closeDrawer(layout);
                    return;
                }
            }

            // The URL branch needs at least one URL; without URLs, rows past the pages fall into
            // the page branch.
            if (cat_pages.getList_urls().size() > 0 && position > (cat_pages.getList_categories().size() + cat_pages.getList_pages().size() - 1 + leftMenu.catOffset)) {
                int index_url = position - (cat_pages.getList_categories().size() + cat_pages.getList_pages().size() + leftMenu.catOffset);
                URL url_clicked = cat_pages.getList_urls().get(index_url);
                leftMenu.launchURL(url_clicked);
            } else if (position > (cat_pages.getList_categories().size() - 1 + leftMenu.catOffset)) {
                page_clicked = leftMenu.menu_pages.get(position - (cat_pages.getList_categories().size() + leftMenu.catOffset));
                // The page is taken from the drawer's own page list; its position in the menu's
                // page list, -1 if absent, is passed to launchPage.
                int index_page = cat_pages.list_pages.indexOf(page_clicked);
                leftMenu.launchPage(page_clicked, index_page, true, false, 0, leftMenu);
            } else {
                hideStaticHome();
                layout_error.setVisibility(View.GONE);
                layout_content.setVisibility(View.VISIBLE);
                mDrawerLayout.closeDrawer(layout);

                // With tabs, selecting the navigation item moves the pager through the tab
                // handler; otherwise the pager is moved directly. onPageSelected then updates
                // mCurrentCat.
                if (getResources().getBoolean(R.bool.config_show_tabs)) {
                    actionBar.setSelectedNavigationItem(position - leftMenu.catOffset);
                } else {
                    mViewPager.setCurrentItem(position - leftMenu.catOffset);
                }
                Log.i("on click cat menu", "cat name = " + mCurrentCat.getName());
            }
        } catch (Exception e) {

            // Any exception in the handling ends up here. When subscriptions are enabled, the
            // stored subscription profile is cleared and the activity closes; otherwise the click
            // is ignored.
            if (CommonFunctions.getSubscriptionsEnable()) {
                MySharedPreferences mySharedPreferences = new MySharedPreferences(BaseApplication.getInstance().getApplicationContext());
                mySharedPreferences.setSubscriptionProfile(null, null);
                finish();
            }
        }
    }

    private Page page_clicked;

    /**
     * home_page_type 0 means no static home. 1 means a page by id with an optional full flag. 2
     * means a stored URL. Without internet the copy stored by an online run shows; with none, the
     * error layout shows, and retry runs this method again.
     */
    void setupHomePage() {
        SharedPreferences settings = getSharedPreferences(MySharedPreferences.PREFERENCES_FILE, Context.MODE_PRIVATE);
        // The type and its settings come from the MySharedPreferences file; an unset type means no
        // static home.
        int type = settings.getInt("home_page_type", 0);
        String url = null;
        String data;

        if (type == 0) {
            hideStaticHome();
        } else {

            if (type == 1) {
                int number = settings.getInt("home_page_id", 0);
                // A page home is the url_page resource with the page id appended, such as id 15
                // giving that string followed by "15".
                url = getResources().getString(R.string.url_page) + number;

                if (settings.getBoolean("home_page_full", false)) {
                    url += "&full=true";
                }
            } else if (type == 2) {
                // For any type other than 1 or 2, url stays null.
                url = settings.getString("home_page_url", null);

            }

            // The web view becomes visible before its content is fetched.
            showStaticHome();
            // Online this also stores the home's HTML; offline it reads that stored copy.
            data = CommonFunctions.getHomepageUrlContent(getApplicationContext(), url);

            // The home loads if either a connection exists or a stored copy came back; the online
            // flag tells the web view which of the two it got.
            if (CommonFunctions.hasInternet(getApplicationContext()) || data != null) {
                homeWebView.loadHomepage(this, url, data, CommonFunctions.hasInternet(getApplicationContext()));

                layout_error.setVisibility(View.GONE);
                layout_content.setVisibility(View.VISIBLE);

            } else {
                layout_error.setVisibility(View.VISIBLE);
                layout_content.setVisibility(View.GONE);
                homeWebView.setVisibility(View.INVISIBLE);
                btn_retry_connection.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // When the posts failed to load too, the whole home is loaded again.
                        if (CommonFunctions.hasInternet(getApplicationContext())) {
                            if (nothing_to_display) {
                                new LoadHomepage().execute();
                            } else {
                                setupHomePage();
                            }
                        } else {
                            Toast.makeText(getApplicationContext(), getResources().getString(R.string.error_internet), Toast.LENGTH_LONG).show();
                        }
                    }
                });
            }
        }
    }

    void showStaticHome() {
        // homeShowing makes onConfigurationChanged keep standard navigation, so no tabs or list
        // show over the static home.
        homeShowing = true;
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
        homeWebView.setVisibility(View.VISIBLE);
        if (itemRefresh != null) {
            itemRefresh.setVisible(false);
        }
    }

    void hideStaticHome() {
        homeShowing = false;

        // Rerunning the configuration handler brings back tab or list navigation for the current
        // orientation.
        onConfigurationChanged(getResources().getConfiguration());
        homeWebView.setVisibility(View.INVISIBLE);
        if (itemRefresh != null) {
            itemRefresh.setVisible(true);
        }
    }

    /**
     * Runs inside LoadingData's background pass. It fetches the page's content, then goes
     * depth-first into children with positive ids while preload_children is set. The recursion
     * ends at pages with no children.
     */
    void downloadPage(Page item) {
        String url = item.getMl_link();
        CommonFunctions.getPageContent(this, item, url);
        boolean loadChildren = getResources().getBoolean(R.bool.preload_children);

        if (item.list_children.size() == 0 || !loadChildren) {
            return;
        } else {
            for (Page child : item.list_children) {
                if (child.getId() > 0) {
                    downloadPage(child);
                }
            }

        }
    }


}
