/*
 * Checks that restorePurchaseInventory sets the static InAppPurchased flag according to whether
 * the inventory holds the SKU given to the constructor, "remove_ads" here.
 */
package com.gm.racing.billing;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class F1BillingManagerTest {

	@Test
	public void restorePurchaseInventoryFollowsTheSubscriptionInTheInventory() {
		F1BillingManager billingManager = new F1BillingManager("key", "remove_ads");
		Inventory withSubscription = new Inventory();
		withSubscription.addPurchase("remove_ads");
		billingManager.restorePurchaseInventory(withSubscription);
		assertTrue(F1BillingManager.InAppPurchased);

		Inventory withoutSubscription = new Inventory();
		withoutSubscription.addPurchase("other_item");
		billingManager.restorePurchaseInventory(withoutSubscription);
		// An inventory holding only other items sets the flag back to false, so a restore also
		// clears a purchase seen earlier.
		assertFalse(F1BillingManager.InAppPurchased);
	}
}
