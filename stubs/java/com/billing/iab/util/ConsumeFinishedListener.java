/* Stand-in for the billing helper's consume callback. */
package com.billing.iab.util;

public interface ConsumeFinishedListener {
    void onConsumeFinished(Purchase purchase, BillingResult result);
}
