/*
 * Shows the posts the user marked as favourites, as SearchActivity shows its results: the same
 * list screen and drawer, with the favourites read from the database on every resume, so a post
 * removed from favourites in the article screen is gone on return. Picking a row stores the chosen
 * post in a static field and opens ArticleActivity.
 */
package com.zalverel.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalverel.object.CategoryPage;
import com.zalverel.object.Post;
import com.zalverel.tools.CommonFunctions;
import com.dorrenix.android.R;

public class FavoritesActivity extends SearchActivity
{
	/**
	 * Read by ArticleActivity when it is opened with ACTIVITY_FAVORITES.
	 */
	static Post				mCurrentArticle	= null;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		title = getResources().getString(R.string.title_favorites);
		// The fragment's empty-list text says there are no favourites instead of no results.
		((TextView) findViewById(R.id.txt_no_result)).setText(R.string.msg_no_favorite);
	}
	
	@Override
	public void initApp()
	{
		getData();
		displayArticles();
		leftMenu.mDrawerLayout.closeDrawer(leftMenu.layout);
	}
	
	@Override
	public void onPostSelected(int index)
	{
		mCurrentArticle = list_posts.get(index);
		Intent articleActivity = new Intent(this, ArticleActivity.class);
		articleActivity.putExtra(ArticleActivity.EXTRA_ACT, ArticleActivity.ACTIVITY_FAVORITES);
		startActivity(articleActivity);
		overridePendingTransition(R.anim.right_to_left, android.R.anim.fade_out);
	}
	
	/**
	 * Favourites are stored locally, so they are read on the main thread; null when there are none.
	 */
	@Override
	public void getData()
	{
		list_posts = CommonFunctions.getFavorites(getApplicationContext());
	}
	
	@Override
	public void OnItemClick(CategoryPage cat_pages, Activity activity, Context context,
			DrawerLayout mDrawerLayout, ActionBar actionBar, LinearLayout layout, int position)
	{
		// This screen is the favourites page, so tapping that row again only closes the drawer.
		leftMenu.launchPageOrTabs(position - leftMenu.catOffset, true, 0, leftMenu);
	}
}
