/*
 * Covers the settings screen, choosing push categories and sending them as tags to the push
 * server, registration at app start, and the handling of incoming GCM messages. Results are read
 * from the shared preferences, from the site's device records keyed by this install's GCM token,
 * and from Robolectric's shadows. home() builds the home screen and then settle() drains its
 * category loading, so no background work spills into the next test. A push runs through
 * deliver(), which broadcasts the message and runs the service it starts. notification() then
 * reads what that service posted, and tap() follows the notification through splash and home to
 * the item's screen.
 */
package com.zalverel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Looper;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.Switch;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.zalverel.activity.HomepageActivity;
import com.zalverel.activity.PageActivity;
import com.zalverel.activity.PushSettingsActivity;
import com.zalverel.activity.SettingsActivity;
import com.zalverel.activity.SingleArticleActivity;
import com.zalverel.activity.SplashScreenActivity;
import com.zalverel.application.BaseApplication;
import com.zalverel.push.GcmIntentService;
import com.zalverel.tools.MySharedPreferences;
import com.dorrenix.android.R;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPowerManager;

/** Settings, push categories and their tags at Pushbots, registration at start, push messages. */
public class PushTest extends AppTestBase {

	/**
	 * One day in milliseconds, for the weekly registration window.
	 */
	static final long DAY = DateUtils.DAY_IN_MILLIS;

	static SharedPreferences prefs() {
		// The same file the app reads through MySharedPreferences, so edits here change what the
		// app sees.
		return context().getSharedPreferences(MySharedPreferences.PREFERENCES_FILE, Context.MODE_PRIVATE);
	}

	/** This install's GCM id (the stand-in keeps one per install). */
	static String token() throws Exception {
		// The registration id is the key of this install's entry in site.pushDevices().
		return GoogleCloudMessaging.getInstance(context()).register("x");
	}

	static String pushbotsTags() throws Exception {
		// The tags as JSON array text, for example ["2"], or null while this install has no device
		// record.
		return site.pushDevices().containsKey(token()) ? site.pushDevices().get(token()).getJSONArray("tags").toString() : null;
	}

	/** Waits until the AsyncTasks queued so far (run one after another) have finished. */
	public static void flushAsyncTasks() throws Exception {
		// SERIAL_EXECUTOR runs its tasks one at a time in order, so a latch task queued last
		// counts down only after every earlier task. Tasks on other executors are not waited for,
		// and the test fails after 20 seconds.
		CountDownLatch done = new CountDownLatch(1);
		AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
		assertTrue(done.await(20, TimeUnit.SECONDS));
	}

	public static ActivityController<HomepageActivity> home() throws Exception {
		// setup() runs create, start and resume. The controller is returned so tests can pause and
		// resume the screen.
		ActivityController<HomepageActivity> home = Robolectric.buildActivity(HomepageActivity.class, launch()).setup();
		waitFor(() -> StartApp.firstTabGrid(home.get()) != null && StartApp.firstTabGrid(home.get()).getCount() > 0);
		settle();
		return home;
	}

	public static void settle() throws Exception {
		// Lets the home screen's per-category loading chain run to its end, so that none of it is
		// left to finish in the next test.
		waitFor(() -> HomepageActivity.cat_pages_menu.getList_categories().stream().allMatch(c -> c.loaded));
		// The loop runs size + 1 times, so 5 categories give 6 rounds. A chain that queues its
		// next task only after the previous one finishes is thereby drained to its end.
		for (int i = 0; i <= HomepageActivity.cat_pages_menu.getList_categories().size(); i++) {
			flushAsyncTasks();
			waitFor(() -> true);
		}
	}

	public static GridView grid(HomepageActivity home) {
		return StartApp.firstTabGrid(home);
	}

	static int firstRowOrientation(HomepageActivity home) {
		GridView grid = StartApp.firstTabGrid(home);
		// Builds the first row through the adapter and reads its orientation: vertical while the
		// extended view is on, horizontal after it is switched off.
		return ((LinearLayout) grid.getAdapter().getView(0, null, grid)).getOrientation();
	}

