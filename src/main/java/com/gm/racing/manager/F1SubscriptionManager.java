/*
 * Singleton holding the billing manager for one subscription product, used to buy or restore it.
 * initSubscriptionInapp stores the SKU and public key and creates the billing manager once.
 * buySubscription and restoreSubscription reuse those stored values and then query the inventory
 * and pass it to the billing manager. getUserId prefers an identifier saved in private preferences
 * and falls back to the device id.
 */
package com.gm.racing.manager;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.support.v4.app.DialogFragment;

import com.gi.androidutilities.exception.SecureIdNotFoundException;
import com.gi.androidutilities.util.system.SystemUtility;
import com.gm.racing.billing.F1BillingManager;
import com.gm.racing.billing.Inventory;
import com.gm.racing.main.R;

import java.util.ArrayList;
import java.util.List;

public enum F1SubscriptionManager {
    INSTANCE;
	
	private static final String SHARED_PREFS_F1_DATA = "preference_f1_subscription_data";
	public static final int SHARED_PREFS_F1_MODE = Context.MODE_PRIVATE;
	public static final String PREFERENCE_ID = "f1subscription_id";

    private F1BillingManager billingManager;

    private String billingPublicKey;

    private String billingSubscriptionItemId;
    private DialogFragment dialogFragment;

    public void initSubscriptionInapp(Activity activity, String subcriptionSku, String publicKey) {
        billingPublicKey = publicKey;
        billingSubscriptionItemId = subcriptionSku;
        // Only the first call builds and initializes the manager; later calls update the stored
        // key and SKU but keep the existing manager.
        if (billingManager == null) {
            billingManager = new F1BillingManager(publicKey, subcriptionSku);
            billingManager.initInAppBilling(activity, publicKey);
        }
    }

    public void buySubscription(Activity activity) {

        // A static flag on the billing manager chooses between a notice dialog and a new purchase
        // flow.
        if(F1BillingManager.InAppPurchased) {
        	// the subscription was already bought
            showDialogInApp(activity, activity.getString(R.string.inapp_purchased_already));
        } else {
            initSubscriptionInapp(activity, billingSubscriptionItemId, billingPublicKey);
            billingManager.launchSubscriptionPurchaseFlow(activity, billingSubscriptionItemId, "");
            // Inventory is queried right after the flow launches; any exception from the query is
            // printed and ignored.
            getInventoryAndRestore();
        }

    }
    private void showDialogInApp(Context context, String message) {
        AlertDialog.Builder bld;
        // Any exception while building or showing the dialog is printed and swallowed.
        try {
            bld = new AlertDialog.Builder(context);
            bld.setMessage(message);
            bld.setNeutralButton("OK", null);
            AlertDialog alertDialog = bld.create();
            alertDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void restoreSubscription(Activity activity){
        // Uses the stored SKU and key, so initSubscriptionInapp must have run once with real
        // values.
        initSubscriptionInapp(activity, billingSubscriptionItemId, billingPublicKey);
        getInventoryAndRestore();
    }

    private void getInventoryAndRestore() {
        List<String> moreSkus = new ArrayList<>();
        moreSkus.add(billingSubscriptionItemId);

        try {
            Inventory inventory = billingManager.mHelper.queryInventory(false, moreSkus);
            billingManager.restorePurchaseInventory(inventory);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

	/**
	 * Order of lookup: the saved preference, then the device id; when the device id lookup throws
	 * SecureIdNotFoundException, the result stays an empty string.
	 */
	public String getUserId(Context context) {
		String userIdentifier = context.getSharedPreferences(SHARED_PREFS_F1_DATA, SHARED_PREFS_F1_MODE)
        		.getString(PREFERENCE_ID, null);
		if(userIdentifier == null) {
			userIdentifier = "";
			try {
				userIdentifier=SystemUtility.getDeviceId(context);
			} catch (SecureIdNotFoundException e) {
			}
		}
		return userIdentifier;
	}
	
	public void dissmissDialogFragment() {
        if (dialogFragment != null) {
        	dialogFragment.dismiss();
        }
    }
	

	public F1BillingManager getBillingManager() {
		return billingManager;
	}
}
