package com.brivitra.lib;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

/**
 * A horizontal list: every row of its adapter is laid out side by side in one scrolling strip.
 * Rows are not recycled (the lists shown here are short); the strip is rebuilt when the adapter
 * is set or reports a change, reusing the row views it already has.
 */
public class TwoWayView extends HorizontalScrollView {

	private final LinearLayout strip;
	private ListAdapter adapter;

	private final DataSetObserver observer = new DataSetObserver() {
		@Override
		public void onChanged() {
			fillFromAdapter();
		}

		@Override
		public void onInvalidated() {
			// The strip stays empty until onChanged or setAdapter fills it again.
			strip.removeAllViews();
		}
	};

	public TwoWayView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);
		strip = new LinearLayout(context);
		strip.setOrientation(LinearLayout.HORIZONTAL);
		// A HorizontalScrollView holds one child. WRAP_CONTENT width lets the strip grow wider
		// than the view so it can scroll.
		addView(strip, new HorizontalScrollView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	/**
	 * Shows the rows of the given adapter (null empties the strip) and scrolls back to the start.
	 */
	public void setAdapter(ListAdapter newAdapter) {
		if (adapter != null) {
			try {
				adapter.unregisterDataSetObserver(observer);
			} catch (IllegalStateException e) {
				// It was not registered.
			}
		}
		adapter = newAdapter;
		// Rows of the old adapter are dropped first, so they are never handed to the new adapter
		// as convertView.
		strip.removeAllViews();
		if (adapter != null) {
			adapter.registerDataSetObserver(observer);
		}
		fillFromAdapter();
		scrollTo(0, 0);
	}

	/**
	 * Asks the adapter for each row, handing back the view already at that place for reuse.
	 */
	private void fillFromAdapter() {
		if (adapter == null) {
			strip.removeAllViews();
			return;
		}
		int count = adapter.getCount();
		for (int i = 0; i < count; i++) {
			View old = i < strip.getChildCount() ? strip.getChildAt(i) : null;
			View row = adapter.getView(i, old, strip);
			if (row == null) {
				// An empty cell keeps the later rows at their places.
				row = new View(getContext());
			}
			// The adapter reused the view in place, so nothing moves.
			if (row == old) {
				continue;
			}
			if (old != null) {
				// The old view leaves index i before the new one is inserted there, so later
				// children keep their indexes.
				strip.removeViewAt(i);
			}
			// A view can have only one parent, so addView would throw if the row were still
			// attached. This also covers a row taken from another index of this strip.
			if (row.getParent() instanceof ViewGroup) {
				((ViewGroup) row.getParent()).removeView(row);
			}
			strip.addView(row, i);
		}
		// Drops the trailing rows when the list got shorter, e.g. 5 children and count 3 removes
		// the last 2.
		while (strip.getChildCount() > count) {
			strip.removeViewAt(strip.getChildCount() - 1);
		}
	}
}
