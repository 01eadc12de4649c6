/*
 * Runs Google Play billing through BillingHelper: setup starts in the constructor, a successful
 * setup queries the inventory and consumes every owned purchase, and launchPurchase starts a
 * purchase flow that consumes the bought item. Consumption results go to the native side on the GL
 * thread, where a success passes the purchase's JSON, signature and payload to sendIapString and
 * then reports BuyStatus(true). A failed purchase or a failed consumption reports BuyStatus(false)
 * and also posts to HugeFunSlots.mBuyFailedHandler. iabHelper stays null when Play Services is
 * missing, invalid or disabled, and again after dispose, while startSetup and launchPurchase call
 * it directly and so need it set.
 */
package com.cyberel.luckyhit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Message;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.cyberel.luckyhit.util.BillingHelper;
import com.cyberel.luckyhit.util.BillingResult;
import com.cyberel.luckyhit.util.Inventory;
import com.cyberel.luckyhit.util.Purchase;

import java.util.Iterator;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxActivity;

public class GoogleIapHelper {

	/**
	 * The request code for the purchase flow; Android hands it back to onActivityResult, and that
	 * result must be forwarded through handleActivityResult.
	 */
	private static final int RC_REQUEST = 10001;

	private BillingHelper iabHelper;

	private Context context = null;
	private Activity activity = null;

	/**
	 * True only after a successful setup callback, and read by IapManager.isReady.
	 */
	private boolean setupComplete = false;

	public GoogleIapHelper(Context context, Activity activity) {
		this.context=context;
		this.activity=activity;
		int googlePlayStatus = GooglePlayServicesUtil
				.isGooglePlayServicesAvailable(context);
		// Billing is only set up when Play Services is not missing, invalid or disabled
		if (googlePlayStatus != ConnectionResult.SERVICE_MISSING
				&& googlePlayStatus != ConnectionResult.SERVICE_INVALID
				&& googlePlayStatus != ConnectionResult.SERVICE_DISABLED) {
			// The public key from the native side goes to BillingHelper, which uses it for
			// purchase data.
			iabHelper = new BillingHelper(
					context, JniBridgeCtrl.getBase64EncodedPublicKey());
			startSetup();
		}
	}

	public boolean isSetupComplete() {
		return setupComplete;
	}

	public boolean handleActivityResult(int requestCode, int resultCode,
			Intent data) {
		// Returning false without billing lets the caller treat the result as not consumed by
		// billing.
		if (iabHelper == null) {
			return false;
		}
		return iabHelper.handleActivityResult(requestCode, resultCode, data);
	}

	public void dispose() {
		if (iabHelper != null) {
			iabHelper.dispose();
			// Nulling lets the listeners below detect disposal, and they then skip all work.
			iabHelper = null;
		}
	}

	public void startSetup() {

		iabHelper.startSetup(new BillingHelper.SetupFinishedListener() {

			@Override
			public void onSetupFinished(final BillingResult result) {
				if (!result.isSuccess()) {
					setupComplete = false;
					return;
				}
				// The flag is set before the inventory query, so readiness does not wait for the
				// leftover purchases to be consumed.
				setupComplete = true;

				try {
					// If another async operation is running, the exception is only logged, and the
					// inventory is not queried until setup runs again.
					iabHelper.queryInventoryAsync(queryInventoryListener);
				} catch (BillingHelper.AsyncOperationException e) {
					DebugLog
							.debug(
									"GoogleIapHelper",
									"Error querying inventory. Another async operation in progress.");
				}
				
			}
		});
	}

	public void launchPurchase(String sku) {
		try {
			iabHelper.launchPurchaseFlow(activity,
					sku, RC_REQUEST, purchaseFinishedListener);
		} catch (BillingHelper.AsyncOperationException e) {
			DebugLog
					.debug(
							"GoogleIapHelper",
							"Error launching purchase flow. Another async operation in progress.");
		}
	}

