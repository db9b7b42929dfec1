package com.jess.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListAdapter;

/**
 * Stand-in for the list view base of jess-anders' two-way-gridview (served by no registry):
 * holds the scroll callback. TwoWayGridView does the work.
 */
public abstract class TwoWayAbsListView extends TwoWayAdapterView<ListAdapter> {

	public interface OnScrollListener {
		int SCROLL_STATE_IDLE = 0;
		int SCROLL_STATE_TOUCH_SCROLL = 1;
		int SCROLL_STATE_FLING = 2;

		void onScrollStateChanged(TwoWayAbsListView view, int scrollState);

		void onScroll(TwoWayAbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount);
	}

	public TwoWayAbsListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
