/*
 * Part of the stand-in for the Amazon Appstore's In-App Purchasing 2.0 API (not served; see
 * PurchasingService): called members only.
 */
package com.amazon.device.iap.model;

public abstract class Product {
    public abstract String getSku();

    public abstract String getProductType();

    public abstract String getPrice();

    public abstract String getTitle();

    public abstract String getDescription();
}
