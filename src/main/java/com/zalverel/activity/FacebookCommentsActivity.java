/*
 * Shows the Facebook comments box for the post whose address is passed in EXTRA_URL.
 */
package com.zalverel.activity;

import android.text.TextUtils;

import com.dorrenix.android.R;

public class FacebookCommentsActivity extends WebActivity {

	/**
	 * Loads a small page holding the comments plugin, with the post address as its data-href,
	 * against root_url.
	 */
	@Override
	protected void loadContent(String url) {
		String html = "<html><head><meta name=\"viewport\" content=\"width=device-width, initial-scale=1\"></head><body>"
				+ "<div id=\"fb-root\"></div>"
				+ "<script src=\"https://connect.facebook.net/en_US/sdk.js#xfbml=1&version=v2.0\"></script>"
				+ "<div class=\"fb-comments\" data-href=\"" + TextUtils.htmlEncode(url)
				+ "\" data-numposts=\"10\" data-width=\"100%\"></div>"
				+ "</body></html>";
		webView.loadDataWithBaseURL(getString(R.string.root_url), html, "text/html", "utf-8", null);
	}
}
