/*
 * Asks the user to rate the app once it has been launched often enough over enough days. The
 * launch count, the time counting started and the user's answer are kept in the "rmm"
 * preferences file.
 */
package com.zalverel.tools;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

public class RateMeMaybe {

	private static final String PREFS = "rmm";
	private static final String KEY_LAUNCHES = "launches";
	private static final String KEY_FIRST_LAUNCH = "first_launch";
	/** True once the user answered "rate" or "never": the prompt never shows again. */
	private static final String KEY_DONT_ASK = "dont_ask";
	/** True once the user answered "later": the "after" minimums apply from then on. */
	private static final String KEY_ASKED = "asked";
	private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;

	private Activity mActivity;
	private SharedPreferences mPrefs;
	private int mLaunchesInitial, mDaysInitial, mLaunchesAfter, mDaysAfter;
	private String mMessage, mTitle, mPositiveBtn, mNeutralBtn, mNegativeBtn;

	public RateMeMaybe(Activity activity) {
		mActivity = activity;
		mPrefs = activity.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	/**
	 * The initial minimums apply until the user picks "later"; after that, the "after" ones.
	 */
	public void setPromptMinimums(int launchesInitial, int daysInitial, int launchesAfter, int daysAfter) {
		mLaunchesInitial = launchesInitial;
		mDaysInitial = daysInitial;
		mLaunchesAfter = launchesAfter;
		mDaysAfter = daysAfter;
	}

	public void setDialogMessage(String message) {
		mMessage = message;
	}

	public void setDialogTitle(String title) {
		mTitle = title;
	}

	public void setPositiveBtn(String text) {
		mPositiveBtn = text;
	}

	public void setNeutralBtn(String text) {
		mNeutralBtn = text;
	}

	public void setNegativeBtn(String text) {
		mNegativeBtn = text;
	}

	/**
	 * Counts this launch and shows the prompt when both minimums are met. For example, with
	 * minimums of 5 launches and 3 days, the fifth launch at least 3 days after the first asks.
	 */
	public void run() {
		if (mPrefs.getBoolean(KEY_DONT_ASK, false)) {
			return;
		}
		long now = System.currentTimeMillis();
		long firstLaunch = mPrefs.getLong(KEY_FIRST_LAUNCH, 0);
		if (firstLaunch == 0) {
			firstLaunch = now;
		}
		int launches = mPrefs.getInt(KEY_LAUNCHES, 0) + 1;
		mPrefs.edit().putInt(KEY_LAUNCHES, launches).putLong(KEY_FIRST_LAUNCH, firstLaunch).commit();

		boolean asked = mPrefs.getBoolean(KEY_ASKED, false);
		int minLaunches = asked ? mLaunchesAfter : mLaunchesInitial;
		int minDays = asked ? mDaysAfter : mDaysInitial;
		if (launches >= minLaunches && (now - firstLaunch) >= minDays * DAY_MILLIS) {
			showDialog();
		}
	}

	private void showDialog() {
		new AlertDialog.Builder(mActivity)
				.setTitle(mTitle)
				.setMessage(mMessage)
				.setPositiveButton(mPositiveBtn, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						mPrefs.edit().putBoolean(KEY_DONT_ASK, true).commit();
						mActivity.startActivity(new Intent(Intent.ACTION_VIEW,
								Uri.parse("market://details?id=" + mActivity.getPackageName())));
					}
				})
				.setNeutralButton(mNeutralBtn, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Counting starts again from now, against the "after" minimums.
						mPrefs.edit().putInt(KEY_LAUNCHES, 0)
								.putLong(KEY_FIRST_LAUNCH, System.currentTimeMillis())
								.putBoolean(KEY_ASKED, true).commit();
					}
				})
				.setNegativeButton(mNegativeBtn, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						mPrefs.edit().putBoolean(KEY_DONT_ASK, true).commit();
					}
				})
				.show();
	}
}
