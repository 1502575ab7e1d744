/*
 * Binds Post objects to list rows in either a compact or an extended layout, chosen by the view
 * setting read through MySharedPreferences. The setting is cached in extended_view at construction
 * and read again on every add or addAll, so a change made elsewhere takes effect once new posts
 * are appended. getView reuses a recycled row only when its holder was built for the current mode.
 * It then loads the first post image through the shared ImageLoader, writes the title and date,
 * and shows a local comment count.
 */
package com.zalverel.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalverel.application.BaseApplication;
import com.zalverel.object.Post;
import com.zalverel.tools.MySharedPreferences;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.dorrenix.android.R;

import java.util.Collection;
import java.util.List;

public class ArticlesAdapter extends ArrayAdapter<Post> {
	private final Activity activity;
	/**
	 * Counts getView calls across every instance since the class loaded; it only feeds the log
	 * line and is never reset.
	 */
	private static int total = 0;
	/**
	 * Boxed layout-mode flag; getView unboxes it to compare with a holder's primitive flag.
	 */
	private Boolean extended_view;

	public ArticlesAdapter(Activity activity, List<Post> list_post) {
		super(activity, R.layout.item_article, list_post);
		this.activity = activity;
		extended_view = new MySharedPreferences(activity).getPreferencesView();
	}

	@Override
	public void add(Post object) {
		// The setting is read again before the parent add runs, so rows drawn for the new data use
		// the current layout.
		extended_view = new MySharedPreferences(activity).getPreferencesView();
		super.add(object);
	}

	@Override
	public void addAll(Collection<? extends Post> collection) {
		extended_view = new MySharedPreferences(activity).getPreferencesView();
		super.addAll(collection);
	}

	@Override
	public void addAll(Post... items) {
		extended_view = new MySharedPreferences(activity).getPreferencesView();
		super.addAll(items);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View rowView = convertView;
		PostView holder;
		if (rowView != null) {
			// A recycled row is reused only when it was inflated for the mode now in force. For
			// example, a compact row arriving while extended_view is true falls to the else
			// branch, and an item_article_extended row is inflated in its place.
			if (((PostView) rowView.getTag()).extended == extended_view) {
				holder = (PostView) rowView.getTag();
			} else {
				LayoutInflater inflater = activity.getLayoutInflater();
				holder = new PostView();
				if (extended_view) {
					rowView = inflater.inflate(R.layout.item_article_extended, null);
					holder.extended = true;
				} else {
					holder.extended = false;
					rowView = inflater.inflate(R.layout.item_article, null);
				}

				holder.txt_title = (TextView) rowView.findViewById(R.id.txt_title_art);
				holder.txt_date = (TextView) rowView.findViewById(R.id.txt_date_art);
				holder.img_article = (ImageView) rowView.findViewById(R.id.img_art);
				holder.txt_comments = (TextView) rowView.findViewById(R.id.text_comments);
				holder.layout = (LinearLayout) rowView.findViewById(R.id.comments);
				// Starts hidden; the comment block further down sets it to VISIBLE or GONE for
				// every bound post.
				holder.layout.setVisibility(View.INVISIBLE);
				rowView.setTag(holder);
			}
		} else {
			// With no recycled row, the layout for the current mode is inflated and its views are
			// cached in a new holder stored as the tag, which the branch above relies on.
			LayoutInflater inflater = activity.getLayoutInflater();
			holder = new PostView();
			if (extended_view) {
				rowView = inflater.inflate(R.layout.item_article_extended, null);
				holder.extended = true;
			} else {
				holder.extended = false;
				rowView = inflater.inflate(R.layout.item_article, null);
			}

			holder.txt_title = (TextView) rowView.findViewById(R.id.txt_title_art);
			holder.txt_date = (TextView) rowView.findViewById(R.id.txt_date_art);
			holder.img_article = (ImageView) rowView.findViewById(R.id.img_art);
			holder.txt_comments = (TextView) rowView.findViewById(R.id.text_comments);
			holder.layout = (LinearLayout) rowView.findViewById(R.id.comments);
			holder.layout.setVisibility(View.INVISIBLE);
			rowView.setTag(holder);
		}

		Post post = getItem(position);

		total++;
		Log.i("ArticlesAdapter", "total: "+total+" article: "+post.getTitle());

		// A layout may lack the image view, and then all image work is skipped. Otherwise, a post
		// without media, without images, or whose first image has no big thumbnail URL gets its
		// image hidden.
		if (holder.img_article != null) {
			if (post.getMedias() != null && post.getMedias().list_images != null) {
				int img_width_extended;

				if (!extended_view) {
					Display display = activity.getWindowManager().getDefaultDisplay();
					Point size = new Point();

					display.getSize(size);
					int width_view = size.x;

					int marginToRemove = activity.getResources().getDimensionPixelSize(R.dimen.margin_list_posts);

					img_width_extended = width_view - (2 * marginToRemove);

				} else {
					img_width_extended = holder.img_article.getWidth();
				}

				// Clears the picture left by a recycled row before the new load starts.
				holder.img_article.setImageBitmap(null);

				if (post.getMedias().list_images.size() > 0 && post.getMedias().list_images.get(0).getBig_thumb_url() != null) {
					// The loader caches in memory and on disk, and these BitmapFactory options are
					// handed to it for decoding.
					BitmapFactory.Options options = new BitmapFactory.Options();
					options.outHeight = 10;
					options.outWidth = 10;

					DisplayImageOptions options_imageloader = new DisplayImageOptions.Builder()
							.cacheInMemory(true)
							.decodingOptions(options)
							.cacheOnDisc(true)
							.build();

					// BaseApplication.initImageLoader runs before the shared ImageLoader instance
					// is used for each row.
					BaseApplication.initImageLoader(activity);
					ImageLoader.getInstance().displayImage(post.getMedias().list_images.get(0).getBig_thumb_url(), holder.img_article, options_imageloader);
					holder.img_article.setVisibility(View.VISIBLE);
				} else {
					holder.img_article.setVisibility(View.GONE);
				}
			} else {
				holder.img_article.setVisibility(View.GONE);
			}
		}

		SharedPreferences prefs = activity.getSharedPreferences(MySharedPreferences.PREFERENCES_FILE, Context.MODE_PRIVATE);
		// Read for every bound row and defaults to true; when it is off, the date view gets a
		// single space instead of the post date.
		boolean enable_dates = prefs.getBoolean("enable_dates", true);

		holder.txt_title.setText(post.getTitle());
		if (enable_dates)
		holder.txt_date.setText(post.getStr_date());
		else
			holder.txt_date.setText(" ");

		// Show comments if enabled LOCAL comments
		if (post.comments_count > 0 && !activity.getResources().getBoolean(R.bool.show_discus) && !activity.getResources().getBoolean(R.bool.show_facebook) && activity.getResources().getBoolean(R.bool.show_comments)) {
			// The count appears only for posts with at least one comment, when the show_discus and
			// show_facebook resource flags are both false and show_comments is true.
			holder.txt_comments.setText("" + post.comments_count);
			holder.layout.setVisibility(View.VISIBLE);
		} else {
			// Any other case, including a zero count or either external comment flag being set,
			// removes the comment block from the layout.
			holder.layout.setVisibility(View.GONE);
		}

		return rowView;
	}

	/**
	 * Holder kept as each row's tag; it records the views found in the row and whether the row was
	 * inflated from the extended layout.
	 */
	protected static class PostView {
		protected TextView txt_title, txt_date;
		protected ImageView img_article;
		protected LinearLayout layout;
		protected TextView txt_comments;
		protected boolean extended;
	}
}
