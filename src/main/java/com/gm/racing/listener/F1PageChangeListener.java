/*
 * Keeps a tab strip's styling in step with a ViewPager. While a swipe is in progress every tab is
 * painted in the unselected colours, and in the two-tab classification layout the left and right
 * tabs get their fixed backgrounds. When the pager settles or a page is selected, the strip is
 * asked to mark the current tab.
 */
package com.gm.racing.listener;

import android.content.res.Resources;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;

import com.gm.racing.main.R;
import com.gm.racing.view.F1PagerSliderTabStrip;

public class F1PageChangeListener implements ViewPager.OnPageChangeListener{
	
	private static final String TAG = F1PageChangeListener.class.getSimpleName();

	private F1PagerSliderTabStrip pagerSlider;
	private boolean isClassificationFragment;
	
	public F1PageChangeListener(F1PagerSliderTabStrip pagerSlider, boolean isClassificationFragment) {
		super();
		this.pagerSlider = pagerSlider;
		this.isClassificationFragment = isClassificationFragment;
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		if (pagerSlider != null) {
			ViewGroup container = pagerSlider.getTabsContainer();
			Resources resources = pagerSlider.getResources();
			// Idle means the swipe has settled, so the strip marks the selected tab again.
			if (state == ViewPager.SCROLL_STATE_IDLE) {
				pagerSlider.selectCurrentTab(isClassificationFragment);
			} else {
				int tabCount = container.getChildCount();
				for (int i=0; i<tabCount ; i++){
					pagerSlider.changeTabColor(i, resources.getColor(R.color.gray_dark_pager), resources.getColor(R.color.grey));
				} 
				// This branch reads children 0 and 1, so a classification strip must hold at least
				// two tabs.
				if (isClassificationFragment) {
					
					container.getChildAt(0).setBackgroundResource(R.drawable.selector_classification_left);
					container.getChildAt(1).setBackgroundResource(R.drawable.selector_classification_right);
					
					pagerSlider.changeTabDrawable(0, resources.getColor(R.color.white),
							R.drawable.selector_classification_left_background);

					pagerSlider.changeTabDrawable(1, resources.getColor(R.color.gray_dark_pager),
							R.drawable.selector_classification_right);
					
				}
			} 
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		if (pagerSlider != null) {
			pagerSlider.selectTabAtPosition(position, isClassificationFragment);
		} 
	}

}
