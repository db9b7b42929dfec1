package com.gi.adslibrary;

import android.app.Activity;

/**
 * Stand-in for the ads library's one-call set-up of a screen's banner (see AdsManager).
 */
public class AdsLibBinding {

	public static void loadAdsConfig(Activity activity) {
		AdsManager adsManager = AdsManager.shareAdsManager();
		adsManager.loadConfig(activity, false);
		adsManager.configAds(activity, adsManager.layoutAdsGroup, true);
	}
}
