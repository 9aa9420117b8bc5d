/*
 * Stand-in for the store's in-app billing helper. No store can be reached here, so this one keeps
 * a store in memory that answers unpaid: setup succeeds and a purchase flow fails. Products, owned
 * purchases and a paid next purchase exist only when a test's or run's own call makes them.
 * Answers arrive on the main looper, as the real helper's do, and isAsyncInProgress holds until then.
 */
package com.billing.iab.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BillingHelper {
    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(BillingResult result, Inventory inventory);
    }

    static final String TAG = "BillingHelper";
    static final Map<String, String> prices = new HashMap<>();
    static final List<Purchase> owned = new ArrayList<>();
    static boolean nextPurchasePaid = false;
    static boolean storeReachable = true;

    /** A test's or run's own call: the store sells this product at this price. */
    public static void registerProduct(String sku, String price) {
        prices.put(sku, price);
    }

    /** A test's own call: the player already owns this unconsumed purchase. */
    public static void addOwnedPurchase(String sku, String payload, long time) {
        owned.add(new Purchase(sku, payload, time));
    }

    /** A test's own call: the next purchase flow is paid. */
    public static void payNextPurchase() {
        nextPurchasePaid = true;
    }

    /** A test's own call: the store can't be reached; setup and queries fail. */
    public static void setStoreReachable(boolean reachable) {
        storeReachable = reachable;
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean asyncInProgress = false;

    public BillingHelper(Context context) {
    }

    public BillingResult startSetup() {
        return storeReachable ? new BillingResult(0, "Setup successful") : new BillingResult(3, "Billing unavailable");
    }

    /** The details of those of skus that the store sells (skus may be null) and every owned purchase. */
    public void queryInventoryAsync(final List<String> skus, final QueryInventoryFinishedListener listener) {
        post(() -> {
            if (!storeReachable) {
                listener.onQueryInventoryFinished(new BillingResult(6, "Store not reachable"), null);
                return;
            }
            Inventory inventory = new Inventory();
            if (skus != null) {
                for (String sku : skus) {
                    if (prices.containsKey(sku)) {
                        inventory.details.put(sku, new SkuDetails(prices.get(sku)));
                    }
                }
            }
            inventory.purchases.addAll(owned);
            listener.onQueryInventoryFinished(new BillingResult(0, "Inventory refresh successful"), inventory);
        });
    }

    public void consumeAsync(final List<Purchase> purchases, final ConsumeFinishedListener listener) {
        post(() -> {
            for (Purchase purchase : purchases) {
                boolean consumed = owned.remove(purchase);
                Log.i(TAG, "consume " + purchase.getSku() + ": " + consumed);
                listener.onConsumeFinished(purchase, consumed ? new BillingResult(0, "Consumed") : new BillingResult(8, "Item not owned"));
            }
        });
    }

    public void launchPurchaseFlow(Activity activity, final String sku, int requestCode, final PurchaseFinishedListener listener, final String payload) {
        Log.i(TAG, "purchase " + sku + " payload " + payload);
        post(() -> {
            if (!nextPurchasePaid) {
                listener.onPurchaseFinished(new BillingResult(-1005, "Purchase not paid"), null);
                return;
            }
            nextPurchasePaid = false;
            Purchase purchase = new Purchase(sku, payload, System.currentTimeMillis());
            owned.add(purchase);
            listener.onPurchaseFinished(new BillingResult(0, "Purchase successful"), purchase);
        });
    }

    /** The purchase flow opens no store screen here, so no result is the helper's. */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public boolean isAsyncInProgress() {
        return asyncInProgress;
    }

    private void post(final Runnable operation) {
        asyncInProgress = true;
        handler.post(() -> {
            asyncInProgress = false;
            operation.run();
        });
    }
}
