/* Stand-in for Crashlytics: crash reporting is not sent anywhere; start only logs. */
package com.crashlytics.android;

import android.content.Context;
import android.util.Log;

public class Crashlytics {

	public static void start(Context context) {
		Log.i("Crashlytics", "crash reporting stand-in started for " + context.getPackageName());
	}
}
