/*
 * Hosts a ViewPager that opens on the page named in its arguments and forwards page events to an
 * optional outside listener. onCreate reads the starting page. onActivityCreated finds the pager
 * and installs a listener that runs the counter hook and relays each event to
 * delegatePageListener. loadAdapter, which needs the fragment's view, sets the subclass's adapter,
 * moves to the starting page and reports that page through updateActionBarNewsCounter and
 * trackEvents.
 */
package com.gm.racing.list;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.View;

import com.gm.racing.main.R;

import java.util.List;

/**
 * Fragment con un ViewPager (protected ViewPager pager).
 * Las subclases proporcionan el adaptador mediante getPagerAdapterInstance
 * y el id del pager mediante getPagerLayoutResId.
 * 
 * Los cambios de página se reenvían a delegatePageListener.
 */
public abstract class IndicatorFragmentPager<T> extends Fragment {
		
	/**
	 * Key of the starting page position, written by GridGalleryFragment when it opens a pager.
	 */
	public static final String BUNDLE_EXTRA_KEY_PAGE_SELECTED = "page_selected";
		
	protected int pageSelected;
	protected PagerAdapter adapter;
	protected ViewPager pager;
	public ViewPager.OnPageChangeListener delegatePageListener;
	private List<T> mItems;
		
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();
		// getArguments() must not be null here, so this fragment has to be created with a Bundle;
		// a Bundle without the key starts on page 0.
		pageSelected = bundle.getInt(BUNDLE_EXTRA_KEY_PAGE_SELECTED, 0);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		Activity activity = getActivity();
		View view = getView();  
		if (view != null && activity != null) {
	        pager = (ViewPager) view.findViewById(getPagerLayoutResId());
	        pager.setOffscreenPageLimit(2);
	        // 4 dp is converted to pixels for the screen density, for example 8 px at a density of
	        // 2.0.
	        int pageMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
	        pager.setPageMargin(pageMargin);
		    // This later call sets the value that stays: one page is kept on each side of the
		    // current one.
		    pager.setOffscreenPageLimit(1);
	        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
	            @Override
	            public void onPageSelected(int position) {
	            	// The counter hook runs before the outside listener hears of the new page.
	            	updateActionBarNewsCounter(position);
					// delegatePageListener is read on every event, so a listener set or replaced
					// after this point still receives events, and a null one is skipped.
					if (delegatePageListener != null) {
						delegatePageListener.onPageSelected(position);
					}
	            }
	            @Override
	            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				    if (delegatePageListener != null) {
				    	delegatePageListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
				    }
	            }
	            @Override
	            public void onPageScrollStateChanged(int state) {
				    if (delegatePageListener != null) {
				    	delegatePageListener.onPageScrollStateChanged(state);
				    }
	    	    }
	        });
		}
	}

	protected abstract int getPagerLayoutResId();
	protected abstract PagerAdapter getPagerAdapterInstance(FragmentManager fm, List<T> items);
	/**
	 * In this class it is called only from loadAdapter, with the starting page.
	 */
	protected abstract void trackEvents(int position);
	
	/**
	 * Load adapter
	 */
	protected void loadAdapter (List<T> items) {
		FragmentActivity activity = getActivity();
		View view = getView();
		if (activity != null && view != null) {
			mItems = items;
			adapter = getPagerAdapterInstance(activity.getSupportFragmentManager(), items);
			pager = (ViewPager) getView().findViewById(R.id.pager);
			pager.setAdapter(adapter);  
			// The starting page is applied after the adapter is set, because without an adapter
			// the pager has no pages to move to.
			pager.setCurrentItem(pageSelected);  
			updateActionBarNewsCounter(pageSelected);
			trackEvents(pageSelected);
		}
	}
	
	/**
	 * Punto de extensión para actualizar la barra con el counter del pager actual;
	 * por defecto no hace nada
	 */
	protected void updateActionBarNewsCounter(int position) {
	}
	
	/**
	 * Asigna el listener al que se delegan los cambios de página
	 */
	public void setOnPageChangeListener(ViewPager.OnPageChangeListener pageListener) {
		// Replaces any earlier listener; passing null stops the forwarding.
		delegatePageListener = pageListener;
	}
	
	protected List<T> getItems() {
		return mItems;
	}
}
