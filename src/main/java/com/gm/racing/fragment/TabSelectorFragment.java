/*
 * Base for tabbed screens. A subclass supplies the PagerAdapter, and this class wires it to the
 * ViewPager and the sliding tab strip from the inflated layout. initPager runs from
 * onActivityCreated, once getView is available. If getAdapter returns null, the pager is left with
 * no adapter and the strip is not bound, though the strip is still marked selected.
 */
package com.gm.racing.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.gi.androidutilities.util.log.LogUtility;
import com.gm.racing.main.R;
import com.gm.racing.view.PagerSlidingTabStrip;

public abstract class TabSelectorFragment extends Fragment {
	
	private static final String TAG = TabSelectorFragment.class.getSimpleName();
	
	protected ViewPager pager;
    protected PagerAdapter adapter;
    protected PagerSlidingTabStrip tabs;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.tab_selector_fragment, null);
	}
	
    @Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initPager();
		
	}

	public void initPager() {
    	LogUtility.d(TAG, "initPager");
    	View view = getView();   
    	
    	if (view != null) {
    		pager = (ViewPager) view.findViewById(R.id.pager);
            tabs = (PagerSlidingTabStrip) view.findViewById(R.id.tabs);
            // Rellena las pestañas con los datos de los fragments
            
            pager.setOffscreenPageLimit(2);
            
            // Converts 4 dp to pixels for the gap between pages; at density 2.0 this gives 8 px,
            // and the int cast drops any fraction.
            int pageMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
            pager.setPageMargin(pageMargin);
            
            // Asked again on every initPager call; whatever the subclass returns replaces the
            // previous adapter field.
            adapter = getAdapter();
            
            if (adapter != null) {
            	
            	LogUtility.d(TAG, "setAdapter");
            	pager.setAdapter(adapter);
            	
            	LogUtility.d(TAG, "setViewPager");
            	// The strip is bound only after the pager has its adapter, so it is given a pager
            	// that already holds its pages.
            	tabs.setViewPager(pager);
            	adapter.notifyDataSetChanged();
            	tabs.invalidate();
            }
            
            tabs.setSelected(true);
    	}
    }
    
    /**
     * Called during onActivityCreated; may return null, in which case no pages or tabs are shown.
     */
    protected abstract PagerAdapter getAdapter ();
}
