package com.gm.racing.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.android.vending.billing.stub.IabHelper;
import com.gm.racing.billing.F1BillingManager;
import com.gm.racing.main.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class F1SubscriptionManagerTest {

	/** The app's own SKU: F1, started by other test classes in this JVM, sets up the manager with it first. */
	private String sku;

	private Activity activity;

	@Before
	public void setUp() {
		activity = Robolectric.setupActivity(Activity.class);
		sku = activity.getString(R.string.subscription_sku);
		F1SubscriptionManager.INSTANCE.initSubscriptionInapp(activity, sku, "key");
		F1BillingManager.InAppPurchased = false;
	}

	@After
	public void tearDown() {
		IabHelper.setTestPurchases();
		F1BillingManager.InAppPurchased = false;
	}

	@Test
	public void buyWhenPurchasedSaysSo() {
		F1BillingManager.InAppPurchased = true;
		F1SubscriptionManager.INSTANCE.buySubscription(activity);
		assertEquals(activity.getString(R.string.inapp_purchased_already),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	@Test
	public void buyGoesToTheStoreAndOnlyItsInventoryMakesItPaid() {
		F1SubscriptionManager.INSTANCE.buySubscription(activity);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertFalse(F1BillingManager.InAppPurchased);

		IabHelper.setTestPurchases(sku);
		F1SubscriptionManager.INSTANCE.buySubscription(activity);
		assertTrue(F1BillingManager.InAppPurchased);
	}

	@Test
	public void restoreReadsTheStoresInventory() {
		IabHelper.setTestPurchases(sku);
		F1SubscriptionManager.INSTANCE.restoreSubscription(activity);
		assertTrue(F1BillingManager.InAppPurchased);
	}
}
