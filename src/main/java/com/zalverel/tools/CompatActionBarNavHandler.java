/*
 * Moves the home screen's ViewPager to the page picked in the action bar, either by tab or by
 * the list navigation spinner.
 */
package com.zalverel.tools;

import android.app.ActionBar;
import android.app.FragmentTransaction;
import android.support.v4.view.ViewPager;

public class CompatActionBarNavHandler implements ActionBar.TabListener, ActionBar.OnNavigationListener {

	private ViewPager mViewPager;

	public CompatActionBarNavHandler(ViewPager viewPager) {
		mViewPager = viewPager;
	}

	@Override
	public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
		mViewPager.setCurrentItem(tab.getPosition());
	}

	@Override
	public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
	}

	@Override
	public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
	}

	@Override
	public boolean onNavigationItemSelected(int itemPosition, long itemId) {
		mViewPager.setCurrentItem(itemPosition);
		return true;
	}
}
