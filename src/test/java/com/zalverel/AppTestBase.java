package com.zalverel;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.zalverel.activity.HomepageActivity;
import com.zalverel.activity.SplashScreenActivity;
import com.zalverel.application.BaseApplication;
import com.zalverel.sqlite.ZalverelDB;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import site.SiteServer;

/**
 * Runs the app under Robolectric against the stand-in site on the port its URL strings name, and
 * resets the statics the app keeps between tests.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	protected static SiteServer site;

	/** Starts the stand-in site, unless one started by hand already listens on the port. */
	@BeforeClass
	public static void startSite() {
		try {
			site = SiteServer.start(8089, "stubs/site.json");
		} catch (IllegalStateException alreadyRunning) {
			site = null;
		}
	}

	@AfterClass
	public static void stopSite() {
		if (site != null) site.stop();
	}

	/**
	 * Lets the app's threads and tasks of one test end, and what they post run, before the next
	 * test resets the statics they use.
	 */
	@After
	public void letTheAppsThreadsEnd() throws Exception {
		waitFor(() -> shadowOf(Looper.getMainLooper()).isIdle() && Thread.getAllStackTraces().entrySet().stream()
				.noneMatch(e -> e.getKey() != Thread.currentThread()
						&& (e.getKey().getName().startsWith("AsyncTask") && e.getKey().getState() == Thread.State.RUNNABLE
						|| Arrays.stream(e.getValue()).anyMatch(f -> f.getClassName().startsWith("com.zalverel.")))));
	}

	@Before
	public void resetStatics() throws Exception {
		setStatic(ZalverelDB.class, "sInstance", null);
		setStatic(ZalverelDB.class, "mDatabase", null);
		setStatic(ZalverelDB.class, "mOpenCounter", new AtomicInteger());
		SplashScreenActivity.cat_pages_menu = null;
		SplashScreenActivity.nothing_to_display = false;
		HomepageActivity.cat_pages_menu = null;
		HomepageActivity.cat_to_display = null;
	}

	protected static void setStatic(Class<?> type, String name, Object value) throws Exception {
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		field.set(null, value);
	}

	protected static Context context() {
		return BaseApplication.getInstance();
	}

	protected static void goOffline() {
		ConnectivityManager cm = (ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
	}

	/** Idles the main looper until the condition holds, while background work runs. */
	protected static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 20000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) return;
			if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
			Thread.sleep(20);
		}
	}

	/** Runs the splash screen until it starts the next screen, and returns that intent. */
	protected static Intent launch() throws Exception {
		final ActivityController<SplashScreenActivity> splash = Robolectric.buildActivity(SplashScreenActivity.class).setup();
		waitFor(() -> shadowOf(splash.get()).peekNextStartedActivity() != null);
		return shadowOf(splash.get()).getNextStartedActivity();
	}

	protected static <T extends android.app.Activity> T start(Class<T> type, Intent intent) {
		return Robolectric.buildActivity(type, intent).setup().get();
	}
}
