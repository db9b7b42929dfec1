package com.gm.racing.ads;

import android.app.Activity;

import com.gi.adslibrary.AdsManager;
import com.gm.racing.billing.F1BillingManager;
import com.gm.racing.manager.InterstitialFlagManager;

/**
 * The app's ads through the ads library; none once the remove-ads subscription is bought.
 */
public class F1AdsManager {

	/**
	 * Whether screens show an interstitial when they are left.
	 */
	public static boolean isAdsEnable = true;

	/**
	 * Shows an interstitial unless one was shown within the time InterstitialFlagManager keeps.
	 */
	public static void setAdsInterstitial(Activity activity) {
		if (!F1BillingManager.InAppPurchased && InterstitialFlagManager.canshowAds
				&& AdsManager.shareAdsManager().showInterstitial(activity)) {
			InterstitialFlagManager.AdInterstitialShowed(activity);
		}
	}

	/**
	 * Puts a banner in the activity's layoutAdsGroup container.
	 */
	public static void setAdsBanner(Activity activity) {
		if (!F1BillingManager.InAppPurchased) {
			AdsManager.shareAdsManager().configAds(activity, activity.findViewById(com.gi.adslibrary.R.id.layoutAdsGroup), true);
		}
	}
}
