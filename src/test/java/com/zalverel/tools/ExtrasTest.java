/*
 * Drives the app under Robolectric and checks three features by their effects. For the rate
 * prompt, splash() launches the splash screen over and over, and rmm() raises or backdates the
 * counters between launches. prompt() and answer() then read and dismiss the dialog. The bottom
 * HTML ad is checked through its WebView shadow. The analytics tests parse the lines that
 * Tracker.send logs under tag Tracker back into hit fields with hit().
 */
package com.zalverel.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.format.DateUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.SearchView;

import com.zalverel.AppTestBase;
import com.zalverel.PushTest;
import com.zalverel.activity.ArticleActivity;
import com.zalverel.activity.HomepageActivity;
import com.zalverel.activity.SearchActivity;
import com.zalverel.activity.SplashScreenActivity;
import com.zalverel.application.BaseApplication;
import com.zalverel.object.Post;
import com.dorrenix.android.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

/** The rate-me prompt, the HTML ad and its reload timer, and the analytics events. */
public class ExtrasTest extends AppTestBase {

	/**
	 * Backdates first_launch by whole days; for example, 3 * DAY puts the first launch three days
	 * back.
	 */
	static final long DAY = DateUtils.DAY_IN_MILLIS;

	/** One launch: the splash screen, run until it opens the home screen. */
	static SplashScreenActivity splash() throws Exception {
		// After setup(), the wait lasts until the splash screen starts its next activity, and that
		// intent is then consumed. A later getNextStartedActivity on this activity therefore
		// returns only what starts afterwards, such as the store link opened from the prompt.
		ActivityController<SplashScreenActivity> c = Robolectric.buildActivity(SplashScreenActivity.class).setup();
		waitFor(() -> shadowOf(c.get()).peekNextStartedActivity() != null);
		shadowOf(c.get()).getNextStartedActivity();
		return c.get();
	}

	static AlertDialog prompt() {
		// The latest dialog can be one left over from an earlier launch, so it counts only while
		// it is still showing; a dismissed prompt reads as null.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		return dialog != null && dialog.isShowing() ? dialog : null;
	}

	static void answer(int button) throws Exception {
		// Throws NullPointerException if no prompt is showing; the wait then holds until the click
		// has dismissed the dialog.
		prompt().getButton(button).performClick();
		waitFor(() -> prompt() == null);
	}

	static SharedPreferences rmm() {
		// The tests write the launches count and the first_launch time here, to move the prompt's
		// state ahead without real launches or real days.
		return context().getSharedPreferences("rmm", Context.MODE_PRIVATE);
	}

	@Test
	public void rateMePromptAfterFiveLaunchesAndThreeDays() throws Exception {
		splash();
		assertNull(prompt());
		rmm().edit().putInt("launches", 3).commit();
		splash();
		assertNull(prompt()); // the fifth launch, but on the first day
		// With the first launch three days back, the day rule holds too, so the next launch shows
		// the prompt.
		rmm().edit().putLong("first_launch", System.currentTimeMillis() - 3 * DAY).commit();
		SplashScreenActivity splash = splash();
		assertEquals(context().getString(R.string.rate_me_title), shadowOf(prompt()).getTitle().toString());
		answer(AlertDialog.BUTTON_POSITIVE);
		// The positive button opens the store page of the app's package.
		assertEquals("market://details?id=com.dorrenix.android", shadowOf(splash).getNextStartedActivity().getDataString());
		splash();
		assertNull(prompt());
	}

	@Test
	public void rateMeLaterWaitsTenLaunchesAndFiveDaysAndNeverStopsIt() throws Exception {
		// Four launches and three days back, so the next launch prompts at once.
		rmm().edit().putInt("launches", 4).putLong("first_launch", System.currentTimeMillis() - 3 * DAY).commit();
		splash();
		answer(AlertDialog.BUTTON_NEUTRAL);
		// After 'later', twenty launches are not enough while only four days have passed.
		rmm().edit().putInt("launches", 20).putLong("first_launch", System.currentTimeMillis() - 4 * DAY).commit();
		splash();
		assertNull(prompt());
		// With five days passed, the launch count alone decides: nothing at nine launches, the
		// prompt at ten.
		rmm().edit().putInt("launches", 8).putLong("first_launch", System.currentTimeMillis() - 5 * DAY).commit();
		splash();
		assertNull(prompt()); // nine launches
		splash();
		assertNotNull(prompt());
		answer(AlertDialog.BUTTON_NEGATIVE);
		// After 'never', even a hundred launches bring no prompt.
		rmm().edit().putInt("launches", 100).commit();
		splash();
		assertNull(prompt());
	}

