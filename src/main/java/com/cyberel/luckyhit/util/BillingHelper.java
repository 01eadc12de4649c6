/*
 * Wraps Google Play's in-app billing service. startSetup binds to the service and reports whether
 * in-app billing is supported. After that, queryInventoryAsync lists owned purchases page by page,
 * launchPurchaseFlow opens the buy screen, and consumeAsync uses up a purchase by its token. The
 * buy screen's answer must be passed back through handleActivityResult. These three operations
 * claim one shared slot with startAsync and free it with endAsync before calling their listener,
 * so starting a second one before the first finishes throws. Purchases from both the inventory and
 * the buy screen go through verifiedPurchase first. dispose unbinds the service.
 */
package com.cyberel.luckyhit.util;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Base64;

import com.android.vending.billing.IInAppBillingService;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;

/**
 * Talks to Google Play's in-app billing service (API 3). Purchases whose data does not verify
 * against its signature with the app's public key are neither handed on nor consumed. One
 * asynchronous operation runs at a time; listeners are called on the main thread.
 */
public class BillingHelper {
	/**
	 * Zero and the positive codes come from the billing service and are passed through unchanged,
	 * so BillingResult.isSuccess is true only for 0.
	 */
	public static final int BILLING_RESPONSE_RESULT_OK = 0;
	public static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;
	public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
	/**
	 * The negative codes are this class's own, for failures around the remote call: a
	 * RemoteException, missing result data, a failed signature check, or a buy intent that could
	 * not be sent.
	 */
	public static final int ERROR_REMOTE = -1001;
	public static final int ERROR_BAD_RESPONSE = -1002;
	public static final int ERROR_VERIFICATION_FAILED = -1003;
	public static final int ERROR_SEND_INTENT_FAILED = -1004;

	/**
	 * Every call to the service passes API version 3 and asks only about one-time "inapp" items.
	 */
	private static final int API_VERSION = 3;
	private static final String ITEM_TYPE_INAPP = "inapp";

	public interface SetupFinishedListener {
		void onSetupFinished(BillingResult result);
	}

	public interface QueryInventoryFinishedListener {
		void onQueryInventoryFinished(BillingResult result, Inventory inventory);
	}

	public interface PurchaseFinishedListener {
		void onPurchaseFinished(BillingResult result, Purchase purchase);
	}

	/**
	 * The argument order is the reverse of PurchaseFinishedListener: the purchase comes first,
	 * then the result.
	 */
	public interface ConsumeFinishedListener {
		void onConsumeFinished(Purchase purchase, BillingResult result);
	}

	/** Thrown when an asynchronous operation is asked for while another is under way. */
	public static class AsyncOperationException extends Exception {
		public AsyncOperationException(String message) {
			super(message);
		}
	}

	/**
	 * Holds the application context, so the helper does not keep the activity alive. Binding and
	 * unbinding both go through this context.
	 */
	private final Context context;
	private final String base64PublicKey;
	/**
	 * Runs queries and consumption on the main looper. It also posts a setup failure, so that
	 * failure is reported after startSetup returns.
	 */
	private final Handler mainThread = new Handler(Looper.getMainLooper());
	/**
	 * Null until onServiceConnected runs, and null again after a disconnect or dispose.
	 */
	private IInAppBillingService service;
	private ServiceConnection connection;
	/**
	 * Name of the operation under way, or null when idle. It is used only to build the
	 * AsyncOperationException message.
	 */
	private String asyncOperation;
	/**
	 * This field and purchaseListener are set only after the buy intent is ready to launch.
	 * handleActivityResult matches on both of them.
	 */
	private int purchaseRequestCode;
	private PurchaseFinishedListener purchaseListener;

	public BillingHelper(Context context, String base64PublicKey) {
		this.context = context.getApplicationContext();
		this.base64PublicKey = base64PublicKey;
	}

