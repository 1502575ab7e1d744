/*
 * An ObservableScrollView whose background view (the article's header image) moves at half the
 * scroll speed of the text, giving a parallax effect.
 */
package com.zalverel.tools;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class ParallaxScrollView extends ObservableScrollView {

	/**
	 * Share of the scroll given back to the background view: with 0.5, scrolling 100 px moves
	 * the header up only 50 px.
	 */
	private static final float SCROLL_FACTOR = 0.5f;

	private View backgroundView;

	public ParallaxScrollView(Context context) {
		super(context);
	}

	public ParallaxScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ParallaxScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setBackgroundView(View backgroundView) {
		this.backgroundView = backgroundView;
	}

	@Override
	protected void onScrollChanged(int x, int y, int oldx, int oldy) {
		super.onScrollChanged(x, y, oldx, oldy);
		if (backgroundView != null) {
			backgroundView.setTranslationY(y * SCROLL_FACTOR);
		}
	}
}
