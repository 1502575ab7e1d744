/*
 * Shows a thin horizontal loading bar across the top of an activity's content. createProgress adds
 * the bar to the window's decor view under a fixed id, and later calls find it again by that id.
 * If createProgress was not called first, the other methods find no bar and do nothing. Reaching
 * 100 schedules a hide 1.5 s later on a shared static handler. updateProgressOnPageUpdate cancels
 * that pending hide and copies the loading state of an MLWebView onto the bar.
 */
package com.zalverel.tools;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Build;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.dorrenix.android.R;

public class LoadingBarUtils {
	/**
	 * Lookups search the whole decor view by this id, so no other view in the window may use it.
	 */
	public static final int PROGRESS_BAR_ID = 12321;
	static Handler gHandler = new Handler();
	/**
	 * Holds only the latest hide task, so removeCallbacks can cancel only the most recently posted
	 * one.
	 */
	static Runnable gHideLoadingViewRunnable = null;

	public static void createProgress(final Activity activity){
		// Full width and 20 pixels high, since layout parameters are in pixels.
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, 20);

		final ProgressBar loadingProgressBar = new ProgressBar(activity, null, android.R.attr.progressBarStyleHorizontal);
		loadingProgressBar.setLayoutParams(lp);

		loadingProgressBar.setProgressDrawable(activity.getResources().getDrawable(R.drawable.progress_horizontal_zalverel));
		loadingProgressBar.setProgress(0);
		loadingProgressBar.setId(PROGRESS_BAR_ID);

		ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
		decor.addView(loadingProgressBar);

		final ViewTreeObserver vto = decor.getViewTreeObserver();
		vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			final View content = activity.findViewById(android.R.id.content);

			@SuppressLint("NewApi")
			@Override
			public void onGlobalLayout() {

				int top = content.getTop();

				// A top of 0 means the content has not been laid out yet, so the listener stays
				// registered until a real offset appears and then removes itself. With an overlaid
				// action bar, the bar's height is added so the loading bar sits below it.
				if (top != 0) {
					if (activity.getWindow().hasFeature(Window.FEATURE_ACTION_BAR_OVERLAY)) {
						top += activity.getActionBar().getHeight();
					}

					if (vto.isAlive()) {
						// this is fix due to API 16 deprecated
						if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
							vto.removeGlobalOnLayoutListener(this);
						} else {
							vto.removeOnGlobalLayoutListener(this);
						}
					}
					// Raised 7 px so the bar overlaps the edge. Example: a content top of 96 gives
					// y 89.
					loadingProgressBar.setY(top-7);
				}
			}
		});
	}

	public static void setLoadingProgress(final Activity activity, int progress){

		ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
		final ProgressBar loadingProgressBar = (ProgressBar) decor.findViewById(PROGRESS_BAR_ID);

		if (loadingProgressBar != null){
			loadingProgressBar.setProgress(progress);

			if (progress < 100){
				loadingProgressBar.setVisibility(View.VISIBLE);
			}
			else {
				if(gHideLoadingViewRunnable != null) {
					gHandler.removeCallbacks(gHideLoadingViewRunnable);
				}
				gHideLoadingViewRunnable = new Runnable() {
					
					@Override
					public void run() {
						// Skips hiding once the activity is finishing.
						if (!activity.isFinishing())
							loadingProgressBar.setVisibility(View.INVISIBLE);
						
					}
				};
				gHandler.postDelayed(gHideLoadingViewRunnable, 1500);
			}
		}
	}

	public static void updateProgressOnPageUpdate(Activity activity, MLWebView view){
		if(gHideLoadingViewRunnable != null) {
			gHandler.removeCallbacks(gHideLoadingViewRunnable);
		}
		ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
		final ProgressBar loadingProgressBar = (ProgressBar) decor.findViewById(PROGRESS_BAR_ID);

		if (loadingProgressBar != null){
			loadingProgressBar.setVisibility(view.isPageLoading ? View.VISIBLE : View.INVISIBLE);
			loadingProgressBar.setProgress(view.loadingProgress);
		}
	}
}
