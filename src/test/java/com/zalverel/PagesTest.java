/*
 * Drives the app's comment, page and in-app browser screens under Robolectric and checks what each
 * screen loads, shows or starts. Most tests reach a screen through a real tap, then take the
 * intent that tap started with next() and launch its target with start(), so each hop goes through
 * the app's own navigation. Content arrives from background work, as HTML passed to
 * WebView.loadDataWithBaseURL or as a started activity, so every check first waits with waitFor.
 * Some tests set the static menu and post fields of HomepageActivity and ArticleActivity directly,
 * which skips the home and article screens. The offline tests take the active network away with
 * setOffline and put it back with restore.
 */
package com.zalverel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dorrenix.android.R;
import com.zalverel.activity.ArticleActivity;
import com.zalverel.activity.BrowserActivity;
import com.zalverel.activity.CommentActivity;
import com.zalverel.activity.DisscusCommentsActivity;
import com.zalverel.activity.FacebookCommentsActivity;
import com.zalverel.activity.HomepageActivity;
import com.zalverel.activity.PageActivity;
import com.zalverel.activity.SplashScreenActivity;
import com.zalverel.application.BaseApplication;
import com.zalverel.object.Page;
import com.zalverel.sqlite.CacheTable;
import com.zalverel.tools.CommonFunctions;
import com.zalverel.tools.LinearListView;
import com.zalverel.tools.MySharedPreferences;
import com.zalverel.tools.WordpressRequests;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

/** Comments, pages and the in-app browser, against the stand-in site. */
public class PagesTest extends AppTestBase {

	/** The app with one more bool resource (the id in {@code on}: show_discus or show_facebook) switched on. */
	public static class CommentServiceApp extends BaseApplication {
		static int on;
		/**
		 * Built on the first call and then kept, so every caller gets the same overriding
		 * Resources.
		 */
		private Resources resources;

		@Override
		public Resources getResources() {
			if (resources == null) {
				Resources base = super.getResources();
				// Uses the base resources' assets, display metrics and configuration, so every
				// value reads the same as the app's own except the one bool.
				resources = new Resources(base.getAssets(), base.getDisplayMetrics(), base.getConfiguration()) {
					@Override
					public boolean getBoolean(int id) {
						// The forced id reads true and every other id falls back to its real
						// value, so a bool that is already true stays true. For example, with on =
						// R.bool.show_discus, getBoolean(R.bool.show_discus) returns true whatever
						// the XML says.
						return id == on || super.getBoolean(id);
					}
				};
			}
			return resources;
		}
	}

	/**
	 * With the default resources the article's comment button leads to the app's own comment
	 * screen. The first article has no comments, and a sent comment shows up in the reloaded list.
	 */
	@Test
	public void commentsAreShownAndANewOneIsSentWithTheRememberedProfile() throws Exception {
		ArticleActivity article = firstArticle();
		commentButton(article).performClick();
		CommentActivity screen = start(CommentActivity.class, next(article, CommentActivity.class));
		final TextView nothing = (TextView) screen.findViewById(R.id.txt_nothing);
		final WebView web = (WebView) screen.findViewById(R.id.webview_comments);
		// The first article has no comments yet, so the load ends by showing the empty label;
		// sending waits until then.
		waitFor(() -> nothing.getVisibility() == View.VISIBLE);

		((EditText) screen.findViewById(R.id.txt_comment)).setText("Great news for the club");
		screen.findViewById(R.id.btn_send).performClick();
		// The send tap asks for a name and email in a dialog, which ShadowAlertDialog reports as
		// the latest one shown.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		field(dialog, R.id.txt_name).setText("Mia");
		field(dialog, R.id.txt_email).setText("mia@example.org");
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// After the positive button, the comment list is rendered into the WebView again, and that
		// HTML must hold the new text.
		waitFor(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
		assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("Great news for the club"));
		assertEquals(View.VISIBLE, web.getVisibility());
		assertEquals(View.GONE, nothing.getVisibility());

		// The next comment's dialog comes filled in with the remembered profile, ready to send.
		((EditText) screen.findViewById(R.id.txt_comment)).setText("And the pool?");
		screen.findViewById(R.id.btn_send).performClick();
		dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Mia", field(dialog, R.id.txt_name).getText().toString());
		assertEquals("mia@example.org", field(dialog, R.id.txt_email).getText().toString());
		assertTrue(dialog.getButton(DialogInterface.BUTTON_POSITIVE).isEnabled());
	}

