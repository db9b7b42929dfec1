/*
 * Builds a timed ViewPager of featured NewsItem pages from the first items it is given, and keeps
 * its auto-advance in step with the host's lifecycle. initFeaturedPager replaces any previous
 * adapter, and onResume and onPause set a resumed flag that decides whether a newly built pager
 * starts moving. The nested Controller singleton supplies the page layout, the view ids, the
 * timing and the filling of each page. Tapping a page pushes a NewsFragmentPager that opens at the
 * item's defPosition.
 */
package com.gm.racing.fragment.views;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.gm.racing.data.News;
import com.gm.racing.fragment.NewsFragmentPager;
import com.gm.racing.fragment.data.NewsItem;
import com.gm.racing.list.FeaturedItemPagerAdapter;
import com.gm.racing.list.IndicatorFragmentPager;
import com.gm.racing.main.R;
import com.gm.racing.manager.ContentManager;
import com.loopj.android.image.SmartImageView;
import com.viewpagerindicator.PageIndicator;

import java.util.List;

/**
 * The home screen's featured-news slider: up to max pages that advance on a timer between
 * onResume and onPause, with a page indicator; a tap on a page opens that news in the pager.
 */
public class NewsInnerFeaturedSlider {

	private final Activity activity;
	private final int maxPagerElements;
	private FeaturedItemPagerAdapter<NewsItem> pagerAdapter;
	private boolean resumed;

	public NewsInnerFeaturedSlider(Activity activity, int maxPagerElements) {
		this.activity = activity;
		this.maxPagerElements = maxPagerElements;
	}

	public void initFeaturedPager(View sliderView, List<NewsItem> items) {
		if (pagerAdapter != null) {
			// Stops the old adapter's timer first; otherwise its handler callback would keep
			// running alongside the new adapter's.
			pagerAdapter.stopAutoAdvance();
		}
		// Shows at most maxPagerElements items: with 7 items and a maximum of 5 this is subList(0,
		// 5), and with 3 items all 3 are shown.
		pagerAdapter = new FeaturedItemPagerAdapter<NewsItem>(activity, items.subList(0, Math.min(maxPagerElements, items.size()))) {
			@Override
			protected int getFeaturedItemLayoutResId() {
				return Controller.INSTANCE.getFeaturedItemLayoutResId();
			}

			@Override
			protected void buildItem(int position, final NewsItem item, View view) {
				Controller.INSTANCE.buildItem(activity, position, item, view, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Bundle bundle = new Bundle();
						// The item's defPosition becomes the page the news pager opens on.
						bundle.putInt(IndicatorFragmentPager.BUNDLE_EXTRA_KEY_PAGE_SELECTED, item.getDefPosition());
						ContentManager.INSTANCE.addFragmentToBackStack((FragmentActivity) activity, new NewsFragmentPager(), bundle);
					}
				});
			}
		};
		pagerAdapter.attach((ViewPager) sliderView.findViewById(Controller.INSTANCE.getFeaturedViewPagerResId()),
				Controller.INSTANCE.getFeaturedViewPagerIndicator(activity, sliderView), Controller.INSTANCE.getTimerInterval());
		// Starts the timer only if onResume has already run, so a pager built while paused stays
		// still until the next resume.
		if (resumed) {
			pagerAdapter.startAutoAdvance();
		}
	}

	public void onResume() {
		resumed = true;
		if (pagerAdapter != null) {
			pagerAdapter.startAutoAdvance();
		}
	}

	public void onPause() {
		resumed = false;
		if (pagerAdapter != null) {
			pagerAdapter.stopAutoAdvance();
		}
	}

	/**
	 * What every featured-news slider shares: timing, the pager and indicator ids of the slider
	 * layout (layout news_list_fragment_item_first) and the page layout with its filling.
	 */
	public enum Controller {
		INSTANCE;

		/**
		 * Milliseconds between automatic page changes, which is five seconds.
		 */
		private static final long TIMER_INTERVAL = 5000;

		public long getTimerInterval() {
			return TIMER_INTERVAL;
		}

		public int getFeaturedViewPagerResId() {
			return R.id.featured_slider_pager;
		}

		public PageIndicator getFeaturedViewPagerIndicator(Activity activity, View convertView) {
			return (PageIndicator) convertView.findViewById(R.id.featured_slider_indicator);
		}

		public int getFeaturedItemLayoutResId() {
			return R.layout.featured_slider_item;
		}

		public void buildItem(Activity activity, int position, NewsItem item, View view, View.OnClickListener listener) {
			News news = item.getNews();
			SmartImageView image = (SmartImageView) view.findViewById(R.id.featured_slider_item_image);
			TextView title = (TextView) view.findViewById(R.id.featured_slider_item_title);
			// When the news or its image is missing, an empty url is passed with
			// news_default_image as the fallback resource.
			image.setImageUrl(news != null && news.getImage() != null ?
					ContentManager.INSTANCE.getNewsImageUrl(activity, news.getImage()) : "", R.drawable.news_default_image);
			title.setText(news != null && news.getTitle() != null ? news.getTitle() : "");
			view.setOnClickListener(listener);
		}
	}
}
