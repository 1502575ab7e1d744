/*
 * A vertical LinearLayout that shows every row of an adapter at once (for short lists inside a
 * scrolling screen, such as a page's child pages) and reports row clicks.
 */
package com.zalverel.tools;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

public class LinearListView extends LinearLayout {

	/**
	 * Told which row was clicked, like AdapterView.OnItemClickListener.
	 */
	public interface OnItemClickListener {
		void onItemClick(LinearListView parent, View view, int position, long id);
	}

	private ListAdapter mAdapter;
	private OnItemClickListener mOnItemClickListener;

	public LinearListView(Context context) {
		super(context);
		setOrientation(VERTICAL);
	}

	public LinearListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	/**
	 * Replaces the rows with one view per adapter item.
	 */
	public void setAdapter(ListAdapter adapter) {
		mAdapter = adapter;
		removeAllViews();
		for (int i = 0; i < adapter.getCount(); i++) {
			final int position = i;
			final View row = adapter.getView(i, null, this);
			row.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The listener is read at click time, so it may be set after the adapter.
					if (mOnItemClickListener != null) {
						mOnItemClickListener.onItemClick(LinearListView.this, row, position, mAdapter.getItemId(position));
					}
				}
			});
			addView(row);
		}
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		mOnItemClickListener = listener;
	}
}
