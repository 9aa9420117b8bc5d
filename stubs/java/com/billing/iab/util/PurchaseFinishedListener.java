/* Stand-in for the billing helper's purchase-flow callback. */
package com.billing.iab.util;

public interface PurchaseFinishedListener {
    void onPurchaseFinished(BillingResult result, Purchase purchase);
}
