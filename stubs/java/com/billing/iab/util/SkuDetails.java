/* Stand-in for the billing helper's product details: the localized price. */
package com.billing.iab.util;

public class SkuDetails {
    private final String price;

    SkuDetails(String price) {
        this.price = price;
    }

    public String getPrice() {
        return price;
    }
}
