package com.cyberel.luckyhit;

import android.app.Activity;

import com.amazon.device.iap.PurchasingService;
import com.amazon.device.iap.model.FulfillmentResult;
import com.amazon.device.iap.model.Receipt;
import com.amazon.device.iap.model.UserData;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * Keeps the current Amazon user and hands the products of their receipts to the game.
 */
public class IapCallback {
	private static String TAG = "IapCallback";

	private Activity activity;
	private String currentUserId = null;
	private String currentMarketplace = null;

	public IapCallback(Activity activity) {
		this.activity = activity;
	}

	public void onUserData(final String userId, final String marketplace) {
		currentUserId = userId;
		currentMarketplace = marketplace;
		DebugLog.debug(TAG, "onUserData: userId (" + currentUserId + ") marketplace (" + currentMarketplace + ")");
	}

	// A known product goes to native code on the GL thread and is reported fulfilled; the
	// Appstore is told that an unknown SKU is unavailable. Cancelled receipts are skipped.
	public void onReceipt(final Receipt receipt, final UserData userData) {
		if (receipt.isCanceled()) {
			return;
		}
		final IapProduct product = IapProduct.fromSkuAndMarketplace(receipt.getSku(), userData.getMarketplace());
		if (product == null) {
			DebugLog.debug(TAG, "onReceipt: unknown SKU " + receipt.getSku());
			PurchasingService.notifyFulfillment(receipt.getReceiptId(), FulfillmentResult.UNAVAILABLE);
			return;
		}
		final String receiptJson = receipt.toJSON().toString();
		((Cocos2dxActivity) activity).runOnGLThread(new Runnable() {
			@Override
			public void run() {
				JniBridgeCtrl.sendIapString(receipt.getReceiptId(), receiptJson, userData.getUserId());
			}
		});
		PurchasingService.notifyFulfillment(receipt.getReceiptId(), FulfillmentResult.FULFILLED);
	}
}
