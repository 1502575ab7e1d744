/*
 * Fills rows from maps holding a "title" and a "url", reusing recycled rows through a holder kept
 * in each row's tag. The title is set directly. The image is loaded asynchronously by the shared
 * ImageLoader with memory and disk caching, or cleared when the URL is empty.
 */
package com.zalverel.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.util.LruCache;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.dorrenix.android.R;

import java.util.ArrayList;
import java.util.Map;

public class PagesAdapter extends ArrayAdapter<Map<String,String>> {
	private final ArrayList<Map<String,String>> elements;
	private final Activity activity;
	private LruCache<String, Bitmap> mMemoryCache;
	public PagesAdapter(Activity activity, ArrayList<Map<String,String>> elements, LruCache<String, Bitmap> memory_cache) {
		// The layout passed to the parent is item_page, but getView inflates item_square itself,
		// so rows never use the parent's layout.
		super(activity, R.layout.item_page, elements);
		this.activity = activity;
		this.elements = elements;
		this.mMemoryCache = memory_cache;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) { 
		View rowView = convertView;
		PageView holder;
		// A new row is inflated and its views are looked up once; a recycled row brings them back
		// through its tag.
		if(rowView==null){
			LayoutInflater inflater = activity.getLayoutInflater();
			rowView =  inflater.inflate(R.layout.item_square,null);
			holder = new PageView();
			holder.txt_title = (TextView)rowView.findViewById(R.id.title_page);
			holder.img_page = (ImageView)rowView.findViewById(R.id.img_page);
			rowView.setTag(holder);
		} else {
			holder = (PageView) rowView.getTag();
		}
		// Reads from the list given to the constructor.
		Map<String,String> map = elements.get(position);

		holder.txt_title.setText(map.get("title"));
		// The layout may lack the image view, and then only the title is set.
		if(holder.img_page!=null){
			// A missing "url" key would throw here. An empty url clears the recycled row's
			// previous image and any load of it still under way.
			if(!map.get("url").equals("")){
				// Decoding options handed to the loader along with memory and disk caching.
				BitmapFactory.Options options = new BitmapFactory.Options();
		        options.outHeight = 10;
		        options.outWidth = 10;
		        DisplayImageOptions options_imageloader = new DisplayImageOptions.Builder()
		        .cacheInMemory(true)
		        .decodingOptions(options)
		        .cacheOnDisc(true)
		        .build();
		        ImageLoader.getInstance().displayImage(map.get("url"), holder.img_page, options_imageloader);
			} else {
				ImageLoader.getInstance().cancelDisplayTask(holder.img_page);
				holder.img_page.setImageDrawable(null);
			}
		}
		return rowView;
	}

	/**
	 * Holder for a row's two views, stored as the row's tag.
	 */
	protected static class PageView{
		protected ImageView img_page;
		protected TextView txt_title;
	}
}
