package com.cyberel.luckyhit.util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A purchase made with Google Play's in-app billing: its purchase data as Google Play sent it and
 * the signature over that data.
 */
public class Purchase {
	private final String originalJson;
	private final String signature;
	private final String sku;
	private final String token;
	private final String payload;

	public Purchase(String originalJson, String signature) throws JSONException {
		JSONObject json = new JSONObject(originalJson);
		this.originalJson = originalJson;
		this.signature = signature;
		sku = json.optString("productId");
		token = json.optString("purchaseToken");
		payload = json.optString("developerPayload");
	}

	public String getSku() {
		return sku;
	}

	public String getOriginalJson() {
		return originalJson;
	}

	public String getSignature() {
		return signature;
	}

	public String getPayload() {
		return payload;
	}

	String getToken() {
		return token;
	}

	@Override
	public String toString() {
		return "Purchase: " + originalJson;
	}
}
