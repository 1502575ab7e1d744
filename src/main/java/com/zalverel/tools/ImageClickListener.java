/*
 * Callback for a request to show images, keyed by an activity name.
 */
package com.zalverel.tools;

public interface ImageClickListener {
	public void launchImages(String name_activity);
}
