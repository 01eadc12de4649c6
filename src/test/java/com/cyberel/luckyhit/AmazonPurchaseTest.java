/*
 * Tests the Amazon Appstore purchase path. Before each test the app is marked as installed from
 * the Amazon Appstore, so HugeFunSlots picks the "amazon" store. Purchases are driven either
 * through JniBridgeCtrl.jniBuyItem, with PurchasingService told how to answer, or through receipts
 * queued as purchase updates before start. The checks read the native calls recorded by
 * ShadowJniBridgeCtrl and the fulfilment results PurchasingService received for each receipt id.
 */
package com.cyberel.luckyhit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.amazon.device.iap.PurchasingService;
import com.amazon.device.iap.model.FulfillmentResult;
import com.amazon.device.iap.model.PurchaseResponse.RequestStatus;
import com.amazon.device.iap.model.Receipt;

import java.util.Arrays;
import java.util.Collections;
import java.util.Date;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

public class AmazonPurchaseTest extends AppTestCase {
	private static final String SKU = "slot_vegasjackpot_coin_a";

	/**
	 * This must run before start(), because onCreate reads the installer name only once.
	 */
	@Before
	public void installedFromAmazonAppstore() {
		app().getPackageManager().setInstallerPackageName(app().getPackageName(), "com.amazon.venezia");
	}

	/**
	 * The native call expected for a receipt that was handed on. The user id is the one the test's
	 * user data reports.
	 */
	private String handedOn(Receipt receipt) {
		return "sendIapString(" + receipt.getReceiptId() + ", " + receipt.toJSON() + ", sandbox-user)";
	}

	@Test
	public void unpaidOrFailingPurchaseFails() {
		start();
		// Each status other than SUCCESSFUL, including no status at all, must give exactly one
		// BuyStatus(false) and the purchase-failed toast. The record and the toasts are reset each
		// round, so each status is checked on its own.
		for (RequestStatus status : Arrays.asList(null, RequestStatus.INVALID_SKU,
				RequestStatus.ALREADY_PURCHASED, RequestStatus.NOT_SUPPORTED)) {
			ShadowJniBridgeCtrl.calls.clear();
			ShadowToast.reset();
			PurchasingService.answerNextPurchase(status);
			JniBridgeCtrl.jniBuyItem(SKU);
			idle();
			assertEquals(String.valueOf(status), Collections.singletonList("BuyStatus(false)"), nativeCalls());
			assertEquals(purchaseFailedToast(), latestToast());
		}
	}

	@Test
	public void successfulPurchaseIsHandedOnAndFulfilled() {
		start();
		PurchasingService.answerNextPurchase(RequestStatus.SUCCESSFUL);
		JniBridgeCtrl.jniBuyItem(SKU);
		idle();
		assertEquals(2, nativeCalls().size());
		assertEquals("BuyStatus(true)", nativeCalls().get(0));
		// Takes the receipt id from the recorded call, meaning the text between "sendIapString("
		// and the first comma. It is then used to look up the fulfilment.
		String receiptId = nativeCalls().get(1).replaceAll("sendIapString\\(([^,]*),.*", "$1");
		assertTrue(nativeCalls().get(1).contains("\"sku\":\"" + SKU + "\""));
		assertEquals(FulfillmentResult.FULFILLED, PurchasingService.fulfillments.get(receiptId));
	}

	@Test
	public void resumeFetchesUserDataAndEveryPageOfPurchaseUpdates() {
		// Set before start. AppTestCase sets it back to false after each test, so it cannot leak
		// into other tests.
		HugeFunSlots.DEBUG_MODE = true;
		Receipt first = new Receipt("r-1", SKU, new Date(), null);
		Receipt second = new Receipt("r-2", "slot_vegasluckyslots_vip", new Date(), null);
		// Both receipts are queued before start, so the onResume refresh must hand both on, in
		// queue order.
		PurchasingService.addPurchaseUpdates(first);
		PurchasingService.addPurchaseUpdates(second);
		start();
		assertEquals("onUserData: userId (sandbox-user) marketplace (US)",
				ShadowLog.getLogsForTag("IapCallback").get(0).msg);
		assertEquals(Arrays.asList(handedOn(first), handedOn(second)), nativeCalls());
		assertEquals(FulfillmentResult.FULFILLED, PurchasingService.fulfillments.get("r-2"));
	}

	@Test
	public void cancelledAndUnknownReceiptsAreNotHandedOn() {
		// The first receipt has a cancel date. It must get no fulfilment at all, while the unknown
		// SKU gets UNAVAILABLE, and neither reaches native code.
		PurchasingService.addPurchaseUpdates(new Receipt("r-cancelled", SKU, new Date(), new Date()),
				new Receipt("r-unknown", "slot_unknown", new Date(), null));
		start();
		assertTrue(nativeCalls().isEmpty());
		assertFalse(PurchasingService.fulfillments.containsKey("r-cancelled"));
		assertEquals(FulfillmentResult.UNAVAILABLE, PurchasingService.fulfillments.get("r-unknown"));
	}

	@Test
	public void productsAreFoundBySkuAndMarketplace() {
		assertEquals(IapProduct.PIGGY_BANK, IapProduct.fromSkuAndMarketplace("slot_vegasluckyslots_pig", "US"));
		// The marketplace is part of the lookup: the SKU found for "US" gives null for "DE".
		assertNull(IapProduct.fromSkuAndMarketplace("slot_vegasluckyslots_pig", "DE"));
		assertNull(IapProduct.fromSkuAndMarketplace("slot_unknown", "US"));
	}
}
