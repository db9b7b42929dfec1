package com.gm.racing.billing;

import android.app.Activity;

import com.android.vending.billing.stub.IabHelper;
import com.gi.androidutilities.util.log.LogUtility;

import java.util.Collections;

/**
 * The remove-ads subscription through the store's billing service (mHelper).
 */
public class F1BillingManager {

	private static final String TAG = F1BillingManager.class.getSimpleName();

	/**
	 * Whether the subscription is bought; only the store's inventory sets it.
	 */
	public static boolean InAppPurchased = false;

	public IabHelper mHelper;

	private final String sku;

	/**
	 * The key goes to the store in initInAppBilling.
	 */
	public F1BillingManager(String publicKey, String sku) {
		this.sku = sku;
	}

	/**
	 * Connects to the store and reads what the user already owns.
	 */
	public void initInAppBilling(Activity activity, String publicKey) {
		mHelper = new IabHelper(activity, publicKey);
		restorePurchaseInventory();
	}

	/**
	 * When the store's flow ends, the inventory tells whether the subscription was bought.
	 */
	public void launchSubscriptionPurchaseFlow(Activity activity, String sku, String payload) {
		mHelper.launchSubscriptionPurchaseFlow(activity, sku, payload, new Runnable() {
			@Override
			public void run() {
				restorePurchaseInventory();
			}
		});
	}

	private void restorePurchaseInventory() {
		restorePurchaseInventory(mHelper.queryInventory(false, Collections.singletonList(sku)));
	}

	public void restorePurchaseInventory(Inventory inventory) {
		InAppPurchased = inventory.hasPurchase(sku);
		LogUtility.i(TAG, "subscription " + sku + (InAppPurchased ? " purchased" : " not purchased"));
	}
}
