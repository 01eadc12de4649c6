/*
 * Receives the Amazon in-app purchase callbacks and passes their results on to the game and to the
 * helper. Each purchase outcome reaches the native side through JniBridgeCtrl.BuyStatus on the GL
 * thread, and every failing outcome also posts a message to HugeFunSlots.mBuyFailedHandler. The
 * helper gets user data through onUserData and receipts through onReceipt, both for a new
 * successful purchase and for each earlier purchase in a purchase-updates response. Product data
 * responses are only logged. The activity must be a Cocos2dxActivity, because each purchase branch
 * casts it to reach runOnGLThread.
 */
package com.cyberel.luckyhit;

import android.app.Activity;
import android.os.Message;

import com.amazon.device.iap.PurchasingListener;
import com.amazon.device.iap.PurchasingService;
import com.amazon.device.iap.model.Product;
import com.amazon.device.iap.model.ProductDataResponse;
import com.amazon.device.iap.model.PurchaseResponse;
import com.amazon.device.iap.model.PurchaseUpdatesResponse;
import com.amazon.device.iap.model.Receipt;
import com.amazon.device.iap.model.UserDataResponse;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * Handles Amazon Appstore purchase responses and forwards user data and
 * receipts to the helper.
 */
public class AmazonPurchasingListener implements PurchasingListener {

	private static String TAG = "MyPurchasingListener";

	private final IapCallback helper;

	/**
	 * Cast to Cocos2dxActivity in every onPurchaseResponse branch, so any other Activity type
	 * fails with ClassCastException at the first purchase result.
	 */
	private Activity activity;
	/**
	 * These two are set only by a successful onUserDataResponse and stay null until then;
	 * onPurchaseResponse reads the user data from its own response instead.
	 */
	private String userId = null;
	private String marketplace = null;

	public AmazonPurchasingListener(final IapCallback helper, Activity activity) {
		this.activity = activity;
		this.helper = helper;
	}

	@Override
	public void onProductDataResponse(final ProductDataResponse response) {
		final ProductDataResponse.RequestStatus status = response.getRequestStatus();

		// Only SUCCESSFUL and FAILED are handled, and any other status does nothing.
		switch (status) {

			case SUCCESSFUL:
	
				for (final String sku : response.getUnavailableSkus()) {
					DebugLog.verbose(TAG, "Unavailable SKU:" + sku);
				}
	
				final Map<String, Product> productData = response.getProductData();
				for (final String key : productData.keySet()) {
					final Product product = productData.get(key);
					DebugLog.verbose(TAG, String.format(
							"Product: %s\n Type: %s\n SKU: %s\n Price: %s\n Description: %s\n",
							product.getTitle(), product.getProductType(), product.getSku(),
							product.getPrice(), product.getDescription()));

				}
				break;
			case FAILED:
				DebugLog.verbose(TAG, "ProductDataRequestStatus: FAILED");
				break;
		}
	}

