/*
 * Shows a swipeable image gallery. onCreate turns the JSON list in the "pager_items" argument into
 * ImageData objects with Gson, and onActivityCreated passes that list to the base class's
 * loadAdapter. The base class obtains the adapter through getPagerAdapterInstance, and
 * GalleryFragmentPagerAdapter builds one GalleryFragmentPagerItem per image, carrying its footer,
 * resized URL and index. Each page selection goes to trackEvents, which compares it with
 * lastPosition to log next/prev and screen-view events. The options menu wires the drawer toggle
 * and back button, and updateActionBarNewsCounter shows an "n/total" counter.
 */
package com.gm.racing.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import com.gm.racing.ads.F1AdsManager;
import com.gm.racing.fragment.data.ImageData;
import com.gm.racing.list.IndicatorFragmentPager;
import com.gm.racing.main.R;
import com.gm.racing.manager.ContentManager;
import com.gm.racing.manager.F1ActionBarManager;
import com.gm.racing.manager.TrackingManager;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

public class GalleryFragmentPager extends IndicatorFragmentPager<ImageData> {
	
	/**
	 * Argument key whose value must be a JSON array of ImageData; a missing value or one Gson
	 * cannot parse pops this fragment off the back stack.
	 */
	public static final String BUNDLE_EXTRA_KEY_PAGER_ITEMS = "pager_items";
	
	List<ImageData> items;
	private int lastPosition;
	private FragmentActivity activity;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// -1 means no page has been tracked yet, so the first selection logs a screen view but no
		// next/prev event.
		this.lastPosition = -1;
		Bundle arguments = getArguments();
		String itemsString = arguments.getString(BUNDLE_EXTRA_KEY_PAGER_ITEMS);
		try{
			if(itemsString != null){
				// The anonymous TypeToken subclass keeps the generic element type, so Gson builds
				// ImageData objects for the list.
				Type type = new TypeToken<List<ImageData>>(){}.getType();
				Gson gsonInstance = new Gson();
				this.items = gsonInstance.fromJson(itemsString, type);	
			}
			else			
				getActivity().getSupportFragmentManager().popBackStack();
			
		} catch (Exception e){
			// Any parse failure is handled like a missing argument: the fragment is popped.
			getActivity().getSupportFragmentManager().popBackStack();
		}
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.gallery_fragment_pager, null);
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		this.activity = this.getActivity();
		View view = this.getView();
		setHasOptionsMenu(true);
		// The adapter is loaded only when both the view and the hosting activity exist.
		if(view != null && activity != null){
			loadAdapter(items);
			
		}
		
		// Only page selection is acted on; the two scroll callbacks are intentionally empty.
		setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			
			@Override
			public void onPageSelected(int newPosition) {
				trackEvents(newPosition);
				
				
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}
			
			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
		
	}
	
	@Override
	 public void onCreateOptionsMenu(Menu menu,MenuInflater inflater) {
		 // Falls back to getActivity() when onActivityCreated has not yet stored the activity.
		 if(this.activity == null){
			 this.activity = this.getActivity();
		 }
		 this.activity.getMenuInflater().inflate(R.menu.main, menu);
	 	 Toolbar toolbar = (Toolbar)this.activity.findViewById(R.id.my_toolbar);
	     DrawerLayout drawer = (DrawerLayout)this.activity.findViewById(R.id.drawer_layout);
	     ActionBarDrawerToggle drawerToggle = new ActionBarDrawerToggle(this.activity, drawer, toolbar,  R.string.navigation_drawer_open, R.string.navigation_drawer_close);
	     drawer.setDrawerListener(drawerToggle);
	     // syncState aligns the toggle's indicator with the drawer's current open or closed state.
	     drawerToggle.syncState();
	     F1ActionBarManager.INSTANCE.resetActionBar(drawer, drawerToggle, toolbar, menu, this.activity);
	     F1ActionBarManager.INSTANCE.showButtonBack(drawer, drawerToggle, this.activity);
	     F1ActionBarManager.INSTANCE.showFillButtton(2, menu);  
	     this.updateActionBarNewsCounter(pageSelected);
	 }
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// The interstitial is handed the activity only while the global ads flag is on.
		if(F1AdsManager.isAdsEnable){
			F1AdsManager.setAdsInterstitial(getActivity());
		}
	}
	
	@Override
	protected void updateActionBarNewsCounter(int newPosition) {
	
		if(this.activity == null){
			this.activity = this.getActivity();
		}
		if(this.activity != null){
			// The position is zero-based, so index 0 in a 12-image adapter shows "1/12".
			F1ActionBarManager.INSTANCE.showText((newPosition +1)+ "/" +this.adapter.getCount(),this.activity);	
		}
	}
	@Override
	protected PagerAdapter getPagerAdapterInstance(FragmentManager fm,List<ImageData> items) {
		return new GalleryFragmentPagerAdapter(fm, items);
	}
	@Override
	protected int getPagerLayoutResId() {
		return R.id.pager;
	}
	
	@Override
	protected void trackEvents(int position){
		Activity activity = getActivity();
		if(activity != null){
			// Direction is judged against the previous page: lastPosition 3 and position 4 logs
			// next, position 2 logs prev.
			if(this.lastPosition >= 0){
				if(position > this.lastPosition)
					TrackingManager.INSTANCE.trackEvent(activity, TrackingManager.EventCategory.interaccion, TrackingManager.EventGallery.next);
				else
					TrackingManager.INSTANCE.trackEvent(activity, TrackingManager.EventCategory.interaccion, TrackingManager.EventGallery.prev);
			}
			
			// A screen view with the image's news id is logged once per change of page, and
			// lastPosition is updated first.
			if(position != this.lastPosition){

				this.lastPosition = position;
				ImageData selected = this.getItems().get(position);
				TrackingManager.INSTANCE.screenViewed(activity, TrackingManager.Screens.galleryDetail,Integer.toString(selected.getNewsId()));
				
			}
			
		}

	}
	
	
	
	private class GalleryFragmentPagerAdapter extends FragmentStatePagerAdapter {

		private List<ImageData> items;
		
		public GalleryFragmentPagerAdapter(FragmentManager fm, List<ImageData> items) {
			super(fm);
			this.items = items;
		}
		@Override
		public Fragment getItem(int position) {
			ImageData item = this.items.get(position);
			Fragment result = null;
			Bundle bundle = new Bundle();
			
			// Stays an empty string if the URL conversion throws, so the item receives "" rather
			// than null.
			String imageUrl = "";
			try{
				imageUrl = ContentManager.ImageSize.x480x320.getImageUrl(item.getUrl());
			} catch (Exception e){
				e.printStackTrace();
			}
			bundle.putString(GalleryFragmentPagerItem.BUNDLE_EXTRA_IMAGE_FOOTER, item.getFooter());
			bundle.putString(GalleryFragmentPagerItem.BUNDLE_EXTRA_IMAGE_URL, imageUrl);
			bundle.putInt(GalleryFragmentPagerItem.BUNDLE_EXTRA_IMAGE_POSITION,position);
		
			result = new GalleryFragmentPagerItem();
			result.setArguments(bundle);
			
			return result;
		}
		@Override
		public int getCount() {
			// A null list, left when onCreate popped the fragment, gives zero pages.
			return this.items == null ? 0 : this.items.size();
		}	
		
	}
}
