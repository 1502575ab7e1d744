/*
 * Full-screen image viewer: a pager of the image URLs passed in EXTRA_IMAGES, opened at
 * EXTRA_POSITION. Each page shows a spinner until the image loader has the image.
 */
package com.zalverel.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.zalverel.application.BaseApplication;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.dorrenix.android.R;

/**
 * Each page is built by the adapter only when the pager asks for it, and only the pages the pager
 * keeps stay in the layout.
 */
public class ImagePagerActivity extends Activity {

	/**
	 * Holds a string array of image addresses, and its order is the page order.
	 */
	public static String EXTRA_IMAGES = "IMAGES";
	/**
	 * Index of the first image shown; callers pass -1 when the tapped image is not in the list,
	 * which ViewPager treats as the first page.
	 */
	public static String EXTRA_POSITION = "POSITION";

	/**
	 * Every page uses these options. Keeping images in the memory and disk caches lets a page the
	 * pager dropped redraw without a new fetch when the user swipes back to it.
	 */
	private DisplayImageOptions options;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_image_pager);

		String[] imageUrls = getIntent().getStringArrayExtra(EXTRA_IMAGES);
		// When the extra is absent, the viewer opens at the first image.
		int position = getIntent().getIntExtra(EXTRA_POSITION, 0);

		// The loader is set up here, before the adapter and its pages ask it for images.
		BaseApplication.initImageLoader(this);
		options = new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.cacheOnDisc(true)
				.imageScaleType(ImageScaleType.EXACTLY)
				.build();

		ViewPager pager = (ViewPager) findViewById(R.id.pager);
		pager.setAdapter(new ImagePagerAdapter(imageUrls));
		// This runs after setAdapter, so the pager already has pages to move to.
		pager.setCurrentItem(position);
	}

	private class ImagePagerAdapter extends PagerAdapter {

		private final String[] images;
		private final LayoutInflater inflater;

		ImagePagerAdapter(String[] images) {
			this.images = images;
			inflater = getLayoutInflater();
		}

		@Override
		public int getCount() {
			return images.length;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the page view itself as its key, so a view belongs to a key
			// only when they are the same object.
			return view.equals(object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View imageLayout = inflater.inflate(R.layout.item_pager_image, container, false);
			ImageView imageView = (ImageView) imageLayout.findViewById(R.id.image);
			// It is final so that the loading listener below can hide it.
			final ProgressBar spinner = (ProgressBar) imageLayout.findViewById(R.id.loading);

			// The listener only shows and hides the spinner. On a failed load the spinner is
			// hidden and the image view is left as it was.
			ImageLoader.getInstance().displayImage(images[position], imageView, options,
					new SimpleImageLoadingListener() {
				@Override
				public void onLoadingStarted(String imageUri, View view) {
					spinner.setVisibility(View.VISIBLE);
				}

				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
					spinner.setVisibility(View.GONE);
				}

				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					spinner.setVisibility(View.GONE);
				}
			});

			container.addView(imageLayout, 0);
			return imageLayout;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// The object is the view that instantiateItem returned for this position.
			container.removeView((View) object);
		}
	}
}
