/*
 * Drives the app under Robolectric from the splash screen through the home screen into the article
 * pager, the single-article screen, favourites and the image viewer, checking what each screen
 * shows and which screen it starts next. Most tests go home(), then tapPost(), then start the
 * intent the tapped grid item produced, because opened() waits for the next started activity and
 * takes it off the queue. Tests share the statics reset by the base class, the favourites table in
 * the database, and the connectivity shadow, which goOffline() clears and a saved NetworkInfo
 * restores. The helpers at the end feed the web view's client, its page bridge and its context
 * menu the way a real page would.
 */
package com.zalverel;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.TextView;

import com.zalverel.activity.ArticleActivity;
import com.zalverel.activity.BrowserActivity;
import com.zalverel.activity.CommentActivity;
import com.zalverel.activity.FavoritesActivity;
import com.zalverel.activity.HomepageActivity;
import com.zalverel.activity.ImagePagerActivity;
import com.zalverel.activity.PageActivity;
import com.zalverel.activity.SingleArticleActivity;
import com.zalverel.object.Category;
import com.zalverel.object.Post;
import com.zalverel.sqlite.FavoritesTable;
import com.zalverel.tools.CommonFunctions;
import com.zalverel.tools.MLWebView;
import com.zalverel.tools.WordpressRequests;
import com.dorrenix.android.R;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

/** Reading articles: the pager, a single article, links, the image viewer, favourites, share, save. */
public class ArticleTest extends AppTestBase {

	/** The site's address, and the same server under another host name. */
	String root, otherHost, fullArticle;

	@Before
	public void addresses() {
		root = context().getString(R.string.root_url);
		// The link tests rely on this address reaching the same server under a host name that
		// differs from root's, so a link can be judged by its host alone.
		otherHost = root.replace("localhost", "127.0.0.1");
		// Ends with the query key, so byId and the assertions append the id and the flag: id 140
		// gives fullArticle + "140&fullcontent=true".
		fullArticle = context().getString(R.string.url_full_article) + "?post_id=";
	}

	@Test
	public void postTappedOnHomeShowsItsContentAndSwipesToTheNext() throws Exception {
		// Index 1 of the first tab is the post whose id the next assertion expects, 140.
		ArticleActivity article = tapPost(1);
		Post post = current(article);
		assertEquals(140, post.id);
		// The article arrives as data with the site's root as base URL, so any relative link in it
		// resolves against root.
		ShadowWebView.LoadDataWithBaseURL shown = shadowOf(post.parentWebView).getLastLoadDataWithBaseURL();
		assertEquals(root, shown.baseUrl);
		assertTrue(shown.data.contains("The harbour plan, the spring cup and more."));
		// The header image sits beside the web view in the page layout, so it is found by climbing
		// from the web view and not from the activity.
		assertEquals(View.VISIBLE, near(post.parentWebView, R.id.article_img).getVisibility());

		// Changing the page from code is enough, and current() re-reads the adapter at the new
		// position.
		pager(article).setCurrentItem(2);
		post = current(article);
		assertEquals("Harbour ferry timetable changes", post.title);
		assertTrue(shadowOf(post.parentWebView).getLastLoadDataWithBaseURL().data.contains("Harbour ferry timetable changes. Our reporter"));
	}

	@Test
	public void commentBadgeShareAndCommentsFollowTheShownPost() throws Exception {
		ArticleActivity article = tapPost(1);
		// The badge is read through the decor view so that views outside the content view, such as
		// those in the action bar, are found too.
		assertEquals("2", ((TextView) decor(article).findViewById(R.id.comments)).getText().toString());
		assertEquals("Week in review:\n" + root + "week-in-review/", share(article));

		pager(article).setCurrentItem(2);
		// The post at position 2 shows an empty badge, so the badge is refreshed for the shown
		// page and does not keep the first post's "2".
		assertEquals("", ((TextView) decor(article).findViewById(R.id.comments)).getText().toString());
		assertEquals("Harbour ferry timetable changes:\n" + root + "harbour-ferry-timetable-changes/", share(article));
		((View) decor(article).findViewById(R.id.comments).getParent()).findViewById(R.id.button).performClick();
		assertEquals(CommentActivity.class.getName(), opened(article).getComponent().getClassName());
		// The comments screen gets its post through this static and not through the intent, so the
		// static must hold the shown post, 136, and not the one first opened.
		assertEquals(136, ArticleActivity.mStaticPost.id);
	}

