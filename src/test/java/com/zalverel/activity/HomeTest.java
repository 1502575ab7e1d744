/*
 * Drives the home screen and the screens reached from its drawer against the site data served to
 * tests. It checks the tabs, the drawer rows, paging, pull to refresh and search, a static home
 * page, and reading from the database when offline. Most tests go through home(), which launches
 * the app and waits until every category has loaded, and through open(); both keep each controller
 * so that closeScreens can tear it down after the app's threads end. Tests that change the site's
 * config, posts or categories, by setConfig or by reflection, put them back in finally blocks or
 * in closeScreens. State is read through HomepageActivity's static fields cat_pages_menu,
 * cat_to_display, mCurrentCat and swipeRefreshLayout.
 */
package com.zalverel.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActionBar;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.SearchView;

import com.zalverel.AppTestBase;
import com.zalverel.adapter.ArticlesAdapter;
import com.zalverel.object.Category;
import com.zalverel.object.CategoryPage;
import com.zalverel.object.Page;
import com.zalverel.object.Post;
import com.zalverel.sqlite.CacheTable;
import com.zalverel.sqlite.PostsTable;
import com.zalverel.tools.CommonFunctions;
import com.zalverel.tools.MLWebView;
import com.zalverel.tools.MySharedPreferences;
import com.zalverel.tools.WordpressRequests;
import com.dorrenix.android.R;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The home screen, its drawer, the static home, search, and offline reading. */
public class HomeTest extends AppTestBase {

	/**
	 * The expected tab titles in order; in the default drawer they are also rows 0 to 5.
	 */
	private static final List<String> CATS = Arrays.asList("All posts", "News", "Sport", "Culture", "Technology", "Food & Drink");
	/**
	 * The expected page titles in menu order; in the default drawer they follow the categories as
	 * rows 6 to 11, and two link rows end the drawer at 12 and 13.
	 */
	private static final List<String> PAGES = Arrays.asList("About us", "Contact", "Welcome", "Favorites", "Email us", "Settings");

	/**
	 * The controller from the latest home(); it is also kept in opened, which holds every
	 * controller for teardown.
	 */
	private ActivityController<HomepageActivity> controller;
	private final List<ActivityController<?>> opened = new ArrayList<ActivityController<?>>();

