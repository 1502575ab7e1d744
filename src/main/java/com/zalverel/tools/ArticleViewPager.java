/*
 * The ViewPager of the article screen: one page per article, swiped left and right.
 */
package com.zalverel.tools;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

public class ArticleViewPager extends ViewPager {

	public ArticleViewPager(Context context) {
		super(context);
	}

	public ArticleViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
