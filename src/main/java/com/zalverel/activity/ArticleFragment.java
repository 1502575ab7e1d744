/*
 * Displays one post's HTML content in a web view inside a scroll view, and brings the article
 * screen's action bar back once the reader scrolls to the very top. The post must be set with
 * setNewsArticle before the view is created, because onCreateView reads it only once.
 */
package com.zalverel.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.zalverel.object.Post;
import com.zalverel.tools.LeftMenu;
import com.zalverel.tools.MLWebView;
import com.zalverel.tools.ObservableScrollView;
import com.dorrenix.android.R;

public class ArticleFragment extends Fragment implements View.OnTouchListener, ObservableScrollView.ScrollViewListener {

    public Post mNewsArticle = null;
    public LeftMenu leftMenu;
    private MLWebView mWebView;
    private ObservableScrollView scrollView;

    public void setNewsArticle (Post post) {
        mNewsArticle = post;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        Log.i("frag", "oncreateview");
        View rootView = inflater.inflate(R.layout.fragment_article, container, false);
        mWebView = (MLWebView) rootView.findViewById(R.id.txt_descr_art);
        scrollView = (ObservableScrollView) rootView.findViewById(R.id.scroll_view);
        scrollView.setScrollViewListener(this);

        if (mWebView != null) {

            mWebView.getSettings().setDefaultTextEncodingName("utf-8");
            // A null post loads an empty page. UTF-8 is given both in the MIME type and as the
            // encoding argument; the HTML is passed as it is, so '%' and '#' in it stay text.
            mWebView.loadDataWithBaseURL(null, mNewsArticle == null ? "" : mNewsArticle.getContent(), "text/html; charset=utf-8", "utf-8", null);
        }

        mWebView.setOnTouchListener(this);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override public boolean onTouch(View v, MotionEvent event) {
        // Returning false never consumes the touch, so the web view still handles taps and
        // scrolling itself.
        return false;
    }

    @Override public void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldx, int oldy) {
        // y is the new vertical offset. Zero means the scroll view is back at its top, and only
        // then is the shared ArticleActivity bar shown. Scrolling down never hides it here.
        if (y == 0) {
            ArticleActivity.showActionBar(true);
        }
    }
}
