/* Stand-in for the billing helper's result: the store's response code, 0 for success. */
package com.billing.iab.util;

public class BillingResult {
    private final int response;
    private final String message;

    BillingResult(int response, String message) {
        this.response = response;
        this.message = message;
    }

    public boolean isSuccess() {
        return response == 0;
    }

    public boolean isFailure() {
        return !isSuccess();
    }

    public String getMessage() {
        return message + " (response " + response + ")";
    }
}