	@Test
	public void htmlAdAtTheBottomReloadsUntilTheScreenCloses() throws Exception {
		ActivityController<HomepageActivity> home = PushTest.home();
		RelativeLayout slot = (RelativeLayout) home.get().findViewById(R.id.bottom_ad);
		assertEquals(View.VISIBLE, slot.getVisibility());
		// The ad goes only in the bottom slot; the top slot stays empty.
		assertEquals(0, ((RelativeLayout) home.get().findViewById(R.id.top_ad)).getChildCount());
		WebView ad = (WebView) slot.getChildAt(0);
		assertEquals(context().getString(R.string.url_html_ads), shadowOf(ad).getLastLoadedUrl());
		// A link with the newtab: prefix is opened outside the app, with the prefix cut off.
		shadowOf(ad).getWebViewClient().shouldOverrideUrlLoading(ad, "newtab:http://www.example.com/offer");
		assertEquals("http://www.example.com/offer", shadowOf(home.get()).getNextStartedActivity().getDataString());

		// The screen's own timer waits html_ad_refresh_rate (30 s); the same timer at 1 s:
		new CommonFunctions.ReloadWebView(home.get(), 1, ad);
		// Two reloads show that the timer repeats rather than firing once.
		waitFor(() -> shadowOf(ad).getReloadInvocations() >= 2);
		home.get().finish();
		// One period and a little more after finish lets any tick already under way end before the
		// count is taken. The count must then stay the same across a further 1.5 s, which is
		// longer than the 1 s period.
		Thread.sleep(1100);
		int reloads = shadowOf(ad).getReloadInvocations();
		Thread.sleep(1500);
		waitFor(() -> true);
		assertEquals(reloads, shadowOf(ad).getReloadInvocations());
	}

	/** Whether the tracker stand-in logged an event hit with these fields. */
	static boolean hit(String category, String action, String label) {
		// Each message is the tracking id, a space and the field map's toString, e.g.
		// 'easy_tracker {&t=event, &ec=favorite, &ea=ON, &el=<url>}'. The text between the first
		// '{' and the last character is split at ', ', and each field is split at its first '='.
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Tracker")) {
			Map<String, String> fields = new HashMap<String, String>();
			String text = item.msg.substring(item.msg.indexOf('{') + 1, item.msg.length() - 1);
			for (String field : text.split(", ")) {
				fields.put(field.substring(0, field.indexOf('=')), field.substring(field.indexOf('=') + 1));
			}
			// All four fields must match; a search hit carries an empty label.
			if ("event".equals(fields.get("&t")) && category.equals(fields.get("&ec")) && action.equals(fields.get("&ea"))
					&& label.equals(fields.get("&el"))) return true;
		}
		return false;
	}

	@Test
	public void articleFavouriteShareAndSearchReachTheTracker() throws Exception {
		ActivityController<HomepageActivity> home = PushTest.home();
		GridView grid = PushTest.grid(home.get());
		Post first = (Post) grid.getItemAtPosition(0);
		// Clicking position 0 opens the first post, and its url is the label of every article
		// event below.
		grid.performItemClick(null, 0, 0);
		ArticleActivity article = start(ArticleActivity.class, shadowOf(home.get()).getNextStartedActivity());
		waitFor(() -> hit("article", "All posts", first.url));

		shadowOf(article).clickMenuItem(R.id.action_favorite);
		assertTrue(hit("favorite", "ON", first.url));
		// The share button sits in the share item's action view, so the menu is built into a
		// RoboMenu to reach it.
		RoboMenu menu = new RoboMenu(article);
		article.onCreateOptionsMenu(menu);
		menu.findItem(R.id.action_share).getActionView().findViewById(R.id.button).performClick();
		assertEquals(Intent.ACTION_CHOOSER, shadowOf(article).getNextStartedActivity().getAction());
		assertTrue(hit("sharing", "chooser", first.url));

		((SearchView) home.get().findViewById(R.id.txt_search)).setQuery("harbour", true);
		SearchActivity search = start(SearchActivity.class, shadowOf(home.get()).getNextStartedActivity());
		waitFor(() -> hit("search", "harbour", ""));
		waitFor(() -> ((GridView) search.findViewById(R.id.gridViewArticles)).getCount() > 0);
	}

	@Test
	public void aSessionEndGoesWithTheNextHitAlone() throws Exception {
		// Only the first hit after the pause carries the session end, &sc=end; the hit after it
		// has no &sc field at all.
		BaseApplication.activityPaused();
		EventsTracker.getTracker().trackSearch("harbour");
		EventsTracker.getTracker().trackSearch("ferry");
		// The two searches are the last two lines logged under the tag.
		List<ShadowLog.LogItem> hits = ShadowLog.getLogsForTag("Tracker");
		assertTrue(hits.get(hits.size() - 2).msg.contains("&sc=end"));
		assertFalse(hits.get(hits.size() - 1).msg.contains("&sc="));
	}
}
