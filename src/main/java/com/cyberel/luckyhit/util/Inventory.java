package com.cyberel.luckyhit.util;

import java.util.ArrayList;
import java.util.List;

/** The purchases the user owns, as Google Play listed them and the signature check passed them. */
public class Inventory {
	private final List<IabHelper> purchases = new ArrayList<IabHelper>();

	void addPurchase(IabHelper purchase) {
		purchases.add(purchase);
	}

	public List<IabHelper> getAllPurchases() {
		return new ArrayList<IabHelper>(purchases);
	}
}
