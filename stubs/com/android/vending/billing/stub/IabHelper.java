package com.android.vending.billing.stub;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.gm.racing.billing.Inventory;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Stand-in for the store's in-app billing service (Google Play billing can't be had here), shaped
 * like the IAB helper the app talks to. It answers unpaid: the purchase flow ends without a
 * purchase, and the inventory holds only what a test put there with setTestPurchases.
 */
public class IabHelper {

	private static final String TAG = "IabHelperStandIn";

	private static final Set<String> testPurchases = new HashSet<>();

	public IabHelper(Context context, String base64PublicKey) {
	}

	/**
	 * For tests only: the SKUs the store answers as bought from now on (none clears them).
	 */
	public static synchronized void setTestPurchases(String... skus) {
		testPurchases.clear();
		testPurchases.addAll(Arrays.asList(skus));
	}

	public synchronized Inventory queryInventory(boolean querySkuDetails, List<String> moreSkus) {
		Inventory inventory = new Inventory();
		for (String sku : testPurchases) {
			inventory.addPurchase(sku);
		}
		return inventory;
	}

	/**
	 * There is no store to pay in: the flow ends at once, buying nothing.
	 */
	public void launchSubscriptionPurchaseFlow(Activity activity, String sku, String payload, Runnable onFinished) {
		Log.i(TAG, "purchase flow for " + sku + " ended without a purchase");
		onFinished.run();
	}
}
