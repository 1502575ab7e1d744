package com.zalverel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.ActionBar;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.zalverel.activity.HomepageActivity;
import com.zalverel.object.Post;
import com.dorrenix.android.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;

/**
 * The start: launches the app from its manifest, runs the splash screen to the home screen and
 * prints what that screen shows (the README's start command runs it), then checks it against the
 * stand-in site's data.
 */
public class StartApp extends AppTestBase {

	@Test
	public void launchShowsTheSiteOnTheHomeScreen() throws Exception {
		Intent next = launch();
		assertEquals(HomepageActivity.class.getName(), next.getComponent().getClassName());
		final HomepageActivity home = start(HomepageActivity.class, next);
		waitFor(() -> firstTabGrid(home) != null && firstTabGrid(home).getCount() > 0);

		ActionBar bar = home.getActionBar();
		List<String> tabs = new ArrayList<String>();
		for (int i = 0; i < bar.getTabCount(); i++) tabs.add(bar.getTabAt(i).getText().toString());
		ListAdapter rows = ((ListView) home.findViewById(R.id.left_drawer_child)).getAdapter();
		List<String> drawer = new ArrayList<String>();
		for (int i = 0; i < rows.getCount(); i++) drawer.add(((Map<?, ?>) rows.getItem(i)).get("title").toString());
		GridView grid = firstTabGrid(home);
		List<String> titles = new ArrayList<String>();
		for (int i = 0; i < grid.getCount(); i++) titles.add(((Post) grid.getItemAtPosition(i)).getTitle());

		System.out.println("Tabs: " + tabs);
		System.out.println("Drawer: " + drawer);
		System.out.println("First tab (" + tabs.get(0) + "):");
		for (String title : titles) System.out.println("  " + title);

		assertEquals("[All posts, News, Sport, Culture, Technology, Food & Drink]", tabs.toString());
		assertTrue(drawer.containsAll(tabs.subList(1, tabs.size())));
		assertTrue(drawer.contains("About us"));
		assertEquals(15, titles.size());
		assertEquals("Tennis courts open for the summer", titles.get(0));
	}

	/** The grid of the pager's first page: the fragments are added in page order. */
	static GridView firstTabGrid(HomepageActivity home) {
		List<Fragment> fragments = home.getSupportFragmentManager().getFragments();
		if (fragments.isEmpty() || fragments.get(0).getView() == null) return null;
		return (GridView) fragments.get(0).getView().findViewById(R.id.gridViewArticles);
	}
}
