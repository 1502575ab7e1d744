/*
 * Sends usage analytics through one shared Google Analytics tracker. The constructor binds the
 * tracker to the ID in the string resources, and setAnalyticsId can rebind it later. Every track
 * method ends in trackEvent, which sends an event hit built from a category, an action and a
 * label. startSession and stopSession only set the "&sc" field, so they take effect with the next
 * hit that is sent, and only with that one: each send clears the field again.
 */
package com.zalverel.tools;

import android.content.Context;
import android.content.res.Resources;
import android.util.Log;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;
import com.zalverel.application.BaseApplication;
import com.zalverel.object.Post;
import com.dorrenix.android.R;

public class EventsTracker {
	
	/**
	 * Created eagerly when the class loads, so BaseApplication.getInstance() must already return
	 * the application by the first use of this class.
	 */
	private static EventsTracker globalTracker = new EventsTracker();
	
	private String ga_id = null;
	private Tracker tracker = null;
	private EasyTracker easyTracker = null;
	/**
	 * Field initializers run before the constructor body, so context and resources are already set
	 * when the constructor calls setAnalyticsId.
	 */
	private Context context = BaseApplication.getInstance().getApplicationContext();
	private Resources resources = context.getResources();
	
	public EventsTracker() {
		setAnalyticsId(getDefaultZalverelAnalyticsId());
	}
	
	public static EventsTracker getTracker() {
		if(globalTracker == null) {
			globalTracker = new EventsTracker();
		}
		return globalTracker;
	}
	
	private String getDefaultZalverelAnalyticsId() {
		return context.getResources().getString(R.string.google_analytics_id);
	}
	
	public void setAnalyticsId(String aGAId) {
		ga_id = aGAId;
		// Replaces the tracker, so every later hit goes to the new ID.
		tracker = GoogleAnalytics.getInstance(context).getTracker(ga_id);
		easyTracker = EasyTracker.getInstance(context);
	}
	
	public void startSession() {
		tracker.set("&sc", "start");
	}
	
	public void stopSession() {
		tracker.set("&sc", "end");
	}
	
	/**
	 * The event value is passed as null, so events carry no numeric value.
	 */
	public void trackEvent(String aCategory, String aAction, String aLabel) {
        tracker.send(MapBuilder.createEvent(aCategory, aAction, aLabel, null).build());
        tracker.set("&sc", null);
        Log.d("events_tracker", aCategory + " (" + aAction + ")");
	}
	
	/**
	 * Sets "&cd" (screen name) to the post URL before sending the app view, so the view is
	 * recorded against that article. The extra event then uses the caller's category as its action
	 * and the URL as its label.
	 */
	public void trackPostOpen(Post aPost, String aCategory) {
		tracker.set("&cd", aPost.url);
		tracker.send(MapBuilder.createAppView().build());
		tracker.set("&sc", null);
		trackEvent("article", aCategory, aPost.url);
        Log.d("events_tracker","article: " + aPost.url);
	}
	
	public void trackDownloadAllPosts() {
		trackEvent("list_all", "all articles", "");
	}
	
	public void trackSearch(String aSearchString) {
		trackEvent("search", aSearchString, "");
	}
	
	public void trackFavorite(String aIsOn, String aArticleUrl) {
		trackEvent("favorite", aIsOn, aArticleUrl);
	}
	
	public void trackShare(String aShareMethod, String aArticleUrl) {
		trackEvent("sharing", aShareMethod, aArticleUrl);
	}

}
