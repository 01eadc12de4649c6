/*
 * Stand-in for Google Play's billing service (a billing service is not rebuilt here). It answers
 * unpaid: in-app billing (API 3) is supported, nothing is owned, and its buy screen answers that
 * the user cancelled, unless a test has called sell(). A sale is then owned until consumed, and
 * its signature is one that no key verifies. The buy screen's answer travels as the extras of the
 * intent that the buy intent starts: RESPONSE_CODE, and for a sale INAPP_PURCHASE_DATA and
 * INAPP_DATA_SIGNATURE.
 */
package com.android.vending.billing;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class StandInBillingService extends IInAppBillingService.Stub {
    public static final String UNVERIFIED_SIGNATURE = Base64.encodeToString("unsigned".getBytes(), Base64.NO_WRAP);

    private final Context context;
    private boolean selling;
    /** Purchase data of the owned purchases, by token. */
    private final Map<String, String> owned = new LinkedHashMap<>();
    public final List<String> consumedTokens = new ArrayList<>();

    public StandInBillingService(Context context) {
        this.context = context;
    }

    public void sell() {
        selling = true;
    }

    @Override
    public int isBillingSupported(int apiVersion, String packageName, String type) {
        return apiVersion >= 3 && "inapp".equals(type) ? 0 : 3;
    }

    @Override
    public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type,
            String developerPayload) {
        Intent answer = new Intent("com.android.vending.billing.PURCHASE").putExtra("RESPONSE_CODE", 1);
        if (selling) {
            String token = "token-" + (owned.size() + consumedTokens.size() + 1);
            String data;
            try {
                data = new JSONObject().put("packageName", packageName).put("productId", sku)
                        .put("purchaseToken", token).put("developerPayload", developerPayload).toString();
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
            owned.put(token, data);
            answer.putExtra("RESPONSE_CODE", 0).putExtra("INAPP_PURCHASE_DATA", data)
                    .putExtra("INAPP_DATA_SIGNATURE", UNVERIFIED_SIGNATURE);
        }
        Bundle result = new Bundle();
        result.putInt("RESPONSE_CODE", 0);
        result.putParcelable("BUY_INTENT",
                PendingIntent.getActivity(context, 0, answer, PendingIntent.FLAG_UPDATE_CURRENT));
        return result;
    }

    @Override
    public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
        ArrayList<String> signatures = new ArrayList<>();
        for (int i = 0; i < owned.size(); i++) {
            signatures.add(UNVERIFIED_SIGNATURE);
        }
        Bundle result = new Bundle();
        result.putInt("RESPONSE_CODE", 0);
        result.putStringArrayList("INAPP_PURCHASE_DATA_LIST", new ArrayList<>(owned.values()));
        result.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
        return result;
    }

    @Override
    public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
        if (owned.remove(purchaseToken) == null) {
            return 8;
        }
        consumedTokens.add(purchaseToken);
        return 0;
    }
}
