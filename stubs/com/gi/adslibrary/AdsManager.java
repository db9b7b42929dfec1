package com.gi.adslibrary;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Stand-in for the ads library's manager (the ad networks can't be had here): a banner is a
 * plain "Ad" text put in the layoutAdsGroup container, an interstitial a plain dialog.
 */
public class AdsManager {

	private static AdsManager sharedAdsManager;

	public ViewGroup layoutAdsGroup;

	public static synchronized AdsManager shareAdsManager() {
		if (sharedAdsManager == null) {
			sharedAdsManager = new AdsManager();
		}
		return sharedAdsManager;
	}

	/**
	 * Finds the activity's banner container; the flag is not used here.
	 */
	public void loadConfig(Activity activity, boolean flag) {
		layoutAdsGroup = (ViewGroup) activity.findViewById(R.id.layoutAdsGroup);
	}

	/**
	 * Turns interstitials on or off (on until told otherwise).
	 */
	public void configAds(Activity activity, boolean interstitial) {
		interstitials = interstitial;
	}

	private boolean interstitials = true;

	/**
	 * Puts one placeholder banner in the container when banners are on, and takes it as the
	 * current container.
	 */
	public void configAds(Activity activity, View container, boolean banner) {
		if (container instanceof ViewGroup) {
			layoutAdsGroup = (ViewGroup) container;
			layoutAdsGroup.removeAllViews();
			if (banner) {
				TextView ad = new TextView(activity);
				ad.setText("Ad");
				layoutAdsGroup.addView(ad);
				layoutAdsGroup.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Shows a plain dialog as the interstitial, and tells whether it did.
	 */
	public boolean showInterstitial(Activity activity) {
		if (!interstitials || activity.isFinishing()) {
			return false;
		}
		new AlertDialog.Builder(activity).setMessage("Ad").setPositiveButton(android.R.string.ok, null).show();
		return true;
	}

	/**
	 * Empties and hides the activity's banner container.
	 */
	public static void removeAds(Activity activity) {
		View container = activity.findViewById(R.id.layoutAdsGroup);
		if (container instanceof ViewGroup) {
			((ViewGroup) container).removeAllViews();
			container.setVisibility(View.GONE);
		}
	}
}