	/**
	 * Posts are set straight into ArticleActivity's static fields, post 140 fetched from the site,
	 * so the comment screen can start from an empty Intent.
	 */
	@Test
	public void commentDialogNeedsACommentThenBothNameAndEmail() throws Exception {
		HomepageActivity.cat_pages_menu = CommonFunctions.getAllForLeftMenu(context());
		ArticleActivity.cat_pages_menu = HomepageActivity.cat_pages_menu;
		ArticleActivity.mStaticPost = WordpressRequests.getPost(context(), 140);
		CommentActivity screen = start(CommentActivity.class, new Intent());
		final WebView web = (WebView) screen.findViewById(R.id.webview_comments);
		waitFor(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
		// The rendered comment list for post 140 contains the marker text "ml_comment".
		assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("ml_comment"));

		screen.findViewById(R.id.btn_send).performClick();
		// With the comment box empty, the send tap shows no dialog at all.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		((EditText) screen.findViewById(R.id.txt_comment)).setText("Nice summary");
		screen.findViewById(R.id.btn_send).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		Button ok = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
		// The positive button follows the two fields: it is off until both name and email hold
		// text, and off again as soon as either is cleared.
		assertFalse(ok.isEnabled());
		field(dialog, R.id.txt_name).setText("Mia");
		assertFalse(ok.isEnabled());
		field(dialog, R.id.txt_email).setText("mia@example.org");
		assertTrue(ok.isEnabled());
		field(dialog, R.id.txt_name).setText("");
		assertFalse(ok.isEnabled());
	}

