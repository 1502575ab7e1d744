/*
 * Exercises subscription login with the subscriptions flag forced on: the login dialog that the
 * splash screen shows, the credentials it stores, logout from the home drawer, and the credentials
 * that later requests send. The first test drives the dialog, waits for the splash screen to
 * record the activity it starts, then builds the home screen from that intent. The second test
 * checks a request body against a local HTTP server. Both read the login back through shared
 * preferences and the application instance, so what a login stores is what later code sees.
 */
package com.zalverel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.sun.net.httpserver.HttpServer;
import com.zalverel.activity.HomepageActivity;
import com.zalverel.activity.SplashScreenActivity;
import com.zalverel.application.BaseApplication;
import com.zalverel.tools.CommonFunctions;
import com.zalverel.tools.MySharedPreferences;
import com.zalverel.tools.WordpressRequests;
import com.dorrenix.android.R;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowResources;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/**
 * Subscriptions: R.bool.subscriptions ships false, so these tests read it as true through a
 * test-only shadow of Resources (every other resource reads as packaged).
 */
@Config(shadows = SubscriptionsTest.SubscriptionsOn.class)
public class SubscriptionsTest extends AppTestBase {

	/**
	 * Registered through the class's Config annotation, so it replaces Resources behaviour in
	 * every test of this class.
	 */
	@Implements(Resources.class)
	public static class SubscriptionsOn extends ShadowResources {
		@RealObject Resources real;

		@Implementation
		protected boolean getBoolean(int id) {
			// Only the subscriptions id is forced to true; every other id goes through the Direct
			// reflector call to the framework's own method, which bypasses this shadow and so does
			// not recurse.
			return id == R.bool.subscriptions || reflector(Packaged.class, real).getBoolean(id);
		}
	}

	/**
	 * Direct on the method makes the reflector call reach the real Resources code instead of the
	 * installed shadow.
	 */
	@ForType(Resources.class)
	interface Packaged {
		@Direct
		boolean getBoolean(int id);
	}

	/**
	 * Reads the saved username straight from the app's preferences file; null means no login is
	 * stored.
	 */
	static String storedUser() {
		return context().getSharedPreferences(MySharedPreferences.PREFERENCES_FILE, Context.MODE_PRIVATE).getString("subscription_username", null);
	}

	/**
	 * Fills both fields of the dialog and presses its positive button, which sends the login.
	 */
	static void login(AlertDialog dialog, String username, String password) {
		((EditText) dialog.findViewById(R.id.login_username)).setText(username);
		((EditText) dialog.findViewById(R.id.login_password)).setText(password);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
	}

	@Test
	public void loginAtStartThenLogoutFromTheDrawer() throws Exception {
		ActivityController<SplashScreenActivity> splash = Robolectric.buildActivity(SplashScreenActivity.class).setup();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		// A wrong password keeps the dialog up with an error title, stores no user and starts no
		// activity.
		login(dialog, "reader", "wrong");
		waitFor(() -> "Error, try again".equals(shadowOf(dialog).getTitle().toString()));
		assertNull(storedUser());
		assertNull(shadowOf(splash.get()).peekNextStartedActivity());

		login(dialog, "reader", "letmein");
		// The splash screen starts the next activity only after a successful login, so this wait
		// also marks the end of the login.
		waitFor(() -> shadowOf(splash.get()).peekNextStartedActivity() != null);
		assertEquals("reader", storedUser());
		assertEquals("letmein", BaseApplication.getInstance().subscriptionPassword);
		assertFalse(dialog.isShowing());

		HomepageActivity home = start(HomepageActivity.class, shadowOf(splash.get()).getNextStartedActivity());
		PushTest.settle();
		ListView drawer = (ListView) home.findViewById(R.id.left_drawer_child);
		ListAdapter rows = drawer.getAdapter();
		// Stays -1 if no row is titled Logout; the row is found by title because its position
		// depends on the rest of the menu.
		int logout = -1;
		for (int i = 0; i < rows.getCount(); i++) {
			if ("Logout".equals(((Map<?, ?>) rows.getItem(i)).get("title"))) logout = i;
		}
		// Logout clears the stored and in-memory username and returns to the splash screen.
		drawer.performItemClick(null, logout, logout);
		assertNull(storedUser());
		assertNull(BaseApplication.getInstance().subscriptionUsername);
		Intent next = shadowOf(home).getNextStartedActivity();
		assertEquals(SplashScreenActivity.class.getName(), next.getComponent().getClassName());
	}

	@Test
	public void requestsCarryTheStoredLogin() throws Exception {
		// The handler runs on a server thread, so the body is handed back through an atomic
		// reference.
		AtomicReference<String> body = new AtomicReference<String>();
		// Port 0 lets the system pick a free port, which is read back below to build the URL.
		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
		server.createContext("/", ex -> {
			body.set(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
			// A length of -1 sends a 200 status with no response body.
			ex.sendResponseHeaders(200, -1);
			ex.close();
		});
		server.start();
		try {
			String url = "http://localhost:" + server.getAddress().getPort() + "/api/posts";
			ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("platform", "android"));
			// After the successful login, the body holds the given parameter followed by that
			// login: platform=android, then username=reader and password=letmein.
			assertFalse(CommonFunctions.subscriptionLogin("reader", "nope"));
			assertTrue(CommonFunctions.subscriptionLogin("reader", "letmein"));
			WordpressRequests.httpRequest(url, params, null, "");
			assertEquals("platform=android&username=reader&password=letmein", body.get());
		} finally {
			server.stop(0);
		}
	}
}
