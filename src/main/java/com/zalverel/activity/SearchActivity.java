/*
 * Shows the results of a text search as a post list with a left navigation drawer. onCreate reads
 * the query from the launching intent and wires up the list fragment, onStart builds the drawer,
 * and onResume either fetches results on a worker thread or shows again the ones already held in
 * list_posts. Picking a row stores the chosen post in a static field and opens ArticleActivity.
 * Drawer clicks are passed back to LeftMenu.
 */
package com.zalverel.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import com.zalverel.object.CategoryPage;
import com.zalverel.object.Post;
import com.zalverel.tools.CommonFunctions;
import com.zalverel.tools.EventsTracker;
import com.zalverel.tools.LeftMenu;
import com.zalverel.tools.OnClickLeftMenu;
import com.dorrenix.android.R;

import java.util.List;

public class SearchActivity extends FragmentActivity implements ListPostFragment.OnPostSelectedListener,
		OnClickLeftMenu
{
	ListPostFragment	mListFragment;
	public static CategoryPage			cat_pages;
	
	static boolean			mIsDualPane		= false;
	static Post				mCurrentArticle	= null;
	int						mArtIndex		= 0;
	/**
	 * Null until the search thread assigns it; initApp treats null and empty alike and runs the
	 * search again.
	 */
	public List<Post>		list_posts;
	private ActionBar		actionBar;
	
	private final Handler	uiHandler		= new Handler();
	private String			string_to_search;

	public static String    EXTRA_SEARCH = "SEARCH";

	String				title;
	LeftMenu	leftMenu;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_list_posts);
		
		string_to_search = getIntent().getStringExtra(EXTRA_SEARCH);
		// The search text is formatted into the title string resource, and that same title is
		// passed to the fragment on every load.
		title = getResources().getString(R.string.title_search, string_to_search);
		// Gets list fragment
		mListFragment = (ListPostFragment) getSupportFragmentManager()
				.findFragmentById(R.id.headlines);
		mListFragment.setSelectable(mIsDualPane);
		mListFragment.setOnPostSelectedListener(this);
		
		actionBar = getActionBar();
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setDisplayHomeAsUpEnabled(true);
		
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD)
		{
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll()
					.build();
			StrictMode.setThreadPolicy(policy);
		}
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
		if ((list_posts == null) || (list_posts.size() == 0))
		{
			getData();
		}
		else
		{
			displayArticles();
		}
		// Runs on every resume, so the drawer is closed again each time; leftMenu already exists
		// here because onStart, which builds it, always runs before onResume.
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
		// The intent carries only the origin marker; the chosen post itself is kept in the static
		// mCurrentArticle, which outlives this instance.
		articleActivity.putExtra(ArticleActivity.EXTRA_ACT, ArticleActivity.ACTIVITY_SEARCH);
		startActivity(articleActivity);
		overridePendingTransition(R.anim.right_to_left, android.R.anim.fade_out);
		
	}
	
	public void getData()
	{
		new Thread()
		{
			public void run()
			{
				
				// The network search and the tracker call run off the main thread, and the list
				// update is posted back through uiHandler because the fragment must be touched on
				// the main thread.
				list_posts = CommonFunctions.getPostsBySearch(getApplicationContext(),
						string_to_search);
				// track this search
				EventsTracker.getTracker().trackSearch(string_to_search);
				uiHandler.post(new Runnable()
				{
					public void run()
					{
						
						displayArticles();
					}
				});
			}
		}.start();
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
	public void OnItemClick(CategoryPage cat_pages, Activity activity, Context context,
			DrawerLayout mDrawerLayout, ActionBar actionBar, LinearLayout layout, int position)
	{
		
		// Drawer clicks go back to LeftMenu with only the tapped position; the other callback
		// arguments are not used.
		leftMenu.launchPageOrTabs(position - leftMenu.catOffset, false, 0, leftMenu);
		
	}
}
