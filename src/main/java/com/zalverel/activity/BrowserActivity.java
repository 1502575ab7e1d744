/*
 * An in-app browser that opens the URL passed in the EXTRA_URL extra and keeps every link inside
 * its own web view. Back and forward menu items are dimmed or enabled to match the page history.
 * Linked files and long-pressed images are saved to the public Downloads directory through the
 * system DownloadManager. A page's custom view, such as a video, is swapped in as a full-screen
 * landscape layout. The action bar, download manager and image URL are static, so
 * showActionBar and the receivers reach them without an instance. They hold whatever the most
 * recently created instance stored; onDestroy lets go of that instance's action bar.
 */
package com.zalverel.activity;

import android.annotation.TargetApi;
import android.app.ActionBar;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.widget.DrawerLayout;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.zalverel.application.BaseApplication;
import com.zalverel.object.CategoryPage;
import com.zalverel.tools.CommonFunctions;
import com.zalverel.tools.LoadingBarUtils;
import com.zalverel.tools.OnClickLeftMenu;
import com.dorrenix.android.R;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class BrowserActivity extends Activity implements OnClickLeftMenu {

    /**
     * Assigned in setUpActionBar and cleared when that instance is destroyed. showActionBar and
     * longClick dereference it, so they only work while some instance is alive.
     */
    private static ActionBar mActionBar;
    private WebView mWebView;
    private static DownloadManager downloadManager;
    /**
     * Set by onCreateContextMenu when an image is long-pressed, and read later by
     * onContextItemSelected when Save is chosen.
     */
    private static String imageUrl;
    public static CategoryPage cat_pages_menu;
    private MenuItem mBackward, mForward;
    /**
     * Tracks whether longClick or showActionBar last left the bar shown. It starts true because the
     * bar is visible when the screen opens.
     */
    private static Boolean mShowBar = true;

    private ZalverelWebChromeClient mWebChromeClient = null;
    /**
     * Non-null exactly while a page's custom view is on screen. onBackPressed and both
     * chrome-client callbacks branch on it.
     */
    private View mCustomView;
    private DrawerLayout mParentView;
    /**
     * The normal content layout. It is detached from the drawer layout while a custom view fills
     * the screen and is restored afterwards.
     */
    private RelativeLayout mContentView;
    private FrameLayout mCustomViewContainer;
    private WebChromeClient.CustomViewCallback mCustomViewCallback;

    public static String EXTRA_URL = "URL";

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String url = getIntent().getStringExtra(EXTRA_URL);

        setContentView(R.layout.activity_browser);
        mParentView = (DrawerLayout) findViewById(R.id.drawer_layout);

        mWebView = (WebView) findViewById(R.id.browser);
        if (mWebView != null) {
            WebSettings webSettings = mWebView.getSettings();
            mWebView.setWebViewClient(new ZalverelWebViewClient());

            webSettings.setJavaScriptEnabled(true);
            webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
            webSettings.setPluginState(WebSettings.PluginState.ON);
            webSettings.setAllowFileAccess(true);
            webSettings.setDefaultTextEncodingName("utf-8");
            // Turning off wide view port makes the page lay out at the screen width instead of a
            // desktop-sized viewport.
            webSettings.setUseWideViewPort(false);
            // These two settings exist from API 17. On those versions, pages loaded from file URLs
            // cannot read other files or other origins, while setAllowFileAccess above still lets
            // file URLs load.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                webSettings.setAllowUniversalAccessFromFileURLs(false);
                webSettings.setAllowFileAccessFromFileURLs(false);
            }

            // A cached copy is used whenever one exists, even if it is stale. The network is only
            // used on a cache miss.
            webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);

            mWebChromeClient = new ZalverelWebChromeClient();
            mWebView.setWebChromeClient(mWebChromeClient);

            // Any link the web view hands off as a download is saved under Downloads, named after
            // the last segment of its URL path; one that the download manager cannot fetch (not
            // http or https, or no file name in its path) only shows the not-saved toast.
            // downloadManager is assigned further down in onCreate. This listener only runs
            // later, from web-view callbacks.
            mWebView.setDownloadListener(new DownloadListener() {

                @Override
                public void onDownloadStart(String url, String userAgent,
                                            String contentDisposition, String mimetype,
                                            long contentLength) {

                    Uri downloadUri = Uri.parse(url);
                    if (!CommonFunctions.canDownload(url)) {
                        Toast.makeText(BrowserActivity.this, getString(R.string.image_not_saved),
                                Toast.LENGTH_LONG).show();
                        return;
                    }
                    DownloadManager.Request request = new DownloadManager.Request(downloadUri);
                    request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, downloadUri.getLastPathSegment());

                    downloadManager.enqueue(request);

                }
            });
            mWebView.loadUrl(url);
            registerForContextMenu(mWebView);
            // The title-bar spinner stays on until ZalverelWebViewClient.onPageFinished turns it
            // off.
            setProgressBarIndeterminateVisibility(true);
        }

        setUpActionBar();

        RelativeLayout adTarget;
        // A resource boolean decides whether the ad goes in the bottom or the top slot. Only the
        // chosen slot is made visible.
        if (BaseApplication.getInstance().getResources().getBoolean(R.bool.bottom_ads))
            adTarget = (RelativeLayout) findViewById(R.id.bottom_ad);
        else
            adTarget = (RelativeLayout) findViewById(R.id.top_ad);
        adTarget.setVisibility(View.VISIBLE);
        CommonFunctions.insertAd(BrowserActivity.this, BrowserActivity.this, adTarget, getWindowManager());

        downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
        // The receiver is called for every completed download until onDestroy. It then looks up
        // the finished id to decide which toast to show.
        registerReceiver(downloadReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));

        LoadingBarUtils.createProgress(BrowserActivity.this);

    }

    /**
     * The download id defaults to 0 when the extra is missing. If the query finds no row, nothing
     * happens. Statuses other than successful or failed, such as paused, also produce no toast.
     */
    private BroadcastReceiver downloadReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            DownloadManager.Query query = new DownloadManager.Query();

            long downId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0);
            query.setFilterById(downId);
            Cursor c = downloadManager.query(query);
            if (c.moveToFirst()) {
                int columnIndex = c.getColumnIndex(DownloadManager.COLUMN_STATUS);
                int status = c.getInt(columnIndex);
                if (status == DownloadManager.STATUS_SUCCESSFUL) {
                    Toast.makeText(BrowserActivity.this, getString(R.string.image_saved),
                            Toast.LENGTH_LONG).show();
                } else if (status == DownloadManager.STATUS_FAILED) {
                    Toast.makeText(BrowserActivity.this, getString(R.string.image_not_saved),
                            Toast.LENGTH_LONG).show();
                }
            }
            c.close();
        }
    };

    @Override protected void onResume() {
        super.onResume();

    }

    @Override protected void onPause() {
        super.onPause();
    }

    @Override protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(downloadReceiver);
        if (mActionBar == getActionBar())
            mActionBar = null;
    }

    /**
     * Must run before showActionBar, longClick or the chrome client touch mActionBar. onCreate
     * calls it after loading the page.
     */
    public void setUpActionBar() {
        mActionBar = getActionBar();
        mActionBar.setDisplayShowTitleEnabled(false);
        mActionBar.setDisplayHomeAsUpEnabled(true);
    }

    /**
     * Both icons use full alpha, 255, when that direction is possible and 64 otherwise. For
     * example, on the first page the back arrow is dim and disabled. onPageFinished invalidates
     * the menu, so this is re-run after every load.
     */
    @Override public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_browser, menu);
        mBackward = menu.findItem(R.id.action_back);
        mForward = menu.findItem(R.id.action_forward);

        mBackward.getIcon().setAlpha(mWebView.canGoBack() ? 255 : 64);
        mBackward.setEnabled(mWebView.canGoBack());
        mForward.getIcon().setAlpha(mWebView.canGoForward() ? 255 : 64);
        mForward.setEnabled(mWebView.canGoForward());

        return true;
    }

    @Override public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                overridePendingTransition(R.anim.left_to_right, android.R.anim.fade_out);
                break;
            case R.id.action_back:
                if (mWebView != null)
                    mWebView.goBack();
                break;
            case R.id.action_forward:
                if (mWebView != null)
                    mWebView.goForward();
                break;
            default:
                break;
        }
        // Returns true for every item, including ids not handled above.
        return true;
    }

    /**
     * While a custom view is showing, Back only leaves full screen and the activity stays open.
     */
    @Override public void onBackPressed() {
        if (mCustomView != null) {
            mWebChromeClient.onHideCustomView();
        } else {
            super.onBackPressed();
            overridePendingTransition(R.anim.left_to_right, android.R.anim.fade_out);
        }
    }

    /**
     * The flag alone decides show or hide, and mShowBar records it, so after showActionBar(true)
     * the next longClick hides the bar.
     */
    public static void showActionBar(Boolean isShown) {
        if (isShown) {
            mActionBar.show();
        } else {
            mActionBar.hide();
        }
        mShowBar = isShown;

    }

    /**
     * Drawer item clicks have no effect in this screen.
     */
    @Override public void OnItemClick(CategoryPage cat_pages, Activity activity, Context context,
            DrawerLayout mDrawerLayout, ActionBar actionBar, LinearLayout layout, int position) {

    }

    private class ZalverelWebViewClient extends WebViewClient {

        /**
         * Every URL except the single asset base URL is loaded in this same web view, with the
         * spinner turned back on. Returning true tells the web view not to handle the URL itself,
         * so the asset base URL is simply ignored.
         */
        @Override public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (!url.equals("file:///android_asset/webkit/")) {
                view.loadUrl(url);
                setProgressBarIndeterminateVisibility(true);
            }
            return true;
        }

        /**
         * Hides the spinner and rebuilds the options menu, so onCreateOptionsMenu re-reads
         * canGoBack and canGoForward for the new history.
         */
        @Override public void onPageFinished(WebView view, String url) {
            setProgressBarIndeterminateVisibility(false);
            invalidateOptionsMenu();
        }
    }

    private class ZalverelWebChromeClient extends WebChromeClient {
        /**
         * One shared match-parent parameter set makes both the black container and the page's view
         * fill the screen.
         */
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            mActionBar.hide();
            // A second request while one custom view is already shown is declined at once through
            // its own callback. The bar stays hidden in this case.
            if (mCustomView != null) {
                callback.onCustomViewHidden();
                return;
            }

            mContentView = (RelativeLayout) findViewById(R.id.content_frame);
            mContentView.setVisibility(View.GONE);
            // Detaching the content frame from the drawer layout gives it no parent.
            // onHideCustomView needs that to add it to the drawer layout again.
            mParentView.removeView(mContentView);

            mCustomViewContainer = new FrameLayout(BrowserActivity.this);

            mCustomViewContainer.setLayoutParams(layoutParams);
            mCustomViewContainer.setBackgroundResource(android.R.color.black);
            view.setLayoutParams(layoutParams);
            mCustomViewContainer.addView(view);
            mCustomView = view;
            mCustomViewCallback = callback;
            mCustomViewContainer.setVisibility(View.VISIBLE);
            setContentView(mCustomViewContainer);

            // Forces landscape and sets the fullscreen window flag for the duration of the custom
            // view.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            WindowManager.LayoutParams attrs = getWindow().getAttributes();
            attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            getWindow().setAttributes(attrs);

        }

        @Override
        public void onHideCustomView() {
            mActionBar.show();
            // A hide without a matching show only re-shows the bar.
            if (mCustomView == null)
                return;

            mCustomView.setVisibility(View.GONE);
            mCustomViewContainer.removeView(mCustomView);
            mCustomView = null;
            mCustomViewContainer.setVisibility(View.GONE);
            // Tells the web view that its custom view is gone. The content frame then goes back
            // into mParentView, which becomes the activity's content view again.
            mCustomViewCallback.onCustomViewHidden();
            mContentView.setVisibility(View.VISIBLE);
            mParentView.addView(mContentView, 0);
            setContentView(mParentView);

            // Returns orientation to the sensor and clears only the fullscreen bit, leaving other
            // window flags as they were.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
            WindowManager.LayoutParams attrs = getWindow().getAttributes();
            attrs.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
            getWindow().setAttributes(attrs);
        }

        @Override
        public void onProgressChanged(WebView view, final int progress) {

            // The web view reports 0 to 100, and each value is forwarded to the shared loading bar
            // created in onCreate.
            LoadingBarUtils.setLoadingProgress(BrowserActivity.this, progress);
        }
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v,
                                    ContextMenu.ContextMenuInfo menuInfo) {

        // Only web views get a menu. A long press on an image, linked or not, adds one Save item
        // and remembers the image URL. A long press on anything else adds no items and instead
        // toggles the action bar through longClick.
        if (v instanceof WebView) {
            WebView view = (WebView) v;
            WebView.HitTestResult result = view.getHitTestResult();
            if (result != null) {
                int type = result.getType();
                if (type == WebView.HitTestResult.IMAGE_TYPE
                        || type == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
                    imageUrl = result.getExtra();

                    menu.setHeaderTitle(getString(R.string.image_menu));

                    // The item reuses the web view's id. It is recognised later by its title, not
                    // by its id.
                    menu.add(Menu.NONE, v.getId(), Menu.NONE, getString(R.string.save_image));

                } else {
                    longClick();
                }
            }
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        boolean handled = false;

        // Without a connection, or for an image that the download manager cannot fetch (not http
        // or https, or no file name in its path), only the not-saved toast appears. Otherwise a
        // short toast is shown and the remembered imageUrl is enqueued. The method returns true
        // only for the Save item.
        if (getString(R.string.save_image).equals(item.getTitle())) {
            if (!CommonFunctions.hasInternet(BrowserActivity.this) || !CommonFunctions.canDownload(imageUrl)) {
                Toast.makeText(BrowserActivity.this, getString(R.string.image_not_saved),
                        Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(BrowserActivity.this, getString(R.string.downloading),
                        Toast.LENGTH_SHORT).show();
                downloadImage(imageUrl);
            }
            handled = true;
        }

        return handled;
    }

    /**
     * Works like the page download listener, but also lets the media scanner index the saved
     * image. Completion is reported by downloadReceiver.
     */
    public void downloadImage(String Download_Image_Url) {

        Uri downloadUri = Uri.parse(Download_Image_Url);
        DownloadManager.Request request = new DownloadManager.Request(downloadUri);

        request.allowScanningByMediaScanner();
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, downloadUri.getLastPathSegment());

        downloadManager.enqueue(request);
    }

    /**
     * Returns the new state, true when the bar has just been shown. For example, starting from
     * true, the bar is hidden and false is returned.
     */
    public boolean longClick() {
        if (mShowBar) {
            mActionBar.hide();
        } else {
            mActionBar.show();
        }
        mShowBar = !mShowBar;
        return mShowBar;
    }
}
