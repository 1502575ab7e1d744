/*
 * Runs the launch sequence. It sets up the rate-me prompt, may ask for subscription credentials,
 * then loads settings, the menu and homepage posts in a background task before starting
 * HomepageActivity. LoadingData first checks a remote kill switch; if that fires, a blocking alert
 * with a contact link replaces the normal launch. Otherwise it stores the remote configuration in
 * shared preferences and publishes the menu, with homepage posts attached, in the static
 * cat_pages_menu. When subscriptions are on, loading starts only after a successful login, and the
 * task runs twice before the homepage opens.
 */
package com.zalverel.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;

import com.crashlytics.android.Crashlytics;
import com.zalverel.application.BaseApplication;
import com.zalverel.object.CategoryPage;
import com.zalverel.tools.CommonFunctions;
import com.zalverel.tools.MySharedPreferences;
import com.zalverel.tools.RateMeMaybe;
import com.dorrenix.android.R;

import java.net.HttpURLConnection;
import java.net.URL;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class SplashScreenActivity extends FragmentActivity
{
	/**
	 * Static result of LoadingData: the menu from getAllForLeftMenu, replaced by the page with
	 * posts attached when getPostsForHomepage returns non-null.
	 */
	public static CategoryPage cat_pages_menu;
	private boolean		isFirstLaunched = true;
	/**
	 * A field of the activity, so every LoadingData instance shares it; this lets the chained
	 * second run see that the first has finished.
	 */
	private boolean	firstDone	= false;
	private boolean killed = false;
	/**
	 * Set true when the menu or the homepage posts come back null, and reset to false once a menu
	 * arrives.
	 */
	public static boolean nothing_to_display = false;
	public Activity activity;
	public ProgressBar progress;


	/**
	 * Background task that loads all needed data from the API's
	 * (settings, menu and homepage posts) while the splash screen is shown.
	 * 
	 * */
	private class LoadingData extends AsyncTask<Void, Void, Void>
	{

		public LoadingData()
		{

		}

		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
		}

		protected Void doInBackground(Void... args)
		{
			CategoryPage m_cat_pages_menu;
			// The kill check runs first and, if it succeeds, skips all other loading, leaving
			// cat_pages_menu as it was.
			if ( killFileExists() )
			{
				killed = true;
			}
			else
			{
				getSettings();
				//get menu
				m_cat_pages_menu = CommonFunctions.getAllForLeftMenu(getApplicationContext());
				if (m_cat_pages_menu != null)
				{
					nothing_to_display = false;
					cat_pages_menu = m_cat_pages_menu;
					// Posts are requested for the menu just stored; if that call returns null, the
					// menu-only value stays in cat_pages_menu.
					m_cat_pages_menu = CommonFunctions.getPostsForHomepage(getApplicationContext(),cat_pages_menu,null);
					
					if ( m_cat_pages_menu != null )
					{
						cat_pages_menu = m_cat_pages_menu;
					}
					else
					{
						Log.e("posts","nothing in posts");
						nothing_to_display = true;
					}
				}
				else
				{
					Log.e("mnu","nothing in menu");
					nothing_to_display = true;
				}
			}	
			return null;
		}

		/**
		 * After completing background task shows the disabled alert or
		 * launches HomepageActivity
		 * **/
		protected void onPostExecute(Void result)
		{
			super.onPostExecute(result);
			
			// killed is set only in doInBackground, which finishes before this runs on the main
			// thread.
			if ( killed ) 
			{
				progress.setVisibility(View.GONE);
				String appName = BaseApplication.getInstance().getResources().getString(R.string.app_name);
				AlertDialog.Builder builder = new AlertDialog.Builder(activity);
				// Not cancelable, so back or an outside tap cannot dismiss it; the only button
				// opens mail.
				builder
					.setTitle("Alert!")
					.setMessage(appName + " has been disabled, please contact us for more information or support.")
					.setCancelable(false)
					.setNegativeButton("Contact Us",new DialogInterface.OnClickListener()
					{
						public void onClick(DialogInterface dialog,int id)
						{
							//get mail from constants
							String email = BaseApplication.getInstance().getResources().getString(R.string.email);
							//launch mail
							Intent emailIntent = new Intent(Intent.ACTION_VIEW);
		                	// A mailto link with the configured address and an empty subject and
		                	// body.
		                	Uri data = Uri.parse("mailto:"+email+"?subject=&body=");
		                	emailIntent.setData(data);
							startActivity(emailIntent);
						}
					});
				AlertDialog alert = builder.create();
				alert.show();
			} 
			else 
			{
				// With subscriptions on, the first completion sets firstDone and starts a new
				// LoadingData, and the second completion finds firstDone true and opens the
				// homepage. With subscriptions off, the first completion opens it directly.
				if (!firstDone)
				{
					if (getApplicationContext().getResources().getBoolean(R.bool.subscriptions)) {
						new LoadingData().execute();
					}
					else {
						launchHomepage(); 
					}
					firstDone = true;
				}
				else 
				{
					launchHomepage();
				}
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		Crashlytics.start(this);
		setContentView(R.layout.splashscreen);

		// SETUP RATE ME OPTIONS

		int launches_initial = BaseApplication.getInstance().getResources().getInteger(R.integer.rateme_launches_initial);
		int launches_after   = BaseApplication.getInstance().getResources().getInteger(R.integer.rateme_launches_after);
		int days_initial     = BaseApplication.getInstance().getResources().getInteger(R.integer.rateme_days_initial);
		int days_after       = BaseApplication.getInstance().getResources().getInteger(R.integer.rateme_days_after);

		RateMeMaybe rmm = new RateMeMaybe(this);
		// The minimums come from integer resources, passed in this order: launches initial, days
		// initial, launches after, days after.
		rmm.setPromptMinimums(launches_initial, days_initial, launches_after, days_after);
		rmm.setDialogMessage(BaseApplication.getInstance().getResources().getString(R.string.rate_me_message));
		rmm.setDialogTitle(BaseApplication.getInstance().getResources().getString(R.string.rate_me_title));
		rmm.setPositiveBtn(BaseApplication.getInstance().getResources().getString(R.string.rate_me_positive));
		rmm.setNeutralBtn(BaseApplication.getInstance().getResources().getString(R.string.rate_me_neutral));
		rmm.setNegativeBtn(BaseApplication.getInstance().getResources().getString(R.string.rate_me_negative));
		rmm.run();

		activity = this;
		progress = (ProgressBar) findViewById(R.id.splash_progress);
		
		// When the login dialog is shown, loading waits for a successful login in that dialog
		// instead of starting here.
		if (!showSubscriptionsLogin()) {
			new LoadingData().execute();
		}
	}
	
	@Override
	protected void onResume()
	{	
		super.onResume();
		//check if it is first lauch
		
		if(!isFirstLaunched)
		{
			// The first resume follows onCreate; any later resume, such as coming back from an
			// activity started here, closes the splash.
			finish();
		}
		
		isFirstLaunched = false;
	}
	
	public void launchHomepage()
	{
		//launch homepage activity
		Intent mainActivity = new Intent(getApplicationContext(), HomepageActivity.class);
		mainActivity.putExtra(HomepageActivity.EXTRA_IS_FROM_MENU, false);
		// For push launches the post id is passed through to the homepage; a missing id becomes 0.
		if ( getIntent().hasExtra(HomepageActivity.EXTRA_IS_FROM_PUSH) )
		{
			mainActivity.putExtra(HomepageActivity.EXTRA_POST_ID,getIntent().getIntExtra(HomepageActivity.EXTRA_POST_ID, 0));
			mainActivity.putExtra(HomepageActivity.EXTRA_IS_FROM_PUSH, true);
		}
		startActivity(mainActivity);
		// The splash is finished so that back from the homepage does not return to it.
		finish();
	}
    
   

	//===================SHOW SUBSCRIPTIONS LOGIN==================================================

	// checks if subscriptions are enabled and the stored credentials are missing
	private boolean needsSubscriptionsLoginDialog() {		
		
		boolean subscriptions_enable = getApplicationContext().getResources().getBoolean(R.bool.subscriptions);
		MySharedPreferences preferences = new MySharedPreferences(getApplicationContext());
		return subscriptions_enable && 
				      (preferences.getSubscriptionUsername() == null || preferences.getSubscriptionPassword() == null);
	}


	public boolean showSubscriptionsLogin() {

		final MySharedPreferences preferences = new MySharedPreferences(getApplicationContext());		

		if (needsSubscriptionsLoginDialog()) {
			final AlertDialog.Builder dialog_login = new AlertDialog.Builder(SplashScreenActivity.this);

			LayoutInflater inflater = LayoutInflater.from(SplashScreenActivity.this); 
			View alertDialogView = inflater.inflate(R.layout.dialog_login, null);

			final EditText txt_username = (EditText) alertDialogView.findViewById(R.id.login_username);
			final EditText txt_password = (EditText) alertDialogView.findViewById(R.id.login_password);
			// Fills the fields with whatever is stored; at least one of the two is null here.
			txt_username.setText(preferences.getSubscriptionUsername());
			txt_password.setText(preferences.getSubscriptionPassword());

			dialog_login.setView(alertDialogView);
			dialog_login.setTitle("Login");
			// This listener is replaced in onShow. Setting it on the button from getButton stops
			// AlertDialog from dismissing on tap, so the dialog stays open for retries.
			dialog_login.setPositiveButton("Login", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {


				}
			});

			final AlertDialog dialog = dialog_login.create();
			dialog.setOnShowListener(new DialogInterface.OnShowListener() {

				@Override
				public void onShow(DialogInterface d) {
					Button b = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
					b.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {

							dialog.setTitle("Loading...");
							subscriptionLogin(dialog);

						}

						private void subscriptionLogin(final AlertDialog dialog) {

							final String username = txt_username.getText().toString();
							final String password = txt_password.getText().toString();

							final Button loginButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE);


							// The login runs off the main thread and every dialog change is sent
							// back with runOnUiThread. On success the dialog closes and loading
							// starts; on failure the title shows an error and the button text is
							// restored.
							new AsyncTask<Void, Void, Void>() {

								protected Void doInBackground(Void... params) {

									try {
										Log.i("subscriptions", "start");
										runOnUiThread(new Runnable()
										{
											@Override
											public void run()
											{
												dialog.setTitle("Loading...");
												loginButton.setText("Loading...");
											}
										});

										if ( CommonFunctions.subscriptionLogin(username, password) )
										{
											Log.d("subscriptions", "Login OK");
											runOnUiThread(new Runnable()
											{
												@Override
												public void run()
												{
													dialog.dismiss();
													new LoadingData().execute();
												}
											});
										}
										else
										{ 
											Log.e("subscriptions", "Login ERROR");
											runOnUiThread(new Runnable()
											{															
												@Override
												public void run()
												{
													dialog.setTitle("Error, try again");
													loginButton.setText("Login");
												}
											});
										}
									}
									catch (Exception e)
									{
										// Exceptions from the login call are only logged; no error
										// message is shown for them.
										Log.e("subscriptionLogin", "e: " + e);
									}
									return null;
								}
							}.execute(null, null, null);

						}

					});
				}
			});
			


			// Cancelling shows the dialog again while credentials are still missing, so back
			// cannot skip the login.
			dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

				@Override
				public void onCancel(DialogInterface d) {

					if (needsSubscriptionsLoginDialog()) {
						dialog.show();
					}

				}
			});

			dialog.show();

			// Returning true tells onCreate not to start loading yet.
			return true;
		}


		return false;
	}


	public boolean killFileExists()
	{
		boolean 		result 	= false;
		// The check address is built from the package name.
		String URLName = "app-vendor.example/kill/"+getPackageName();
		
		try {
			// This is a static setter, so redirects are turned off for every HttpURLConnection in
			// the process, and a redirect reply does not count as a kill.
			HttpURLConnection.setFollowRedirects(false);
			HttpURLConnection con =
			(HttpURLConnection) new URL(URLName).openConnection();
			con.setRequestMethod("HEAD");
			// Only HTTP 200 to a HEAD request marks the app as killed; any other code or any
			// exception gives false.
			if (con.getResponseCode() == HttpURLConnection.HTTP_OK)
			{
				result = true;
			}
		}
		catch (Exception e)
		{
			result = false;
		}
		return result;
	}
	
	private void getSettings()
	{
		try
		{
			HttpClient http_client 					= new DefaultHttpClient();			
			HttpPost http_post 						= new HttpPost(getResources().getString(R.string.url_config));
			HttpResponse response 					= http_client.execute(http_post);
			SharedPreferences settings 				= getSharedPreferences(MySharedPreferences.PREFERENCES_FILE, Context.MODE_PRIVATE);
			SharedPreferences.Editor prefEditor 	= settings.edit();
			String result 							= EntityUtils.toString(response.getEntity());

			
			if (result != null)
			{
				
				JSONObject json_data 		= new JSONObject(result);
				
				// optInt returns 0 when a key is missing or not numeric, so absent flags are
				// stored as false; only a value of 1 turns a flag on.
				int enable_dates 			= json_data.optInt("enable_dates");
				prefEditor.putBoolean("enable_dates", (1 == enable_dates));
				
				int enable_featured_images 	= json_data.optInt("enable_featured_images");
				prefEditor.putBoolean("enable_featured_images", (1 == enable_featured_images));
				
				int enable_hierarchical_pages = json_data.optInt("enable_hierarchical_pages");
				prefEditor.putBoolean("enable_hierarchical_pages", (1 == enable_hierarchical_pages));
				
				// home page type: 1 = page, 2 = url, 0 = default
				String home_page_type 		= json_data.optString("home_page_type");
				if (home_page_type.equals("page"))
				{
					prefEditor.putInt("home_page_type", 1);
				}
				else if (home_page_type.equals("url"))
				{
					prefEditor.putInt("home_page_type", 2);
				}
				else
				{
					prefEditor.putInt("home_page_type", 0);
				}
				
				int enable_home_page_full 	= json_data.optInt("home_page_full");
				prefEditor.putBoolean("home_page_full", (1 == enable_home_page_full));
				
				
				boolean enable_item_menu = false;
				// This flag may arrive as a JSON boolean or as an integer where only 1 means true;
				// any other type leaves it false.
				Object obj = json_data.opt("show_article_list_menu_item");
				if (obj != null) {
					if (obj instanceof Boolean) {
						enable_item_menu = (Boolean)obj;
					}
					else if (obj instanceof Integer) {
						int i = (Integer)obj;
						if (i == 1) {
							enable_item_menu = true;
						}
						else {
							enable_item_menu = false;
						}
					}
				}
				prefEditor.putBoolean("show_article_list_menu_item", enable_item_menu);
				
				String home_page_url 		= json_data.optString("home_page_url");			
				prefEditor.putString("home_page_url", home_page_url);
	
				int home_page_id 			= json_data.optInt("home_page_id");			
				prefEditor.putInt("home_page_id", home_page_id);				
				
				String title 				= json_data.optString("article_list_menu_item_title");
				prefEditor.putString("article_list_menu_item_title", title);
				// A single commit at the end writes all keys together. A network or JSON exception
				// before it leaves the previous settings in place, and the error is only printed.
				prefEditor.commit();
	
			}
			
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
}
