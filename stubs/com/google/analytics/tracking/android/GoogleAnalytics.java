/* Stand-in for Google Analytics v3's GoogleAnalytics: one tracker per tracking id. */
package com.google.analytics.tracking.android;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class GoogleAnalytics {

	private static final GoogleAnalytics instance = new GoogleAnalytics();
	private final Map<String, Tracker> trackers = new HashMap<String, Tracker>();

	/**
	 * This stub ignores the context, which Google Analytics uses to build its singleton.
	 */
	public static GoogleAnalytics getInstance(Context context) {
		return instance;
	}

	public synchronized Tracker getTracker(String trackingId) {
		Tracker tracker = trackers.get(trackingId);
		if (tracker == null) {
			tracker = new Tracker(trackingId);
			trackers.put(trackingId, tracker);
		}
		return tracker;
	}
}
