/*
 * Shows one post in a WebView, with a drawer menu, an ad slot, an optional parallax header image
 * and action-bar items for comments, sharing and favorites. onCreate fetches the post by the id
 * extra, builds the action bar and drawer, wires up the WebView and loads the article URL. onPause
 * later reloads the post's own content into the same WebView. Tapping an image runs a script in
 * the page that reports the page's image URLs back through the JavaScript bridge, which then opens
 * the image pager. Long-pressing an image queues a DownloadManager download whose result toast
 * shows only while the receiver is registered between onResume and onPause.
 */
package com.zalverel.activity;

import android.annotation.TargetApi;
import android.app.ActionBar;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.LabeledIntent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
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
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ShareActionProvider;
import android.widget.TextView;
import android.widget.Toast;

import com.zalverel.application.BaseApplication;
import com.zalverel.object.CategoryPage;
import com.zalverel.object.Post;
import com.zalverel.object.User;
import com.zalverel.sqlite.FavoritesTable;
import com.zalverel.tools.CommonFunctions;
import com.zalverel.tools.EventsTracker;
import com.zalverel.tools.ImageClickListener;
import com.zalverel.tools.LeftMenu;
import com.zalverel.tools.LoadingBarUtils;
import com.zalverel.tools.MLWebView;
import com.zalverel.tools.MySharedPreferences;
import com.zalverel.tools.ObservableScrollView;
import com.zalverel.tools.OnClickLeftMenu;
import com.zalverel.tools.ParallaxScrollView;
import com.zalverel.tools.WordpressRequests;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.dorrenix.android.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Implements the drawer, share-target, scroll and image-click callbacks so that LeftMenu,
 * ObservableScrollView and the WebView's image listener can call back into this activity.
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class SingleArticleActivity extends Activity
        implements OnClickLeftMenu, ShareActionProvider.OnShareTargetSelectedListener,
        ObservableScrollView.ScrollViewListener, ImageClickListener {
    /**
     * Intent extra key for the URL that onCreate loads into the WebView.
     */
    public static String EXTRA_URL = "POST_URL";
    /**
     * Intent extra key for the post id; onCreate and LoadSingleArticleData both read it with a
     * default of 0.
     */
    public static String EXTRA_ID = "NUMBER";
    public static String FROM_PUSH = "FROM_PUSH";
    /**
     * Not assigned anywhere in this class; openComments passes the post to CommentActivity through
     * ArticleActivity.mStaticPost instead, since that activity's intent has no extras.
     */
    public static Post mStaticPost;
    /**
     * Share menu item, set in onCreateOptionsMenu only when show_share is on; configureShareItem
     * does nothing while it is null.
     */
    MenuItem itemShare;
    private static CategoryPage cat_pages;
    /**
     * Static so that the static showActionBar can reach it; each instance overwrites it in
     * setUpActionBar, so it holds the bar of the most recently created activity.
     */
    private static ActionBar mActionBar;
    /**
     * Shared shown-or-hidden flag for the action bar; it starts true, is flipped by longClick and
     * set by showActionBar.
     */
    private static Boolean mShowBar = true;
    private static DownloadManager downloadManager;
    /**
     * URL of the last long-pressed image, written by onCreateContextMenu and read by
     * onContextItemSelected when the save item is chosen.
     */
    private static String imageUrl;
    /**
     * Reloaded from FavoritesTable in onPrepareOptionsMenu and flipped each time the favorite item
     * is tapped.
     */
    boolean mIsFavorite = false;
    /**
     * Fullscreen video state: mCustomView is set in onShowCustomView and cleared in
     * onHideCustomView, and onBackPressed uses it to tell whether a video is showing.
     */
    private WebChromeClient.CustomViewCallback mCustomViewCallback;
    private View mCustomView;
    private FrameLayout mCustomViewContainer;
    private RelativeLayout mContentView;
    private ZalverelWebChromeClient mWebChromeClient = null;
    /**
     * The post being shown; null when the fetch failed, in which case neither the options menu nor
     * the header image is built.
     */
    private Post post;
    private LeftMenu leftMenu;
    private LinearLayout layout_error;
    private LinearLayout layout_loading;
    private MLWebView webView;
    private FavoritesTable mFavoritesTable;
    private MenuItem mItemComments;
    private TextView mTextComments;
    private MenuItem mFavouriteItem;
    /**
     * Root drawer layout; onShowCustomView removes the content frame from it to make room for a
     * video.
     */
    private DrawerLayout mParentView;

    /**
     * The post is fetched first because the header image and parentWebView depend on it. The
     * WebView gets its chrome client and the jsInterface bridge before any URL loads, so progress
     * and image callbacks work from the first page.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_single_article);

        mParentView = (DrawerLayout) findViewById(R.id.drawer_layout);

        // A missing extra gives id 0, which is passed to getPost unchanged.
        int postId = getIntent().getIntExtra(EXTRA_ID, 0);

        post = WordpressRequests.getPost(this, postId);

        setUpActionBar();

        RelativeLayout adTarget;
        // bottom_ads picks which ad container is used; only the chosen one is made visible and
        // filled by insertAd, while the other keeps its layout visibility.
        if (BaseApplication.getInstance().getResources().getBoolean(R.bool.bottom_ads)) {
            adTarget = (RelativeLayout) findViewById(R.id.bottom_ad);
        } else {
            adTarget = (RelativeLayout) findViewById(R.id.top_ad);
        }
        adTarget.setVisibility(View.VISIBLE);
        CommonFunctions.insertAd(this, this, adTarget, this.getWindowManager());

        webView = (MLWebView) findViewById(R.id.txt_article);
        webView.setup(this);
        mWebChromeClient = new ZalverelWebChromeClient();
        webView.setWebChromeClient(mWebChromeClient);
        webView.setImageTouchListener(this);
        // The bridge name must match the name that the script in launchImageViewer calls; renaming
        // one without the other stops the image viewer from opening.
        webView.addJavascriptInterface(new JavaScriptInterface(this), "jsInterface");
        registerForContextMenu(webView);

        // launchImageViewer and onPause both load into post.parentWebView, so it must point at
        // this WebView.
        if (post != null) {
            post.parentWebView = webView;
        }

        ImageView headerImage = (ImageView) findViewById(R.id.article_img);
        ParallaxScrollView scrollView = (ParallaxScrollView) findViewById(R.id.scroll_view);
        scrollView.setScrollViewListener(this);

        // Featured images show when either the saved preference or the enable_featured_images
        // resource is true; the preference defaults to false, so the resource alone can turn them
        // on.
        boolean showImages = getSharedPreferences(MySharedPreferences.PREFERENCES_FILE, Context.MODE_PRIVATE)
                .getBoolean("enable_featured_images", false) ||
                getResources().getBoolean(R.bool.enable_featured_images);
        // The header appears only if there is a post, its first image has a big thumbnail URL and
        // featured images are enabled; otherwise the header keeps its layout visibility and the
        // scroll view gets no background view.
        if (post != null && post.getMedias().list_images.size() > 0
                && post.getMedias().list_images.get(0).getBig_thumb_url() != null && showImages) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The header bitmap is cached both in memory and on disc, with default decoding
            // options.
            DisplayImageOptions displayOptions = new DisplayImageOptions.Builder().cacheInMemory(true)
                    .decodingOptions(options).cacheOnDisc(true).build();

            BaseApplication.initImageLoader(this);
            headerImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
            ImageLoader
                    .getInstance()
                    .displayImage(
                            post.getMedias().list_images.get(0).getBig_thumb_url(),
                            headerImage,
                            displayOptions
                    );

            headerImage.setVisibility(View.VISIBLE);
            // Makes the header the parallax background of the scroll view.
            scrollView.setBackgroundView(headerImage);
            headerImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the image viewer at the header's thumbnail URL; JavaScriptInterface
                    // finds the start position by matching this exact string in the collected
                    // list.
                    launchImages(post.getMedias().list_images.get(0).getBig_thumb_url());
                }
            });
        }

        layout_error = (LinearLayout) findViewById(R.id.layout_error);
        layout_loading = (LinearLayout) findViewById(R.id.layout_loading);
        Button btn_retry_connection = (Button) findViewById(R.id.btn_retry_connection);
        btn_retry_connection.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Retry refetches the post in LoadSingleArticleData instead of reloading
                // EXTRA_URL, and swaps the error layout for the loading layout while it runs.
                if (CommonFunctions.hasInternet(getApplicationContext())) {
                    layout_error.setVisibility(View.GONE);
                    layout_loading.setVisibility(View.VISIBLE);
                    new LoadSingleArticleData().execute();
                } else {
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.error_internet),
                            Toast.LENGTH_LONG).show();
                }
            }
        });

        String url = this.getIntent().getStringExtra(EXTRA_URL);

        // With no connection the URL is never loaded, and only the error layout with its retry
        // button shows.
        if (CommonFunctions.hasInternet(getApplicationContext())) {
            webView.loadUrl(url);
        } else {
            layout_error.setVisibility(View.VISIBLE);
        }

        // Kept static so that downloadImage and downloadReceiver share one DownloadManager.
        downloadManager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);

        createProgress();

    }

    /**
     * Closes the drawer on return. Registering here pairs with the unregister in onPause;
     * unregistering a receiver that was never registered throws IllegalArgumentException, so the
     * two calls must stay matched.
     */
    @Override
    protected void onResume() {
        super.onResume();
        leftMenu.mDrawerLayout.closeDrawer(leftMenu.layout);

        registerReceiver(downloadReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
    }

    /**
     * On pause the WebView is reloaded with the post itself. A lazy post loads the full-article
     * endpoint with its id; for example, id 42 gives url_full_article +
     * "?post_id=42&fullcontent=true". Any other post loads its HTML content with root_url as the
     * base, so relative links resolve against the site.
     */
    @Override
    protected void onPause() {
        super.onPause();

        unregisterReceiver(downloadReceiver);

        if (post != null && post.parentWebView != null) {
            if (post.lazy) {
                String strURL = (getResources().getString(R.string.url_full_article) + "?post_id=" + post.id
                        + "&fullcontent=true");
                post.parentWebView.loadUrl(strURL);
            } else {
                post.parentWebView.loadDataWithBaseURL(getString(R.string.root_url), post.getContent(), "text/html",
                        "utf-8", "");
            }
        }

    }

    /**
     * Hides the title and shows the up arrow, which onOptionsItemSelected handles as
     * android.R.id.home, then builds the drawer.
     */
    public void setUpActionBar() {
        // get action bar
        mActionBar = getActionBar();

        // Enabling action bar app icon and behaving it as toggle button
        mActionBar.setDisplayShowTitleEnabled(false);
        mActionBar.setDisplayHomeAsUpEnabled(true);
        addLeftMenu();

    }

    /**
     * Takes the drawer entries from HomepageActivity.cat_pages_menu. When they are null,
     * HomepageActivity is started with CLEAR_TOP and SINGLE_TOP so that an existing instance comes
     * to the front, and this screen closes without building LeftMenu.
     */
    public void addLeftMenu() {
        cat_pages = HomepageActivity.cat_pages_menu;
        if (cat_pages == null) {
            Intent intent = new Intent(this, HomepageActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            overridePendingTransition(R.anim.right_to_left, android.R.anim.fade_out);
            finish();
            return;
        }

        // The drawer is attached to the activity's content root view.
        View view = getWindow().getDecorView().findViewById(android.R.id.content);
        leftMenu = new LeftMenu(view, cat_pages, getApplicationContext(), this, this);

    }

    /**
     * Returning false when there is no post keeps the options menu from showing, so the comment,
     * share and favorite items exist only for a loaded post.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (post != null) {
            getMenuInflater().inflate(R.menu.menu_article, menu);

            mItemComments = menu.findItem(R.id.action_comment);
            // With show_comments on, the comment item's action-view button opens comments and its
            // text view shows the count. Otherwise the item is hidden and mTextComments stays
            // null, which turns setCommentsCount into a no-op.
            if (BaseApplication.getInstance().getResources().getBoolean(R.bool.show_comments)) {
                ImageButton button = (ImageButton) mItemComments.getActionView()
                        .findViewById(R.id.button);

                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openComments();
                    }
                });
                mTextComments = (TextView) mItemComments.getActionView()
                        .findViewById(R.id.comments);

                setCommentsCount(post.comments_count);

            } else {
                mItemComments.setVisible(false);
            }

            if (BaseApplication.getInstance().getResources().getBoolean(R.bool.show_share)) {
                itemShare = menu.findItem(R.id.action_share);
                // The URL is fixed when the menu is built, while the title is read from post at
                // the moment of the click.
                this.configureShareItem(post.getURL());
            }

            return true;

        } else {
            return false;
        }
    }

    /**
     * Handles sharing through a click listener on the item's action-view button instead of the
     * item's own selection.
     */
    private void configureShareItem(final String url) {
        if (itemShare != null) {

            ImageButton button = (ImageButton) itemShare.getActionView()
                    .findViewById(R.id.button);

            button.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    EventsTracker.getTracker().trackShare("chooser", url);

                    // limited_sharing builds a chooser around an email intent and adds only
                    // selected apps as extra choices; otherwise every app that accepts text/plain
                    // is offered.
                    if (BaseApplication.getInstance().getResources().getBoolean(R.bool.limited_sharing)) {

                        Intent emailIntent = new Intent();
                        emailIntent.setAction(Intent.ACTION_SEND);
                        emailIntent.putExtra(Intent.EXTRA_TEXT, post.title + ":" + "\n"
                                + url);
                        emailIntent.putExtra("EXTRA_URL", url);
                        // The message/rfc822 type limits the chooser's own targets to apps that
                        // handle that type.
                        emailIntent.setType("message/rfc822");

                        PackageManager pm = getPackageManager();
                        // sendIntent is only used to query installed apps that accept text/plain;
                        // it is never started.
                        Intent sendIntent = new Intent(Intent.ACTION_SEND);
                        sendIntent.setType("text/plain");

                        Intent openInChooser = Intent.createChooser(emailIntent, "Share Via");

                        List<ResolveInfo> resInfo = pm.queryIntentActivities(sendIntent, 0);
                        List<LabeledIntent> intentList = new ArrayList<>();
                        for (int i = 0; i < resInfo.size(); i++) {
                            // Repackage the matching apps in a LabeledIntent
                            ResolveInfo ri = resInfo.get(i);
                            String packageName = ri.activityInfo.packageName;
                            // Matching is by substring of the package name. A package containing
                            // "android.email" pins the chooser's email intent to that package.
                            // Packages containing one of the listed names get a LabeledIntent
                            // aimed at their exact activity, with that app's label and icon. All
                            // other apps are left out.
                            if (packageName.contains("android.email")) {
                                emailIntent.setPackage(packageName);
                            } else if (packageName.contains("twitter") || packageName.contains("tweetcaster") || packageName.contains("twidroid")
                                    || packageName.contains("facebook") || packageName.contains("whatsapp") || packageName.contains("android.gm")) {
                                Intent intent = new Intent();
                                intent.setComponent(new ComponentName(packageName, ri.activityInfo.name));
                                intent.setAction(Intent.ACTION_SEND);
                                intent.putExtra(Intent.EXTRA_TEXT, post.title + ":" + "\n"
                                        + url);
                                intent.putExtra("EXTRA_URL", url);
                                intent.setType("text/plain");
                                intentList.add(new LabeledIntent(intent, packageName, ri.loadLabel(pm), ri.icon));
                            }

                        }

                        LabeledIntent[] extraIntents = intentList.toArray(new LabeledIntent[intentList.size()]);
                        // The labeled intents appear next to the email target in the chooser.
                        openInChooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, extraIntents);

                        startActivity(openInChooser);
                    } else {

                        // Each share text is the title, a colon, a newline and the URL; for
                        // example, title "Sale" gives "Sale:" with the URL on the next line. The
                        // extra named "EXTRA_URL" repeats the URL so that onShareTargetSelected
                        // can track it.
                        Intent shareIntent = new Intent();
                        shareIntent.setAction(Intent.ACTION_SEND);
                        shareIntent.putExtra(Intent.EXTRA_TEXT, post.title + ":" + "\n"
                                + url);
                        shareIntent.putExtra("EXTRA_URL", url);
                        shareIntent.setType("text/plain");
                        startActivity(Intent.createChooser(shareIntent, "Share via"));
                    }


                }
            });

        }
    }

    /**
     * Records the target package and the shared URL before starting the share; returning true
     * reports that the intent was handled here.
     */
    @Override
    public boolean onShareTargetSelected(ShareActionProvider source, Intent intent) {
        EventsTracker.getTracker().trackShare(intent.getComponent().getPackageName(), intent.getStringExtra("EXTRA_URL"));
        startActivity(intent);
        return true;
    }

    /**
     * Always returns true, including for items that the switch does not match.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home: {
                this.finish();
                overridePendingTransition(R.anim.left_to_right, android.R.anim.fade_out);
                break;
            }
            case R.id.action_favorite: {
                // addFavoritePost receives the state from before the tap; then the flag is flipped
                // and the star is redrawn to match.
                CommonFunctions.addFavoritePost(getApplicationContext(), post, mIsFavorite);
                mIsFavorite = !mIsFavorite;
                changeIcFav();
                break;
            }
        }

        return true;
    }

    /**
     * This will open page with comments
     */
    public void openComments() {
        // Picks one comments screen by resource flags, checked in order: show_discus, then
        // show_facebook, then the built-in CommentActivity. Nothing opens while offline.
        if (CommonFunctions.hasInternet(getApplicationContext())) {

            if (getApplicationContext().getResources().getBoolean(R.bool.show_discus)) {

                MySharedPreferences preferences = new MySharedPreferences(getApplicationContext());
                User user = preferences.getUserPreferences();

                String url = getApplicationContext().getResources().getString(R.string.discus_url);
                // The URL is the discus_url resource followed directly by the query pairs; for
                // example, user name "blog" and post id 42 give discus_url +
                // "shortname=blog&post_id=42", so discus_url has to end where a query parameter
                // can start.
                url += "shortname=" + user.name;
                url += "&post_id=" + post.id;

                Intent intent = new Intent(getApplicationContext(), DisscusCommentsActivity.class);
                intent.putExtra(WebActivity.EXTRA_URL, url);

                startActivity(intent);

                overridePendingTransition(R.anim.right_to_left, android.R.anim.fade_out);

            } else if (getApplicationContext().getResources().getBoolean(R.bool.show_facebook)) {

                Intent intent = new Intent(getApplicationContext(), FacebookCommentsActivity.class);
                intent.putExtra(WebActivity.EXTRA_URL, post.url);

                startActivity(intent);

                overridePendingTransition(R.anim.right_to_left, android.R.anim.fade_out);

            } else {

                ArticleActivity.mStaticPost = post;
                Intent intent = new Intent(getApplicationContext(), CommentActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.right_to_left, android.R.anim.fade_out);
            }

        } else {
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.error_internet),
                    Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Runs each time the menu is about to show, so the star follows FavoritesTable even if the
     * favorite changed elsewhere. The table is opened and closed around the single lookup.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {

        super.onPrepareOptionsMenu(menu);
        mFavoritesTable = new FavoritesTable(getApplicationContext());
        mFavoritesTable.open();
        mIsFavorite = mFavoritesTable.checkIfFavoriteInTable(post.getId());
        mFavoritesTable.close();
        mFavouriteItem = menu.findItem(R.id.action_favorite);
        changeIcFav();

        return true;
    }

    /**
     * Back first leaves a fullscreen video; only when none is showing does it finish the activity
     * with the slide-out animation.
     */
    @Override
    public void onBackPressed() {
        if (mCustomView != null) {
            mWebChromeClient.onHideCustomView();
        } else {
            super.onBackPressed();
            overridePendingTransition(R.anim.left_to_right, android.R.anim.fade_out);
        }
    }

    /**
     * Does nothing until onPrepareOptionsMenu has found the favorite item.
     */
    public void changeIcFav() {
        if (mFavouriteItem != null) {
            if (mIsFavorite) {
                mFavouriteItem.setIcon(R.drawable.ic_star_on);
            } else {
                mFavouriteItem.setIcon(R.drawable.ic_star);
            }
        }
    }

    /**
     * Shows or hides the action bar.
     */
    public static void showActionBar(Boolean isShown) {
        // Sets visibility from the argument and records it in mShowBar.
        if (isShown) {
            mActionBar.show();
        } else {
            mActionBar.hide();
        }

        mShowBar = isShown;

    }

    /**
     * Both methods delegate to LoadingBarUtils, which the chrome client feeds with page-load
     * progress.
     */
    public void createProgress() {
        LoadingBarUtils.createProgress(this);
    }

    public void setLoadingProgress(int value, Object tag) {
        LoadingBarUtils.setLoadingProgress(this, value);
    }

    /**
     * Drawer clicks are passed to LeftMenu with only the position, plus false and 0 as given.
     */
    @Override
    public void OnItemClick(CategoryPage cat_pages, Activity activity, Context context,
                            DrawerLayout mDrawerLayout, ActionBar actionBar, LinearLayout layout, int position) {
        leftMenu.launchPageOrTabs(position - leftMenu.catOffset, false, 0, leftMenu);
    }

    /**
     * Only the top position, y == 0, reacts, by calling this activity's static showActionBar
     * with true; other scroll positions change nothing.
     */
    @Override
    public void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldx, int oldy) {

        if (y == 0) {
            showActionBar(true);
        }
    }

    /**
     * A long-press on an image, plain or inside a link, stores its URL and offers a single save
     * item carrying the WebView's id. A long-press anywhere else on the WebView toggles the action
     * bar instead and adds no menu items.
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {

        if (v instanceof WebView) {
            WebView.HitTestResult result = ((WebView) v).getHitTestResult();
            if (null != result) {
                int type = result.getType();
                if (type == WebView.HitTestResult.IMAGE_TYPE
                        || type == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
                    imageUrl = result.getExtra();
                    menu.setHeaderTitle(getString(R.string.image_menu));
                    menu.add(Menu.NONE, v.getId(), Menu.NONE, getString(R.string.save_image));
                } else {
                    longClick();
                }
            }
        }
    }

    /**
     * The item is recognized by its title text, so it must match the save_image string used when
     * the menu was built. Offline, or for an image that the download manager cannot fetch (not
     * http or https, or no file name in its path), image_not_saved is shown and nothing is queued.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        boolean handled = true;
        if (getString(R.string.save_image).equals(item.getTitle())) {
            if (!CommonFunctions.hasInternet(this) || !CommonFunctions.canDownload(imageUrl)) {
                Toast.makeText(this, getString(R.string.image_not_saved), Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(this, getString(R.string.downloading), Toast.LENGTH_SHORT).show();
                downloadImage(imageUrl);
            }
        } else {
            handled = false;
        }
        return handled;
    }

    /**
     * The file goes to the public Downloads directory under the URL's last path segment; for
     * example, ".../2014/cat.jpg" is saved as Downloads/cat.jpg. allowScanningByMediaScanner lets
     * the media scanner index the file once it is done.
     */
    public void downloadImage(String url) {
        Uri downloadUri = Uri.parse(url);
        DownloadManager.Request request = new DownloadManager.Request(downloadUri);
        request.allowScanningByMediaScanner();
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, downloadUri.getLastPathSegment());
        downloadManager.enqueue(request);

    }

    /**
     * Registered only between onResume and onPause, so a download that finishes while the activity
     * is paused gets no toast.
     */
    private BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            DownloadManager.Query query = new DownloadManager.Query();
            // Looks up the finished download by the id in the broadcast, or 0 if it is absent.
            // Only a successful or failed status shows a toast; other statuses and an empty cursor
            // show nothing.
            long downloadId = intent.getLongExtra(
                    DownloadManager.EXTRA_DOWNLOAD_ID, 0);
            query.setFilterById(downloadId);
            Cursor cursor = downloadManager.query(query);
            if (cursor.moveToFirst()) {
                int columnIndex = cursor
                        .getColumnIndex(DownloadManager.COLUMN_STATUS);
                int status = cursor.getInt(columnIndex);

                if (status == DownloadManager.STATUS_SUCCESSFUL) {
                    Toast.makeText(SingleArticleActivity.this, getString(R.string.image_saved), Toast.LENGTH_LONG).show();
                } else if (status == DownloadManager.STATUS_FAILED) {
                    Toast.makeText(SingleArticleActivity.this, getString(R.string.image_not_saved), Toast.LENGTH_LONG).show();
                }
            }
            cursor.close();
        }
    };

    /**
     * Toggles the action bar according to mShowBar and returns the new state, which is true when
     * the bar was just shown.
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

    /**
     * The count text is blank when either external comment system is on, and for counts of zero or
     * less; a count of 3 shows "3". Does nothing until onCreateOptionsMenu has found the views.
     */
    public void setCommentsCount(int count) {
        if (mItemComments != null && mTextComments != null) {
            if (getResources().getBoolean(R.bool.show_discus) || getResources().getBoolean(R.bool.show_facebook)) {
                mTextComments.setText("");
            } else {
                if (count > 0) {
                    mTextComments.setText(count + "");
                } else {
                    mTextComments.setText("");
                }
            }
        }
    }

    /**
     * Called for header clicks and through the listener registered with setImageTouchListener in
     * onCreate.
     */
    @Override
    public void launchImages(String url) {
        launchImageViewer(url);
    }

    /**
     * Collects the page's images and opens the image viewer at the given one.
     */
    private void launchImageViewer(String url) {
        // Escape the URL so it stays inside the JavaScript string literal
        String safeUrl = url == null ? null : url.replace("\\", "\\\\").replace("\"", "\\\"");
        // The script walks document.images. An image whose parent or grandparent is an A element
        // is kept only if its src and the link's href contain one another, compared in upper case;
        // every other image is kept. It then calls the bridge with the list joined by commas and
        // the tapped URL as a quoted literal. Backslashes are escaped before quotes so that the
        // added backslashes are not doubled; for example, a"b becomes a\"b.
        String script = "var names = [];"
                + "for (var i=0, len=document.images.length; i<len; i++){"
                + "if(document.images[i].parentNode.tagName.toUpperCase()=='A'){"
                + "if(document.images[i].parentNode.getAttribute('href').toUpperCase().indexOf(document.images[i].src.toUpperCase())>=0 "
                + "|| document.images[i].src.toUpperCase().indexOf(document.images[i].parentNode.getAttribute('href').toUpperCase())>=0)"
                + "{names.push(document.images[i].src);}"
                + "} else if(document.images[i].parentNode.parentNode.tagName.toUpperCase()=='A'){"
                + "if(document.images[i].parentNode.parentNode.getAttribute('href').toUpperCase().indexOf(document.images[i].src.toUpperCase())>=0 "
                + "|| document.images[i].src.toUpperCase().indexOf(document.images[i].parentNode.parentNode.getAttribute('href').toUpperCase())>=0)"
                + "{names.push(document.images[i].src);}"
                + "} else {names.push(document.images[i].src);}}"
                + "jsInterface.fillImageArray(String(names), \"" + safeUrl + "\")";

        // Runs the script in the post's WebView through a javascript: URL; without a post nothing
        // happens.
        if (post != null) {
            post.parentWebView.loadUrl("javascript:" + script);
        }
    }

    /**
     * Object exposed to page scripts as jsInterface; its fillImageArray is the callback that the
     * image script invokes.
     */
    public class JavaScriptInterface {
        Context mContext;

        JavaScriptInterface(Context c) {
            mContext = c;
        }

        /**
         * Called from page JavaScript with the comma-joined image list and the tapped URL. The
         * work is posted to the UI thread because WebView bridge calls arrive on a background
         * thread.
         */
        @JavascriptInterface
        public void fillImageArray(final String value, final String url) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (post != null) {
                        // A LinkedHashSet drops duplicates and keeps insertion order: the post's
                        // full-size images come first, then page images in page order. For
                        // example, post image A and page images A and B give [A, B].
                        Set<String> imageList = new LinkedHashSet<>();

                        int i;

                        //Adding images from the post's object
                        for (i = 0; i < post.medias.getList_images().size(); i++) {
                            imageList.add(post.medias.getList_images().get(i).full);
                        }

                        //Adding images from the article's text, skipping "/stats." URLs
                        String[] items = value.split(",");
                        // Page entries whose URL contains "/stats." are not added.
                        for (i = 0; i < items.length; i++) {
                            if (!items[i].contains("/stats."))
                                imageList.add(items[i]);
                        }

                        if (imageList.size() != 0) {

                            List<String> stringsList = new ArrayList<String>(imageList);
                            // Empty and null entries are removed after deduplication; an empty
                            // page list splits into one empty string, which is removed here.
                            stringsList.removeAll(Arrays.asList("", null));

                            String[] imageUrls = stringsList.toArray(new String[stringsList.size()]);

                            Intent intent = new Intent(SingleArticleActivity.this, ImagePagerActivity.class);
                            intent.putExtra(ImagePagerActivity.EXTRA_IMAGES, imageUrls);
                            // The start position is where the tapped URL sits in the final list;
                            // List.indexOf returns -1 when it is absent.
                            intent.putExtra(ImagePagerActivity.EXTRA_POSITION, stringsList.indexOf(url));
                            startActivity(intent);
                        }
                    }
                }
            });
        }
    }

    /**
     * Loads the post again and shows its content
     */
    private class LoadSingleArticleData extends AsyncTask<Void, Void, Void> {
        String data = null;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected Void doInBackground(Void... params) {

            // Refetches the post off the main thread with the same id extra and replaces the
            // activity's post field.
            int postId = getIntent().getIntExtra(SingleArticleActivity.EXTRA_ID, 0);

            post = WordpressRequests.getPost(SingleArticleActivity.this, postId);

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {

            // On success the post's content is loaded with root_url as its base and parentWebView
            // is reattached to the new post object. On failure the error layout returns, so retry
            // can be tapped again.
            if (post != null) {

                data = post.getContent();
                post.parentWebView = webView;
                webView.loadDataWithBaseURL(getString(R.string.root_url), data, "text/html", "utf-8", "");
            } else {
                layout_error.setVisibility(View.VISIBLE);
                layout_loading.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Use this class for support HTML5 video in webview
     **/

    private class ZalverelWebChromeClient extends WebChromeClient {

        /**
         * Both the container and the video view fill their parent.
         */
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        );

        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {

            mActionBar.hide();

            // Only one video view at a time: a second request is dismissed at once through its
            // callback, after the action bar has already been hidden above.
            if (mCustomView != null) {
                callback.onCustomViewHidden();
                return;
            } else {
                // The content frame is detached from the drawer, the video view is wrapped in a
                // black full-size container that becomes the content view, and the screen is then
                // locked to landscape with the window made fullscreen. onHideCustomView undoes
                // each of these steps.
                mContentView = (RelativeLayout) findViewById(R.id.content_frame);
                mContentView.setVisibility(View.GONE);
                mParentView.removeView(mContentView);
                mCustomViewContainer = new FrameLayout(SingleArticleActivity.this);
                mCustomViewContainer.setLayoutParams(layoutParams);
                mCustomViewContainer.setBackgroundResource(android.R.color.black);
                view.setLayoutParams(layoutParams);
                mCustomViewContainer.addView(view);
                mCustomView = view;
                mCustomViewCallback = callback;

                mCustomViewContainer.setVisibility(View.VISIBLE);
                setContentView(mCustomViewContainer);
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                WindowManager.LayoutParams attrs = getWindow().getAttributes();
                attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
                getWindow().setAttributes(attrs);
            }

        }

        @Override
        public void onHideCustomView() {
            // Shows the bar even when no video is active.
            mActionBar.show();

            if (mCustomView == null) {
                return;
            } else {
                // Hide the custom view.
                mCustomView.setVisibility(View.GONE);
                // Remove the custom view from its container.
                mCustomViewContainer.removeView(mCustomView);
                mCustomView = null;
                mCustomViewContainer.setVisibility(View.GONE);
                // The callback tells the WebView that the video view is gone. The saved content
                // frame then goes back into the drawer layout, which becomes the content view
                // again, orientation follows the sensor, and the fullscreen flag is cleared.
                mCustomViewCallback.onCustomViewHidden();
                // Show the content view.
                mContentView.setVisibility(View.VISIBLE);
                mParentView.addView(mContentView, 0);
                setContentView(mParentView);

                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);

                WindowManager.LayoutParams attrs = getWindow().getAttributes();
                attrs.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
                getWindow().setAttributes(attrs);
            }

        }

        /**
         * Feeds each progress value to the loading bar and stores it on the view; the cast relies
         * on this client being attached to an MLWebView, as done in onCreate.
         */
        public void onProgressChanged(final WebView view, final int progress) {
            setLoadingProgress(progress, view.getTag());
            ((MLWebView) view).loadingProgress = progress;

        }

    }

}
