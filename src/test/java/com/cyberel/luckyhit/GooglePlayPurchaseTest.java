/*
 * Tests the Google Play purchase path with the real BillingHelper. installPlayServices adds the
 * Play services package. installBillingService registers a service for the billing bind intent and
 * makes binding return StandInBillingService. The store is ready only when both are installed.
 * answerBuyScreen plays the buy screen by sending back the intent the service put into its buy
 * intent. Because the game's check rejects every sale here, the tests cover failure,
 * non-consumption and unbinding. Two further tests use their own BillingHelper to test signature
 * matching and the one-operation rule directly.
 */
package com.cyberel.luckyhit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.util.Base64;

import com.android.vending.billing.StandInBillingService;
import com.cyberel.luckyhit.util.BillingHelper;
import com.cyberel.luckyhit.util.BillingResult;
import com.cyberel.luckyhit.util.Purchase;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;

import org.junit.Test;
import org.robolectric.shadows.ShadowPackageManager;

public class GooglePlayPurchaseTest extends AppTestCase {
	private static final String SKU = "slot_vegasjackpot_coin_a";
	private static final String BIND = "com.android.vending.billing.InAppBillingService.BIND";

	private final ShadowPackageManager packages = shadowOf(app().getPackageManager());
	private BillingResult purchaseResult;
	private Purchase purchase;

	private void installPlayServices() {
		PackageInfo gms = new PackageInfo();
		gms.packageName = "com.google.android.gms";
		packages.installPackage(gms);
	}

	/**
	 * Declaring the component with the bind intent filter lets BillingHelper's queryIntentServices
	 * check find it. Binding then returns the given service.
	 */
	private StandInBillingService installBillingService() throws Exception {
		ComponentName component = new ComponentName("com.android.vending", "com.android.vending.billing.InAppBillingService");
		packages.addServiceIfNotPresent(component);
		packages.addIntentFilterForService(component, new IntentFilter(BIND));
		StandInBillingService service = new StandInBillingService(app());
		shadowOf(app()).setComponentNameAndServiceForBindServiceForIntent(
				new Intent(BIND).setPackage("com.android.vending"), component, service);
		return service;
	}

	// Plays the buy screen: answers what the billing service put in its buy intent.
	private void answerBuyScreen(int requestCode) {
		Intent answer = shadowOf(app()).getNextStartedActivity();
		// Checks that the buy intent was launched with the expected request code.
		assertEquals(requestCode, shadowOf(activity).getLastIntentSenderRequest().requestCode);
		// A RESPONSE_CODE of 0 is answered as RESULT_OK and anything else as RESULT_CANCELED. A
		// missing code defaults to 1, so it is treated as cancelled.
		int resultCode = answer.getIntExtra("RESPONSE_CODE", 1) == 0 ? Activity.RESULT_OK : Activity.RESULT_CANCELED;
		shadowOf(activity).callOnActivityResult(requestCode, resultCode, answer);
		idle();
	}

	private void assertPurchaseFailed() {
		assertTrue(nativeCalls().contains("BuyStatus(false)"));
		assertFalse(nativeCalls().contains("BuyStatus(true)"));
		assertEquals(purchaseFailedToast(), latestToast());
	}

	@Test
	public void storeNotReadyFailsThePurchase() {
		// First round: with neither package installed, a purchase fails. Second round: with only
		// Play services installed, the store is still not ready, because no service answers the
		// bind intent.
		start();
		JniBridgeCtrl.jniBuyItem(SKU);
		idle();
		assertPurchaseFailed();

		installPlayServices();
		// Destroying the activity runs IapManager.dispose before the second start.
		controller.pause().stop().destroy();
		ShadowJniBridgeCtrl.calls.clear();
		start();
		assertFalse("no billing service", IapManager.isReady());
		JniBridgeCtrl.jniBuyItem(SKU);
		idle();
		assertPurchaseFailed();
	}

