/*
 * Shows a swipeable pager of articles, each rendered in its own web view, and wraps it with an
 * action bar for sharing, favorites and comments, a side menu, an ad slot and image saving.
 * onCreate picks the posts from static fields of the screen that opened it: a whole category from
 * the home screen, otherwise a single post. Each Post remembers its web view in parentWebView, and
 * the menu handlers, page-change callbacks and JavaScript bridge find the current page's view
 * through it. Full-screen video, image-viewer launches and download-complete toasts are handled
 * through inner classes that share the activity's fields.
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
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.LabeledIntent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.view.ContextMenu;
import android.view.LayoutInflater;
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
import com.zalverel.object.Category;
import com.zalverel.object.CategoryPage;
import com.zalverel.object.Post;
import com.zalverel.object.User;
import com.zalverel.sqlite.FavoritesTable;
import com.zalverel.tools.ArticleViewPager;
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
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.dorrenix.android.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class ArticleActivity extends FragmentActivity implements OnClickLeftMenu,
        ShareActionProvider.OnShareTargetSelectedListener, ObservableScrollView.ScrollViewListener,
        ViewPager.OnPageChangeListener, ImageClickListener {

    private ViewPagerAdapter mViewPagerAdapter;
    private ArticleViewPager mViewPager;
    private DrawerLayout mParentView;
    private FavoritesTable mFavoritesTable;
    /**
     * Static so that the static showActionBar can reach it; it is only set in setUpActionBar, so
     * showActionBar and longClick assume onCreate has already run.
     */
    private static ActionBar mActionBar;
    /**
     * Tracks whether longClick or showActionBar last showed or hid the bar; because it is static,
     * the state carries over between instances of this activity.
     */
    private static Boolean mShowBar = true;
    public static String EXTRA_ACT = "ACTIVITY";
    public static String EXTRA_NUMBER = "NUMBER";
    public static String ACTIVITY_SEARCH = "SEARCH";
    public static String ACTIVITY_HOME = "HOME";
    public static String ACTIVITY_FAVORITES = "FAVORITES";
    public static String FROM_PUSH = "FROM_PUSH";
    private LeftMenu leftMenu;
    /**
     * Copied from HomepageActivity in onCreate and handed to LeftMenu to build the side menu
     * entries.
     */
    public static CategoryPage cat_pages_menu;
    MenuItem itemShare;
    private Category category;
    /**
     * Hands the current post to CommentActivity, which is started with no extras, so this must be
     * set before that activity starts.
     */
    public static Post mStaticPost;
    private MenuItem mItemComments;
    private MenuItem mFavouriteItem;
    private TextView mTextComments;
    private FrameLayout mCustomViewContainer;
    private WebChromeClient.CustomViewCallback mCustomViewCallback;
    /**
     * Refreshed from FavoritesTable in onPrepareOptionsMenu and onPageSelected, and flipped
     * locally when the star is tapped.
     */
    boolean mIsFavorite = false;
    /**
     * Non-null only while a web view is playing content full screen; onBackPressed and both
     * custom-view callbacks branch on it.
     */
    private View mCustomView;
    private RelativeLayout mContentView;
    /**
     * Obtained in onCreate and shared with the static download code and the completion receiver.
     */
    private static DownloadManager downloadManager;
    /**
     * The extra of the last long-pressed hit test, kept until the user picks the save item in the
     * context menu.
     */
    private static String imageUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // EXTRA_ACT names the launching screen, and that choice decides which static field
        // supplies the post. From the home screen the category is kept, so the pager holds the
        // whole category list; every other source clears it and shows a single post.
        String extra = getIntent().getStringExtra(EXTRA_ACT);
        Post post = null;
        category = HomepageActivity.mCurrentCat;
        if (extra.equals(ACTIVITY_HOME)){
            post = HomepageActivity.mCurrentArticle;
        } else if (extra.equals(ACTIVITY_SEARCH)) {
            category = null;
            post = SearchActivity.mCurrentArticle;
        } else if (extra.equals(ACTIVITY_FAVORITES)){
            category = null;
            post = FavoritesActivity.mCurrentArticle;
        } else if (extra.equals(FROM_PUSH)) {
            category = null;
            post = HomepageActivity.mCurrentArticle;
        }
        cat_pages_menu = HomepageActivity.cat_pages_menu;
        // Without the menu data or a post, the home screen is started with flags that clear the
        // stack above it and reuse an existing instance, and this screen closes.
        if (cat_pages_menu == null || post == null) {
            Intent intent = new Intent(ArticleActivity.this, HomepageActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP
                    | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            overridePendingTransition(R.anim.right_to_left, android.R.anim.fade_out);
            finish();
            return;
        }
        setContentView(R.layout.activity_article);
        mViewPager = (ArticleViewPager)findViewById(R.id.pager);
        mParentView = (DrawerLayout)findViewById(R.id.drawer_layout);
        // Index of the article to open first, defaulting to the first page.
        int number = getIntent().getIntExtra(EXTRA_NUMBER, 0);

        if (category != null) {
            mViewPagerAdapter = new ViewPagerAdapter(category, this);
        } else {
            mViewPagerAdapter = new ViewPagerAdapter(post, this);
        }

        mViewPager.setAdapter(mViewPagerAdapter);
        mViewPager.setOnPageChangeListener(this);
        mViewPager.setCurrentItem(number);
        setUpActionBar();
        RelativeLayout adTarget;
        // A resource flag chooses whether the ad goes in the bottom or the top container; only the
        // chosen one is made visible.
        if (BaseApplication.getInstance().getResources().getBoolean(R.bool.bottom_ads)){
            adTarget = (RelativeLayout) findViewById(R.id.bottom_ad);
        }
        else{
            adTarget = (RelativeLayout) findViewById(R.id.top_ad);
        }
        adTarget.setVisibility(View.VISIBLE);
        CommonFunctions.insertAd(this, this, adTarget, getWindowManager());

        leftMenu = new LeftMenu(findViewById(R.id.drawer_layout), cat_pages_menu, this, this, this);

        // Taken once here; the receiver registered in onResume queries the same manager by
        // download id.
        downloadManager = (DownloadManager)this.getSystemService(DOWNLOAD_SERVICE);

        createProgress();
    }

    @Override
    protected void onResume(){
        super.onResume();
        // Reopening the screen always starts with the side menu closed.
        leftMenu.mDrawerLayout.closeDrawer(leftMenu.layout);
        // Registered here and removed in onPause, so completion toasts only appear while the
        // activity is in the foreground.
        registerReceiver(downloadReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
    }

    //stop WebView when page is no longer visible.
    @Override
    protected void onPause(){
        super.onPause();
        unregisterReceiver(downloadReceiver);
        // Reloading the current page's content replaces the running page, which stops any audio or
        // video in it. A lazy post reloads from url_full_article with its post_id and
        // fullcontent=true, and any other post reloads its stored HTML against root_url.
        Post currentPost = mViewPagerAdapter.getObject(mViewPager.getCurrentItem());
        if (currentPost.parentWebView != null) {
            if (currentPost.lazy) {
                String strURL = getResources().getString(R.string.url_full_article) + "?post_id=" + currentPost.id + "&fullcontent=true";
                currentPost.parentWebView.loadUrl(strURL);
            } else {
                String data = currentPost.getContent();
                currentPost.parentWebView.loadDataWithBaseURL(getString(R.string.root_url), data, "text/html", "utf-8", "");
            }
        }
    }

    public void setUpActionBar(){
        // Also stores the bar in the static field used by showActionBar, longClick and the chrome
        // client.
        mActionBar = getActionBar();
        mActionBar.setDisplayShowTitleEnabled(false);
        mActionBar.setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The menu is built from the post on the current page. If there is none, returning false
        // keeps the menu from being shown.
        Post post = mViewPagerAdapter.getObject(mViewPager.getCurrentItem());
        if (post != null) {
            getMenuInflater().inflate(R.menu.menu_article, menu);

            mItemComments = menu.findItem(R.id.action_comment);
            if (BaseApplication.getInstance().getResources().getBoolean(R.bool.show_comments)) {
                // The comment and share items use custom action views, so their clicks are wired
                // to the inner button rather than through onOptionsItemSelected.
                ImageButton button = (ImageButton) mItemComments.getActionView().findViewById(R.id.button);
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        openComments();
                    }
                });

                mTextComments = (TextView) mItemComments.getActionView().findViewById(R.id.comments);
                // Fills the count badge now; onPageSelected refreshes it when the page changes.
                setCommentsCount(post.comments_count);

            } else {
                mItemComments.setVisible(false);
            }

            if (BaseApplication.getInstance().getResources().getBoolean(R.bool.show_share)) {
                itemShare = menu.findItem(R.id.action_share);
                configureShareItem(post.getURL());
            }

            return true;
        }
        return false;
    }

    /**
     * Needs itemShare to be set in onCreateOptionsMenu first; until then the call does nothing.
     * The URL is captured when the listener is made, so onPageSelected calls this again to bind
     * the new page's link, while the post title is read at click time.
     */
    private void configureShareItem(final String url) {
        if (itemShare != null) {
            ImageButton button = (ImageButton) itemShare.getActionView().findViewById(R.id.button);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Post post = mViewPagerAdapter.getObject(mViewPager.getCurrentItem());
                    EventsTracker.getTracker().trackShare("chooser", url);
                    // With limited sharing, the chooser shows an email intent plus one entry for
                    // each installed text/plain handler whose package name contains one of the
                    // listed words. For example, a package "com.twitter.android" matches "twitter"
                    // and gets its own labelled entry.
                    if (BaseApplication.getInstance().getResources().getBoolean(R.bool.limited_sharing)) {

                        Intent emailIntent = new Intent();
                        emailIntent.setAction(Intent.ACTION_SEND);
                        // Every share path sends the same body, the title, a colon and a line
                        // break, then the URL, with the bare URL under "EXTRA_URL" for tracking.
                        emailIntent.putExtra(Intent.EXTRA_TEXT, String.valueOf(post.title) + ":\n" + url);
                        emailIntent.putExtra("EXTRA_URL", url);
                        emailIntent.setType("message/rfc822");

                        PackageManager pm = getPackageManager();
                        Intent sendIntent = new Intent(Intent.ACTION_SEND);
                        sendIntent.setType("text/plain");

                        Intent openInChooser = Intent.createChooser(emailIntent, "Share Via");

                        List<ResolveInfo> resInfo = pm.queryIntentActivities(sendIntent, 0);
                        List<LabeledIntent> intentList = new ArrayList<>();
                        for (int i = 0; i < resInfo.size(); i++) {
                            ResolveInfo ri = resInfo.get(i);
                            String packageName = ri.activityInfo.packageName;
                            if (packageName.contains("android.email")) {
                                // A package containing "android.email" is not listed separately;
                                // it becomes the target of the chooser's base email intent.
                                emailIntent.setPackage(packageName);
                            } else if (packageName.contains("twitter") || packageName.contains("tweetcaster") || packageName.contains("twidroid")
                                    || packageName.contains("facebook") || packageName.contains ("whatsapp") || packageName.contains("android.gm")) {
                                Intent shareIntent = new Intent();
                                shareIntent.setComponent(new ComponentName(packageName, ri.activityInfo.name));
                                shareIntent.setAction(Intent.ACTION_SEND);
                                shareIntent.putExtra(Intent.EXTRA_TEXT, String.valueOf(post.title) + ":\n" + url);
                                shareIntent.putExtra("EXTRA_URL", url);
                                shareIntent.setType("text/plain");
                                intentList.add(new LabeledIntent(shareIntent, packageName, ri.loadLabel(pm), ri.icon));
                            }
                        }
                        // EXTRA_INITIAL_INTENTS puts these entries in the chooser next to the
                        // email target.
                        LabeledIntent[] extraIntents = intentList.toArray(new LabeledIntent[intentList.size()]);
                        openInChooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, extraIntents);
                        startActivity(openInChooser);
                    } else {
                        Intent shareIntent = new Intent();
                        shareIntent.setAction(Intent.ACTION_SEND);
                        shareIntent.putExtra(Intent.EXTRA_TEXT, String.valueOf(post.title) + ":\n" + url);
                        shareIntent.putExtra("EXTRA_URL", url);
                        shareIntent.setType("text/plain");
                        startActivity(Intent.createChooser(shareIntent, "Share via"));
                    }
                }
            });
        }
    }

    @Override
    public boolean onShareTargetSelected(ShareActionProvider source, Intent intent) {
        // Records which app received the share and the shared link, read back from the "EXTRA_URL"
        // extra, before forwarding the intent.
        EventsTracker.getTracker().trackShare(intent.getComponent().getPackageName(), intent.getStringExtra("EXTRA_URL"));
        startActivity(intent);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                overridePendingTransition(R.anim.left_to_right, android.R.anim.fade_out);
                break;
            case R.id.action_favorite:
                Post post = mViewPagerAdapter.getObject(mViewPager.getCurrentItem());
                // The state before the tap is passed in, then the local flag is flipped and the
                // star icon redrawn to match.
                CommonFunctions.addFavoritePost(getApplicationContext(), post, mIsFavorite);
                mIsFavorite = !mIsFavorite;
                changeIcFav();
                break;
        }
        return true;
    }

    /**
     * Needs a connection. Resource flags choose one of three comment screens in order: Disqus,
     * then Facebook, then the app's own CommentActivity.
     */
    public void openComments(){
        Post post = mViewPagerAdapter.getObject(mViewPager.getCurrentItem());
        if (CommonFunctions.hasInternet(this.getApplicationContext())) {
            if (this.getApplicationContext().getResources().getBoolean(R.bool.show_discus)){
                MySharedPreferences preferences = new MySharedPreferences(this.getApplicationContext());
                User user = preferences.getUserPreferences();
                String url = this.getApplicationContext().getResources().getString(R.string.discus_url);
                // The Disqus address is discus_url followed by shortname set to the stored user's
                // name and the post id, for example "...shortname=abc&post_id=42".
                url += "shortname="+user.name;
                url += "&post_id="+post.id;
                Intent intent = new Intent(getApplicationContext(), DisscusCommentsActivity.class);
                intent.putExtra(WebActivity.EXTRA_URL, url);
                startActivity(intent);
                overridePendingTransition(R.anim.right_to_left, android.R.anim.fade_out);
            }
            else if (this.getApplicationContext().getResources().getBoolean(R.bool.show_facebook)){
                String url = post.url;
                Intent intent = new Intent(getApplicationContext(), FacebookCommentsActivity.class);
                intent.putExtra(WebActivity.EXTRA_URL, url);
                startActivity(intent);
                overridePendingTransition(R.anim.right_to_left, android.R.anim.fade_out);
            } else {
                // CommentActivity gets no extras, so the post is passed through the static field.
                mStaticPost = post;
                Intent intent = new Intent(getApplicationContext(), CommentActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.right_to_left, android.R.anim.fade_out);
            }
        } else {
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.error_internet), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);

        // The table is opened only long enough for the lookup, then closed. After this first call
        // mFavoritesTable is non-null, which is what lets onPageSelected refresh the star as well.
        mFavoritesTable = new FavoritesTable(getApplicationContext());
        mFavoritesTable.open();
        Post post = mViewPagerAdapter.getObject(mViewPager.getCurrentItem());
        mIsFavorite = mFavoritesTable.checkIfFavoriteInTable(post.getId());
        mFavoritesTable.close();
        // Kept so that changeIcFav can redraw the star later without the menu.
        mFavouriteItem = menu.findItem(R.id.action_favorite);
        changeIcFav();
        return true;
    }

    @Override
    public void onBackPressed() {
        // While a video is full screen, Back leaves full screen through the last assigned chrome
        // client instead of closing the article.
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
    public void changeIcFav(){
        if (mFavouriteItem != null) {
            if (mIsFavorite) {
                mFavouriteItem.setIcon(R.drawable.ic_star_on);
            } else {
                mFavouriteItem.setIcon(R.drawable.ic_star);
            }
        }
    }

    /**
     * Shows or hides the bar as asked and records that state in mShowBar, which longClick uses to
     * decide its next toggle.
     */
    public static void showActionBar(Boolean show){
        if (show){
            mActionBar.show();
        } else mActionBar.hide();
        mShowBar = show;
    }

    public void createProgress() {
        LoadingBarUtils.createProgress(this);
    }
    /**
     * Only progress from the web view whose tag equals the current pager index reaches the bar.
     * Tags are set to the page position in instantiateItem, so pages loading off screen do not
     * move it.
     */
    public void setLoadingProgress(int progress, Object tag){
        if ((Integer) tag == mViewPager.getCurrentItem()) {
            LoadingBarUtils.setLoadingProgress(this, progress);
        }
    }
    /**
     * Called when the page changes so the bar reflects the new page's stored progress.
     */
    public void updateProgressOnPageUpdate(WebView view){
        LoadingBarUtils.updateProgressOnPageUpdate(this, (MLWebView) view);
    }

    @Override
    public void OnItemClick(CategoryPage cat_pages, Activity activity, Context context,
                            DrawerLayout mDrawerLayout, ActionBar actionBar, LinearLayout linearLayout, int position) {
        leftMenu.launchPageOrTabs(position - leftMenu.catOffset, false, 0, leftMenu);
    }

    @Override
    public void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldx, int oldy) {
        // Scrolling back to the very top always brings the action bar back.
        if (y == 0){
            showActionBar(true);
        }
    }

     /**
      * Set by every instantiateItem call, so it holds the client of the page built most recently.
      * Any instance works for onBackPressed because the custom-view state lives in the activity's
      * fields.
      */
     private ZalverelWebChromeClient mWebChromeClient = null;

    private class ZalverelWebChromeClient extends WebChromeClient {
        /**
         * Shared by the full-screen container and the video view so both fill the window.
         */
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            mActionBar.hide();
            // Only one custom view at a time; a second request is declined at once through its own
            // callback.
            if (mCustomView != null) {
                callback.onCustomViewHidden();
            } else {
                mContentView = (RelativeLayout) findViewById(R.id.content_frame);
                mContentView.setVisibility(View.GONE);
                // The article frame is detached from the drawer layout and the black container
                // becomes the whole content view. Orientation is then forced to landscape and the
                // window made full screen.
                mParentView.removeView(mContentView);

                mCustomViewContainer = new FrameLayout(ArticleActivity.this);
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
            mActionBar.show();
            // Undoes onShowCustomView: it drops the video view, tells the web view the custom view
            // is gone, puts the saved content frame back into the drawer layout and that layout
            // back as the content view, hands orientation back to the sensor and clears the
            // full-screen flag.
            if (mCustomView != null) {
                mCustomView.setVisibility(View.GONE);
                mCustomViewContainer.removeView(mCustomView);
                mCustomView = null;
                mCustomViewContainer.setVisibility(View.GONE);
                mCustomViewCallback.onCustomViewHidden();
                mContentView.setVisibility(View.VISIBLE);
                mParentView.addView(mContentView, 0);
                setContentView(mParentView);
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                WindowManager.LayoutParams attrs = getWindow().getAttributes();
                attrs.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
                getWindow().setAttributes(attrs);
            }
        }

        @Override
        public void onProgressChanged(WebView view, int progress) {
            // Sends progress to the bar when the view is on the current page, and always stores it
            // on the view so it can be shown again after a page change.
            setLoadingProgress(progress, view.getTag());
            ((MLWebView) view).loadingProgress = progress;
        }
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        // A long press on a web view either offers a save item, when the hit test type is
        // IMAGE_TYPE or SRC_IMAGE_ANCHOR_TYPE and its extra becomes imageUrl, or for any other type
        // toggles the action bar. In both cases the menu is built here, before the user picks an
        // item.
        if(v instanceof WebView) {
            WebView.HitTestResult result = ((WebView)v).getHitTestResult();
            if(result != null) {
                switch(result.getType()) {
                    case WebView.HitTestResult.UNKNOWN_TYPE:
                        longClick();
                        break;
                    case WebView.HitTestResult.IMAGE_TYPE:
                    case WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE:
                        imageUrl = result.getExtra();
                        menu.setHeaderTitle(getString(R.string.image_menu));
                        menu.add(Menu.NONE, v.getId(), Menu.NONE, getString(R.string.save_image));
                        break;
                    default:
                        longClick();
                        break;
                }
            }
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // The title of the picked item is compared with the save_image string to recognise the
        // item added in onCreateContextMenu; anything else is left to other handlers by returning
        // false. An image that the download manager cannot fetch (not http or https, or no file
        // name in its path) is not saved.
        if(getString(R.string.save_image).equals(item.getTitle())){
            if (!CommonFunctions.hasInternet(this) || !CommonFunctions.canDownload(imageUrl)){
                Toast.makeText(this, getString(R.string.image_not_saved), Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(this, getString(R.string.downloading), Toast.LENGTH_SHORT).show();
                downloadImage(imageUrl);
            }
        }
        else {
            return false;
        }
        return true;
    }

    /**
     * The file goes to the public Downloads folder under the URL's last path segment, for example
     * ".../img/photo.jpg" is saved as "photo.jpg", and it is made visible to the media scanner.
     * The result arrives later through downloadReceiver.
     */
    public void downloadImage(String url){
        Uri downloadUri = Uri.parse(url);
        DownloadManager.Request request = new DownloadManager.Request(downloadUri);
        request.allowScanningByMediaScanner();
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, downloadUri.getLastPathSegment());
        downloadManager.enqueue(request);
    }

    private BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            DownloadManager.Query query = new DownloadManager.Query();
            // Each completion broadcast is matched to its row by download id; the status column
            // gives the result.
            long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0);
            query.setFilterById(downloadId);
            Cursor c = downloadManager.query(query);
            if (c.moveToFirst()) {
                int columnIndex = c.getColumnIndex(DownloadManager.COLUMN_STATUS);
                int status = c.getInt(columnIndex);
                // Only final success or failure gives a toast; any other status is ignored.
                if(status == DownloadManager.STATUS_SUCCESSFUL){
                    Toast.makeText(ArticleActivity.this, getString(R.string.image_saved), Toast.LENGTH_LONG).show();
                } else if(status == DownloadManager.STATUS_FAILED){
                    Toast.makeText(ArticleActivity.this, getString(R.string.image_not_saved), Toast.LENGTH_LONG).show();
                }
            }
            c.close();
        }
    };

    /**
     * Flips the bar's visibility and returns the new state, true when the bar is now shown.
     */
    public boolean longClick(){
        if (mShowBar){
            mActionBar.hide();
        } else {
            mActionBar.show();
        }
        mShowBar = !mShowBar;
        return mShowBar;
    }
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

    @Override
    public void onPageScrollStateChanged(int state) {}

    /**
     * The badge stays blank when Disqus or Facebook comments are on, or when the count is zero or
     * less. For example, a count of 3 shows "3".
     */
    public void setCommentsCount(int count) {
        if(mItemComments != null && mTextComments !=null) {
            if (getResources().getBoolean(R.bool.show_discus) || getResources().getBoolean(R.bool.show_facebook)) {
                mTextComments.setText("");
            } else {
                if (count > 0)
                    mTextComments.setText(count + "");
                else
                    mTextComments.setText("");
            }
        }
    }

    /**
     * Brings the action items in line with the new page: comment count, share link, progress bar
     * and favorite star.
     */
    @Override
    public void onPageSelected(int position) {
        Post post = mViewPagerAdapter.getObject(position);
        setCommentsCount(post.comments_count);
        configureShareItem(post.getURL());
        if (post.parentWebView != null) {
            updateProgressOnPageUpdate(post.parentWebView);
        }
        if (mFavoritesTable !=null){
            mFavoritesTable.open();
            mIsFavorite = mFavoritesTable.checkIfFavoriteInTable(post.getId());
            mFavoritesTable.close();
        }
        changeIcFav();
        // Every other page that has a web view gets its content reloaded, the same way as in
        // onPause, so media left running on a page swiped away stops.
        for (int i=0; i<mViewPagerAdapter.getCount(); i++){
            if (i != position){
                Post otherPost = mViewPagerAdapter.getObject(i);
                if (otherPost.parentWebView != null) {
                    if (otherPost.lazy) {
                        String strURL = getResources().getString(R.string.url_full_article) + "?post_id=" + otherPost.id + "&fullcontent=true";
                        otherPost.parentWebView.loadUrl(strURL);
                    } else{
                        String data = otherPost.getContent();
                        otherPost.parentWebView.loadDataWithBaseURL(getString(R.string.root_url), data, "text/html", "utf-8", "");
                    }
                }
            }
        }
    }

    /**
     * Exposed to page scripts as "jsInterface"; launchImageViewer's script calls back into it with
     * the images it found.
     */
    public class JavaScriptInterface {
        Context mContext;

        JavaScriptInterface(Context c) {
            mContext = c;
        }
        @JavascriptInterface
        public void fillImageArray(final String value, final String url) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // An insertion-ordered set puts the post's own full-size media first and drops
                    // repeats. For example, media [a] and page list "a,b,x/stats.gif" give [a, b];
                    // entries containing "/stats." are skipped.
                    Set<String> imageList = new LinkedHashSet<String>();
                    Post currentPost = mViewPagerAdapter.getObject(mViewPager.getCurrentItem());
                    for (int i = 0; i < currentPost.medias.getList_images().size(); i++) {
                        imageList.add(currentPost.medias.getList_images().get(i).full);
                    }
                    String[] items = value.split(",");
                    for (int i = 0; i < items.length; i++){
                        if (!items[i].contains("/stats.")){
                            imageList.add(items[i]);
                        }
                    }
                    if (imageList.size() != 0) {
                        List<String> stringsList = new ArrayList<String>(imageList);
                        // Empty and null entries are removed before the array is built. The start
                        // position is the index of the tapped URL, or -1 when it is not in the
                        // list.
                        stringsList.removeAll(Arrays.asList("", null));
                        String[] imageUrls = stringsList.toArray(new String[stringsList.size()]);
                        Intent intent = new Intent(ArticleActivity.this, ImagePagerActivity.class);
                        intent.putExtra(ImagePagerActivity.EXTRA_IMAGES, imageUrls);
                        intent.putExtra(ImagePagerActivity.EXTRA_POSITION, stringsList.indexOf(url));
                        startActivity(intent);
                    }
                }
            });
        }
    }
    @Override
    public void launchImages(String url) {
        launchImageViewer(url);
    }

    /**
     * Builds a script that collects the src of every page image and sends them back through
     * jsInterface along with the tapped URL. An image whose parent or grandparent is a link is
     * kept only when the link's href and the image src contain one another, ignoring case.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void launchImageViewer(String url) {
            String script = "var names = [];for (var i=0, len=document.images.length; i"
                    + "<len; i++)" + "{if(document.images[i].parentNode.tagName.toUpperCase()=='A')"
                    + "{if(document.images[i].parentNode.getAttribute('href').toUpperCase().indexOf(document.images[i].src.toUpperCase())>=0 || document.images[i].src.toUpperCase().indexOf(document.images[i].parentNode.getAttribute('href').toUpperCase())>=0)"
                    + "{names.push(document.images[i].src);}} else if(document.images[i].parentNode.parentNode.tagName.toUpperCase()=='A')"
                    + "{if(document.images[i].parentNode.parentNode.getAttribute('href').toUpperCase().indexOf(document.images[i].src.toUpperCase())>=0 || document.images[i].src.toUpperCase().indexOf(document.images[i].parentNode.parentNode.getAttribute('href').toUpperCase())>=0)"
                    + "{names.push(document.images[i].src);}} else {names.push(document.images[i].src);}"
                    + "}" + "jsInterface.fillImageArray(String(names), "
                    + toJsStringLiteral(String.valueOf(url)) + ")";
             Post currentPost = mViewPagerAdapter.getObject(mViewPager.getCurrentItem());
        // Before API 19, evaluateJavascript is not available, so the script runs through a
        // "javascript:" URL instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            currentPost.parentWebView.evaluateJavascript(script, null);
        } else {
            currentPost.parentWebView.loadUrl("javascript:" + script);
        }
    }

    private static String toJsStringLiteral(String value) {
        StringBuilder sb = new StringBuilder(value.length() + 2);
        sb.append('"');
        for (int i = 0; i < value.length(); i++) {
            char ch = value.charAt(i);
            if ((ch >= 'a' && ch <= 'z') || (ch >= 'A' && ch <= 'Z') || (ch >= '0' && ch <= '9')
                    || "/:.-_?=&%#,;+~!@$*()[]".indexOf(ch) >= 0) {
                sb.append(ch);
            } else {
                sb.append(String.format("\\u%04x", (int) ch));
            }
        }
        return sb.append('"').toString();
    }

    /**
     * Each page is a freshly inflated layout holding a header image, a web view, and loading and
     * error overlays.
     */
    public class ViewPagerAdapter extends PagerAdapter {

        List<Post> mPosts;
        Context mContext;

        /**
         * Shares the category's own article list rather than copying it.
         */
        public ViewPagerAdapter(Category cat, Context context) {
            mPosts = cat.getList_articles();
            mContext = context;
        }

        public ViewPagerAdapter(Post post, Context context) {
            mPosts = new ArrayList<Post>();
            mPosts.add(post);
            mContext = context;
        }

        public int getCount() {
            return mPosts.size();
        }

        /**
         * Returns null for an index at or past the end instead of throwing.
         */
        public Post getObject(int position) {
            return position < mPosts.size() ? mPosts.get(position) : null;
        }

        /**
         * instantiateItem returns the inflated layout as the page key, so a page matches only its
         * own view.
         */
        public boolean isViewFromObject(View view, Object object) {
            return view.equals(object);
        }

        /**
         * A page leaving the pager's offscreen range is removed from it; its post keeps the web
         * view in parentWebView, so the reload loops still reach it until the page is built again.
         */
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView((View) object);
        }

        public Object instantiateItem(View pager, final int position) {
            final Post post = mPosts.get(position);
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            View layout = inflater.inflate(R.layout.layout_web, null);
            ImageView headerImage = (ImageView) layout.findViewById(R.id.article_img);
            final MLWebView webView = (MLWebView)layout.findViewById(R.id.txt_descr_art);
            final RelativeLayout layout_error = (RelativeLayout)layout.findViewById(R.id.layout_error);
            final RelativeLayout layout_loading = (RelativeLayout)layout.findViewById(R.id.layout_loading);
            Button btn_retry_connection = (Button) layout.findViewById(R.id.btn_retry_connection);
                btn_retry_connection.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Retrying needs a connection. It swaps the error overlay for the loading
                        // one before asking the web view to fetch the article again.
                        if (CommonFunctions.hasInternet(getApplicationContext())){
                            layout_error.setVisibility(View.GONE);
                            layout_loading.setVisibility(View.VISIBLE);
                            webView.reloadArticle(ArticleActivity.this, post, layout_error);
                        } else {
                            Toast.makeText(getApplicationContext(), getResources().getString(R.string.error_internet), Toast.LENGTH_LONG).show();
                        }
                    }
                });
            webView.setup(ArticleActivity.this);
            webView.setImageTouchListener(ArticleActivity.this);
            // Registered under the name the image script calls, "jsInterface".
            webView.addJavascriptInterface(new JavaScriptInterface(ArticleActivity.this), "jsInterface");
            registerForContextMenu(webView);
            ParallaxScrollView scrollView = (ParallaxScrollView) layout.findViewById(R.id.scroll_view);
            scrollView.setScrollViewListener(ArticleActivity.this);
            if (webView != null) {
                SharedPreferences settings = getSharedPreferences(MySharedPreferences.PREFERENCES_FILE, Context.MODE_PRIVATE);
                // The featured header image is shown when either the stored preference or the
                // resource flag enables it, and the first media image has a big thumbnail.
                final boolean showImages = settings.getBoolean("enable_featured_images", false) || getResources().getBoolean(R.bool.enable_featured_images);
                if (post.getMedias().list_images.size()>0) {
                    if ((post.getMedias().list_images.get(0).getBig_thumb_url() != null) && showImages) {
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        DisplayImageOptions displayOptions = new DisplayImageOptions.Builder()
                                .cacheInMemory(true)
                                .decodingOptions(options)
                                .cacheOnDisc(true)
                                .build();
                        // Initialises the image loader before its first use here; images are
                        // cached in memory and on disk.
                        BaseApplication.initImageLoader(ArticleActivity.this);
                        headerImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        ImageLoader.getInstance().displayImage(post.getMedias().list_images.get(0).getBig_thumb_url(), headerImage, displayOptions);
                        headerImage.setVisibility(View.VISIBLE);
                        // Tapping the header opens the image viewer starting at that thumbnail.
                        scrollView.setBackgroundView(headerImage);
                        headerImage.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                launchImages(post.getMedias().list_images.get(0).getBig_thumb_url());
                            }
                        });

                    }
                }
                ZalverelWebChromeClient client = new ZalverelWebChromeClient();
                webView.setWebChromeClient(client);
                // Kept so that onBackPressed can leave the full-screen custom view
                mWebChromeClient = client;
                // The page index as tag lets setLoadingProgress ignore progress from pages that
                // are not showing.
                webView.setTag(position);
                String data = null;
                boolean shown = false;
                // Lazy posts are fetched by the web view itself. Others load their stored HTML
                // against root_url, and null content shows the error overlay instead.
                if (post.lazy) {
                    webView.reloadArticle(ArticleActivity.this, post, layout_error);
                    shown = true;
                } else if (post == null) {
                    data = "";
                } else {
                    data = post.getContent();
                }
                if ((data == null) && (!shown)){
                    layout_error.setVisibility(View.VISIBLE);
                } else if (!shown) {
                    webView.loadDataWithBaseURL(mContext.getString(R.string.root_url), data, "text/html", "utf-8", "");
                }
                // Recorded so that the menu, page-change, pause and image-viewer code can find
                // this page's web view through the post.
                post.parentWebView = webView;
                // Each opened post is tracked with its category's name, or a single space when the
                // article was not opened from a category.
                if (category != null) {
                    EventsTracker.getTracker().trackPostOpen(post, category.name);
                } else {
                    EventsTracker.getTracker().trackPostOpen(post, " ");
                }
            }
            ((ViewPager) pager).addView(layout);
            // The layout is both the pager's child and the key that isViewFromObject matches.
            return layout;
        }
    }
}
