/*
 * Lets the user toggle the extended list view and push notifications, saving each switch straight
 * to MySharedPreferences, and opens the push settings screen and an external About page. The push
 * switch also shows or hides the push settings row, so that row appears only while push is on. A
 * single boolean resource shows or hides the About row, its text and a divider line together.
 */
package com.zalverel.activity;

import android.app.ActionBar;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.zalverel.tools.MySharedPreferences;
import com.dorrenix.android.R;

public class SettingsActivity extends FragmentActivity
{
	
	@Override
protected void onCreate(Bundle savedInstanceState) {
    		
		setContentView(R.layout.activity_settings);
		
		Switch on_off_extended_view = (Switch) findViewById(R.id.btn_extended_view);
		final Switch on_off_push    = (Switch) findViewById(R.id.btn_push_notifications);
		final RelativeLayout push_settings = (RelativeLayout)findViewById(R.id.layout_push);
		
		final MySharedPreferences preferences = new MySharedPreferences(getApplicationContext());
		// Both switches start from the stored values, and setChecked runs before the listeners are
		// attached, so loading them does not write the preferences back.
		on_off_extended_view.setChecked(preferences.getPreferencesView());
		Boolean push = preferences.getPreferencesPush();
		on_off_push.setChecked(push);
		// The starting visibility follows the stored push flag, the same rule the push listener
		// applies to later changes.
		if (push)
		{
			push_settings.setVisibility(View.VISIBLE);
		}
		else
		{
			push_settings.setVisibility(View.GONE);
		}
		
		on_off_extended_view.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
		{
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
			{
				// Each toggle is saved at once; there is no save button or undo.
				preferences.setPreferencesView(isChecked);
			}
		});
				
		on_off_extended_view.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
			}
		});
		
		//setup push switch
		on_off_push.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
		{
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
			{
				preferences.setPreferencesPush(isChecked);
				
				if (isChecked)
				{
					push_settings.setVisibility(View.VISIBLE);
				}
				else
				{
					push_settings.setVisibility(View.GONE);
				}
				
			}
		});
		
		on_off_push.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
			}
		});
		final ActionBar actionBar = getActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setDisplayShowTitleEnabled(false);
		
		
		Button buttonAbout = (Button)findViewById(R.id.button_about);
		buttonAbout.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				// The About address comes from a string resource and opens in whatever app handles
				// ACTION_VIEW for it.
				Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(getResources().getString(R.string.url_about)));
				startActivity(i);
			}
		});
		
		RelativeLayout layoutAbout = (RelativeLayout) findViewById(R.id.layout_about);
		// show_about drives three views, and all three must change together so that no stray
		// divider or label is left showing.
		layoutAbout.setVisibility(getResources().getBoolean(R.bool.show_about) ? View.VISIBLE : View.GONE);
		TextView textAbout = (TextView) findViewById(R.id.text_about);
		textAbout.setVisibility(getResources().getBoolean(R.bool.show_about) ? View.VISIBLE : View.GONE);
		View divider = findViewById(R.id.line);
		divider.setVisibility(getResources().getBoolean(R.bool.show_about) ? View.VISIBLE : View.GONE);


	super.onCreate(savedInstanceState);
}
	
	public void showPushSettings(View v)
	{
		// Opens PushSettingsActivity with the same slide-in animation this screen's other
		// transitions use.
		Intent pushSettings = new Intent(SettingsActivity.this, PushSettingsActivity.class);
		startActivity(pushSettings);
		overridePendingTransition(R.anim.right_to_left, android.R.anim.fade_out);

	}

	@Override
    public boolean onOptionsItemSelected(MenuItem item) {
		
		switch (item.getItemId()) {
        case android.R.id.home:
           
            finish();
        	// The left-to-right animation reverses the right-to-left entry animation.
        	overridePendingTransition(R.anim.left_to_right, android.R.anim.fade_out);
        break;
        }
		return true;
	}
}
