/*
 * Callback for a tap on an image, given the image's URL.
 */
package com.zalverel.tools;

public interface ImageClickListener {
	public void launchImages(String url);
}
