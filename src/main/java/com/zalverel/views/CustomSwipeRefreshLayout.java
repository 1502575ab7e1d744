/*
 * A SwipeRefreshLayout that asks a delegate whether its content can still scroll up, for content
 * (a ViewPager of lists) that the layout cannot check by itself.
 */
package com.zalverel.views;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;

public class CustomSwipeRefreshLayout extends SwipeRefreshLayout {

	/**
	 * Returns true while the content can still scroll up, which stops a pull from refreshing.
	 */
	public interface OnCanChildScrollUp {
		boolean canViewScrollUp();
	}

	private OnCanChildScrollUp mScrollUpDelegate;

	public CustomSwipeRefreshLayout(Context context) {
		super(context);
	}

	public CustomSwipeRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setScrollUpDelegate(OnCanChildScrollUp delegate) {
		mScrollUpDelegate = delegate;
	}

	@Override
	public boolean canChildScrollUp() {
		if (mScrollUpDelegate != null) {
			return mScrollUpDelegate.canViewScrollUp();
		}
		return super.canChildScrollUp();
	}
}
