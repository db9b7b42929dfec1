package com.gm.racing.billing;

import java.util.HashSet;
import java.util.Set;

/**
 * What the store says the user owns: the SKUs bought.
 */
public class Inventory {

	private final Set<String> purchasedSkus = new HashSet<>();

	public void addPurchase(String sku) {
		purchasedSkus.add(sku);
	}

	public boolean hasPurchase(String sku) {
		return purchasedSkus.contains(sku);
	}
}