	@Test
	public void cancelledPurchaseFails() throws Exception {
		installPlayServices();
		installBillingService();
		start();
		assertTrue(IapManager.isReady());
		JniBridgeCtrl.jniBuyItem(SKU);
		answerBuyScreen(10001);
		assertPurchaseFailed();
	}

	// The game has no Play key here, so the sale fails the signature check.
	private StandInBillingService buyUncheckedSale() throws Exception {
		installPlayServices();
		StandInBillingService service = installBillingService();
		service.sell();
		start();
		JniBridgeCtrl.jniBuyItem(SKU);
		answerBuyScreen(10001);
		return service;
	}

	@Test
	public void saleWithoutKeyFailsTheCheckAndIsNotConsumed() throws Exception {
		StandInBillingService service = buyUncheckedSale();
		assertPurchaseFailed();
		// A sale that fails the check is never consumed, so the service keeps it as owned.
		assertTrue(service.consumedTokens.isEmpty());
	}

	@Test
	public void setupConsumesOnlyCheckedPurchasesAndDisposeUnbinds() throws Exception {
		StandInBillingService service = buyUncheckedSale();
		controller.pause().stop().destroy();
		// Destroying the activity unbinds exactly one connection, the store's.
		assertEquals(1, shadowOf(app()).getUnboundServiceConnections().size());

		start();
		// After restarting, the sale is still listed as owned. Setup queried it but did not
		// consume it, because it fails the check.
		assertEquals(1, service.getPurchases(3, "", "inapp", null).getStringArrayList("INAPP_PURCHASE_DATA_LIST").size());
		assertTrue(service.consumedTokens.isEmpty());
	}

	@Test
	public void checkRefusesSignatureThatDoesNotMatchData() throws Exception {
		installPlayServices();
		installBillingService().sell();
		// A fresh RSA pair signs different bytes. With the matching public key, the check fails
		// because data and signature do not match, not because a key is missing.
		KeyPair keys = KeyPairGenerator.getInstance("RSA").generateKeyPair();
		Signature signer = Signature.getInstance("SHA1withRSA");
		signer.initSign(keys.getPrivate());
		signer.update("other purchase data".getBytes("UTF-8"));
		String otherSignature = Base64.encodeToString(signer.sign(), Base64.NO_WRAP);
		start();
		BillingHelper helper = new BillingHelper(activity,
				Base64.encodeToString(keys.getPublic().getEncoded(), Base64.NO_WRAP));
		helper.startSetup(result -> { });
		// idle lets the service connect before launchPurchaseFlow uses it.
		idle();

		helper.launchPurchaseFlow(activity, SKU, 7, (result, purchase) -> {
			purchaseResult = result;
			this.purchase = purchase;
		});
		Intent answer = shadowOf(app()).getNextStartedActivity();
		// Replaces the answer's signature with the one made over the other data.
		answer.putExtra("INAPP_DATA_SIGNATURE", otherSignature);
		assertTrue(helper.handleActivityResult(7, Activity.RESULT_OK, answer));
		assertTrue(purchaseResult.isFailure());
		assertNull(purchase);
	}

	@Test
	public void oneAsyncOperationAtATime() throws Exception {
		installPlayServices();
		installBillingService();
		start();
		// The null key does not matter here: this test checks only the one-operation rule.
		BillingHelper helper = new BillingHelper(activity, null);
		helper.startSetup(result -> { });
		idle();
		helper.launchPurchaseFlow(activity, SKU, 7, (result, purchase) -> { });
		// Request code 8 does not match the flow's 7, so the result is refused and the purchase
		// flow stays pending. That is why the inventory query below must throw.
		assertFalse("not its request code", helper.handleActivityResult(8, Activity.RESULT_OK, null));
		try {
			helper.queryInventoryAsync((result, inventory) -> { });
			throw new AssertionError("a second async operation started");
		} catch (BillingHelper.AsyncOperationException expected) {
		}
	}
}
