/*
 * Wraps Amazon in-app purchasing for one activity. The constructor registers a listener that
 * forwards results to an IapCallback, onResume asks for user data and purchase updates, and
 * buyProduct starts a purchase by SKU. Results come back later through the registered listener,
 * never as return values of these calls.
 */
package com.cyberel.luckyhit;

import android.app.Activity;
import android.content.Context;

import com.amazon.device.iap.PurchasingListener;
import com.amazon.device.iap.PurchasingService;

public class AmazonIapHelper {
    private IapCallback handler;
    private Activity activity;
    private Context context;

    public AmazonIapHelper(Context context, Activity activity)
    {
        this.context = context;
        this.activity = activity;

        handler = new IapCallback(activity);
        PurchasingListener listener = new AmazonPurchasingListener(handler, this.activity);

        PurchasingService.registerListener(this.context, listener);
        DebugLog.info("AmazonIapHelper", "onCreate: sandbox mode is:" + PurchasingService.IS_SANDBOX_MODE);
    }

    public void onResume() {
        // Request the user data and the current purchase updates.
        PurchasingService.getUserData();
        PurchasingService.getPurchaseUpdates(false);
    }

    public void onDestroy() {
    }

    public void buyProduct(String sku) {
        // purchase returns a request id at once; here that id is only logged, and the outcome is
        // delivered to the listener.
        String requestId = PurchasingService.purchase(sku).toString();
        DebugLog.debug("AmazonIapHelper", "onBuyOrangeClick: requestId (" + requestId + ")");
    }
}