	@Test
	public void lazyPostIsFetchedAndStoredThenReadOfflineAndRetriedAfterAnError() throws Exception {
		HomepageActivity home = home();
		// Saved before going offline so the same network can be restored later in the test.
		NetworkInfo network = connectivity().getActiveNetworkInfo();
		goOffline();
		StartApp.firstTabGrid(home).performItemClick(null, 4, 4);
		Intent tapped = opened(home);
		// The tapped intent is kept, because the offline part at the end starts the screen again
		// from it.
		ArticleActivity article = start(ArticleActivity.class, tapped);
		final MLWebView web = current(article).parentWebView;
		assertTrue(current(article).lazy);
		// Both overlays are looked up next to the web view, the same way the page layout places
		// them.
		final View error = near(web, R.id.layout_error), loading = near(web, R.id.layout_loading);
		// offline with nothing stored: the error, and Retry asks for a connection
		waitFor(() -> error.getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, loading.getVisibility());
		near(web, R.id.btn_retry_connection).performClick();
		// Retrying while offline only shows a toast and leaves the error layout up.
		assertEquals(context().getString(R.string.error_internet), ShadowToast.getTextOfLatestToast());
		assertEquals(View.VISIBLE, error.getVisibility());

		shadowOf(connectivity()).setActiveNetworkInfo(network);
		near(web, R.id.btn_retry_connection).performClick();
		// With a connection, Retry swaps the error for the loading layout at once, before the
		// fetch completes, which is why waitFor follows.
		assertEquals(View.GONE, error.getVisibility());
		assertEquals(View.VISIBLE, loading.getVisibility());
		waitFor(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
		String archive = "The town archive began in a single room";
		assertEquals(root, shadowOf(web).getLastLoadDataWithBaseURL().baseUrl);
		assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains(archive));
		// The test calls onPageFinished itself, as the web view would, and only then is the
		// loading layout hidden.
		shadowOf(web).getWebViewClient().onPageFinished(web, root);
		assertEquals(View.GONE, loading.getVisibility());

		// offline again, the same tap shows the copy stored online
		goOffline();
		// The same intent started offline shows the copy stored during the online fetch above.
		final MLWebView again = current(start(ArticleActivity.class, tapped)).parentWebView;
		waitFor(() -> shadowOf(again).getLastLoadDataWithBaseURL() != null);
		assertTrue(shadowOf(again).getLastLoadDataWithBaseURL().data.contains(archive));
		// No URL was loaded, so the text came from the stored copy and not from the network.
		assertNull(shadowOf(again).getLastLoadedUrl());
	}

	@Test
	public void favouriteStarIsKeptInTheDatabaseAndListedInFavorites() throws Exception {
		ArticleActivity article = tapPost(0);
		// Post 139 at index 0 starts unstarred.
		assertEquals(R.drawable.ic_star, starIcon(article));
		decor(article).findViewById(R.id.action_favorite).performClick();
		assertEquals(R.drawable.ic_star_on, starIcon(article));
		// Checks the database table itself, not only the icon.
		assertTrue(isFavorite(139));
		pager(article).setCurrentItem(1);
		// The star follows the shown page: the next post is not a favourite.
		assertEquals(R.drawable.ic_star, starIcon(article));

		FavoritesActivity favorites = start(FavoritesActivity.class, new Intent());
		GridView list = (GridView) favorites.findViewById(R.id.gridViewArticles);
		assertEquals(1, list.getCount());
		assertEquals("Tennis courts open for the summer", ((Post) list.getItemAtPosition(0)).title);
		list.performItemClick(null, 0, 0);
		// Tapping the favourite opens the article screen on that same post.
		ArticleActivity again = start(ArticleActivity.class, opened(favorites));
		assertEquals(139, current(again).id);
		assertTrue(shadowOf(current(again).parentWebView).getLastLoadDataWithBaseURL().data.contains("Tennis courts open"));
		assertEquals(R.drawable.ic_star_on, starIcon(again));
		decor(again).findViewById(R.id.action_favorite).performClick();
		assertEquals(R.drawable.ic_star, starIcon(again));
		assertFalse(isFavorite(139));
		favorites = start(FavoritesActivity.class, new Intent());
		// Once the only favourite is removed, the list shows its empty-result view.
		assertEquals(View.VISIBLE, favorites.findViewById(R.id.txt_no_result).getVisibility());
	}