	public void startSetup(final SetupFinishedListener listener) {
		connection = new ServiceConnection() {
			@Override
			public void onServiceConnected(ComponentName name, IBinder binder) {
				service = IInAppBillingService.Stub.asInterface(binder);
				int response;
				try {
					// The service's answer reaches the listener as it is, so 0 means billing is
					// supported. A RemoteException is reported as ERROR_REMOTE.
					response = service.isBillingSupported(API_VERSION, context.getPackageName(), ITEM_TYPE_INAPP);
				} catch (RemoteException e) {
					response = ERROR_REMOTE;
				}
				listener.onSetupFinished(new BillingResult(response, "Setup finished."));
			}

			@Override
			public void onServiceDisconnected(ComponentName name) {
				service = null;
			}
		};
		// The bind intent is limited to the Play Store package, so only that package's billing
		// service can answer it.
		Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
		intent.setPackage("com.android.vending");
		// If no service matches the intent, or the bind fails, connection is cleared so dispose
		// will not unbind it. The failure is then posted to the main looper instead of being
		// called in place.
		if (context.getPackageManager().queryIntentServices(intent, 0).isEmpty()
				|| !context.bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
			connection = null;
			mainThread.post(new Runnable() {
				@Override
				public void run() {
					listener.onSetupFinished(new BillingResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE,
							"Billing service unavailable on device."));
				}
			});
		}
	}

	public void queryInventoryAsync(final QueryInventoryFinishedListener listener) throws AsyncOperationException {
		// The slot is claimed on the caller's thread before anything is posted, so a clash throws
		// right away.
		startAsync("queryInventory");
		mainThread.post(new Runnable() {
			@Override
			public void run() {
				Inventory inventory = new Inventory();
				BillingResult result = new BillingResult(BILLING_RESPONSE_RESULT_OK, "Inventory refreshed.");
				// A null token asks for the first page. Each reply's INAPP_CONTINUATION_TOKEN asks
				// for the next page, and the loop stops when the token is empty or absent. For
				// example, three pages take three getPurchases calls, and only the last reply has
				// no token.
				String continuationToken = null;
				try {
					do {
						Bundle owned = service.getPurchases(API_VERSION, context.getPackageName(),
								ITEM_TYPE_INAPP, continuationToken);
						int response = owned.getInt("RESPONSE_CODE");
						// A page with an error stops the loop. Purchases from earlier pages stay
						// in the inventory, so the listener can get a failure together with a
						// partial inventory.
						if (response != BILLING_RESPONSE_RESULT_OK) {
							result = new BillingResult(response, "Error querying owned items.");
							break;
						}
						ArrayList<String> data = owned.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
						ArrayList<String> signatures = owned.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
						// The data and signature lists are paired by index. Entries that fail
						// verifiedPurchase are dropped without a result code, so the inventory may
						// hold fewer entries than data.size().
						for (int i = 0; i < data.size(); i++) {
							Purchase purchase = verifiedPurchase(data.get(i), signatures.get(i));
							if (purchase != null) {
								inventory.addPurchase(purchase);
							}
						}
						continuationToken = owned.getString("INAPP_CONTINUATION_TOKEN");
					} while (!TextUtils.isEmpty(continuationToken));
				} catch (RemoteException e) {
					result = new BillingResult(ERROR_REMOTE, "Remote exception while querying owned items.");
				}
				// The slot is freed before the listener runs, so the listener can start the next
				// operation, such as consumeAsync, from inside its callback.
				endAsync();
				listener.onQueryInventoryFinished(result, inventory);
			}
		});
	}

	public void launchPurchaseFlow(Activity activity, String sku, int requestCode,
			PurchaseFinishedListener listener) throws AsyncOperationException {
		// When the buy intent is launched, the method returns with the slot still claimed;
		// handleActivityResult frees it later. On any failure it frees the slot and calls the
		// listener at once, on the caller's thread, with a null purchase.
		startAsync("launchPurchaseFlow");
		BillingResult failure;
		try {
			// The empty string is sent as the developer payload.
			Bundle buy = service.getBuyIntent(API_VERSION, context.getPackageName(), sku, ITEM_TYPE_INAPP, "");
			int response = buy.getInt("RESPONSE_CODE");
			if (response == BILLING_RESPONSE_RESULT_OK) {
				PendingIntent buyIntent = buy.getParcelable("BUY_INTENT");
				// Stored before the intent is started, so the buy screen's answer can be matched
				// to this flow.
				purchaseRequestCode = requestCode;
				purchaseListener = listener;
				activity.startIntentSenderForResult(buyIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
				return;
			}
			failure = new BillingResult(response, "Unable to buy item.");
		} catch (RemoteException e) {
			failure = new BillingResult(ERROR_REMOTE, "Remote exception while starting purchase flow.");
		} catch (IntentSender.SendIntentException e) {
			failure = new BillingResult(ERROR_SEND_INTENT_FAILED, "Failed to send intent.");
		}
		endAsync();
		listener.onPurchaseFinished(failure, null);
	}

	/** Takes the buy screen's answer; false for a request code that is not the purchase flow's. */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		// A different request code, or no pending flow, means the result is not for this helper.
		// In the tests, code 8 against a pending flow on 7 returns false and leaves the flow
		// pending.
		if (requestCode != purchaseRequestCode || purchaseListener == null) {
			return false;
		}
		// The listener is cleared and the slot is freed before the outcome is reported. A second
		// result with the same code then returns false, and the listener can start a new
		// operation.
		PurchaseFinishedListener listener = purchaseListener;
		purchaseListener = null;
		endAsync();
		// Any result code other than RESULT_OK is reported as USER_CANCELED, whatever the data
		// holds.
		if (resultCode != Activity.RESULT_OK) {
			listener.onPurchaseFinished(new BillingResult(BILLING_RESPONSE_RESULT_USER_CANCELED,
					"User cancelled."), null);
			return true;
		}
		// Missing data gives ERROR_BAD_RESPONSE. An intent with no RESPONSE_CODE extra counts as
		// 0, which is success.
		int response = data == null ? ERROR_BAD_RESPONSE : data.getIntExtra("RESPONSE_CODE", BILLING_RESPONSE_RESULT_OK);
		if (response != BILLING_RESPONSE_RESULT_OK) {
			listener.onPurchaseFinished(new BillingResult(response, "Problem purchasing item."), null);
			return true;
		}
		Purchase purchase = verifiedPurchase(data.getStringExtra("INAPP_PURCHASE_DATA"),
				data.getStringExtra("INAPP_DATA_SIGNATURE"));
		// A purchase that was paid for but fails the check is reported with a null purchase, so
		// the caller has nothing it could consume.
		if (purchase == null) {
			listener.onPurchaseFinished(new BillingResult(ERROR_VERIFICATION_FAILED,
					"Signature verification failed."), null);
		} else {
			listener.onPurchaseFinished(new BillingResult(BILLING_RESPONSE_RESULT_OK, "Success."), purchase);
		}
		return true;
	}

	public void consumeAsync(final Purchase purchase, final ConsumeFinishedListener listener)
			throws AsyncOperationException {
		startAsync("consume");
		mainThread.post(new Runnable() {
			@Override
			public void run() {
				int response;
				try {
					// After a disconnect or dispose the service is null, and the listener gets
					// ERROR_REMOTE instead of a remote call.
					response = service == null ? ERROR_REMOTE
							: service.consumePurchase(API_VERSION, context.getPackageName(), purchase.getToken());
				} catch (RemoteException e) {
					response = ERROR_REMOTE;
				}
				endAsync();
				listener.onConsumeFinished(purchase, new BillingResult(response, "Consumption finished."));
			}
		});
	}

	/**
	 * Unbinds only if startSetup actually bound. Clearing purchaseListener makes a late buy-screen
	 * result return false.
	 */
	public void dispose() {
		if (connection != null) {
			context.unbindService(connection);
			connection = null;
		}
		service = null;
		purchaseListener = null;
	}

	/** The purchase if its data verifies against its signature with the public key, else null. */
	Purchase verifiedPurchase(String purchaseData, String signature) {
		// Empty or null input, including a helper built with a null key, returns null, so no
		// purchase passes.
		if (TextUtils.isEmpty(base64PublicKey) || TextUtils.isEmpty(purchaseData) || TextUtils.isEmpty(signature)) {
			return null;
		}
		try {
			// The key is base64 of an X.509 SubjectPublicKeyInfo encoding and is decoded again on
			// every call.
			PublicKey key = KeyFactory.getInstance("RSA").generatePublic(
					new X509EncodedKeySpec(Base64.decode(base64PublicKey, Base64.DEFAULT)));
			Signature verifier = Signature.getInstance("SHA1withRSA");
			verifier.initVerify(key);
			// The signature covers the UTF-8 bytes of the data string exactly as received.
			// Purchase therefore keeps that string unchanged as originalJson.
			verifier.update(purchaseData.getBytes("UTF-8"));
			if (!verifier.verify(Base64.decode(signature, Base64.DEFAULT))) {
				return null;
			}
			return new Purchase(purchaseData, signature);
		} catch (Exception e) {
			return null;
		}
	}

	private void startAsync(String operation) throws AsyncOperationException {
		if (asyncOperation != null) {
			// For example: "Can't start async operation (queryInventory) because another async
			// operation (launchPurchaseFlow) is in progress."
			throw new AsyncOperationException("Can't start async operation (" + operation
					+ ") because another async operation (" + asyncOperation + ") is in progress.");
		}
		asyncOperation = operation;
	}

	private void endAsync() {
		asyncOperation = null;
	}
}
