/*
 * Fluent holder of a purchase's price and product name; per PlatformBridgeTest, a price of 600
 * reaches the platform as 6 yuan.
 */
package com.galsavan.android.fusion.open.parameters;

public class PaymentParameters {

    private long price;
    private String productName;

    /** The price in fen. */
    public PaymentParameters setPrice(long price) {
        this.price = price;
        return this;
    }

    public PaymentParameters setProductName(String productName) {
        this.productName = productName;
        return this;
    }

    public long getPrice() {
        return price;
    }

    public String getProductName() {
        return productName;
    }
}