	// Listener that's called when we finish querying the items and
	// subscriptions we own
	BillingHelper.QueryInventoryFinishedListener queryInventoryListener = new BillingHelper.QueryInventoryFinishedListener() {

		@Override
		public void onQueryInventoryFinished(final BillingResult result, final Inventory inventory) {

			DebugLog.debug("GoogleIapHelper", "Query inventory finished.");

			if (iabHelper == null) {
			}

			if (result.isFailure()) {
				return;
			}

			DebugLog.debug("GoogleIapHelper", "Query inventory was successful.");

			// Every owned purchase is consumed, and a consumeAsync call that throws because
			// another operation is busy is skipped silently while the loop moves on. Each purchase
			// that does get consumed reaches consumeFinishedListener, which reports it to the
			// native side like a new purchase.
			List<Purchase> purchases = inventory
					.getAllPurchases();
			Iterator<Purchase> ite = purchases
					.iterator();
			while (ite.hasNext()) {

				try {
					iabHelper.consumeAsync(ite.next(),
							consumeFinishedListener);
				} catch (BillingHelper.AsyncOperationException e) {

				}
			}

			DebugLog.debug("GoogleIapHelper",
					"Initial inventory query finished; enabling main UI.");
		}
	};

	/**
	 * A successful purchase is not granted here; it is consumed first, and the native side is told
	 * only when the consumption finishes.
	 */
	private BillingHelper.PurchaseFinishedListener purchaseFinishedListener = new BillingHelper.PurchaseFinishedListener() {
		@Override
		public void onPurchaseFinished(final BillingResult result,
				final Purchase purchase) {

			// After dispose nothing is reported, not even a failure.
			if (iabHelper != null) {
				if (result.isFailure()) {
					DebugLog.verbose("GoogleIapHelper", "Error purchasing: " + result);
					((Cocos2dxActivity)activity).runOnGLThread(new Runnable() {
						@Override
						public void run() {
							JniBridgeCtrl.BuyStatus(false);	
						}
					});
					Message msg = HugeFunSlots.mBuyFailedHandler.obtainMessage();
					HugeFunSlots.mBuyFailedHandler.sendMessage(msg);
					return;
				} else {
				
					DebugLog.debug("GoogleIapHelper", "Purchase is: " + purchase.getSku()  );
					try {
						// If another operation is busy, the purchase stays unconsumed and no
						// BuyStatus is sent; the next inventory query at setup will consume it.
						iabHelper.consumeAsync(purchase,
								consumeFinishedListener);
					} catch (BillingHelper.AsyncOperationException e) {
						DebugLog
								.debug(
										"GoogleIapHelper",
										"Error consuming " + purchase.getSku()
												+ " Another async operation in progress");
					}
				}
			}
		}
	};

	/**
	 * Shared by the inventory cleanup and the purchase flow, so any successful consumption sends
	 * sendIapString and BuyStatus(true).
	 */
	BillingHelper.ConsumeFinishedListener consumeFinishedListener = new BillingHelper.ConsumeFinishedListener() {

		@Override
		public void onConsumeFinished(final Purchase purchase,
				final BillingResult result) {
			DebugLog.debug("GoogleIapHelper", "Consumption finished. Purchase: " + purchase
					+ ", result: " + result);

			if (iabHelper != null) {

				if (result.isSuccess()) {

					// These values are copied into final locals so the GL-thread task can capture
					// them.
					final String originalJson = purchase.getOriginalJson();
					final String signature = purchase.getSignature();
					final String payload = purchase.getPayload();
					DebugLog.debug("GoogleIapHelper", "mOriginalJson  " + purchase.getOriginalJson() + ", mSignature " +purchase.getSignature()  );
					DebugLog.debug("GoogleIapHelper", "Consumption successful. Provisioning.");
					
					// sendIapString runs before BuyStatus(true) within the same task, so the
					// native side has the purchase data when it sees the success.
					DebugLog.debug("GoogleIapHelper", "===============jni!!!!!!!!!!!!==========Consumption successful1");
					((Cocos2dxActivity)activity).runOnGLThread(new Runnable() {
						@Override
						public void run() {
							JniBridgeCtrl.sendIapString(originalJson, signature, payload);
							JniBridgeCtrl.BuyStatus(true);	
						}
					});
					DebugLog.debug("GoogleIapHelper", "===============jni!!!!!!!!!!!!==========Consumption successful1");
				} else {
					((Cocos2dxActivity)activity).runOnGLThread(new Runnable() {

						@Override
						public void run() {
							JniBridgeCtrl.BuyStatus(false);									
						}
					});
					// A failed consumption reports the same way as a failed purchase.
					final Message msg = HugeFunSlots.mBuyFailedHandler.obtainMessage();
					HugeFunSlots.mBuyFailedHandler.sendMessage(msg);
					DebugLog.debug("GoogleIapHelper", "Error while consuming: " + result);
					
				}

				DebugLog.debug("GoogleIapHelper", "End consumption flow.");
			}
		}
	};

}
