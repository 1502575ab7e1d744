/*
 * Adapter for the child pages listed under a page's content: one row per child Page, showing its
 * title.
 */
package com.zalverel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.zalverel.object.Page;
import com.dorrenix.android.R;

import java.util.List;

/**
 * The same list goes to ArrayAdapter, which supplies the row count, and is kept here for the title
 * lookup, so both read one list.
 */
public class PageChildAdapter extends ArrayAdapter<Page> {
	private final Context context;
	private final int resource;
	private final List<Page> list_pages;

	public PageChildAdapter(Context context, int resource, List<Page> list_pages) {
		super(context, resource, list_pages);
		this.context = context;
		this.resource = resource;
		this.list_pages = list_pages;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View rowView = convertView;
		// A recycled row is reused as it is. Only a new row is inflated from the constructor's
		// resource, which must contain a TextView with id txtTitle.
		if (rowView == null) {
			LayoutInflater inflater = LayoutInflater.from(context);
			rowView = inflater.inflate(resource, parent, false);
		}
		TextView txt_title = (TextView) rowView.findViewById(R.id.txtTitle);
		txt_title.setText(list_pages.get(position).getTitle());
		return rowView;
	}
}