	@Test
	public void settingsSwitchesAndRows() throws Exception {
		ActivityController<HomepageActivity> home = home();
		assertEquals(LinearLayout.VERTICAL, firstRowOrientation(home.get()));
		// Home is paused while settings are open and resumed afterwards, and the new row layout
		// shows only after the resume.
		home.pause();
		SettingsActivity settings = start(SettingsActivity.class, null);
		Switch extended = (Switch) settings.findViewById(R.id.btn_extended_view);
		assertTrue(extended.isChecked());
		extended.performClick();
		home.resume();
		assertEquals(LinearLayout.HORIZONTAL, firstRowOrientation(home.get()));

		View pushRow = settings.findViewById(R.id.layout_push);
		Switch push = (Switch) settings.findViewById(R.id.btn_push_notifications);
		assertEquals(View.VISIBLE, pushRow.getVisibility());
		push.performClick();
		assertEquals(View.GONE, pushRow.getVisibility());
		// The default true in getBoolean means the assertion passes only if false was actually
		// written.
		assertFalse(prefs().getBoolean("push", true));
		push.performClick();
		assertEquals(View.VISIBLE, pushRow.getVisibility());
		pushRow.performClick();
		assertEquals(PushSettingsActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
		settings.findViewById(R.id.button_about).performClick();
		Intent about = shadowOf(settings).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, about.getAction());
		assertEquals(context().getString(R.string.url_about), about.getDataString());
	}

	@Test
	public void pushCategoriesAreSavedAndSentToPushbots() throws Exception {
		home();
		// push_all off keeps the rows enabled, so the saved tag set decides which rows are
		// checked.
		prefs().edit().putStringSet("tags", Collections.singleton("3")).putBoolean("push_all", false).commit();
		PushSettingsActivity screen = start(PushSettingsActivity.class, null);
		GridView rows = (GridView) screen.findViewById(R.id.tag_list);
		assertEquals(5, rows.getCount());
		assertEquals("News", rows.getItemAtPosition(0));
		assertFalse(rows.isItemChecked(0));
		assertTrue(rows.isItemChecked(1));
		rows.performItemClick(null, 0, 0);
		rows.performItemClick(null, 1, 1);
		// The choice is stored on back and sent to the push server in the background, hence the
		// wait for the tags.
		screen.onBackPressed();
		assertEquals(Collections.singleton("2"), prefs().getStringSet("tags", null));
		waitFor(() -> "[\"2\"]".equals(pushbotsTags()));
	}

	@Test
	public void allSwitchSavesTheDefaultTags() throws Exception {
		home();
		prefs().edit().putStringSet("tags", Collections.singleton("4")).putBoolean("push_all", false).commit();
		PushSettingsActivity screen = start(PushSettingsActivity.class, null);
		GridView rows = (GridView) screen.findViewById(R.id.tag_list);
		assertTrue(rows.isEnabled());
		assertTrue(rows.isItemChecked(2));
		screen.findViewById(R.id.btn_all).performClick();
		assertFalse(rows.isEnabled());
		assertTrue(prefs().getBoolean("push_all", false));
		screen.onBackPressed();
		// The category filter is empty: "all" categories.
		assertEquals(Collections.singleton("all"), prefs().getStringSet("tags", null));
		waitFor(() -> "[\"all\"]".equals(pushbotsTags()));
		// Back with "all" on again: its rows are disabled and the saved tags stay the default.
		screen = start(PushSettingsActivity.class, null);
		assertTrue(((Switch) screen.findViewById(R.id.btn_all)).isChecked());
		assertFalse(screen.findViewById(R.id.tag_list).isEnabled());
	}

	@Test
	public void startRegistersWithPushbotsAtMostOnceAWeek() throws Exception {
		// BaseApplication.onCreate has registered this install before the test body.
		waitFor(() -> "[\"all\"]".equals(pushbotsTags()));
		flushAsyncTasks();
		// The -1 default would make now minus the stamp far larger than a minute, so a missing
		// stamp fails the check.
		long registered = prefs().getLong("last_push_registration", -1);
		assertTrue(System.currentTimeMillis() - registered < DateUtils.MINUTE_IN_MILLIS);

		long sixDaysAgo = System.currentTimeMillis() - 6 * DAY;
		prefs().edit().putStringSet("tags", Collections.singleton("5")).putLong("last_push_registration", sixDaysAgo).commit();
		((BaseApplication) context()).onCreate();
		flushAsyncTasks();
		assertEquals("[\"all\"]", pushbotsTags());
		assertEquals(sixDaysAgo, prefs().getLong("last_push_registration", -1));

		prefs().edit().putLong("last_push_registration", System.currentTimeMillis() - 8 * DAY).commit();
		((BaseApplication) context()).onCreate();
		flushAsyncTasks();
		assertEquals("[\"5\"]", pushbotsTags());
		assertTrue(System.currentTimeMillis() - prefs().getLong("last_push_registration", -1) < DateUtils.MINUTE_IN_MILLIS);
	}

