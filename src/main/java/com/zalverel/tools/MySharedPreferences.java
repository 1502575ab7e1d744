/*
 * Reads and writes the user's settings in one private preferences file: the subscriber's login,
 * the two push switches, the extended list view and the commenter's name and e-mail. Every setter
 * commits at once. setSubscriptionProfile also copies the login into the application object when
 * one exists. When a key is absent, the push switches read true, the view setting reads a build
 * resource, and the name and e-mail read "".
 */
package com.zalverel.tools;

import android.content.Context;
import android.content.SharedPreferences;

import com.zalverel.application.BaseApplication;
import com.zalverel.object.User;
import com.dorrenix.android.R;

/**
 * The user's choices, kept in the "ZalverelPreferences" file that the rest of the app reads too.
 */
public class MySharedPreferences {

	public static final String PREFERENCES_FILE = "ZalverelPreferences";
	private static final String SUBSCRIPTION_USERNAME = "subscription_username";
	private static final String SUBSCRIPTION_PASSWORD = "subscription_password";
	private static final String PUSH = "push";
	private static final String PUSH_ALL = "push_all";
	private static final String EXTENDED_VIEW = "extended_view";
	private static final String USER_NAME = "user_name";
	private static final String USER_EMAIL = "user_email";

	private Context context;
	/**
	 * The file is opened once, in the constructor, and every getter and setter uses it.
	 */
	private SharedPreferences settings;

	public MySharedPreferences(Context context) {
		this.context = context;
		this.settings = context.getSharedPreferences(PREFERENCES_FILE, Context.MODE_PRIVATE);
	}

	public String getSubscriptionUsername() {
		// Returns null when no login was stored or when it was cleared with nulls.
		return settings.getString(SUBSCRIPTION_USERNAME, null);
	}

	public String getSubscriptionPassword() {
		return settings.getString(SUBSCRIPTION_PASSWORD, null);
	}

	/**
	 * Stores the subscriber's login, or clears it with nulls; the application's copy, which the
	 * API requests send, follows.
	 */
	public void setSubscriptionProfile(String username, String password) {
		settings.edit().putString(SUBSCRIPTION_USERNAME, username).putString(SUBSCRIPTION_PASSWORD, password).commit();
		BaseApplication app = BaseApplication.getInstance();
		// When no application instance exists yet, only the file is updated.
		if (app != null) {
			app.subscriptionUsername = username;
			app.subscriptionPassword = password;
		}
	}

	public Boolean getPreferencesPush() {
		return settings.getBoolean(PUSH, true);
	}

	public void setPreferencesPush(boolean push) {
		settings.edit().putBoolean(PUSH, push).commit();
	}

	public Boolean getPreferencesAll() {
		return settings.getBoolean(PUSH_ALL, true);
	}

	public void setPreferencesAll(boolean all) {
		settings.edit().putBoolean(PUSH_ALL, all).commit();
	}

	public Boolean getPreferencesView() {
		// The default is read from resources on each call, so until the user chooses, the value
		// follows the build's setting.
		return settings.getBoolean(EXTENDED_VIEW, context.getResources().getBoolean(R.bool.extended_view_by_default));
	}

	public void setPreferencesView(boolean extended_view) {
		settings.edit().putBoolean(EXTENDED_VIEW, extended_view).commit();
	}

	public User getUserPreferences() {
		// Both fields default to "", so the returned User never holds null.
		return new User(settings.getString(USER_NAME, ""), settings.getString(USER_EMAIL, ""));
	}

	public void setPreferencesProfile(User user) {
		// The user must not be null; its getters supply the two values that are stored.
		settings.edit().putString(USER_NAME, user.getName()).putString(USER_EMAIL, user.getEmail()).commit();
	}
}
