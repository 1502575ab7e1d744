/*
 * Shows the comments of the post open in ArticleActivity and lets the reader send a new one.
 * loadComments fetches the comment HTML on a background thread and hands it to the UI thread
 * through uiHandler. onCreate and then each of those UI steps create the fresh Comment that the
 * send button fills in. Sending opens a dialog prefilled with the stored name and e-mail.
 * Confirming submits through WordpressRequests.addComment, saves that author as the profile and
 * reloads the list. The drawer menu is built from ArticleActivity's
 * static category pages.
 */
package com.zalverel.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.DrawerLayout;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.zalverel.object.CategoryPage;
import com.zalverel.object.Comment;
import com.zalverel.object.Post;
import com.zalverel.object.User;
import com.zalverel.tools.LeftMenu;
import com.zalverel.tools.MySharedPreferences;
import com.zalverel.tools.OnClickLeftMenu;
import com.zalverel.tools.WordpressRequests;
import com.dorrenix.android.R;

import java.util.Date;

public class CommentActivity extends Activity implements OnClickLeftMenu{


	private ActionBar actionBar;
	/**
	 * Created with the activity on the main thread, so everything posted to it runs on the UI
	 * thread.
	 */
	private final Handler uiHandler = new Handler();
	private Post post;
	/**
	 * Written by the loader thread and read only in the runnable that thread then posts to
	 * uiHandler.
	 */
	private String comments;
	private TextView txt_nothing;
	private WebView webview_comments;
	private EditText txt_comment;
	private InputMethodManager inputManager;
	private Button btn_send;
	/**
	 * Made in onCreate and replaced after every load, so each send fills in a new Comment bound to
	 * the current post.
	 */
	private Comment comment;
	private  ScrollView mScrollView ;
	private LeftMenu leftMenu;
	private static CategoryPage cat_pages;
	private User user = new User();
	private MySharedPreferences preferences;
	@Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_comments);

		actionBar = getActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setDisplayShowTitleEnabled(false);
		mScrollView = (ScrollView ) findViewById(R.id.scroll);
		
		
		txt_nothing = (TextView) findViewById(R.id.txt_nothing);
		txt_comment = (EditText) findViewById(R.id.txt_comment);
		webview_comments = (WebView) findViewById(R.id.webview_comments);
		WebSettings webSettings = webview_comments.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		webSettings.setPluginState(WebSettings.PluginState.ON);
		webSettings.setAllowFileAccess(true);
		webSettings.setDefaultTextEncodingName("utf-8");
		webSettings.setUseWideViewPort(false);
		// After each page load, waits 500 ms on the UI thread and then scrolls the outer scroll
		// view toward its bottom.
		webview_comments.setWebViewClient(new WebViewClient() {
    		@Override
    		public void onPageFinished(WebView view, String url) {
    			uiHandler.postDelayed(new Runnable() {
    				public void run() {
    					mScrollView.smoothScrollTo(0, mScrollView.getBottom());
    				}
    			}, 500);
    			super.onPageFinished(view, url);
    		}
    	});
		// Depends on the article screen having set mStaticPost. Its id is read on the loader
		// thread.
		post = ArticleActivity.mStaticPost;
		// Without the post or the menu (the process was recreated), the home screen opens and
		// this screen closes.
		if (post == null || ArticleActivity.cat_pages_menu == null) {
			Intent intent = new Intent(CommentActivity.this, HomepageActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP
					| Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			overridePendingTransition(R.anim.right_to_left, android.R.anim.fade_out);
			finish();
			return;
		}
		comment = new Comment();
		comment.setPost(post);
		preferences = new MySharedPreferences(getApplicationContext());

		loadComments(0);
		addLeftMenu();
		inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		btn_send = (Button) findViewById(R.id.btn_send);
		btn_send.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// With an empty comment box, no dialog opens and focus moves back to the box.
				if (txt_comment.getText().length() > 0) {
					// Kept for the dialog, as a load that ends meanwhile replaces the field.
					final Comment sending = comment;
					sending.setContent(txt_comment.getText().toString());
					final AlertDialog.Builder builder = new AlertDialog.Builder(
							CommentActivity.this);
					LayoutInflater inflater = LayoutInflater
							.from(CommentActivity.this);
					View alertDialogView = inflater.inflate(
							R.layout.dialog_comment, null);
					final EditText txt_name = (EditText) alertDialogView
							.findViewById(R.id.txt_name);
					final EditText txt_email = (EditText) alertDialogView
							.findViewById(R.id.txt_email);
					// The stored profile prefills name and e-mail, so a returning reader can
					// usually confirm straight away.
					user =preferences.getUserPreferences();
					txt_name.setText(user.getName());
					txt_email.setText(user.getEmail());
					builder
							.setView(alertDialogView)
							.setTitle(
									getResources().getString(R.string.msg_comment))
							.setPositiveButton(
									getResources().getString(R.string.btn_ok),
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog,
												int id) {
											dialog.dismiss();
											// The author comes from the dialog fields, and the
											// time is when OK is pressed. The keyboard is hidden
											// only while an input is active. The author is then
											// stored as the profile for the next prefill.
											sending.setAuthor(new User(txt_name
													.getText().toString(), txt_email
													.getText().toString()));
											sending.setDate_time(new Date());
											WordpressRequests.addComment(CommentActivity.this, sending);
											txt_comment.setText("");
											if(inputManager.isAcceptingText())
								            inputManager.hideSoftInputFromWindow(
								            getWindow().getCurrentFocus().getWindowToken(), 0);
								            preferences.setPreferencesProfile(sending.getAuthor());
											Toast.makeText(getApplicationContext(),
													getResources().getString(R.string.msg_comment_sent),Toast.LENGTH_LONG).show();
											loadComments(0);
										}
									})
							.setNegativeButton(
									getResources().getString(R.string.btn_cancel),
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog,
												int id) {
											dialog.cancel();
										}
									});
					// The dialog is created rather than shown directly from the builder, so its
					// buttons can be reached through getButton in the watcher and after show.
					final AlertDialog dialog = builder.create();
					// OK is only enabled while both name and e-mail are filled in
					TextWatcher textwatcher = new TextWatcher() {

			             public void afterTextChanged(Editable editable) {
			            	 Button okButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
			                 if (txt_name.getText().length() > 0 && txt_email.getText().length() > 0) 
					            	okButton.setEnabled(true);
					        else 
					            	okButton.setEnabled(false);		                   
			            }
			             
			            public void beforeTextChanged(CharSequence s, int start,
			                                          int count, int after) {
			            }
			 
			            public void onTextChanged(CharSequence s, int start,
			                                      int before, int count) {
			            }
			        };
			
			        txt_name.addTextChangedListener(textwatcher);
			        txt_email.addTextChangedListener(textwatcher);

					
					dialog.show();
					// The watcher only reacts to later edits, so the initial state for the
					// prefilled fields is set here. This happens after show, because AlertDialog
					// has no buttons before then.
					if ((txt_name.getText().length() > 0) && (txt_email.getText().length() > 0))
			           dialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(true);
			        else
			           dialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
				} else
					txt_comment.requestFocus();
			}
		});

	}

	@Override public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				finish();
				overridePendingTransition(R.anim.left_to_right, android.R.anim.fade_out);
				break;
			default:
				break;
		}
		return true;
	}

	@Override protected void onResume() {
		super.onResume();
		// leftMenu is built in onCreate, so it exists here. Closing the drawer on every resume
		// means returning to this screen always shows the comments.
		leftMenu.mDrawerLayout.closeDrawer(leftMenu.layout);
	}

	@Override public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.left_to_right, android.R.anim.fade_out);
	}

	/**
	 * delay is in milliseconds, and zero fetches at once. An interrupted sleep is only logged, and
	 * the fetch still runs.
	 */
	public void loadComments(final long delay) {
		new Thread() {
			public void run() {
				try {
					sleep(delay);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				comments = WordpressRequests.getCommentsByPost(
						getApplicationContext(), post.getId());
				uiHandler.post(new Runnable() {

					@Override
					public void run() {
						// HTML containing the ml_comment marker is shown in the web view. A null
						// result or any result without the marker shows the nothing-here text and
						// hides the web view.
						if (comments !=null && comments.contains("ml_comment")) {
							webview_comments.loadDataWithBaseURL(null, comments,
									"text/html", "utf-8", null);
							webview_comments.setVisibility(View.VISIBLE);
							txt_nothing.setVisibility(View.GONE);
						} else {
							txt_nothing.setVisibility(View.VISIBLE);
							webview_comments.setVisibility(View.GONE);
						}
						comment = new Comment();
						comment.setPost(post);
					}
				});
			}
		}.start();

	}
	
	public void addLeftMenu() {
		// Uses the category pages that ArticleActivity keeps statically. The menu is attached to
		// the activity's content view.
		cat_pages = ArticleActivity.cat_pages_menu;
		View activityRootView = getWindow().getDecorView().findViewById(android.R.id.content);
		leftMenu = new LeftMenu(activityRootView,cat_pages, getApplicationContext(), this, this);
		
	}
	@Override public void OnItemClick(CategoryPage cat_pages, Activity activity,
			Context context, DrawerLayout mDrawerLayout, ActionBar actionBar,
			LinearLayout layout, int position) {
		// Every drawer click is passed on as its list position to this screen's LeftMenu.
		leftMenu.launchPageOrTabs(position - leftMenu.catOffset, false, 0, leftMenu);
		
	}

}