	/** Delivers a GCM message to the app's receiver and runs the service it starts. */
	static void deliver(String message, String postId) throws Exception {
		// The GCM receive action with the app's package as category, carrying the text and the
		// item id as string extras.
		Intent gcm = new Intent("com.google.android.c2dm.intent.RECEIVE").addCategory(context().getPackageName())
				.putExtra("message", message).putExtra("post_id", postId);
		context().sendBroadcast(gcm);
		waitFor(() -> true);
		// The receiver hands the message to a service. Robolectric only records started services,
		// so the test takes that intent and runs GcmIntentService itself.
		Intent service = shadowOf((Application) context()).getNextStartedService();
		assertEquals(GcmIntentService.class.getName(), service.getComponent().getClassName());
		Robolectric.buildService(GcmIntentService.class, service).create().startCommand(0, 1);
		// The release of the latest wake lock is taken as the end of handling the delivery.
		waitFor(() -> !ShadowPowerManager.getLatestWakeLock().isHeld());
	}

	static Notification notification() {
		NotificationManager nm = (NotificationManager) context().getSystemService(Context.NOTIFICATION_SERVICE);
		// Null when nothing was posted under NOTIFICATION_ID, which the push-off test relies on.
		return shadowOf(nm).getNotification(GcmIntentService.NOTIFICATION_ID);
	}

	/** Taps the notification: the splash screen, then the home screen, which opens the item. */
	static Intent tap(Notification notification) throws Exception {
		// The notification's PendingIntent targets the splash screen, and its saved intent carries
		// the item.
		Intent splash = shadowOf(notification.contentIntent).getSavedIntent();
		assertEquals(SplashScreenActivity.class.getName(), splash.getComponent().getClassName());
		ActivityController<SplashScreenActivity> c = Robolectric.buildActivity(SplashScreenActivity.class, splash).setup();
		waitFor(() -> shadowOf(c.get()).peekNextStartedActivity() != null);
		HomepageActivity home = start(HomepageActivity.class, shadowOf(c.get()).getNextStartedActivity());
		// Home starts the item's screen after resolving its id.
		waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
		return shadowOf(home).getNextStartedActivity();
	}

	@Test
	public void pushMessageNotifiesAndOpensThePost() throws Exception {
		deliver("Storm warning for the coast", "121");
		Notification n = notification();
		assertEquals(context().getString(R.string.app_name), n.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("Storm warning for the coast", n.extras.getString(Notification.EXTRA_TEXT));
		// The home screen fetches the post off the main thread.
		List<Thread> fetching = Collections.synchronizedList(new ArrayList<Thread>());
		// ShadowLog writes each log line through println, so overriding it records the thread that
		// logged the post fetch.
		ShadowLog.stream = new PrintStream(new ByteArrayOutputStream()) {
			@Override
			public void println(String line) {
				if (line.contains("Getting post from Wordpress")) fetching.add(Thread.currentThread());
			}
		};
		Intent open = tap(n);
		// Reset to null so that later tests do not write into this stream.
		ShadowLog.stream = null;
		assertEquals(SingleArticleActivity.class.getName(), open.getComponent().getClassName());
		assertEquals(121, open.getIntExtra(SingleArticleActivity.EXTRA_ID, 0));
		assertEquals(1, fetching.size());
		assertFalse(fetching.contains(Looper.getMainLooper().getThread()));
	}

	@Test
	public void pushMessageForAPageOpensThePageAndNothingShowsWhenPushIsOff() throws Exception {
		deliver("New contact hours", "12");
		Intent open = tap(notification());
		assertEquals(PageActivity.class.getName(), open.getComponent().getClassName());
		assertEquals(12, open.getIntExtra(PageActivity.EXTRA_ID, 0));

		NotificationManager nm = (NotificationManager) context().getSystemService(Context.NOTIFICATION_SERVICE);
		// Clears the first notification, so the null check sees only the second delivery.
		nm.cancelAll();
		prefs().edit().putBoolean("push", false).commit();
		deliver("Storm warning for the coast", "121");
		assertNull(notification());
	}
}