	/**
	 * Waits for the app's storing threads and tasks, then takes the screens away, so that nothing
	 * of a test runs into the next one (which resets the shared database connection).
	 */
	@After
	public void closeScreens() throws Exception {
		letTheAppsThreadsEnd();
		// Each screen goes through pause, stop and destroy, in the order it was opened.
		for (ActivityController<?> c : opened) c.pause().stop().destroy();
		// Puts back the config object read from stubs/site.json, which undoes any setConfig a test
		// made.
		site.setConfig(new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/site.json")), "UTF-8")).getJSONObject("config"));
	}

	@Test
	public void reachingTheEndOfAListAppendsTheNextPosts() throws Exception {
		final GridView grid = grid(home(), 0);
		// Selecting row 14, the last of the first 15, reaches the end of the list and loads 15
		// more; selecting row 29 then adds 10, so the list stops at 40.
		grid.setSelection(14);
		waitFor(() -> grid.getCount() == 30);
		assertEquals("Mayor answers questions online", title(grid, 15));
		grid.setSelection(29);
		waitFor(() -> grid.getCount() == 40);
		assertEquals("City council approves new harbour plan", title(grid, 39));
		// A set of ids shows that the appended pages repeat no post: 40 rows give 40 distinct ids.
		HashSet<Integer> ids = new HashSet<Integer>();
		for (int i = 0; i < 40; i++) ids.add(((Post) grid.getItemAtPosition(i)).getId());
		assertEquals(40, ids.size());
		// The tab's category holds them too, so a tap on a later row opens that post.
		assertEquals(40, HomepageActivity.mCurrentCat.getList_articles().size());
	}

	@Test
	public void pullToRefreshShowsNewPostsAndNeedsAConnection() throws Exception {
		final HomepageActivity home = home();
		// The site's post list, taken by reflection so that a new post can be put first here and
		// removed in finally.
		List<JSONObject> posts = sitePosts();
		posts.add(0, new JSONObject("{id:199,title:'Night market opens on the quay',content:'<p>Stalls.</p>',slug:'night-market',"
				+ "date:'2024-05-15 08:00:00',categories:[2],type:'post',author:{name:'Lea Moss',email:'lea@example.org'}}"));
		try {
			// False means the grid is scrolled to its top, where a pull starts.
			assertFalse(HomepageActivity.swipeRefreshLayout.canChildScrollUp());
			pull(HomepageActivity.swipeRefreshLayout);
			// The new post must lead tab 0 and the spinner must stop before the post is removed
			// from the site again.
			waitFor(() -> "Night market opens on the quay".equals(title(grid(home, 0), 0)) && loadedAll()
					&& !HomepageActivity.swipeRefreshLayout.isRefreshing());
		} finally {
			posts.remove(0);
		}
		// Offline, a pull shows the internet error toast and the spinner stops without a load.
		goOffline();
		pull(HomepageActivity.swipeRefreshLayout);
		assertEquals(home.getString(R.string.error_internet), ShadowToast.getTextOfLatestToast());
		assertFalse(HomepageActivity.swipeRefreshLayout.isRefreshing());
	}

	@Test
	public void tabsAndDrawerRowsOpenTheirScreens() throws Exception {
		final HomepageActivity home = home();
		assertEquals(CATS, tabs(home));
		// The drawer lists categories, then pages, then the two link rows, so its positions 0-5
		// are tabs, 6-11 pages and 12-13 links.
		List<String> rows = new ArrayList<String>(CATS);
		rows.addAll(PAGES);
		rows.addAll(Arrays.asList("Events calendar", "Town website"));
		assertEquals(rows, drawerTitles(home));

		// Selecting tab 2 creates its pager page, which loads Sport's 8 posts.
		home.getActionBar().setSelectedNavigationItem(2);
		waitFor(() -> grid(home, 2) != null);
		assertEquals("Sport", HomepageActivity.mCurrentCat.getName());
		assertEquals("Tennis courts open for the summer", title(grid(home, 2), 0));
		assertEquals(8, grid(home, 2).getCount());

		// Row 3 is a category, so it selects tab 3 and starts no screen.
		tap(home, 3);
		assertEquals(3, home.getActionBar().getSelectedNavigationIndex());
		assertEquals("Culture", HomepageActivity.mCurrentCat.getName());
		// Row 6 is the first page, About us, which opens as page index 0.
		tap(home, 6);
		Intent page = shadowOf(home).getNextStartedActivity();
		assertEquals(PageActivity.class.getName(), page.getComponent().getClassName());
		assertEquals(0, page.getIntExtra(PageActivity.EXTRA_INDEX_PAGE, -1));
		tap(home, 9);
		assertEquals(FavoritesActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		// Email us starts a mailto intent with an empty subject and body.
		tap(home, 10);
		assertEquals("mailto:news@dorrenix.example?subject=&body=", shadowOf(home).getNextStartedActivity().getDataString());
		tap(home, 11);
		assertEquals(SettingsActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		// Row 13 is the second link row, Town website, which opens with ACTION_VIEW.
		tap(home, 13);
		Intent link = shadowOf(home).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, link.getAction());
		assertEquals("http://www.example.com/", link.getDataString());
	}

	@Test
	public void searchFromTheDrawerShowsResultsThatOpenTheArticle() throws Exception {
		HomepageActivity home = home();
		SearchView box = (SearchView) home.findViewById(R.id.txt_search);
		// An empty query starts nothing.
		box.setQuery("", true);
		assertNull(shadowOf(home).getNextStartedActivity());
		box.setQuery("harbour", true);
		Intent intent = shadowOf(home).getNextStartedActivity();
		assertEquals(SearchActivity.class.getName(), intent.getComponent().getClassName());

		final SearchActivity search = open(SearchActivity.class, intent);
		final GridView grid = (GridView) search.findViewById(R.id.gridViewArticles);
		waitFor(() -> grid.getCount() > 0);
		List<String> titles = titles(grid);
		assertTrue(titles.toString(), titles.containsAll(Arrays.asList("Harbour ferry timetable changes",
				"Choir sings at the harbour festival", "City council approves new harbour plan")));
		assertFalse(titles.contains("Tennis courts open for the summer"));

		// Clicking result 1 opens the article screen, whose pager holds only that post.
		grid.performItemClick(grid.getChildAt(1), 1, grid.getItemIdAtPosition(1));
		Intent open = shadowOf(search).getNextStartedActivity();
		assertEquals(ArticleActivity.class.getName(), open.getComponent().getClassName());
		ArticleActivity article = open(ArticleActivity.class, open);
		ArticleActivity.ViewPagerAdapter pages = (ArticleActivity.ViewPagerAdapter) ((ViewPager) article.findViewById(R.id.pager)).getAdapter();
		assertEquals(1, pages.getCount());
		assertEquals(titles.get(1), pages.getObject(0).getTitle());

		// Offline, the same query starts nothing and shows the internet error toast instead.
		goOffline();
		box.setQuery("harbour", true);
		assertNull(shadowOf(home).getNextStartedActivity());
		assertEquals(home.getString(R.string.error_internet), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void withoutAConnectionTheHomeComesFromTheDatabase() throws Exception {
		HomepageActivity online = home();
		List<String> drawer = drawerTitles(online), first = titles(grid(online, 0));
		List<String> sport = new ArrayList<String>();
		for (Post p : HomepageActivity.cat_pages_menu.getList_categories().get(2).getList_articles()) sport.add(p.getTitle());
		// The database writes run in the background, so the test waits for the counts: 15 under
		// the all-posts title, 8 under sport and 7 under food-drink.
		waitFor(() -> stored(context().getString(R.string.cat_title_all_posts)) == 15 && stored("sport") == 8 && stored("food-drink") == 7);

		goOffline();
		// This home starts offline, and its tabs, drawer and posts must match those the online run
		// showed.
		final HomepageActivity offline = home();
		assertEquals(CATS, tabs(offline));
		assertEquals(drawer, drawerTitles(offline));
		assertEquals(first, titles(grid(offline, 0)));
		offline.getActionBar().setSelectedNavigationItem(2);
		waitFor(() -> grid(offline, 2) != null);
		assertEquals(sport, titles(grid(offline, 2)));
	}

	@Test
	public void staticHomeLoadsThePageOrUrlOfTheConfig() throws Exception {
		// A page home: page 13 with full set, and no article-list row.
		site.setConfig(new JSONObject("{home_page_type:'page',home_page_id:13,home_page_full:1,show_article_list_menu_item:false}"));
		HomepageActivity home = home();
		MLWebView web = (MLWebView) home.findViewById(R.id.home_webview);
		assertEquals(View.VISIBLE, web.getVisibility());
		// Standard mode means no tabs are shown over the page.
		assertEquals(ActionBar.NAVIGATION_MODE_STANDARD, home.getActionBar().getNavigationMode());
		// The address is the url_page string followed by the id and full=true, here 13&full=true.
		assertEquals(home.getString(R.string.url_page) + "13&full=true", shadowOf(web).getLastLoadedUrl());

		String welcome = context().getString(R.string.root_url) + "welcome/";
		// A url home loads the given address as it is.
		site.setConfig(new JSONObject().put("home_page_type", "url").put("home_page_url", welcome));
		home = home();
		web = (MLWebView) home.findViewById(R.id.home_webview);
		assertEquals(View.VISIBLE, web.getVisibility());
		assertEquals(welcome, shadowOf(web).getLastLoadedUrl());

		// Without a connection the copy stored by the online run shows.
		waitFor(() -> homeStored() && stored(context().getString(R.string.cat_title_all_posts)) == 15);
		goOffline();
		home = home();
		web = (MLWebView) home.findViewById(R.id.home_webview);
		assertEquals(View.VISIBLE, web.getVisibility());
		assertEquals(View.GONE, home.findViewById(R.id.layout_error).getVisibility());
		// The stored copy is loaded as data with root_url as its base URL, so relative links in it
		// resolve against the site.
		assertEquals(home.getString(R.string.root_url), shadowOf(web).getLastLoadDataWithBaseURL().baseUrl);
		assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("<h1>Welcome</h1>"));
	}

	@Test
	public void drawerPositionsCountTheStaticHomeRows() throws Exception {
		// With the article-list row on, Home and Articles come first, which moves every category
		// and page down by 2: About us goes from row 6 to 8 and the last link from 13 to 15.
		site.setConfig(new JSONObject("{home_page_type:'page',home_page_id:13,show_article_list_menu_item:true,article_list_menu_item_title:'Articles'}"));
		HomepageActivity home = home();
		MLWebView web = (MLWebView) home.findViewById(R.id.home_webview);
		List<String> rows = drawerTitles(home);
		assertEquals(Arrays.asList("Home", "Articles", "All posts", "News"), rows.subList(0, 4));
		assertEquals("About us", rows.get(8));
		// Row 1 shows the article list: the web view is hidden and the tabs come back.
		tap(home, 1);
		assertEquals(View.INVISIBLE, web.getVisibility());
		assertEquals(ActionBar.NAVIGATION_MODE_TABS, home.getActionBar().getNavigationMode());
		tap(home, 0);
		assertEquals(View.VISIBLE, web.getVisibility());
		// Row 3 is News, tab index 1, because the two home rows come first.
		tap(home, 3);
		assertEquals(View.INVISIBLE, web.getVisibility());
		assertEquals(1, home.getActionBar().getSelectedNavigationIndex());
		tap(home, 8);
		assertEquals(0, shadowOf(home).getNextStartedActivity().getIntExtra(PageActivity.EXTRA_INDEX_PAGE, -1));
		tap(home, 15);
		assertEquals("http://www.example.com/", shadowOf(home).getNextStartedActivity().getDataString());

		// Another screen's drawer: its first category opens the home on tab 0, with one home row or two.
		for (int offset = 2; offset >= 1; offset--) {
			// Other screens read the article-row choice from preferences: true puts two home rows
			// before All posts and false one, so offset is 2 and then 1.
			home.getSharedPreferences(MySharedPreferences.PREFERENCES_FILE, Context.MODE_PRIVATE).edit().putBoolean("show_article_list_menu_item", offset == 2).commit();
			SearchActivity search = open(SearchActivity.class, new Intent().putExtra(SearchActivity.EXTRA_SEARCH, "sport"));
			assertEquals("All posts", drawerTitles(search).get(offset));
			tap(search, offset);
			Intent tab = shadowOf(search).getNextStartedActivity();
			assertEquals(HomepageActivity.class.getName(), tab.getComponent().getClassName());
			assertEquals(0, tab.getIntExtra(HomepageActivity.EXTRA_TAB_SELECTED, -1));
			// About us sits six rows after All posts in both layouts.
			tap(search, offset + 6);
			assertEquals(0, shadowOf(search).getNextStartedActivity().getIntExtra(PageActivity.EXTRA_INDEX_PAGE, -1));
		}
	}

	@Test
	public void aSiteWithoutCategoriesShowsAllPostsAndStopsTheSpinner() throws Exception {
		// The categories array is swapped out of the site's data by reflection and put back in
		// finally.
		Field field = site.getClass().getDeclaredField("data");
		field.setAccessible(true);
		JSONObject data = (JSONObject) field.get(site);
		JSONArray categories = data.getJSONArray("categories");
		data.put("categories", new JSONArray());
		try {
			// Only the All posts tab remains, and home() returning at all shows that the load
			// ended with the spinner stopped.
			assertEquals(Arrays.asList("All posts"), tabs(home()));
		} finally {
			data.put("categories", categories);
		}
	}

	@Test
	public void retryAfterAnOfflineStartUnderAStaticHomeLoadsThePosts() throws Exception {
		site.setConfig(new JSONObject("{home_page_type:'page',home_page_id:13}"));
		// The active network is saved before going offline so that it can be restored for the
		// retry.
		ConnectivityManager cm = (ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = cm.getActiveNetworkInfo();
		goOffline();
		final HomepageActivity home = open(HomepageActivity.class, launch());
		// An offline start under a static home shows the error layout.
		waitFor(() -> home.findViewById(R.id.layout_error).getVisibility() == View.VISIBLE);
		shadowOf(cm).setActiveNetworkInfo(network);
		home.findViewById(R.id.btn_retry_connection).performClick();
		// The retry must build cat_to_display and fill tab 0 with posts.
		waitFor(() -> HomepageActivity.cat_to_display != null && grid(home, 0) != null && grid(home, 0).getCount() > 0);
	}

	@Test
	public void aPageRowOpensItsPageWhereverTheMenuStoresIt() throws Exception {
		home();
		// A site page titled Twitter is a system page, so its row goes after the other pages.
		HomepageActivity.cat_pages_menu.getList_pages().add(1, new Page(0, "Twitter", Page.PAGE_FIELDS.LIST_TYPE_MENU));
		// After the insert Contact is at index 2 of the page list; both the home drawer and
		// another screen's drawer must pass that index, whatever row the moved Twitter page leaves
		// Contact on.
		for (Activity screen : Arrays.asList(open(HomepageActivity.class, new Intent()),
				open(SearchActivity.class, new Intent().putExtra(SearchActivity.EXTRA_SEARCH, "sport")))) {
			tap(screen, drawerTitles(screen).indexOf("Contact"));
			assertEquals(2, shadowOf(screen).getNextStartedActivity().getIntExtra(PageActivity.EXTRA_INDEX_PAGE, -1));
		}
	}

	@Test
	public void leftMenuComesFromTheSiteOnlineAndFromTheDatabaseOffline() throws Exception {
		ConnectivityManager cm = (ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = cm.getActiveNetworkInfo();
		goOffline();
		// Offline at this point, the call returns null.
		assertNull(CommonFunctions.getAllForLeftMenu(context()));
		shadowOf(cm).setActiveNetworkInfo(network);

		CategoryPage online = CommonFunctions.getAllForLeftMenu(context());
		assertEquals(CATS, names(online));
		// Online, the first category carries the allposts slug.
		assertEquals("allposts", online.getList_categories().get(0).getSlug());
		assertEquals(PAGES, pageTitles(online));
		assertEquals(2, online.getList_urls().size());

		goOffline();
		// The online call stores the menu in the background, so the offline read is retried until
		// 6 categories, 6 pages and 2 links are back.
		waitFor(() -> {
			CategoryPage menu = CommonFunctions.getAllForLeftMenu(context());
			return menu != null && menu.getList_categories().size() == 6 && menu.getList_pages().size() == 6 && menu.getList_urls().size() == 2;
		});
		CategoryPage offline = CommonFunctions.getAllForLeftMenu(context());
		assertEquals(CATS, names(offline));
		assertEquals("sport", offline.getList_categories().get(2).getSlug());
		assertEquals(PAGES, pageTitles(offline));
		// A page's ml_link comes back unchanged from the database.
		assertEquals(online.getList_pages().get(0).getMl_link(), offline.getList_pages().get(0).getMl_link());
		assertEquals("Town website", offline.getList_urls().get(1).title);
	}

	@Test
	public void categoryFilterLimitsTheMenuAndTheAllPostsTab() throws Exception {
		// A context whose category_filter string is 2,5 limits the menu to All posts, News and
		// Technology.
		Context filtered = withCategoryFilter("2,5");
		assertTrue(CommonFunctions.isCategoryFilterSet(filtered));
		assertFalse(CommonFunctions.isCategoryFilterSet(context()));
		assertEquals(Arrays.asList("All posts", "News", "Technology"), names(CommonFunctions.getAllForLeftMenu(filtered)));

		List<String> some = new ArrayList<String>();
		// Under the filter, all posts holds 15 posts from the filtered categories only, so posts
		// of other categories, such as Sport's tennis post, are left out.
		for (Post p : CommonFunctions.getPostsByCategory(filtered, "allposts", null)) some.add(p.getTitle());
		assertEquals(15, some.size());
		assertTrue(some.containsAll(Arrays.asList("Week in review", "Solar panels on the school roof")));
		assertFalse(some.contains("Tennis courts open for the summer"));
		assertFalse(some.contains("Book fair draws record crowds"));

		List<String> every = new ArrayList<String>();
		// The same call without the filter includes those posts.
		for (Post p : CommonFunctions.getPostsByCategory(context(), "allposts", null)) every.add(p.getTitle());
		assertTrue(every.containsAll(Arrays.asList("Tennis courts open for the summer", "Book fair draws record crowds",
				"Chef shares her fish stew recipe", "Solar panels on the school roof", "Harbour ferry timetable changes")));
	}

	@Test
	public void aStoredPostReadsBackWithItsAuthor() throws Exception {
		// Index 1 of sport is post 132, which has an author and an image.
		Post post = WordpressRequests.getPostsByCategory(context(), "sport", null).get(1);
		PostsTable table = new PostsTable(context());
		table.open();
		table.insertItemWithCheck(post);
		// The second insert of the same post adds no row, so one post is read back.
		table.insertItemWithCheck(post);
		List<Post> back = table.getPostsByTab("sport", context());
		table.close();
		assertEquals(1, back.size());
		Post read = back.get(0);
		assertEquals(132, read.getId());
		assertEquals("Football stadium gets new lights", read.getTitle());
		assertEquals("Tom Keller", read.getAuthor().getName());
		assertEquals("tom@example.org", read.getAuthor().getEmail());
		assertEquals(post.getDate(), read.getDate());
		assertEquals(post.getURL(), read.getURL());
		assertEquals(post.getMedias().getList_images().get(0).getBig_thumb_url(), read.getMedias().getList_images().get(0).getBig_thumb_url());
	}

	@Test
	public void aRecycledRowHidesThePictureForAPostWithoutMedia() throws Exception {
		Post pictured = WordpressRequests.getPostsByCategory(context(), "sport", null).get(1);
		Post bare = new Post();
		bare.setTitle("Notice to readers");
		// Row 0 has an image and row 1 none; passing row 0's view back as convertView checks that
		// a reused row hides the image.
		ArticlesAdapter adapter = new ArticlesAdapter(home(), new ArrayList<Post>(Arrays.asList(pictured, bare)));
		View row = adapter.getView(0, null, null);
		assertEquals(View.VISIBLE, row.findViewById(R.id.img_art).getVisibility());
		assertEquals(View.GONE, adapter.getView(1, row, null).findViewById(R.id.img_art).getVisibility());
	}

	@Test
	public void aPostWhoseDateCannotBeReadStillShowsAndReadsBack() throws Exception {
		List<JSONObject> posts = sitePosts();
		// A date in a format other than the site's usual one must not stop the post from loading;
		// it shows as today.
		posts.add(0, new JSONObject("{id:198,title:'Lost and found',content:'<p>Keys.</p>',slug:'lost-and-found',"
				+ "date:'15/05/2024 08:00',categories:[2],type:'post',author:{name:'Lea Moss',email:'lea@example.org'}}"));
		HomepageActivity home;
		try {
			home = home();
		} finally {
			posts.remove(0);
		}
		Post first = (Post) grid(home, 0).getItemAtPosition(0);
		assertEquals("Lost and found", first.getTitle());
		assertEquals(home.getString(R.string.date_today), first.getStr_date());

		// A stored row whose date column is in no known format reads back too.
		waitFor(() -> stored("news") == 10);
		PostsTable table = new PostsTable(context());
		table.open();
		ContentValues values = new ContentValues();
		// Blanking the date column of every news row checks that an unreadable stored date also
		// reads back as today.
		values.put(PostsTable.COL_DATE, "");
		table.getDB().update(PostsTable.TABLE_POSTS, values, PostsTable.COL_TAB + " = ?", new String[] { "news" });
		List<Post> back = table.getPostsByTab("news", context());
		table.close();
		assertEquals(home.getString(R.string.date_today), back.get(0).getStr_date());
	}

	// ---- helpers

	/** Launches to the home screen and waits until every category's posts are in. */
	private HomepageActivity home() throws Exception {
		controller = Robolectric.buildActivity(HomepageActivity.class, launch()).setup();
		opened.add(controller);
		final HomepageActivity home = controller.get();
		// Loaded flags on every category, a filled first grid and a stopped spinner together mark
		// the end of the start-up loads.
		waitFor(() -> loadedAll() && grid(home, 0) != null && grid(home, 0).getCount() > 0
				&& !HomepageActivity.swipeRefreshLayout.isRefreshing());
		return home;
	}

	/**
	 * Builds and sets up any screen, keeping its controller for teardown.
	 */
	private <T extends Activity> T open(Class<T> type, Intent intent) {
		ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
		opened.add(c);
		return c.get();
	}

	/**
	 * True only when every category in the menu has its loaded flag set.
	 */
	private static boolean loadedAll() {
		for (Category c : HomepageActivity.cat_pages_menu.getList_categories()) if (!c.loaded) return false;
		return true;
	}

	/** The grid of the live pager page that shows the category at this index. */
	private static GridView grid(HomepageActivity home, int index) {
		Category cat = HomepageActivity.cat_to_display.getList_categories().get(index);
		for (Fragment f : home.getSupportFragmentManager().getFragments()) {
			// Pages are matched by the identical Category object in their arguments, so fragment
			// order need not follow tab order; a page not created yet gives null.
			if (f != null && f.getView() != null && f.getArguments().getSerializable(ListPostFragment.SERIALIZATION) == cat) {
				return (GridView) f.getView().findViewById(R.id.gridViewArticles);
			}
		}
		return null;
	}

	private static String title(GridView grid, int i) {
		// Null when the grid is missing or holds fewer than i+1 rows, so waitFor conditions can
		// poll before the grid fills.
		return grid == null || grid.getCount() <= i ? null : ((Post) grid.getItemAtPosition(i)).getTitle();
	}

	private static List<String> titles(GridView grid) {
		List<String> titles = new ArrayList<String>();
		for (int i = 0; i < grid.getCount(); i++) titles.add(title(grid, i));
		return titles;
	}

	private static List<String> tabs(Activity activity) {
		List<String> tabs = new ArrayList<String>();
		for (int i = 0; i < activity.getActionBar().getTabCount(); i++) tabs.add(activity.getActionBar().getTabAt(i).getText().toString());
		return tabs;
	}

	private static List<String> drawerTitles(Activity activity) {
		ListView rows = (ListView) activity.findViewById(R.id.left_drawer_child);
		List<String> titles = new ArrayList<String>();
		// Each row item is a map whose title entry is the text the row shows.
		for (int i = 0; i < rows.getCount(); i++) titles.add(((Map<?, ?>) rows.getItemAtPosition(i)).get("title").toString());
		return titles;
	}

	private static void tap(Activity activity, int position) throws Exception {
		ListView rows = (ListView) activity.findViewById(R.id.left_drawer_child);
		// The click gets a freshly built row view and the position's id, as a real tap would pass.
		rows.performItemClick(rows.getAdapter().getView(position, null, rows), position, rows.getItemIdAtPosition(position));
		waitFor(() -> true);
	}

	/**
	 * The end of a pull: the layout calls its listener once its spinner animation ends, which
	 * needs drawing that Robolectric does not do, so the listener is called here.
	 */
	private static void pull(SwipeRefreshLayout layout) throws Exception {
		Field field = SwipeRefreshLayout.class.getDeclaredField("mListener");
		field.setAccessible(true);
		// The spinner is set running first, as it is at the end of a real pull, before the
		// listener runs.
		layout.setRefreshing(true);
		((SwipeRefreshLayout.OnRefreshListener) field.get(layout)).onRefresh();
		waitFor(() -> true);
	}

	/**
	 * The number of posts stored under this tab key, with a table connection opened and closed for
	 * each call.
	 */
	private static int stored(String tab) {
		PostsTable table = new PostsTable(context());
		table.open();
		int count = table.checkIfHasDataForTab(tab);
		table.close();
		return count;
	}

	/**
	 * True once home page content is cached under HomepageType with id 0.
	 */
	private static boolean homeStored() {
		CacheTable cache = new CacheTable(context());
		cache.open();
		String home = cache.getContent(CacheTable.HomepageType, 0);
		cache.close();
		return home != null;
	}

	@SuppressWarnings("unchecked")
	private static List<JSONObject> sitePosts() throws Exception {
		Field field = site.getClass().getDeclaredField("list_posts");
		field.setAccessible(true);
		return (List<JSONObject>) field.get(site);
	}

	/** The app's context with the category_filter string set to this value. */
	private static Context withCategoryFilter(final String filter) {
		Resources base = context().getResources();
		// A Resources on the same assets, display metrics and configuration, which differs only in
		// its answer for category_filter.
		final Resources resources = new Resources(base.getAssets(), base.getDisplayMetrics(), base.getConfiguration()) {
			@Override
			public String getString(int id) {
				return id == R.string.category_filter ? filter : super.getString(id);
			}
		};
		// Only getResources is overridden, so every other call goes to the app's context.
		return new ContextWrapper(context()) {
			@Override
			public Resources getResources() {
				return resources;
			}
		};
	}

	private static List<String> names(CategoryPage menu) {
		List<String> names = new ArrayList<String>();
		for (Category c : menu.getList_categories()) names.add(c.getName());
		return names;
	}

	private static List<String> pageTitles(CategoryPage menu) {
		List<String> titles = new ArrayList<String>();
		for (Page p : menu.getList_pages()) titles.add(p.getTitle());
		return titles;
	}
}
