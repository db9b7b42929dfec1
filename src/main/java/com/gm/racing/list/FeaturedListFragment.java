/*
 * The fragment creates the slider in onActivityCreated, passes onResume and onPause on to it, and
 * installs the subclass's adapter in loadItemsIntoAdapter. The adapter reads the slider's maximum
 * through getFeaturedCount to shrink the row count and to shift later rows past the featured
 * items. Each time row 0 is drawn, the adapter hands those items to the slider. The slider
 * rebuilds its pager only when the pager view or the items change, and runs the timer only while
 * the fragment is resumed.
 */
package com.gm.racing.list;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.viewpagerindicator.PageIndicator;

import java.util.ArrayList;
import java.util.List;

/**
 * List whose first row is a slider of the first items; the later rows show the items after
 * them. The adapter filters the items by text (each item's toString).
 */
public abstract class FeaturedListFragment<T> extends ListFragment {

	private FeaturedListAdapter adapter;
	private InnerFeaturedSlider featuredSlider;

	protected abstract boolean showSearchAction();

	protected abstract FeaturedListAdapter getInstanceOfFeaturedListAdapter(List<T> items);

	protected abstract InnerFeaturedSlider getInstanceOfInnerFeaturedSlider();

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// getFeaturedCount reads this field, so rows drawn before it is set show every item as a
		// normal row.
		featuredSlider = getInstanceOfInnerFeaturedSlider();
		setHasOptionsMenu(showSearchAction());
	}

	@Override
	public void onResume() {
		super.onResume();
		if (featuredSlider != null) {
			featuredSlider.onResume();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		if (featuredSlider != null) {
			featuredSlider.onPause();
		}
	}

	public FeaturedListAdapter getAdapter() {
		return adapter;
	}

	public InnerFeaturedSlider getFeaturedSlider() {
		return featuredSlider;
	}

	public void loadItemsIntoAdapter(List<T> items) {
		adapter = getInstanceOfFeaturedListAdapter(items);
		// If the subclass returns null, the list keeps its previous adapter, although getAdapter
		// then returns null.
		if (adapter != null) {
			setListAdapter(adapter);
		}
	}

	private int getFeaturedCount() {
		return featuredSlider != null ? featuredSlider.getMaxFeaturedPagerElements() : 0;
	}

	/**
	 * Row 0 holds the slider with items 0 to N-1 (N = the slider's maximum); row p > 0 shows
	 * item p + N - 1.
	 */
	public abstract class FeaturedListAdapter extends ArrayAdapter<T> {

		private final LayoutInflater inflater;

		public FeaturedListAdapter(Context context, List<T> items) {
			// Copies the items, so later changes to the caller's list do not reach the adapter.
			super(context, 0, new ArrayList<T>(items));
			inflater = LayoutInflater.from(context);
		}

		protected abstract int getFirstRowLayoutResId();

		protected abstract int getRowLayoutResId();

		protected abstract Object getViewHolder(View convertView);

		protected abstract void setConvertViewInformation(int position, View convertView);

		@Override
		public int getCount() {
			int size = super.getCount();
			int featured = getFeaturedCount();
			// With 8 items and 5 featured, 8 - 5 + 1 = 4 rows: the slider plus items 5 to 7. With
			// 3 items, max(1, -1) leaves only the slider row.
			return featured > 0 && size > 0 ? Math.max(1, size - featured + 1) : size;
		}

		@Override
		public int getViewTypeCount() {
			// Separate view types keep the list from recycling the slider row as a normal row or
			// the reverse.
			return 2;
		}

		@Override
		public int getItemViewType(int position) {
			return position == 0 && getFeaturedCount() > 0 ? 0 : 1;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			int featured = getFeaturedCount();
			View view = convertView;
			if (position == 0 && featured > 0) {
				if (view == null) {
					view = inflater.inflate(getFirstRowLayoutResId(), parent, false);
				}
				List<T> featuredItems = new ArrayList<T>();
				for (int i = 0; i < featured && i < super.getCount(); i++) {
					featuredItems.add(getItem(i));
				}
				// Runs on every draw of row 0; the slider skips the rebuild when nothing has
				// changed.
				featuredSlider.initFeaturedPager(view, featuredItems);
				return view;
			}
			if (view == null) {
				view = inflater.inflate(getRowLayoutResId(), parent, false);
				view.setTag(getViewHolder(view));
			}
			// With 5 featured, row 1 shows item 5 and row 3 shows item 7; without a slider, row
			// and item positions match.
			setConvertViewInformation(featured > 0 ? position + featured - 1 : position, view);
			return view;
		}
	}

	/**
	 * The slider of the first row: its pages advance on a timer while the fragment is resumed.
	 */
	public abstract class InnerFeaturedSlider {

		private final int maxPagerElements;
		private FeaturedItemPagerAdapter<T> pagerAdapter;
		private List<T> shownItems;
		private boolean resumed;

		public InnerFeaturedSlider(Activity activity, int maxPagerElements) {
			this.maxPagerElements = maxPagerElements;
		}

		public int getMaxFeaturedPagerElements() {
			return maxPagerElements;
		}

		protected abstract long getTimerInterval();

		protected abstract int getFeaturedViewPagerResId();

		protected abstract PageIndicator getFeaturedViewPagerIndicator(View convertView);

		protected abstract FeaturedItemPagerAdapter<T> getFeaturedItemPagerAdapter(List<T> items);

		void initFeaturedPager(View view, List<T> items) {
			ViewPager viewPager = (ViewPager) view.findViewById(getFeaturedViewPagerResId());
			// Keeps the running pager when this view still holds the same adapter and the items
			// are equal element by element, so redraws of row 0 do not restart the slides.
			if (pagerAdapter != null && viewPager.getAdapter() == pagerAdapter && items.equals(shownItems)) {
				return;
			}
			if (pagerAdapter != null) {
				// Stops the replaced adapter's timer so it does not keep moving the pager.
				pagerAdapter.stopAutoAdvance();
			}
			shownItems = items;
			pagerAdapter = getFeaturedItemPagerAdapter(items);
			pagerAdapter.attach(viewPager, getFeaturedViewPagerIndicator(view), getTimerInterval());
			// A pager built while the fragment is paused waits for onResume before it starts.
			if (resumed) {
				pagerAdapter.startAutoAdvance();
			}
		}

		void onResume() {
			resumed = true;
			if (pagerAdapter != null) {
				pagerAdapter.startAutoAdvance();
			}
		}

		void onPause() {
			resumed = false;
			if (pagerAdapter != null) {
				pagerAdapter.stopAutoAdvance();
			}
		}
	}
}
