/*
 * Part of the stand-in for the Amazon Appstore's In-App Purchasing 2.0 API (not served; see
 * PurchasingService): called members only.
 */
package com.amazon.device.iap.model;

import java.util.Map;
import java.util.Set;

public abstract class ProductDataResponse {
    public enum RequestStatus {
        SUCCESSFUL, FAILED, NOT_SUPPORTED
    }

    public abstract RequestStatus getRequestStatus();

    public abstract Set<String> getUnavailableSkus();

    public abstract Map<String, Product> getProductData();
}
