/*
 * Shows the web address passed in EXTRA_URL in a web view, keeping links inside it. The comment
 * screens extend it and change only what is loaded, through loadContent.
 */
package com.zalverel.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.os.Bundle;
import android.view.MenuItem;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dorrenix.android.R;

public class WebActivity extends Activity {

	public static String EXTRA_URL = "URL";

	protected WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_web_custom);

		ActionBar actionBar = getActionBar();
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setDisplayHomeAsUpEnabled(true);

		webView = (WebView) findViewById(R.id.browser);
		// Comment services run their own scripts in the page.
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient());
		loadContent(getIntent().getStringExtra(EXTRA_URL));
	}

	/**
	 * Loads the address as it is.
	 */
	protected void loadContent(String url) {
		webView.loadUrl(url);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				finish();
				overridePendingTransition(R.anim.left_to_right, android.R.anim.fade_out);
				break;
		}
		return true;
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.left_to_right, android.R.anim.fade_out);
	}
}