	@Test
	public void favoritesAreListedOncePerPostNewestFirstAndKeepLazyPostsLazy() throws Exception {
		// With nothing saved the call gives null rather than an empty list.
		assertNull(CommonFunctions.getFavorites(context()));
		Post lazy = null, review = null;
		for (Post p : WordpressRequests.getAllPosts(context(), 0)) {
			if (p.id == 137) lazy = p;
			if (p.id == 140) review = p;
		}
		CommonFunctions.addFavoritePost(context(), lazy, false);
		CommonFunctions.addFavoritePost(context(), review, false);
		// After the tab changes, the same post is added a second time, yet it is listed once
		// below, so entries are matched by post id.
		review.setTab("news");
		CommonFunctions.addFavoritePost(context(), review, false);
		List<Post> found = CommonFunctions.getFavorites(context());
		assertEquals(2, found.size());
		// Newest first: 140 was added after 137.
		assertEquals(140, found.get(0).id);
		assertEquals(137, found.get(1).id);
		// A lazy post stays lazy after it is stored and read back.
		assertTrue(found.get(1).lazy);

		// Called with true, the same method removes the post, leaving only 137.
		CommonFunctions.addFavoritePost(context(), review, true);
		found = CommonFunctions.getFavorites(context());
		assertEquals(1, found.size());
		assertEquals(137, found.get(0).id);
	}

	@Test
	public void singleArticleByIdShowsThePostWithItsActions() throws Exception {
		home();
		SingleArticleActivity single = start(SingleArticleActivity.class, byId(140));
		MLWebView web = (MLWebView) single.findViewById(R.id.txt_article);
		// Unlike the pager, the single screen loads the full-article URL itself instead of handing
		// data to the web view.
		assertEquals(fullArticle + "140&fullcontent=true", shadowOf(web).getLastLoadedUrl());
		assertEquals(View.VISIBLE, single.findViewById(R.id.article_img).getVisibility());
		assertEquals("2", ((TextView) decor(single).findViewById(R.id.comments)).getText().toString());
		assertEquals("Week in review:\n" + root + "week-in-review/", share(single));
		((View) decor(single).findViewById(R.id.comments).getParent()).findViewById(R.id.button).performClick();
		assertEquals(CommentActivity.class.getName(), opened(single).getComponent().getClassName());
		// The single screen also fills the static the comments screen reads.
		assertEquals(140, ArticleActivity.mStaticPost.id);
		decor(single).findViewById(R.id.action_favorite).performClick();
		assertEquals(R.drawable.ic_star_on, starIcon(single));
		assertTrue(isFavorite(140));
	}

	@Test
	public void singleArticleOpenedOfflineShowsTheErrorAndRetryLoadsThePost() throws Exception {
		home();
		NetworkInfo network = connectivity().getActiveNetworkInfo();
		goOffline();
		final SingleArticleActivity single = start(SingleArticleActivity.class, byId(140));
		final MLWebView web = (MLWebView) single.findViewById(R.id.txt_article);
		// Offline, nothing is loaded at all and the error layout is shown.
		assertNull(shadowOf(web).getLastLoadedUrl());
		assertEquals(View.VISIBLE, single.findViewById(R.id.layout_error).getVisibility());

		shadowOf(connectivity()).setActiveNetworkInfo(network);
		single.findViewById(R.id.btn_retry_connection).performClick();
		assertEquals(View.GONE, single.findViewById(R.id.layout_error).getVisibility());
		// After Retry the post comes back as data, not as a URL load.
		waitFor(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
		assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("The harbour plan"));
	}

	@Test
	public void linksInContentOpenThePostPageImageOrBrowser() throws Exception {
		ArticleActivity article = tapPost(1);
		MLWebView web = current(article).parentWebView;
		// The site's permalink is looked up, and the intent carries the id found together with
		// that id's full-article URL.
		Intent post = follow(article, web, root + "city-council-approves-new-harbour-plan/", SingleArticleActivity.class);
		assertEquals(101, post.getIntExtra(SingleArticleActivity.EXTRA_ID, 0));
		assertEquals(fullArticle + "101&fullcontent=true", post.getStringExtra(SingleArticleActivity.EXTRA_URL));
		// A page of the site opens the page screen with its id and its API address.
		Intent page = follow(article, web, root + "about-us/", PageActivity.class);
		assertEquals(11, page.getIntExtra(PageActivity.EXTRA_ID, 0));
		assertEquals(root + "api/page?page_id=11", page.getStringExtra(PageActivity.EXTRA_URL));
		Intent image = follow(article, web, root + "images/review.png", ImagePagerActivity.class);
		assertArrayEquals(new String[] { root + "images/review.png" }, image.getStringArrayExtra(ImagePagerActivity.EXTRA_IMAGES));
		// The same path on the other host name is not treated as the site.
		Intent other = follow(article, web, otherHost + "about", BrowserActivity.class);
		assertEquals(otherHost + "about", other.getStringExtra(BrowserActivity.EXTRA_URL));
	}

