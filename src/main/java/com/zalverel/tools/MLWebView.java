/*
 * The web view of articles, pages and the static home. setup gives it its settings and its own
 * clients: they keep the loading state that LoadingBarUtils reads, hide the loading layout and
 * show the child pages list once a page has loaded, show the error layout when a load fails, and
 * open tapped links in the app: a post or page of the site in its own screen, an image in the
 * image viewer, anything else in the in-app or the outside browser.
 */
package com.zalverel.tools;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zalverel.activity.BrowserActivity;
import com.zalverel.activity.ImagePagerActivity;
import com.zalverel.activity.PageActivity;
import com.zalverel.activity.SingleArticleActivity;
import com.zalverel.object.Page;
import com.zalverel.object.Post;
import com.dorrenix.android.R;

public class MLWebView extends WebView {

	/**
	 * True from the start of a page load until it finishes or fails.
	 */
	public boolean isPageLoading = false;
	/**
	 * Last progress (0 to 100) of the current load; the activities' chrome clients also set it.
	 */
	public int loadingProgress = 0;
	private Activity mActivity;
	/**
	 * The error layout handed to reloadArticle or reloadPage; when null, the nearest view with id
	 * layout_error is used.
	 */
	private View mErrorLayout;
	/**
	 * Shown once a page has finished loading.
	 */
	private View mChildView;

	public MLWebView(Context context) {
		super(context);
	}

	public MLWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MLWebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Must run before any load. Scripts are on because the image viewer collects the page's images
	 * with a script.
	 */
	public void setup(Activity activity) {
		mActivity = activity;
		getSettings().setJavaScriptEnabled(true);
		getSettings().setDefaultTextEncodingName("utf-8");
		setWebViewClient(new MLWebViewClient());
		setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int progress) {
				loadingProgress = progress;
			}
		});
	}

	/**
	 * A single tap on an image (bare or inside a link) goes to the listener with the image's URL,
	 * and the tap is kept from the page so the link does not open as well.
	 */
	public void setImageTouchListener(final ImageClickListener listener) {
		final GestureDetector detector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				HitTestResult result = getHitTestResult();
				if (result != null && (result.getType() == HitTestResult.IMAGE_TYPE
						|| result.getType() == HitTestResult.SRC_IMAGE_ANCHOR_TYPE)) {
					listener.launchImages(result.getExtra());
					return true;
				}
				return false;
			}
		});
		setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return detector.onTouchEvent(event);
			}
		});
	}

	/**
	 * Loads the static home: the URL itself when isUrl is true, otherwise the given HTML against
	 * the site's root URL.
	 */
	public void loadHomepage(Activity activity, String url, String data, boolean isUrl) {
		mActivity = activity;
		if (isUrl) {
			loadUrl(url);
		} else {
			loadDataWithBaseURL(activity.getString(R.string.root_url), data, "text/html", "utf-8", "");
		}
	}

	/**
	 * Gets the post's full content off the main thread through CommonFunctions.getPostContent
	 * (fetched from url_full_article and stored when online, the stored copy when offline) and
	 * shows it against the site's root URL. No content shows layout_error.
	 */
	public void reloadArticle(final Activity activity, final Post post, final View layout_error) {
		mActivity = activity;
		mErrorLayout = layout_error;
		new Thread(new Runnable() {
			@Override
			public void run() {
				final String html = CommonFunctions.getPostContent(activity, post);
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (html != null) {
							loadDataWithBaseURL(activity.getString(R.string.root_url), html, "text/html", "utf-8", "");
						} else {
							setVisibilityOf(findNear(R.id.layout_loading), View.GONE);
							setVisibilityOf(layout_error, View.VISIBLE);
						}
					}
				});
			}
		}).start();
	}

	/**
	 * Lets the web view fetch the page from url. A failed load shows layout_error.
	 */
	public void reloadPage(Activity activity, Page page, String url, View layout_error) {
		mActivity = activity;
		mErrorLayout = layout_error;
		loadUrl(url);
	}

	/**
	 * The view (a page's child list) to show once the page has loaded.
	 */
	public void setChildView(View childView) {
		mChildView = childView;
	}

	/**
	 * The first view with this id found under the nearest ancestor that holds one, so that in the
	 * article pager each page finds its own overlay.
	 */
	private View findNear(int id) {
		for (ViewParent parent = getParent(); parent instanceof View; parent = parent.getParent()) {
			View view = ((View) parent).findViewById(id);
			if (view != null) {
				return view;
			}
		}
		return null;
	}

	private void setVisibilityOf(View view, int visibility) {
		if (view != null) {
			view.setVisibility(visibility);
		}
	}

	/**
	 * Opens a tapped link. Network lookups run off the main thread; the screen is started on it.
	 * Same-site links are first looked up as a post or page; failing that, an image opens the
	 * image viewer and anything else a browser.
	 */
	private void openLink(final String url) {
		final String rootHost = Uri.parse(mActivity.getString(R.string.root_url)).getHost();
		new Thread(new Runnable() {
			@Override
			public void run() {
				WordpressRequests.permalinkResponse found = null;
				if (rootHost != null && rootHost.equals(Uri.parse(url).getHost())) {
					found = WordpressRequests.getPostFromUrl(mActivity, url);
				}
				final Intent intent;
				if (found != null && "page".equals(found.type)) {
					intent = new Intent(mActivity, PageActivity.class);
					intent.putExtra(PageActivity.EXTRA_ID, found.ID);
					intent.putExtra(PageActivity.EXTRA_URL, mActivity.getString(R.string.url_page) + found.ID);
				} else if (found != null && found.ID != 0) {
					intent = new Intent(mActivity, SingleArticleActivity.class);
					intent.putExtra(SingleArticleActivity.EXTRA_ID, found.ID);
					intent.putExtra(SingleArticleActivity.EXTRA_URL, mActivity.getString(R.string.url_full_article)
							+ "?post_id=" + found.ID + "&fullcontent=true");
				} else {
					String contentType = WordpressRequests.getContentType(url);
					if (contentType != null && contentType.startsWith("image")) {
						intent = new Intent(mActivity, ImagePagerActivity.class);
						intent.putExtra(ImagePagerActivity.EXTRA_IMAGES, new String[] { url });
						intent.putExtra(ImagePagerActivity.EXTRA_POSITION, 0);
					} else if (mActivity.getResources().getBoolean(R.bool.use_external_browser)) {
						intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
					} else {
						intent = new Intent(mActivity, BrowserActivity.class);
						intent.putExtra(BrowserActivity.EXTRA_URL, url);
					}
				}
				mActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						mActivity.startActivity(intent);
						mActivity.overridePendingTransition(R.anim.right_to_left, android.R.anim.fade_out);
					}
				});
			}
		}).start();
	}

	private class MLWebViewClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			openLink(url);
			return true;
		}

		@Override
		public void onPageStarted(WebView view, String url, android.graphics.Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			isPageLoading = true;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			isPageLoading = false;
			setVisibilityOf(findNear(R.id.layout_loading), View.GONE);
			setVisibilityOf(mChildView, View.VISIBLE);
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			isPageLoading = false;
			setVisibilityOf(findNear(R.id.layout_loading), View.GONE);
			setVisibilityOf(mErrorLayout != null ? mErrorLayout : findNear(R.id.layout_error), View.VISIBLE);
		}
	}
}
