/*
 * Stand-in for the Amazon Appstore's In-App Purchasing 2.0 API (not served; a billing service is
 * not rebuilt here). It answers through the registered listener on the main looper, as the
 * Appstore's callbacks come: user data for one sandbox user in marketplace "US"; purchase updates
 * with no receipts; a purchase FAILED, as unpaid. Only a test's own call gives another answer:
 * answerNextPurchase sets the status of the next purchase, addPurchaseUpdates queues a page of
 * receipts (hasMore while more pages are queued). Fulfilment reports are kept in fulfillments.
 */
package com.amazon.device.iap;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amazon.device.iap.model.FulfillmentResult;
import com.amazon.device.iap.model.PurchaseResponse;
import com.amazon.device.iap.model.PurchaseUpdatesResponse;
import com.amazon.device.iap.model.Receipt;
import com.amazon.device.iap.model.RequestId;
import com.amazon.device.iap.model.UserData;
import com.amazon.device.iap.model.UserDataResponse;

import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.UUID;

public final class PurchasingService {
    public static final boolean IS_SANDBOX_MODE = true;
    private static final UserData SANDBOX_USER = new UserData("sandbox-user", "US");
    public static final Map<String, FulfillmentResult> fulfillments = new HashMap<>();

    private static PurchasingListener listener;
    private static PurchaseResponse.RequestStatus nextPurchaseStatus;
    private static final Queue<List<Receipt>> purchaseUpdates = new ArrayDeque<>();

    public static void registerListener(Context context, PurchasingListener purchasingListener) {
        listener = purchasingListener;
    }

    public static RequestId getUserData() {
        final RequestId requestId = new RequestId();
        answer(() -> listener.onUserDataResponse(
                new UserDataResponse(UserDataResponse.RequestStatus.SUCCESSFUL, SANDBOX_USER)));
        return requestId;
    }

    public static RequestId getPurchaseUpdates(boolean reset) {
        List<Receipt> page = purchaseUpdates.poll();
        final List<Receipt> receipts = page == null ? Collections.<Receipt>emptyList() : page;
        final boolean hasMore = !purchaseUpdates.isEmpty();
        answer(() -> listener.onPurchaseUpdatesResponse(new PurchaseUpdatesResponse(SANDBOX_USER,
                PurchaseUpdatesResponse.RequestStatus.SUCCESSFUL, receipts, hasMore)));
        return new RequestId();
    }

    public static RequestId purchase(String sku) {
        final RequestId requestId = new RequestId();
        final PurchaseResponse.RequestStatus status =
                nextPurchaseStatus == null ? PurchaseResponse.RequestStatus.FAILED : nextPurchaseStatus;
        nextPurchaseStatus = null;
        final Receipt receipt = new Receipt(UUID.randomUUID().toString(), sku, new Date(), null);
        answer(() -> listener.onPurchaseResponse(new PurchaseResponse(requestId, SANDBOX_USER, status, receipt)));
        return requestId;
    }

    public static void notifyFulfillment(String receiptId, FulfillmentResult result) {
        fulfillments.put(receiptId, result);
    }

    public static void answerNextPurchase(PurchaseResponse.RequestStatus status) {
        nextPurchaseStatus = status;
    }

    public static void addPurchaseUpdates(Receipt... receipts) {
        purchaseUpdates.add(Arrays.asList(receipts));
    }

    private static void answer(Runnable callback) {
        new Handler(Looper.getMainLooper()).post(callback);
    }
}