	@Test
	public void linksAreLookedUpOnlyOnTheSiteAndImagesGoByContentType() throws Exception {
		home();
		SingleArticleActivity single = start(SingleArticleActivity.class, byId(140));
		MLWebView web = (MLWebView) single.findViewById(R.id.txt_article);
		// another host serving a post's permalink is not the site: it opens in the browser
		follow(single, web, otherHost + "city-council-approves-new-harbour-plan/", BrowserActivity.class);
		// An image link on the other host still opens the viewer, unlike the permalink just above.
		follow(single, web, otherHost + "images/cup.png", ImagePagerActivity.class);
		// a page of the site that is neither a post nor a page
		follow(single, web, root + "about", BrowserActivity.class);
	}

	@Test
	public void imageViewerShowsTheImagesFromTheGivenOne() throws Exception {
		String[] images = { root + "images/a.png", root + "images/b.png", root + "images/c.png" };
		Intent intent = new Intent(context(), ImagePagerActivity.class);
		intent.putExtra(ImagePagerActivity.EXTRA_IMAGES, images);
		// The viewer opens on the middle of the three images.
		intent.putExtra(ImagePagerActivity.EXTRA_POSITION, 1);
		final ImagePagerActivity viewer = start(ImagePagerActivity.class, intent);
		final ViewPager pager = (ViewPager) viewer.findViewById(R.id.pager);
		assertEquals(3, pager.getAdapter().getCount());
		assertEquals(1, pager.getCurrentItem());
		// Passes only when the pager holds all three pages, the shown one and both neighbours, and
		// each has its image loaded.
		waitFor(() -> {
			for (int i = 0; i < pager.getChildCount(); i++) {
				if (((android.widget.ImageView) pager.getChildAt(i).findViewById(R.id.image)).getDrawable() == null) return false;
			}
			return pager.getChildCount() == 3;
		});
	}

