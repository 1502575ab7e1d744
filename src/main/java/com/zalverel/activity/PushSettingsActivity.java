/*
 * Lets the user choose which categories push notifications cover. The categories in the shared
 * menu data, except the first, fill a multiple-choice grid whose checks come from the "tags" set
 * in ZalverelPreferences. An "all" switch, saved as soon as it changes, disables and dims the
 * grid. Leaving through back or up runs saveSettings, which writes the chosen tags, or the default
 * set when "all" is on, and then calls Device.update.
 */
package com.zalverel.activity;

import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.Switch;

import com.zalverel.application.BaseApplication;
import com.zalverel.object.Category;
import com.zalverel.object.CategoryPage;
import com.zalverel.push.Device;
import com.zalverel.tools.CommonFunctions;
import com.zalverel.tools.MySharedPreferences;
import com.dorrenix.android.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class PushSettingsActivity extends FragmentActivity {

	Switch on_off_all;
	GridView tag_list;
	ArrayAdapter<String> adapter;
	ArrayList<String> names;
	ArrayList<String> tags;
	Set<String> defaultTags;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_push_settings);
		final CategoryPage cat_pages = HomepageActivity.cat_pages_menu;
		// Without menu data there is nothing to list, so the screen returns to HomepageActivity
		// and finishes.
		if (cat_pages == null) {
			Intent intent = new Intent(this, HomepageActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_CLEAR_TOP
					| Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(intent);
			overridePendingTransition(R.anim.right_to_left,
					android.R.anim.fade_out);
			finish();
			// nothing to show without the menu data
			super.onCreate(savedInstanceState);
			return;
		}

		
		SharedPreferences settings = BaseApplication.getInstance().getSharedPreferences(MySharedPreferences.PREFERENCES_FILE, Context.MODE_PRIVATE);
		
		names = new ArrayList<String>();
		tags = new ArrayList<String>();

		// The set saved instead of the user's picks when the "all" switch is on.
		defaultTags = CommonFunctions.categoryIdsInFilter(this, cat_pages.getList_categories());
		Set<String> tagSet = settings.getStringSet("tags", new HashSet<String>());
		// Starts at 1, skipping the first category. names and tags stay parallel, so grid row i
		// maps to tags.get(i): for categories [A, B, C] the grid shows B and C, and row 0 maps to
		// B's id.
		for (int i = 1; i < cat_pages.getList_categories().size(); i++) {
			Category item = cat_pages.getList_categories().get(i);
			names.add(item.getName());	
			tags.add(item.getId() + "");
		}

		
		on_off_all = ((Switch) findViewById(R.id.btn_all));
		tag_list = (GridView) findViewById(R.id.tag_list);

		String[] values = names.toArray(new String[names.size()]);
		adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_list_item_multiple_choice, values);
		tag_list.setAdapter(adapter);
		
		final MySharedPreferences preferences = new MySharedPreferences(
				getApplicationContext());
		// The "all" flag lives in MySharedPreferences, separate from the tag set. While it is on,
		// the grid is disabled and drawn at 0.33 alpha.
		Boolean all = preferences.getPreferencesAll();

		on_off_all.setChecked(all);
		tag_list.setEnabled(!all);
		tag_list.setAlpha(all?0.33f:1.0f);

		// A row is checked when its category id, as a string, is in the saved tag set.
		for (int i = 0; i < adapter.getCount(); i++) {

			if (tagSet.contains(tags.get(i))) {
				tag_list.setItemChecked(i, true);
			} else {
				tag_list.setItemChecked(i, false);
			}

		}

		on_off_all
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// The switch state is saved immediately, while the tag choices are saved
						// only on exit.
						preferences.setPreferencesAll(isChecked);
						tag_list.setEnabled(!isChecked);
						tag_list.setAlpha(isChecked?0.33f:1.0f);
						
					}
					
				});
		on_off_all.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
			}
		});

		ActionBar actionBar = getActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setDisplayShowTitleEnabled(false);
		
		super.onCreate(savedInstanceState);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				saveSettings();
				finish();
				overridePendingTransition(R.anim.left_to_right, android.R.anim.fade_out);
			break;
		}
		return true;
	}

	@Override
	public void onBackPressed() {
		saveSettings();
		finish();
		overridePendingTransition(R.anim.left_to_right, android.R.anim.fade_out);
	}
	
	/**
	 * Sets last_push_registration to -1 alongside the tags. The commit happens before
	 * Device.update, so the settings persist even if the update throws, and any such exception is
	 * printed and ignored.
	 */
	public void saveSettings() {
		SharedPreferences settings = BaseApplication.getInstance().getSharedPreferences(MySharedPreferences.PREFERENCES_FILE, Context.MODE_PRIVATE);
		SharedPreferences.Editor prefEditor = settings.edit();
		
		Set<String> newTags = new HashSet<String>();
		if (!on_off_all.isChecked()) {
			for (int i = 0; i < adapter.getCount(); i++) {
				if (tag_list.isItemChecked(i)) {
					newTags.add(tags.get(i) );
				}
			}
			
			prefEditor.putStringSet("tags", newTags);
		} else {
			prefEditor.putStringSet("tags", defaultTags);
		}
		
		prefEditor.putLong("last_push_registration", -1);
		prefEditor.commit();
		
		try {
			Device.getInstance().update();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	
}
