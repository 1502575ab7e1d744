/*
 * Shows a category's posts in a grid and fetches more posts when the user scrolls to the end.
 * loadPosts fills the adapter from the Category passed in the arguments and sets mCurrentCat,
 * which the paging runnable needs. onScroll starts a worker thread running loadMoreListItems,
 * which fetches posts through CommonFunctions and posts returnRes to the UI thread. returnRes
 * appends the batch to both the adapter and the current category, then stores that category in the
 * database. loadingMore and oldCount allow only one fetch per time the end of the grid is reached.
 */
package com.zalverel.activity;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zalverel.adapter.ArticlesAdapter;
import com.zalverel.object.Category;
import com.zalverel.object.CategoryPage;
import com.zalverel.object.Post;
import com.zalverel.tools.CommonFunctions;
import com.dorrenix.android.R;

import java.util.ArrayList;
import java.util.List;

public class ListPostFragment extends Fragment implements AdapterView.OnItemClickListener,
		AbsListView.OnScrollListener {

	private List<Post> list_posts = new ArrayList<Post>();
	private ArticlesAdapter mListAdapter;
	private GridView mGridView;
	private OnPostSelectedListener mPostSelectedListener;
	/**
	 * Number of paging requests made so far; each request passes requestCount * posts_by_request to
	 * getPostsByCategory, so the first request sends 15, the second 30 and the third 45.
	 */
	private int requestCount = 0;
	private int posts_by_request = 15;
	private ProgressBar loading_more;
	/**
	 * Set true when a fetch starts and cleared only in returnRes, so onScroll starts no second
	 * thread while a fetch is running.
	 */
	public boolean loadingMore = false;
	private boolean isDual = false;
	/**
	 * Total item count at which the last fetch started. onScroll resets it to 0 whenever the end
	 * is out of view, so staying at the bottom with an unchanged count does not fetch again.
	 */
	private int oldCount = 0;
	Category clicked_cat;
	public String IMAGES = "images";
	private TextView txt_title;
	private TextView txt_nothing;
	public static String SERIALIZATION = "CATEGORY";
	private LinearLayout layout_loading;
	private Category mCurrentCat;
	/**
	 * The same GridView as mGridView.
	 */
	public GridView list_view_articles;

	public interface OnPostSelectedListener {
		public void onPostSelected(int position);
	}

	public ListPostFragment() {

	}

	/**
	 * Runs on the worker thread started by onScroll and does nothing until a loadPosts or
	 * reloadPosts call has set mCurrentCat. HomepageActivity.loadingLock is held true for the
	 * length of the fetch.
	 */
	private Runnable loadMoreListItems = new Runnable() {
		@Override
		public void run() {

			if (mCurrentCat != null) {
				HomepageActivity.loadingLock = true;
				loadingMore = true;
				requestCount = requestCount + 1;
				Integer post_by_page = null;

				if (requestCount > 0) {
					post_by_page = requestCount * posts_by_request;
				}
				// The all-posts category is recognised by its localized title rather than by its
				// slug, and is fetched under the "allposts" key.
				if (mCurrentCat.getName().equals(
						getActivity().getResources().getString(
								R.string.cat_title_all_posts))) {
					list_posts = CommonFunctions.getPostsByCategory(
							getActivity().getApplicationContext(), "allposts",
							post_by_page);
				} else {
					list_posts = CommonFunctions.getPostsByCategory(
							getActivity().getApplicationContext(),
							mCurrentCat.getSlug(), post_by_page);
				}
				// If the fragment was detached during the fetch, the result is dropped and nothing
				// touches the views.
				if (getActivity() != null) {
					getActivity().runOnUiThread(returnRes);
				}
				HomepageActivity.loadingLock = false;
			}
		}
	};

	/**
	 * Runs on the UI thread. The batch goes into the adapter and also into mCurrentCat's own list,
	 * so a later loadPosts on the same Category object shows the extra posts. The stored
	 * CategoryPage wraps only this one category.
	 */
	private Runnable returnRes = new Runnable() {
		@Override
		public void run() {

			loading_more.setVisibility(View.GONE);

			loadingMore = false;
			if (list_posts != null && list_posts.size() > 0
					&& mListAdapter != null) {

				mListAdapter.addAll(list_posts);
				mCurrentCat.getList_articles().addAll(list_posts);

				mListAdapter.notifyDataSetChanged();
				CategoryPage cat_pages = new CategoryPage();
				cat_pages.getList_categories().add(mCurrentCat);
				CommonFunctions.storeCatPageInDb(cat_pages, mListAdapter.getContext()
						.getApplicationContext());
			}
		}
	};

	/**
	 * Uses two columns only in landscape on large or extra-large screens, and one column
	 * otherwise. The super call is skipped when no view has been created yet.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		if (mGridView != null) {
			boolean isLarge = (getActivity().getResources()
					.getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE;
			boolean isXLarge = (getActivity().getResources()
					.getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE;
			if ((newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE)
					&& (isXLarge || isLarge)) {
				mGridView.setNumColumns(2);
			} else {
				mGridView.setNumColumns(1);
			}
			super.onConfigurationChanged(newConfig);
		}
	}

	/**
	 * The is_dual resource sets the starting column count. The adapter starts empty. A Category
	 * serialized in the arguments under SERIALIZATION is shown right away through loadPosts.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		isDual = getResources().getBoolean(R.bool.is_dual);
		View rootView = inflater.inflate(R.layout.fragment_grid2_posts,
				container, false);
		mGridView = (GridView) rootView.findViewById(R.id.gridViewArticles);
		mGridView.setNumColumns(isDual ? 2 : 1);
		layout_loading = (LinearLayout) rootView
				.findViewById(R.id.layout_loading);
		list_view_articles = (GridView) rootView
				.findViewById(R.id.gridViewArticles);
		txt_nothing = (TextView) rootView.findViewById(R.id.txt_no_result);
		txt_title = (TextView) rootView.findViewById(R.id.txt_title);
		loading_more = (ProgressBar) rootView.findViewById(R.id.loading_more);
		loading_more.setVisibility(View.GONE);
		Log.i("frag", "frag create view");
		mListAdapter = new ArticlesAdapter(getActivity(),
				new ArrayList<Post>());
		list_view_articles.setAdapter(mListAdapter);
		list_view_articles.setOnItemClickListener(this);

		Bundle bundle = getArguments();
		if (bundle != null) {
			clicked_cat = (Category) bundle.getSerializable(SERIALIZATION);
			loadPosts();
		}

		return rootView;
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onResume() {
		super.onResume();

	}

	public void setOnPostSelectedListener(OnPostSelectedListener listener) {
		this.mPostSelectedListener = listener;
	}

	/**
	 * Needs clicked_cat to be set and the view to be created first. A non-empty article list fills
	 * the grid, and an empty one shows the no-result text. A null list shows that text only when
	 * the category's loaded flag is set; otherwise both stay hidden. Registering the scroll
	 * listener and setting mCurrentCat here is what lets paging begin.
	 */
	public void loadPosts() {
		Log.i("frag", "frag load");
		list_view_articles.setVisibility(View.GONE);
		txt_title.setVisibility(View.GONE);
		mListAdapter.clear();
		layout_loading.setVisibility(View.GONE);
		if (clicked_cat.getList_articles() != null) {
			if (clicked_cat.getList_articles().size() > 0) {
				mListAdapter.addAll(clicked_cat.getList_articles());
				list_view_articles.setVisibility(View.VISIBLE);
				txt_nothing.setVisibility(View.GONE);
			} else {
				list_view_articles.setVisibility(View.GONE);
				txt_nothing.setVisibility(View.VISIBLE);
			}
			mListAdapter.notifyDataSetChanged();

		} else {
			if (clicked_cat.loaded) {
				list_view_articles.setVisibility(View.GONE);
				txt_nothing.setVisibility(View.VISIBLE);
				mListAdapter.notifyDataSetInvalidated();
			} else {
				list_view_articles.setVisibility(View.GONE);
				txt_title.setVisibility(View.GONE);
			}
		}
		list_view_articles.setOnScrollListener(this);
		mCurrentCat = clicked_cat;
	}

	/**
	 * Shows an explicit list under a visible title and treats null like an empty list. It changes
	 * neither mCurrentCat nor the scroll listener, so further paging still fetches the previously
	 * current category.
	 */
	public void loadPosts(List<Post> posts, String title) {
		Log.i("frag", "frag load");
		list_view_articles.setVisibility(View.GONE);
		txt_title.setVisibility(View.GONE);
		mListAdapter.clear();
		layout_loading.setVisibility(View.GONE);
		if (posts != null) {
			if (posts.size() > 0) {
				mListAdapter.addAll(posts);
				list_view_articles.setVisibility(View.VISIBLE);
				txt_nothing.setVisibility(View.GONE);
			} else {
				list_view_articles.setVisibility(View.GONE);
				txt_nothing.setVisibility(View.VISIBLE);
			}
			mListAdapter.notifyDataSetChanged();

		} else {

			list_view_articles.setVisibility(View.GONE);
			txt_nothing.setVisibility(View.VISIBLE);
			mListAdapter.notifyDataSetInvalidated();

		}
		txt_title.setText(title);
		txt_title.setVisibility(View.VISIBLE);
	}

	/**
	 * Replaces both the shown posts and the current category. requestCount is not reset, so the next page
	 * request continues from the earlier count.
	 */
	public void reloadPosts(Category clicked_cat, List<Post> list_posts) {
		list_view_articles.setVisibility(View.GONE);
		txt_title.setVisibility(View.GONE);
		mListAdapter.clear();
		mCurrentCat = clicked_cat;
		layout_loading.setVisibility(View.GONE);

		if (list_posts != null) {
			if (list_posts.size() > 0) {
				mListAdapter.addAll(list_posts);
				list_view_articles.setVisibility(View.VISIBLE);
				txt_nothing.setVisibility(View.GONE);
			} else {
				list_view_articles.setVisibility(View.GONE);
				txt_nothing.setVisibility(View.VISIBLE);
			}
			mListAdapter.notifyDataSetChanged();

		} else {

			list_view_articles.setVisibility(View.GONE);
			txt_nothing.setVisibility(View.VISIBLE);
			mListAdapter.notifyDataSetInvalidated();

		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (mPostSelectedListener != null) {
			mPostSelectedListener.onPostSelected(position);
		}

	}

	/**
	 * Single choice mode keeps the clicked row marked as checked. None clears that marking.
	 */
	public void setSelectable(boolean selectable) {
		if (selectable) {
			 list_view_articles.setChoiceMode(GridView.CHOICE_MODE_SINGLE);

		} else {
			list_view_articles.setChoiceMode(GridView.CHOICE_MODE_NONE);
		}
	}

	/**
	 * Returns true when the grid is empty or shows no first child, or when position 0 is visible
	 * with its top at 0. Returns false whenever any item above the first one has scrolled off.
	 */
	public boolean isAtTop() {
		if (mGridView == null || mGridView.getChildCount() == 0)
			return true;
		boolean result = false;

		int firstVisibleItem = mGridView.getFirstVisiblePosition();
		if (firstVisibleItem <= 0) {

			View view = mGridView.getChildAt(firstVisibleItem);
			if (view == null) {
				result = true;
			} else if (firstVisibleItem == 0
					&& mGridView.getChildAt(firstVisibleItem).getTop() == 0) {

				result = true;
			}
		}

		return result;
	}

	/**
	 * Fetches only while online and the grid holds more than one item. For example, with first=10,
	 * visible=5 and total=15, lastItem is 15, so a fetch starts and oldCount becomes 15. Later
	 * events at the bottom see oldCount==15 and do nothing until the count changes or the user
	 * scrolls away.
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

		if (CommonFunctions.hasInternet(getActivity()
				.getApplicationContext())) {
			final int lastItem = firstVisibleItem + visibleItemCount;
			if (lastItem < totalItemCount) {
				oldCount = 0;
			}

			if (totalItemCount > 1 && lastItem == totalItemCount && !loadingMore
					&& totalItemCount != oldCount) {

				oldCount = totalItemCount;
				loadingMore = true;
				loading_more.setVisibility(View.VISIBLE);
				Thread thread = new Thread(null, loadMoreListItems);
				thread.start();

			}
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

}