	@Override
	public void onPurchaseResponse(final PurchaseResponse response) {
		final String requestId = response.getRequestId().toString();
		// This local shadows the userId field, which this method leaves unchanged.
		final String userId = response.getUserData().getUserId();
		final PurchaseResponse.RequestStatus status = response.getRequestStatus();
		DebugLog.debug(TAG, "onPurchaseResponse: requestId (" + requestId + ") userId (" + userId
				+ ") purchaseRequestStatus (" + status + ")");

		switch (status) {
		case SUCCESSFUL:
			
			final Receipt receipt = response.getReceipt();
			
			// BuyStatus is posted to the GL thread rather than called here, so the native code
			// runs on the engine's own thread; the task may run after the helper calls below have
			// returned.
			DebugLog.debug(TAG, "===============jni!!!!!!!!!!!!==========Consumption successful1");
			((Cocos2dxActivity)activity).runOnGLThread(new Runnable() {
				@Override
				public void run() {
					JniBridgeCtrl.BuyStatus(true);	
				}
			});
			
			DebugLog.debug(TAG, "===============jni!!!!!!!!!!!!==========Consumption successful1");
			// User data goes to the helper before the receipt, so onReceipt can rely on the user
			// and marketplace having been passed first.
			helper.onUserData(response.getUserData().getUserId(), response.getUserData()
					.getMarketplace());
			DebugLog.debug(TAG, "onPurchaseResponse: receipt json:" + receipt.toJSON());
			helper.onReceipt(receipt, response.getUserData());

			break;

		case FAILED:
			((Cocos2dxActivity)activity).runOnGLThread(new Runnable() {
				@Override
				public void run() {
					JniBridgeCtrl.BuyStatus(false);	
				}
			});
			// Besides the native BuyStatus(false), an empty message tells the handler on the
			// Android side that the purchase failed; the INVALID_SKU, ALREADY_PURCHASED and
			// NOT_SUPPORTED branches below do the same.
			final Message msg = HugeFunSlots.mBuyFailedHandler.obtainMessage();
			HugeFunSlots.mBuyFailedHandler.sendMessage(msg);
			break;

		case INVALID_SKU:
			
			DebugLog.debug(TAG,"onPurchaseResponse: invalid SKU!  onProductDataResponse should have disabled buy button already.");
			final Set<String> failedSkus = new HashSet<String>();
			failedSkus.add(response.getReceipt().getSku());
			
			((Cocos2dxActivity)activity).runOnGLThread(new Runnable() {
				@Override
				public void run() {
					JniBridgeCtrl.BuyStatus(false);	
				}
			});
			Message msg2 = HugeFunSlots.mBuyFailedHandler.obtainMessage();
			HugeFunSlots.mBuyFailedHandler.sendMessage(msg2);

			break;

		case ALREADY_PURCHASED:
			DebugLog.debug(TAG,"onPurchaseResponse: already purchased, should never get here for a consumable.");

			((Cocos2dxActivity)activity).runOnGLThread(new Runnable() {
				@Override
				public void run() {
					JniBridgeCtrl.BuyStatus(false);	
				}
			});
			Message msg3 = HugeFunSlots.mBuyFailedHandler.obtainMessage();
			HugeFunSlots.mBuyFailedHandler.sendMessage(msg3);
			break;

		case NOT_SUPPORTED:
			DebugLog.debug(TAG,"onPurchaseResponse: failed so remove purchase request from local storage");
			((Cocos2dxActivity)activity).runOnGLThread(new Runnable() {
				@Override
				public void run() {
					JniBridgeCtrl.BuyStatus(false);	
				}
			});
			Message msg4 = HugeFunSlots.mBuyFailedHandler.obtainMessage();
			HugeFunSlots.mBuyFailedHandler.sendMessage(msg4);
			break;

		}
	}

	@Override
	public void onPurchaseUpdatesResponse(final PurchaseUpdatesResponse response) {
		// Hand the receipts of the user's previous purchases to the helper.

		switch (response.getRequestStatus()) {
		case SUCCESSFUL:
			// Each past receipt goes through the same onReceipt call as a new purchase, so the
			// helper must tolerate seeing a receipt again.
			for (final Receipt receipt : response.getReceipts()) {
				helper.onReceipt(receipt, response.getUserData());
			}

			// if there are more receipts, get them from this request.
			if (response.hasMore()) {
				// Passing false continues from where this response stopped instead of starting
				// over, and the next page comes back to this same method until hasMore is false.
				PurchasingService.getPurchaseUpdates(false);
			}

			break;
		// A failed or unsupported updates request is dropped without telling the helper.
		case FAILED:
		case NOT_SUPPORTED:
		}

	}

	@Override
	public void onUserDataResponse(final UserDataResponse response) {
		final UserDataResponse.RequestStatus status = response.getRequestStatus();

		switch (status) {
		case SUCCESSFUL:
			userId = response.getUserData().getUserId();

			marketplace = response.getUserData().getMarketplace();
			// The values are cached in the fields first and then forwarded.
			helper.onUserData(userId, marketplace);
			break;

		case FAILED:
		case NOT_SUPPORTED:
			// Null for both values is how the helper learns that no user data is available.
			helper.onUserData(null, null);

			break;
		}

	}
}
