/*
 * Supplies the rows of the navigation drawer: the constructor builds a fixed, ordered list of menu
 * entries, each holding an icon resource name, a text resource name and a key, and getView turns
 * each entry into a row by resolving those names to real resources. The remove-ads entry is put
 * first only when ads are enabled, and its row gets a yellow translucent background. The keys
 * below are what the drawer's click handler in SlidingMenuF1 switches on to choose a screen, while
 * setSelectedPosition only records an index and reports whether it changed.
 */
package com.gm.racing.menu;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.gi.customviewslibrary.formwidgets.TextViewTypeface;
import com.gm.racing.data.SlidingMenuF1Item;
import com.gm.racing.main.F1;
import com.gm.racing.main.R;

import java.util.Map;

public class SlidingMenuAdapter extends ArrayAdapter<SlidingMenuF1Item> {

	/**
	 * Each key is stored as an item's name and compared both in getView and in the click handler's
	 * switch, so changing a value changes which branch handles that entry.
	 */
	public static final String MENU_HOME            = "home";
	public static final String MENU_NOTIFICATIONS   = "notifications";
	public static final String MENU_NEWS            = "news";
	public static final String MENU_RACES           = "races";
	public static final String MENU_RESULTS         = "results";
	public static final String MENU_GALLERY         = "gallery";
	public static final String MENU_PILOTS          = "pilots";
	public static final String MENU_SHARE           = "share";
	public static final String MENU_REMOVE_ADS      = "removeAds";

	/**
	 * Boxed so that null can mean no row has been selected yet.
	 */
	private Integer selectedPosition;
	/**
	 * Holds the entry of the latest getView call only; each call overwrites it.
	 */
	private SlidingMenuF1Item item;
	private Activity activity;
	private Map<Class<? extends Fragment>, Fragment> fragments;
	
	private Resources res;

	@Override
	public int getViewTypeCount() {
		// Every row comes from the same sliding_menu_row layout, so a single view type is
		// reported.
		return 1;
	}

	public SlidingMenuAdapter(Activity activity) {
		// The layout resource is 0 because getView is overridden and inflates its own row layout.
		super(activity, 0);

		SlidingMenuF1Item removeAds = new SlidingMenuF1Item("menu_icon_delete", "menu_entry_remove_ads", MENU_REMOVE_ADS);
		
		SlidingMenuF1Item home = new SlidingMenuF1Item("menu_icon_home", "menu_entry_home", MENU_HOME);
		SlidingMenuF1Item news = new SlidingMenuF1Item("menu_icon_news", "menu_entry_news", MENU_NEWS);
		SlidingMenuF1Item races = new SlidingMenuF1Item("menu_icon_results", "menu_entry_races", MENU_RACES);
		SlidingMenuF1Item results = new SlidingMenuF1Item("menu_icon_racing", "menu_entry_results", MENU_RESULTS);
		SlidingMenuF1Item photos = new SlidingMenuF1Item("menu_icon_gallery", "menu_entry_gallery", MENU_GALLERY);
		SlidingMenuF1Item pilots = new SlidingMenuF1Item("menu_icon_pilots", "menu_entry_pilots", MENU_PILOTS);
		SlidingMenuF1Item share = new SlidingMenuF1Item("menu_icon_share", "menu_entry_share", MENU_SHARE);
		
		// Order decides positions: with ads enabled, remove-ads sits at position 0 and home moves
		// to 1, and the click handler maps positions back through getItem, so both sides stay in
		// step.
		if (F1.isAdsEnabled(activity)) {
			add(removeAds);
		}
		add(home);
		add(news);
		add(races);
		add(results);
		add(photos);
		add(pilots);
		add(share);

		this.activity = activity;
		res = activity.getResources();
		
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		item = getItem(position);
		View view;

		LayoutInflater inflater = (LayoutInflater) activity.
				getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// A fresh row is inflated on every call; convertView is not reused.
		view = inflater.inflate(R.layout.sliding_menu_row, null);

		TextViewTypeface rowTitle = (TextViewTypeface) view.findViewById(R.id.sliding_menu_row_title);
		
		String itemName = item.getName();
		// getIdentifier finds the string by name in the app package, for example "menu_entry_home"
		// gives the id of R.string.menu_entry_home; an unknown name yields 0, and getString(0)
		// throws Resources.NotFoundException.
		int stringId = res.getIdentifier(item.getText(), "string", activity.getPackageName());
		String itemText = res.getString(stringId);
		
		rowTitle.setText(itemText);

		ImageView rowImage = (ImageView) view.findViewById(R.id.sliding_menu_row_icon);

		// The icon name is resolved the same way, as a drawable in the app package.
		int iconId = res.getIdentifier(item.getIcon(), "drawable", activity.getPackageName());
		rowImage.setImageDrawable(ContextCompat.getDrawable(activity, iconId));

		// The remove-ads row is singled out by key, not by position, so it is highlighted wherever
		// it appears.
		if (item.getName().equals(MENU_REMOVE_ADS)) {
			View rowLayout = view.findViewById(R.id.sliding_menu_row_layout);
			rowLayout.setBackgroundColor(ContextCompat.getColor(activity, R.color.yellow_translucent));
		}
		
		return view;
	}

	/**
	 * Returns true only when the stored index is set or altered: null then 3 gives true, 3 then 3
	 * gives false, 3 then 5 gives true.
	 */
	public boolean setSelectedPosition(int selectedPosition) {
		boolean changed = false;
		
		// The null test must come first, because != unboxes the Integer and would throw on null.
		if (this.selectedPosition == null || this.selectedPosition != selectedPosition) {
			this.selectedPosition = selectedPosition;
			changed = true;
		}
		
		return changed;
	}
}
