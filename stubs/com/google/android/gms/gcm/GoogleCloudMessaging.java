/*
 * Stand-in for Google Cloud Messaging: gives this install a registration id, kept in its own
 * preferences file, and reads the type of a delivered message. No Google service is reached.
 */
package com.google.android.gms.gcm;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.io.IOException;
import java.util.UUID;

public class GoogleCloudMessaging {

	public static final String MESSAGE_TYPE_MESSAGE = "gcm";

	private final Context context;

	private GoogleCloudMessaging(Context context) {
		this.context = context.getApplicationContext();
	}

	public static GoogleCloudMessaging getInstance(Context context) {
		return new GoogleCloudMessaging(context);
	}

	/** The same id for the same install, whatever the sender ids. */
	public synchronized String register(String... senderIds) throws IOException {
		if (senderIds.length == 0) {
			throw new IOException("no sender id");
		}
		SharedPreferences prefs = context.getSharedPreferences("gcm_stand_in", Context.MODE_PRIVATE);
		String regid = prefs.getString("regid", null);
		if (regid == null) {
			regid = UUID.randomUUID().toString();
			prefs.edit().putString("regid", regid).commit();
		}
		return regid;
	}

	public String getMessageType(Intent intent) {
		String type = intent.getStringExtra("message_type");
		return type == null ? MESSAGE_TYPE_MESSAGE : type;
	}
}