	@Test
	public void tappedImageCollectsThePageImagesAndOpensTheViewerAtIt() throws Exception {
		ArticleActivity article = tapPost(1);
		MLWebView web = current(article).parentWebView;
		String tapped = root + "images/cup.png";
		// The hit-test result makes the web view treat the touch as landing on this image.
		shadowOf(web).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.IMAGE_TYPE, tapped));
		long now = SystemClock.uptimeMillis();
		// A down and an up at the same point 50 ms apart form a tap.
		web.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
		web.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0));
		String script = shadowOf(web).getLastEvaluatedJavascript();
		// The tap runs a script that hands the page's image names and the tapped URL to the
		// bridge; the script text is printed if the check fails.
		assertTrue(script, script.contains("jsInterface.fillImageArray(String(names), \"" + tapped + "\")"));

		// The bridge takes the names joined by commas; the viewer opens at 1, the tapped image's
		// index in the result.
		Intent viewer = bridge(article, web, root + "images/review.png," + tapped, tapped);
		assertArrayEquals(new String[] { root + "images/review.png", tapped }, viewer.getStringArrayExtra(ImagePagerActivity.EXTRA_IMAGES));
		assertEquals(1, viewer.getIntExtra(ImagePagerActivity.EXTRA_POSITION, -2));
	}

	@Test
	public void viewerListHasThePostImagesFirstThenNewPageImagesWithoutStats() throws Exception {
		ArticleActivity article = tapPost(1);
		SingleArticleActivity single = start(SingleArticleActivity.class, byId(140));
		String media = root + "images/review.png", b = root + "images/b.png";
		for (Activity activity : new Activity[] { article, single }) {
			WebView web = activity == article ? current(article).parentWebView : (WebView) single.findViewById(R.id.txt_article);
			// Input order b, stats image, media, empty item: the result puts media, the post's
			// image, first, drops the stats image and the empty item, and b ends up at index 1.
			Intent viewer = bridge(activity, web, b + ",http://stats.example.com/stats.gif," + media + ",", b);
			assertArrayEquals(new String[] { media, b }, viewer.getStringArrayExtra(ImagePagerActivity.EXTRA_IMAGES));
			assertEquals(1, viewer.getIntExtra(ImagePagerActivity.EXTRA_POSITION, -2));
			// With an empty list and a tapped image that is not kept, only the post's image
			// remains and the position is -1; the default of -2 tells that apart from a missing
			// extra.
			viewer = bridge(activity, web, "", root + "images/review-300x200.png");
			assertArrayEquals(new String[] { media }, viewer.getStringArrayExtra(ImagePagerActivity.EXTRA_IMAGES));
			assertEquals(-1, viewer.getIntExtra(ImagePagerActivity.EXTRA_POSITION, -2));
		}
	}

	@Test
	public void longPressOnAnImageSavesItToDownloads() throws Exception {
		ArticleActivity article = tapPost(1);
		SingleArticleActivity single = start(SingleArticleActivity.class, byId(140));
		for (Activity activity : new Activity[] { article, single }) {
			WebView web = activity == article ? current(article).parentWebView : (WebView) single.findViewById(R.id.txt_article);
			shadowOf(web).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.IMAGE_TYPE, root + "images/review.png"));
			// True means a context menu was shown for the long press.
			assertTrue(web.showContextMenu());
			AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals(context().getString(R.string.save_image), menu.getListView().getItemAtPosition(0).toString());
			// Item 0 is the save entry checked just above.
			shadowOf(menu.getListView()).performItemClick(0);
			assertEquals(context().getString(R.string.downloading), ShadowToast.getTextOfLatestToast());
			DownloadManager downloads = (DownloadManager) context().getSystemService(Context.DOWNLOAD_SERVICE);
			// The request just queued is taken to be the last id, the count minus one.
			long id = shadowOf(downloads).getRequestCount() - 1;
			DownloadManager.Request request = shadowOf(downloads).getRequest(id);
			assertEquals(root + "images/review.png", shadowOf(request).getUri().toString());
			// The file keeps the URL's last path segment as its name in the downloads folder.
			assertTrue(shadowOf(request).getDestination().toString().endsWith("/Download/review.png"));
			shadowOf(request).setStatus(DownloadManager.STATUS_SUCCESSFUL);
			// Completing the download and broadcasting its id triggers the app's completion toast.
			activity.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
			// Waited for, since the receiver's toast may be posted and not shown at once.
			waitFor(() -> context().getString(R.string.image_saved).equals(ShadowToast.getTextOfLatestToast()));
		}
	}

	@Test
	public void singleArticleLongPressOnTextHidesTheBarAndScrollingToTheTopShowsIt() throws Exception {
		home();
		SingleArticleActivity single = start(SingleArticleActivity.class, byId(140));
		MLWebView web = (MLWebView) single.findViewById(R.id.txt_article);
		// An unknown hit type with no extra stands for a long press on plain text rather than on
		// an image.
		shadowOf(web).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.UNKNOWN_TYPE, null));
		web.showContextMenu();
		assertFalse(single.getActionBar().isShowing());
		// a long article: the scroll view's content gets taller than the screen
		final ViewGroup scroll = (ViewGroup) single.findViewById(R.id.scroll_view);
		// Forces the content taller than the screen so that the scroll view can scroll at all.
		scroll.getChildAt(0).setMinimumHeight(5000);
		scroll.requestLayout();
		waitFor(() -> scroll.getChildAt(0).getHeight() >= 5000);
		scroll.scrollTo(0, 300);
		// Back at the top after scrolling down; the one-second idle then lets any delayed show of
		// the bar run.
		scroll.scrollTo(0, 0);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertTrue(single.getActionBar().isShowing());
	}

	@Test
	public void articleScreenWithoutItsPostOrMenuGoesHomeAndCloses() throws Exception {
		// as after the process was recreated: the home screen's statics hold their first values
		HomepageActivity.mCurrentCat = new Category();
		// Both statics are set to new, empty objects, so the screen finds no usable post or menu.
		HomepageActivity.mCurrentArticle = new Post();
		// Only create() is called, since the screen finishes inside onCreate and a full setup
		// would go on past that.
		ArticleActivity article = Robolectric.buildActivity(ArticleActivity.class, new Intent(context(), ArticleActivity.class)
				.putExtra(ArticleActivity.EXTRA_ACT, ArticleActivity.ACTIVITY_HOME)).create().get();
		assertTrue(article.isFinishing());
		assertEquals(HomepageActivity.class.getName(), opened(article).getComponent().getClassName());
		// the single article and the comments need the menu and the post as well
		ArticleActivity.mStaticPost = null;
		ArticleActivity.cat_pages_menu = null;
		for (Activity other : new Activity[] { Robolectric.buildActivity(SingleArticleActivity.class, byId(140)).create().get(),
				Robolectric.buildActivity(CommentActivity.class).create().get() }) {
			assertTrue(other.isFinishing());
			assertEquals(HomepageActivity.class.getName(), opened(other).getComponent().getClassName());
		}
	}

	@Test
	public void pagesSwipedOutOfRangeLeaveThePager() throws Exception {
		ArticleActivity article = tapPost(0);
		ViewPager pager = pager(article);
		int count = pager.getAdapter().getCount();
		// More than three pages are needed so that some pages fall out of the pager's range while
		// swiping.
		assertTrue(count > 3);
		for (int i = 1; i < count; i++) pager.setCurrentItem(i);
		// Back down to page 0 after reaching the end, so the pages visited on the way should have
		// left the pager.
		for (int i = count - 2; i >= 0; i--) pager.setCurrentItem(i);
		// the shown page and its neighbour
		assertEquals(2, pager.getChildCount());
	}

	@Test
	public void leavingAFullScreenVideoBringsBackTheDrawerLayout() throws Exception {
		ArticleActivity article = tapPost(1);
		SingleArticleActivity single = start(SingleArticleActivity.class, byId(140));
		for (Activity activity : new Activity[] { article, single }) {
			WebView web = activity == article ? current(article).parentWebView : (WebView) single.findViewById(R.id.txt_article);
			// A full-screen view with an empty callback replaces the layout, so the drawer layout
			// is gone from the hierarchy.
			shadowOf(web).getWebChromeClient().onShowCustomView(new View(activity), () -> {});
			assertNull(activity.findViewById(R.id.drawer_layout));
			// Back leaves full screen instead of closing the screen.
			activity.onBackPressed();
			assertFalse(activity.isFinishing());
			View frame = activity.findViewById(R.id.content_frame);
			assertEquals(View.VISIBLE, frame.getVisibility());
			assertEquals(R.id.drawer_layout, ((View) frame.getParent()).getId());
			// The left drawer is back under the drawer layout too, not only the content frame.
			assertEquals(activity.findViewById(R.id.drawer_layout), activity.findViewById(R.id.left_drawer).getParent());
		}
	}

	@Test
	public void longPressOnAnInlineImageOrOneWithoutAFileNameDoesNotSaveIt() throws Exception {
		ArticleActivity article = tapPost(1);
		SingleArticleActivity single = start(SingleArticleActivity.class, byId(140));
		for (Activity activity : new Activity[] { article, single }) {
			WebView web = activity == article ? current(article).parentWebView : (WebView) single.findViewById(R.id.txt_article);
			// An inline data image and an address with no file name both end in the not-saved
			// toast.
			for (String image : new String[] { "data:image/gif;base64,R0lGODlhAQABAAAAACw=", root + "?attachment_id=12" }) {
				shadowOf(web).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.IMAGE_TYPE, image));
				assertTrue(web.showContextMenu());
				shadowOf(ShadowAlertDialog.getLatestAlertDialog().getListView()).performItemClick(0);
				assertEquals(context().getString(R.string.image_not_saved), ShadowToast.getTextOfLatestToast());
			}
		}
		// Checked across both screens: neither case queued any download.
		assertEquals(0, shadowOf((DownloadManager) context().getSystemService(Context.DOWNLOAD_SERVICE)).getRequestCount());
	}

	// ---- helpers

	private HomepageActivity home() throws Exception {
		// launch() runs the splash screen until it starts the next screen, and that intent opens
		// the home screen.
		final HomepageActivity home = start(HomepageActivity.class, launch());
		// Waits until the first tab's grid exists and has items, since it fills in the background.
		waitFor(() -> StartApp.firstTabGrid(home) != null && StartApp.firstTabGrid(home).getCount() > 0);
		// the home screen's loading chain ends before the test goes on, so none of it outlives the test
		waitFor(() -> {
			// Each category in the menu must report loaded before the test goes on.
			for (Category category : HomepageActivity.cat_pages_menu.getList_categories()) if (!category.loaded) return false;
			return true;
		});
		return home;
	}

	/** Taps the post at index in the home screen's first tab and starts the article screen it opens. */
	private ArticleActivity tapPost(int index) throws Exception {
		HomepageActivity home = home();
		StartApp.firstTabGrid(home).performItemClick(null, index, index);
		// The grid tap only queues an intent; starting the screen from it is up to the test.
		return start(ArticleActivity.class, opened(home));
	}

	private Intent byId(int id) {
		// Builds the same intent shape the link tests expect, id plus full-article URL.
		return new Intent(context(), SingleArticleActivity.class).putExtra(SingleArticleActivity.EXTRA_ID, id)
				.putExtra(SingleArticleActivity.EXTRA_URL, fullArticle + id + "&fullcontent=true");
	}

	private static ViewPager pager(ArticleActivity article) {
		return (ViewPager) article.findViewById(R.id.pager);
	}

	private static Post current(ArticleActivity article) {
		// Takes the post the adapter holds at the pager's current item, so it changes with
		// setCurrentItem.
		return ((ArticleActivity.ViewPagerAdapter) pager(article).getAdapter()).getObject(pager(article).getCurrentItem());
	}

	private static View decor(Activity activity) {
		return activity.getWindow().getDecorView();
	}

	/** The nearest view with this id around the given one, as the web view itself looks it up. */
	private static View near(View view, int id) {
		// Climbs one parent at a time and returns the first match found under the nearest ancestor
		// that contains the id.
		for (View parent = (View) view.getParent(); ; parent = (View) parent.getParent()) {
			if (parent.findViewById(id) != null) return parent.findViewById(id);
		}
	}

	private static Intent opened(final Activity activity) throws Exception {
		waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
		// Taking the intent removes it from the queue, so the next call waits for a newer start.
		return shadowOf(activity).getNextStartedActivity();
	}

	private static ConnectivityManager connectivity() {
		return (ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE);
	}

	private static int starIcon(Activity activity) {
		TextView star = (TextView) decor(activity).findViewById(R.id.action_favorite);
		// Index 0 is the left compound drawable; its source resource id tells the two star icons
		// apart.
		return shadowOf(star.getCompoundDrawables()[0]).getCreatedFromResId();
	}

	private static boolean isFavorite(int id) {
		FavoritesTable table = new FavoritesTable(context());
		// The table is opened and closed around each check.
		table.open();
		boolean found = table.checkIfFavoriteInTable(id);
		table.close();
		return found;
	}

	/** Taps the share button and returns the text of the shared intent. */
	private static String share(Activity activity) throws Exception {
		ArrayList<View> found = new ArrayList<View>();
		// The share button is found by its content description, which is the share action's
		// string.
		decor(activity).findViewsWithText(found, activity.getString(R.string.action_share), View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
		found.get(0).performClick();
		Intent chooser = opened(activity);
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser wraps the send intent, whose text is what the post shares.
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		return send.getStringExtra(Intent.EXTRA_TEXT);
	}

	/** A tapped link, as the web view hands it to its client; returns the screen it opens. */
	private static Intent follow(Activity activity, WebView web, String url, Class<?> screen) throws Exception {
		// True means the app took the link itself instead of letting the web view load it.
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url));
		Intent intent = opened(activity);
		// The URL serves as the failure message, showing which link opened the wrong screen.
		assertEquals(url, screen.getName(), intent.getComponent().getClassName());
		return intent;
	}

	/** Calls the page bridge as the page script does, from another thread; returns the viewer it opens. */
	private static Intent bridge(Activity activity, WebView web, final String images, final String tapped) throws Exception {
		final Object bridge = shadowOf(web).getJavascriptInterface("jsInterface");
		final Method method = bridge.getClass().getMethod("fillImageArray", String.class, String.class);
		// A page can only call methods carrying this annotation, so a missing one would break the
		// real page while the reflective call still worked.
		assertTrue("a page reaches only @JavascriptInterface methods", method.isAnnotationPresent(JavascriptInterface.class));
		Thread page = new Thread(() -> {
			try {
				method.invoke(bridge, images, tapped);
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
		page.start();
		// Joined before waiting, so the bridge call has returned and anything it posts to the main
		// thread is queued for opened() to idle through.
		page.join();
		Intent intent = opened(activity);
		assertEquals(ImagePagerActivity.class.getName(), intent.getComponent().getClassName());
		return intent;
	}
}