	/**
	 * Runs under CommentServiceApp, so show_discus and then show_facebook can be forced on, and
	 * the same comment button opens a different comment screen each time.
	 */
	@Test
	@Config(application = CommentServiceApp.class)
	public void disqusAndFacebookCommentsOpenWithThePostsAddresses() throws Exception {
		CommentServiceApp.on = R.bool.show_discus;
		// The stored user_name becomes the Disqus shortname in the loaded address.
		context().getSharedPreferences(MySharedPreferences.PREFERENCES_FILE, Context.MODE_PRIVATE).edit().putString("user_name", "townnews").commit();
		ArticleActivity article = firstArticle();
		commentButton(article).performClick();
		Activity disqus = start(DisscusCommentsActivity.class, next(article, DisscusCommentsActivity.class));
		// The expected address is discus_url followed by the shortname and the first article's id,
		// 139, for example discus_url + "shortname=townnews&post_id=139".
		assertEquals(context().getString(R.string.discus_url) + "shortname=townnews&post_id=139",
				shadowOf((WebView) disqus.findViewById(R.id.browser)).getLastLoadedUrl());

		// Because getBoolean reads on at each call, the second tap on the same article takes the
		// Facebook path, and show_discus is no longer forced.
		CommentServiceApp.on = R.bool.show_facebook;
		commentButton(article).performClick();
		Activity facebook = start(FacebookCommentsActivity.class, next(article, FacebookCommentsActivity.class));
		WebView web = (WebView) facebook.findViewById(R.id.browser);
		// Facebook comments are HTML loaded against the site root as base URL. Their data-href is
		// the root followed by the post's slug, for example root +
		// "tennis-courts-open-for-the-summer/".
		assertEquals(context().getString(R.string.root_url), shadowOf(web).getLastLoadDataWithBaseURL().baseUrl);
		assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains(
				"data-href=\"" + context().getString(R.string.root_url) + "tennis-courts-open-for-the-summer/\""));
	}

	/**
	 * Opens "About us" from the drawer, checks its content and its one child page, then opens the
	 * child from its row.
	 */
	@Test
	public void menuPageShowsItsContentAndChildPagesAndAChildOpensItsOwnPage() throws Exception {
		HomepageActivity home = home();
		ListView drawer = (ListView) home.findViewById(R.id.left_drawer_child);
		ListAdapter rows = drawer.getAdapter();
		int row = 0;
		while (!"About us".equals(((Map<?, ?>) rows.getItem(row)).get("title"))) row++;
		drawer.performItemClick(null, row, row);
		PageActivity page = start(PageActivity.class, next(home, PageActivity.class));
		assertEquals("About us", page.getActionBar().getTitle());
		WebView web = waitForContent(page, "independent news site");

		LinearListView children = (LinearListView) page.findViewById(R.id.childList);
		// The child list stays hidden until the page has finished loading. Robolectric's WebView
		// renders nothing, so the client's onPageFinished is called by hand.
		assertEquals(View.GONE, children.getVisibility());
		shadowOf(web).getWebViewClient().onPageFinished(web, context().getString(R.string.root_url));
		assertEquals(View.VISIBLE, children.getVisibility());
		// Page 11, "About us", has exactly one child, page 14, "Our team".
		assertEquals(1, children.getChildCount());
		assertEquals("Our team", ((TextView) children.getChildAt(0).findViewById(R.id.txtTitle)).getText().toString());

		// Tapping a child row starts another PageActivity for that child.
		children.getChildAt(0).performClick();
		PageActivity child = start(PageActivity.class, next(page, PageActivity.class));
		assertEquals("Our team", child.getActionBar().getTitle());
		waitForContent(child, "Anna, Tom and Lea");
	}

	/**
	 * A push for id 14, a child page and not a post, goes from splash to home, and home opens the
	 * page screen for it.
	 */
	@Test
	public void pushOpensAChildPageByIdThroughSplashAndHome() throws Exception {
		Intent push = new Intent(context(), SplashScreenActivity.class)
				.putExtra(HomepageActivity.EXTRA_POST_ID, 14).putExtra(HomepageActivity.EXTRA_IS_FROM_PUSH, true);
		// setup() runs the splash through create, start and resume; the wait lasts until it has
		// started the home screen.
		final SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class, push).setup().get();
		waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
		HomepageActivity home = start(HomepageActivity.class, shadowOf(splash).getNextStartedActivity());
		PageActivity page = start(PageActivity.class, next(home, PageActivity.class));
		assertEquals("Our team", page.getActionBar().getTitle());
		waitForContent(page, "Anna, Tom and Lea");
	}

	/**
	 * The page screen is opened from the menu with index 0 while the test has built no menu.
	 * Instead of showing a page, it starts the home screen and finishes.
	 */
	@Test
	public void pageWithoutTheMenuGoesHomeAndCloses() throws Exception {
		PageActivity page = start(PageActivity.class, new Intent(context(), PageActivity.class)
				.putExtra(PageActivity.EXTRA_INDEX_PAGE, 0).putExtra(PageActivity.EXTRA_IS_FROM_MENU, true));
		assertEquals(HomepageActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
		assertTrue(page.isFinishing());
	}

	/**
	 * getPage looks through the top-level pages and, while enable_hierarchical_pages is on, their
	 * children too. So 14 is found under 11, and 99 is found nowhere.
	 */
	@Test
	public void pageByIdIsFoundAmongChildrenOnlyWhileHierarchicalPagesAreOn() throws Exception {
		List<Page> pages = CommonFunctions.getAllForLeftMenu(context()).getList_pages();
		assertEquals("About us", PageActivity.getPage(11, pages).title);
		assertEquals("Our team", PageActivity.getPage(14, pages).title);
		assertNull(PageActivity.getPage(99, pages));
		context().getSharedPreferences(MySharedPreferences.PREFERENCES_FILE, Context.MODE_PRIVATE).edit().putBoolean("enable_hierarchical_pages", false).commit();
		// With the preference off, the child 14 is no longer found, but the top-level page 12
		// still is.
		assertNull(PageActivity.getPage(14, pages));
		assertEquals("Contact", PageActivity.getPage(12, pages).title);
	}

	/**
	 * An online fetch stores the page's HTML in CacheTable under PageType and the page id.
	 * Offline, the same HTML comes back from there, while page 12, never fetched, gives null.
	 */
	@Test
	public void pageContentAndMenuAreStoredOnlineAndShownFromTheDatabaseOffline() throws Exception {
		HomepageActivity.cat_pages_menu = CommonFunctions.getAllForLeftMenu(context());
		List<Page> pages = HomepageActivity.cat_pages_menu.getList_pages();
		Page about = PageActivity.getPage(11, pages), contact = PageActivity.getPage(12, pages);
		String online = CommonFunctions.getPageContent(context(), about, about.getMl_link());
		assertTrue(online.contains("independent news site"));
		// The cache write runs on the app's own threads, so the database is read only after they
		// end.
		letTheAppsThreadsEnd();
		CacheTable cache = new CacheTable(context());
		cache.open();
		assertEquals(online, cache.getContent(CacheTable.PageType, 11));
		cache.close();

		// Keeps the current network so that restore can set it back at the end.
		NetworkInfo network = setOffline();
		assertEquals(online, CommonFunctions.getPageContent(context(), about, about.getMl_link()));
		assertNull(CommonFunctions.getPageContent(context(), contact, contact.getMl_link()));
		// The menu is rebuilt while offline, and the intent's index is looked up in that list, so
		// it points at "About us" whatever its position.
		HomepageActivity.cat_pages_menu = CommonFunctions.getAllForLeftMenu(context());
		int index = HomepageActivity.cat_pages_menu.getList_pages().indexOf(PageActivity.getPage(11, HomepageActivity.cat_pages_menu.getList_pages()));
		PageActivity page = start(PageActivity.class, new Intent(context(), PageActivity.class)
				.putExtra(PageActivity.EXTRA_INDEX_PAGE, index).putExtra(PageActivity.EXTRA_IS_FROM_MENU, true));
		WebView web = waitForContent(page, "independent news site");
		// The children shown offline still come from the rebuilt menu, so "Our team" appears.
		shadowOf(web).getWebViewClient().onPageFinished(web, context().getString(R.string.root_url));
		LinearListView children = (LinearListView) page.findViewById(R.id.childList);
		assertEquals("Our team", ((TextView) children.getChildAt(0).findViewById(R.id.txtTitle)).getText().toString());
		restore(network);
	}

	/**
	 * Page 12 has no cached copy. Offline, the page shows its error layout, and retry only shows
	 * the no-internet toast. Once online, retry hides the error, shows the loading layout and
	 * loads the page's address.
	 */
	@Test
	public void uncachedPageOfflineShowsTheErrorAndRetryReloadsItOnceOnline() throws Exception {
		HomepageActivity.cat_pages_menu = CommonFunctions.getAllForLeftMenu(context());
		int index = HomepageActivity.cat_pages_menu.getList_pages().indexOf(PageActivity.getPage(12, HomepageActivity.cat_pages_menu.getList_pages()));
		NetworkInfo network = setOffline();
		final PageActivity page = start(PageActivity.class, new Intent(context(), PageActivity.class)
				.putExtra(PageActivity.EXTRA_INDEX_PAGE, index).putExtra(PageActivity.EXTRA_IS_FROM_MENU, true));
		final View error = page.findViewById(R.id.layout_error);
		waitFor(() -> error.getVisibility() == View.VISIBLE);
		page.findViewById(R.id.btn_retry_connection).performClick();
		assertEquals(context().getString(R.string.error_internet), ShadowToast.getTextOfLatestToast());
		assertEquals(View.VISIBLE, error.getVisibility());

		restore(network);
		page.findViewById(R.id.btn_retry_connection).performClick();
		assertEquals(View.GONE, error.getVisibility());
		assertEquals(View.VISIBLE, page.findViewById(R.id.layout_loading).getVisibility());
		// The address is url_page followed by the page id, so id 12 gives url_page + "12".
		assertEquals(context().getString(R.string.url_page) + "12",
				shadowOf((WebView) page.findViewById(R.id.txt_page)).getLastLoadedUrl());
	}

	/**
	 * The browser opens the address from EXTRA_URL and keeps links on the site inside its WebView.
	 * Its back and forward items follow the history, and files and long-pressed images are queued
	 * in DownloadManager.
	 */
	@Test
	public void browserKeepsLinksInsideFollowsTheHistoryAndSavesDownloadsAndImages() throws Exception {
		String root = context().getString(R.string.root_url);
		BrowserActivity browser = start(BrowserActivity.class,
				new Intent(context(), BrowserActivity.class).putExtra(BrowserActivity.EXTRA_URL, root + "about"));
		WebView web = (WebView) browser.findViewById(R.id.browser);
		assertEquals(root + "about", shadowOf(web).getLastLoadedUrl());
		// Returning true means the app handles the link itself, and it loads that link in the same
		// WebView.
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, root + "contact/"));
		assertEquals(root + "contact/", shadowOf(web).getLastLoadedUrl());

		Menu menu = optionsMenu(browser);
		// With no history yet, back is disabled.
		assertFalse(menu.findItem(R.id.action_back).isEnabled());
		// The shadow WebView keeps no history of its own loads, so entries are pushed by hand, and
		// onPageFinished makes the browser read the history again.
		shadowOf(web).pushEntryToHistory(root + "about");
		shadowOf(web).pushEntryToHistory(root + "contact/");
		shadowOf(web).getWebViewClient().onPageFinished(web, root + "contact/");
		// The menu is read again after every finished page, so the items' latest enabled states
		// are seen.
		menu = optionsMenu(browser);
		assertTrue(menu.findItem(R.id.action_back).isEnabled());
		assertFalse(menu.findItem(R.id.action_forward).isEnabled());
		// Going back in a two-entry history turns back off and forward on.
		shadowOf(browser).clickMenuItem(R.id.action_back);
		shadowOf(web).getWebViewClient().onPageFinished(web, root + "about");
		menu = optionsMenu(browser);
		assertFalse(menu.findItem(R.id.action_back).isEnabled());
		assertTrue(menu.findItem(R.id.action_forward).isEnabled());

		// The file name is taken from the address's last segment, and the file is saved into the
		// public Downloads folder, so "files/timetable.pdf" ends in DIRECTORY_DOWNLOADS +
		// "/timetable.pdf".
		shadowOf(web).getDownloadListener().onDownloadStart(root + "files/timetable.pdf", "", "", "application/pdf", 100);
		DownloadManager downloads = (DownloadManager) context().getSystemService(Context.DOWNLOAD_SERVICE);
		assertEquals(1, shadowOf(downloads).getRequestCount());
		assertEquals(root + "files/timetable.pdf", shadowOf(shadowOf(downloads).getRequest(0)).getUri().toString());
		assertTrue(shadowOf(shadowOf(downloads).getRequest(0)).getDestination().toString()
				.endsWith(Environment.DIRECTORY_DOWNLOADS + "/timetable.pdf"));

		// a long press on an image offers Save, which queues it into Downloads; on text it hides the bar
		shadowOf(web).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.IMAGE_TYPE, root + "images/review.png"));
		// A hit on an image builds a menu, which the app shows as an AlertDialog list whose first
		// item is the save entry.
		assertTrue(web.showContextMenu());
		ListView items = ShadowAlertDialog.getLatestAlertDialog().getListView();
		assertEquals(context().getString(R.string.save_image), items.getItemAtPosition(0).toString());
		shadowOf(items).performItemClick(0);
		assertEquals(context().getString(R.string.downloading), ShadowToast.getTextOfLatestToast());
		// The image is the second queued request, index 1, after the PDF. Its file name comes from
		// the address the same way.
		assertEquals(root + "images/review.png", shadowOf(shadowOf(downloads).getRequest(1)).getUri().toString());
		assertTrue(shadowOf(shadowOf(downloads).getRequest(1)).getDestination().toString()
				.endsWith(Environment.DIRECTORY_DOWNLOADS + "/review.png"));
		// A long press on something that is neither image nor link, with no address, shows no menu
		// and hides the action bar instead.
		shadowOf(web).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.UNKNOWN_TYPE, null));
		web.showContextMenu();
		assertFalse(browser.getActionBar().isShowing());
	}

	/**
	 * A comment sent while its dialog is open, and while the comment list loads in between, must
	 * still go out with the typed text.
	 */
	@Test
	public void aCommentSentBeforeTheCommentsArriveIsSentWithItsText() throws Exception {
		HomepageActivity.cat_pages_menu = CommonFunctions.getAllForLeftMenu(context());
		ArticleActivity.cat_pages_menu = HomepageActivity.cat_pages_menu;
		ArticleActivity.mStaticPost = WordpressRequests.getPost(context(), 140);
		// the comments' load posts back only when the main looper next runs
		CommentActivity screen = Robolectric.buildActivity(CommentActivity.class, new Intent()).create().get();
		final WebView web = (WebView) screen.findViewById(R.id.webview_comments);
		assertNull(shadowOf(web).getLastLoadDataWithBaseURL());
		((EditText) screen.findViewById(R.id.txt_comment)).setText("First to the news");
		screen.findViewById(R.id.btn_send).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// the comments arrive while the dialog is open
		waitFor(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
		field(dialog, R.id.txt_name).setText("Mia");
		field(dialog, R.id.txt_email).setText("mia@example.org");
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> shadowOf(web).getLastLoadDataWithBaseURL().data.contains("First to the news"));
	}

	/**
	 * Addresses that DownloadManager cannot fetch, or that have no file name to save under, are
	 * refused with a toast or ignored.
	 */
	@Test
	public void browserSavesOnlyWhatTheDownloadManagerCanFetch() throws Exception {
		String root = context().getString(R.string.root_url);
		BrowserActivity browser = start(BrowserActivity.class,
				new Intent(context(), BrowserActivity.class).putExtra(BrowserActivity.EXTRA_URL, root + "about"));
		WebView web = (WebView) browser.findViewById(R.id.browser);
		// an inline image, an image address without a file name and a generated download
		for (String image : new String[] { "data:image/gif;base64,R0lGODlhAQABAAAAACw=", root + "?attachment_id=12" }) {
			shadowOf(web).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.IMAGE_TYPE, image));
			assertTrue(web.showContextMenu());
			shadowOf(ShadowAlertDialog.getLatestAlertDialog().getListView()).performItemClick(0);
			assertEquals(context().getString(R.string.image_not_saved), ShadowToast.getTextOfLatestToast());
		}
		// A data: download is ignored, and no request reaches DownloadManager.
		shadowOf(web).getDownloadListener().onDownloadStart("data:text/csv;base64,YSxi", "", "", "text/csv", 3);
		assertEquals(0, shadowOf((DownloadManager) context().getSystemService(Context.DOWNLOAD_SERVICE)).getRequestCount());
	}

	// ---- helpers ----

	/** The options menu the window built through the activity's onCreateOptionsMenu. */
	private static Menu optionsMenu(Activity activity) throws Exception {
		// Runs pending main-looper work first, so a menu rebuild that was asked for has happened
		// before the menu is read.
		shadowOf(Looper.getMainLooper()).idle();
		Window window = activity.getWindow();
		// The window keeps its options menu in a panel that is reachable only through the private
		// getPanelState method and the panel's private menu field, so both are read by reflection.
		Method state = window.getClass().getDeclaredMethod("getPanelState", int.class, boolean.class);
		state.setAccessible(true);
		Object panel = state.invoke(window, Window.FEATURE_OPTIONS_PANEL, false);
		Field menu = panel.getClass().getDeclaredField("menu");
		menu.setAccessible(true);
		return (Menu) menu.get(panel);
	}

	private static HomepageActivity home() throws Exception {
		// Starts home from the launch intent and returns once the first tab's grid holds at least
		// one post.
		final HomepageActivity home = start(HomepageActivity.class, launch());
		waitFor(() -> StartApp.firstTabGrid(home) != null && StartApp.firstTabGrid(home).getCount() > 0);
		return home;
	}

	/** Taps the first post of the home screen's first tab and opens the article screen. */
	private static ArticleActivity firstArticle() throws Exception {
		HomepageActivity home = home();
		// Position 0 with id 0 is the first post of the first tab.
		StartApp.firstTabGrid(home).performItemClick(null, 0, 0);
		return start(ArticleActivity.class, next(home, ArticleActivity.class));
	}

	private static View commentButton(ArticleActivity article) throws Exception {
		// The comment item shows a custom action view, and the tappable part is its inner
		// R.id.button.
		return optionsMenu(article).findItem(R.id.action_comment).getActionView().findViewById(R.id.button);
	}

	/** The next screen of the given class that the activity started. */
	private static Intent next(Activity activity, Class<?> type) throws Exception {
		// Intents started for other classes are taken off the queue and dropped, so the wait moves
		// on to the next one until an intent for type is at the head.
		waitFor(() -> {
			Intent intent = shadowOf(activity).peekNextStartedActivity();
			if (intent != null && !intent.getComponent().getClassName().equals(type.getName())) {
				shadowOf(activity).getNextStartedActivity();
				return false;
			}
			return intent != null;
		});
		// Taking the intent off the queue means a later next() on the same activity sees only
		// newer intents.
		return shadowOf(activity).getNextStartedActivity();
	}

	/**
	 * Waits for the page HTML in txt_page and checks that it holds the text. The base URL must be
	 * root_url, so relative links resolve against the site.
	 */
	private static WebView waitForContent(PageActivity page, String text) throws Exception {
		final WebView web = (WebView) page.findViewById(R.id.txt_page);
		waitFor(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
		assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains(text));
		assertEquals(context().getString(R.string.root_url), shadowOf(web).getLastLoadDataWithBaseURL().baseUrl);
		return web;
	}

	private static EditText field(AlertDialog dialog, int id) {
		return (EditText) dialog.findViewById(id);
	}

	private static ConnectivityManager connectivity() {
		return (ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE);
	}

	/**
	 * Captures the active network before going offline, so restore can put it back.
	 */
	private static NetworkInfo setOffline() {
		NetworkInfo network = connectivity().getActiveNetworkInfo();
		goOffline();
		return network;
	}

	private static void restore(NetworkInfo network) {
		// Sets the saved network as active again.
		shadowOf(connectivity()).setActiveNetworkInfo(network);
	}
}
