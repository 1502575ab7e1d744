package com.zalverel.tools;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.support.v4.widget.DrawerLayout;
import android.widget.LinearLayout;

import com.zalverel.object.CategoryPage;

/**
 * Called by LeftMenu with the raw position of the tapped drawer row.
 */
public interface OnClickLeftMenu {
	void OnItemClick(CategoryPage cat_pages, Activity activity, Context context,
			DrawerLayout mDrawerLayout, ActionBar actionBar, LinearLayout layout, int position);
}
