/*
 * Stand-in for Google Analytics v3's Tracker: keeps the fields that are set (a null value clears
 * one) and logs each hit it is sent (tag "Tracker"), with those fields, instead of sending it anywhere.
 */
package com.google.analytics.tracking.android;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class Tracker {

	private final String trackingId;
	private final Map<String, String> fields = new HashMap<String, String>();

	Tracker(String trackingId) {
		this.trackingId = trackingId;
	}

	public void set(String key, String value) {
		if (value == null) fields.remove(key);
		else fields.put(key, value);
	}

	public void send(Map<String, String> hit) {
		Map<String, String> all = new HashMap<String, String>(fields);
		all.putAll(hit);
		Log.i("Tracker", trackingId + " " + all);
	}
}
