package com.gm.racing.list;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.viewpagerindicator.PageIndicator;

import java.util.List;

/**
 * Pages of a featured slider, one per item, each inflated from the same layout and filled by
 * buildItem. Once attached to a pager it can advance the pages on a timer, wrapping to the first.
 */
public abstract class FeaturedItemPagerAdapter<T> extends PagerAdapter {

	private final Context context;
	private final List<T> items;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private ViewPager pager;
	private long interval;
	private final Runnable advance = new Runnable() {
		@Override
		public void run() {
			int count = getCount();
			if (pager != null && count > 0) {
				pager.setCurrentItem((pager.getCurrentItem() + 1) % count, true);
			}
			handler.postDelayed(this, interval);
		}
	};

	public FeaturedItemPagerAdapter(Context context, List<T> items) {
		this.context = context;
		this.items = items;
	}

	protected abstract int getFeaturedItemLayoutResId();

	protected abstract void buildItem(int position, T item, View view);

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = LayoutInflater.from(context).inflate(getFeaturedItemLayoutResId(), container, false);
		buildItem(position, items.get(position), view);
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	/**
	 * Shows these pages on the pager and its indicator (if any); startAutoAdvance then moves one
	 * page every interval milliseconds.
	 */
	public void attach(ViewPager pager, PageIndicator indicator, long interval) {
		this.pager = pager;
		this.interval = interval;
		pager.setAdapter(this);
		if (indicator != null) {
			indicator.setViewPager(pager);
		}
	}

	public void startAutoAdvance() {
		handler.removeCallbacks(advance);
		if (pager != null) {
			handler.postDelayed(advance, interval);
		}
	}

	public void stopAutoAdvance() {
		handler.removeCallbacks(advance);
	}
}
