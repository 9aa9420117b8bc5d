/* Stand-in for the billing helper's purchase record: product, developer payload, state (0 purchased) and time. */
package com.billing.iab.util;

public class Purchase {
    private final String sku;
    private final String developerPayload;
    private final long purchaseTime;

    Purchase(String sku, String developerPayload, long purchaseTime) {
        this.sku = sku;
        this.developerPayload = developerPayload;
        this.purchaseTime = purchaseTime;
    }

    public String getSku() {
        return sku;
    }

    public String getDeveloperPayload() {
        return developerPayload;
    }

    public int getPurchaseState() {
        return 0;
    }

    public long getPurchaseTime() {
        return purchaseTime;
    }
}
