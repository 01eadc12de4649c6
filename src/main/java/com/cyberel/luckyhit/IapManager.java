/*
 * Static dispatcher: initStore picks one store, "google" or "amazon", and creates its helper, and
 * the other methods send readiness checks, purchases, activity results, resume and disposal to
 * that helper. initStore must run first, since every other method calls store.equals and throws
 * NullPointerException while store is null. For amazon, isReady and handleActivityResult return
 * true without asking the helper.
 */
package com.cyberel.luckyhit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class IapManager {
	private static GoogleIapHelper googleManager = null;
	private static AmazonIapHelper amazonManager = null;
	private static String store = null;
	/**
	 * The name match is case-sensitive, and any other name creates no helper and leaves store
	 * null.
	 */
	static void initStore(final Context context, final Activity activity,String storeName) {
		if(storeName.equals("google"))
		{
			googleManager = new GoogleIapHelper(context, activity);
			store = "google";
		}else if(storeName.equals("amazon"))
		{
			store = "amazon";
			amazonManager = new AmazonIapHelper(context, activity);
		}
	}

	static boolean isReady() {
		if(store.equals("google"))
		{
			return googleManager.isSetupComplete();
		}
		else if(store.equals("amazon"))
		{
			
		}
		else
		{
			return googleManager.isSetupComplete();
		}
		// This is reached only for amazon.
		return true;
	}

	static void purchase(String sku) {
		if(store.equals("google"))
		{
			googleManager.launchPurchase(sku);
		}
		else if(store.equals("amazon"))
		{
			amazonManager.buyProduct(sku);
		}
			
	}

	/**
	 * Only the amazon helper is refreshed, through its onResume.
	 */
	static void refreshAmazonData() {

		if (store.equals("google")) {

		} else if (store.equals("amazon")) {
			amazonManager.onResume();
		}
	}

	static boolean handleActivityResult(int requestCode, int responseCode, Intent intent) {
		if(store.equals("google"))
		{
			return googleManager.handleActivityResult(requestCode, responseCode, intent);
		}
		else if(store.equals("amazon"))
		{
			
		}
		else
		{
			return googleManager.handleActivityResult(requestCode, responseCode, intent);
		}
		return true;
	}

	static void verifyStore() {

		if (store.equals("google")) {

		} else if (store.equals("amazon")) {
		}
	}

	static void dispose() {
		if(store.equals("google"))
		{
			googleManager.dispose();
		}
		else if(store.equals("amazon"))
		{
			amazonManager.onDestroy();
		}
	}

}
