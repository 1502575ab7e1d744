/*
 * Shows the posts the user marked as favourites as a post list with a left navigation drawer.
 * onCreate wires up the list fragment and its empty-list text, onStart builds the drawer, and
 * onResume reads the favourites again from the database, so a post removed from favourites in
 * the article screen is gone on return. Picking a row stores the chosen post in a static field
 * and opens ArticleActivity. Drawer clicks are passed back to LeftMenu.
 */
package com.zalverel.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalverel.object.CategoryPage;
import com.zalverel.object.Post;
import com.zalverel.tools.CommonFunctions;
import com.zalverel.tools.LeftMenu;
import com.zalverel.tools.OnClickLeftMenu;
import com.dorrenix.android.R;

import java.util.List;

public class FavoritesActivity extends FragmentActivity implements ListPostFragment.OnPostSelectedListener,
		OnClickLeftMenu
{
	ListPostFragment	mListFragment;
	public static CategoryPage			cat_pages;
	
	static boolean			mIsDualPane		= false;
	/**
	 * Read by ArticleActivity when it is opened with ACTIVITY_FAVORITES.
	 */
	static Post				mCurrentArticle	= null;
	/**
	 * Null when there are no favourites; the list fragment shows its empty text then.
	 */
	public List<Post>		list_posts;
	private ActionBar		actionBar;
	
	private String			title;
	private LeftMenu	leftMenu;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_list_posts);
		
		title = getResources().getString(R.string.title_favorites);
		// Gets list fragment
		mListFragment = (ListPostFragment) getSupportFragmentManager()
				.findFragmentById(R.id.headlines);
		mListFragment.setSelectable(mIsDualPane);
		mListFragment.setOnPostSelectedListener(this);
		// The fragment's empty-list text says there are no favourites instead of no results.
		TextView txt_nothing = (TextView) findViewById(R.id.txt_no_result);
		txt_nothing.setText(R.string.msg_no_favorite);
		
		actionBar = getActionBar();
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setDisplayHomeAsUpEnabled(true);
	}
	
	@Override
	protected void onStart()
	{
		super.onStart();
		Log.i("activity favorites", "onStart add left menu");
		addLeftMenu();
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		initApp();
	}
	
	public void initApp()
	{
		getData();
		displayArticles();
		leftMenu.mDrawerLayout.closeDrawer(leftMenu.layout);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		switch (item.getItemId())
		{
			case android.R.id.home:
				
				finish();
				overridePendingTransition(R.anim.left_to_right, android.R.anim.fade_out);
				break;
		}
		return true;
	}
	
	@Override
	public void onBackPressed()
	{
		super.onBackPressed();
		overridePendingTransition(R.anim.left_to_right, android.R.anim.fade_out);
	}
	
	@Override
	public void onPostSelected(int index)
	{
		
		mCurrentArticle = list_posts.get(index);
		Intent articleActivity = new Intent(this, ArticleActivity.class);
		// The intent carries only the origin marker; ArticleActivity takes the post from the
		// static mCurrentArticle and shows it alone.
		articleActivity.putExtra(ArticleActivity.EXTRA_ACT, ArticleActivity.ACTIVITY_FAVORITES);
		startActivity(articleActivity);
		overridePendingTransition(R.anim.right_to_left, android.R.anim.fade_out);
		
	}
	
	/**
	 * Favourites are stored locally, so they are read on the main thread.
	 */
	public void getData()
	{
		list_posts = CommonFunctions.getFavorites(getApplicationContext());
	}
	
	public void displayArticles()
	{
		mListFragment.loadPosts(list_posts, title);
	}
	
	public void addLeftMenu()
	{
		// Categories come from HomepageActivity's static menu; when it is null the home screen is
		// started with CLEAR_TOP and SINGLE_TOP to rebuild it.
		cat_pages = HomepageActivity.cat_pages_menu;
		
		if (cat_pages == null)
		{
			Intent in = new Intent(this, HomepageActivity.class);
			in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP
					| Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(in);
			overridePendingTransition(R.anim.right_to_left, android.R.anim.fade_out);
		}
		
		View v = getWindow().getDecorView().findViewById(android.R.id.content);
		leftMenu = new LeftMenu(v, cat_pages, getApplicationContext(), this, this);	
	}
	
	@Override
	public void OnItemClick(CategoryPage cat_pages, Activity activity, Context mContext,
			DrawerLayout mDrawerLayout, ActionBar actionBar, LinearLayout mDrawerList, int position)
	{
		
		// This screen is the favourites page, so tapping that row again only closes the drawer.
		leftMenu.launchPageOrTabs(position - leftMenu.catOffset, true, 0, leftMenu);
		
	}
}
