package com.jess.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

/**
 * Stand-in for jess-anders' TwoWayGridView (two-way-gridview, served by no registry): the
 * adapter's views in one horizontally scrolling row, each as wide as the columnWidth attribute,
 * rebuilt when the adapter's data change, with item clicks, a selector drawn over the pressed
 * item and the scroll callbacks.
 */
public class TwoWayGridView extends TwoWayAbsListView {

	private final LinearLayout row;
	private final int columnWidth;
	private ListAdapter adapter;
	private Drawable selector;
	private OnItemClickListener onItemClickListener;
	private OnScrollListener onScrollListener;
	private int scrollState = OnScrollListener.SCROLL_STATE_IDLE;
	private boolean touching;

	private final DataSetObserver observer = new DataSetObserver() {
		@Override
		public void onChanged() {
			fill();
		}

		@Override
		public void onInvalidated() {
			fill();
		}
	};

	/** Ends a scroll when no movement followed for a while. */
	private final Runnable idleCheck = new Runnable() {
		@Override
		public void run() {
			setScrollState(OnScrollListener.SCROLL_STATE_IDLE);
		}
	};

	public TwoWayGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TwoWayGridView);
		columnWidth = a.getDimensionPixelSize(R.styleable.TwoWayGridView_columnWidth, LayoutParams.WRAP_CONTENT);
		a.recycle();
		row = new LinearLayout(context);
		row.setOrientation(LinearLayout.HORIZONTAL);
		addView(row, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
	}

	public void setAdapter(ListAdapter adapter) {
		if (this.adapter != null)
			this.adapter.unregisterDataSetObserver(observer);
		this.adapter = adapter;
		if (adapter != null)
			adapter.registerDataSetObserver(observer);
		fill();
	}

	public void setSelector(Drawable selector) {
		this.selector = selector;
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		this.onItemClickListener = listener;
	}

	public void setOnScrollListener(OnScrollListener listener) {
		this.onScrollListener = listener;
	}

	/** Asks the adapter for every item view again, handing back the old ones to reuse. */
	private void fill() {
		// Views are made and kept for all items at once, whereas the library's grid, like
		// Android's AbsListView, only lays out and recycles views for the items on screen.
		int count = adapter == null ? 0 : adapter.getCount();
		for (int i = 0; i < count; i++) {
			View old = row.getChildAt(i);
			View view = adapter.getView(i, old, row);
			if (view != old) {
				if (old != null)
					row.removeViewAt(i);
				row.addView(view, i, new LinearLayout.LayoutParams(columnWidth, LayoutParams.WRAP_CONTENT));
			}
			final int position = i;
			// This click listener replaces any the adapter set on its item view, whereas the
			// library reports item clicks from its own touch handling and leaves the item views'
			// listeners alone.
			view.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (onItemClickListener != null)
						onItemClickListener.onItemClick(TwoWayGridView.this, v, position, adapter.getItemId(position));
				}
			});
		}
		if (row.getChildCount() > count)
			row.removeViews(count, row.getChildCount() - count);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (selector == null)
			return;
		for (int i = 0; i < row.getChildCount(); i++) {
			View child = row.getChildAt(i);
			if (child.isPressed()) {
				selector.setBounds(child.getLeft(), child.getTop(), child.getRight(), child.getBottom());
				selector.draw(canvas);
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		int action = ev.getActionMasked();
		touching = action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE;
		if (!touching && scrollState == OnScrollListener.SCROLL_STATE_TOUCH_SCROLL)
			postDelayed(idleCheck, 100);
		return super.onTouchEvent(ev);
	}

	@Override
	public void fling(int velocityX) {
		super.fling(velocityX);
		setScrollState(OnScrollListener.SCROLL_STATE_FLING);
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		removeCallbacks(idleCheck);
		if (touching)
			setScrollState(OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
		else
			postDelayed(idleCheck, 100);
		if (onScrollListener != null) {
			int first = 0;
			int visible = 0;
			for (int i = 0; i < row.getChildCount(); i++) {
				View child = row.getChildAt(i);
				if (child.getRight() <= l)
					first = i + 1;
				else if (child.getLeft() < l + getWidth())
					visible++;
			}
			onScrollListener.onScroll(this, first, visible, row.getChildCount());
		}
	}

	private void setScrollState(int state) {
		if (state != scrollState) {
			scrollState = state;
			if (onScrollListener != null)
				onScrollListener.onScrollStateChanged(this, state);
		}
	}
}
