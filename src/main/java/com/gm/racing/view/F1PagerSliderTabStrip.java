/*
 * Extends the tab strip with explicit selection styling. selectCurrentTab reads the pager's
 * current page, and selectTabAtPosition marks that tab selected and every other tab unselected,
 * recolouring all of them. The two change methods restyle one tab by index and cast it to
 * TextView, which is the kind of view the base strip creates.
 */
package com.gm.racing.view;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gm.racing.main.R;

/**
 * The app's tab strip: the selected tab is painted white on dark, the others dark on grey. The
 * classification screen's two tabs use the left and right classification selectors instead,
 * whose look follows the tab's selected state.
 */
public class F1PagerSliderTabStrip extends PagerSlidingTabStrip {

	public F1PagerSliderTabStrip(Context context) {
		super(context);
	}

	public F1PagerSliderTabStrip(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public F1PagerSliderTabStrip(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public ViewGroup getTabsContainer() {
		return tabsContainer;
	}

	public void selectCurrentTab(boolean isClassification) {
		// Does nothing until setViewPager has given the strip a pager.
		if (pager != null) {
			selectTabAtPosition(pager.getCurrentItem(), isClassification);
		}
	}

	public void selectTabAtPosition(int position, boolean isClassification) {
		Resources resources = getResources();
		for (int i = 0; i < tabsContainer.getChildCount(); i++) {
			boolean selected = i == position;
			tabsContainer.getChildAt(i).setSelected(selected);
			int textColor = resources.getColor(selected ? R.color.white : R.color.gray_dark_pager);
			if (isClassification) {
				// Tab 0 gets the left selector and every other tab gets the right one; each
				// selector picks its look from the selected state set just above.
				changeTabDrawable(i, textColor, i == 0 ? R.drawable.selector_classification_left : R.drawable.selector_classification_right);
			} else {
				changeTabColor(i, textColor, resources.getColor(selected ? R.color.gray_dark_pager : R.color.grey));
			}
		}
	}

	/**
	 * Paints one tab with a flat text colour and a flat background colour, replacing any drawable
	 * background.
	 */
	public void changeTabColor(int tab, int textColor, int backgroundColor) {
		View view = tabsContainer.getChildAt(tab);
		((TextView) view).setTextColor(textColor);
		view.setBackgroundColor(backgroundColor);
	}

	/**
	 * Gives one tab a text colour and a background drawable resource, used for the classification
	 * selectors.
	 */
	public void changeTabDrawable(int tab, int textColor, int drawableResId) {
		View view = tabsContainer.getChildAt(tab);
		((TextView) view).setTextColor(textColor);
		view.setBackgroundResource(drawableResId);
	}
}
