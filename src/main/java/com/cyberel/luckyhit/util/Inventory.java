package com.cyberel.luckyhit.util;

import java.util.ArrayList;
import java.util.List;

/** The purchases the user owns, as Google Play listed them and the signature check passed them. */
public class Inventory {
	private final List<Purchase> purchases = new ArrayList<Purchase>();

	void addPurchase(Purchase purchase) {
		purchases.add(purchase);
	}

	public List<Purchase> getAllPurchases() {
		return new ArrayList<Purchase>(purchases);
	}
}
