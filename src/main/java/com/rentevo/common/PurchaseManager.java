package com.rentevo.common;

import android.app.Activity;
import android.util.Log;

import com.billing.iab.util.BillingHelper;
import com.billing.iab.util.BillingResult;
import com.billing.iab.util.ConsumeFinishedListener;
import com.billing.iab.util.Inventory;
import com.billing.iab.util.Purchase;
import com.rentevo.bridge.BridgeMain;

import java.util.ArrayList;
import java.util.Collections;

/**
 * The store side of the game: sets up the billing helper that OtherAction2 buys with, asks for
 * prices and checks and consumes owned purchases. The store answers later, on the UI thread.
 */
public class PurchaseManager {
	static OtherAction2 callback = null;
	// The purchases that the last purchaseCheck reported; purchaseCheckEnd consumes them.
	static ArrayList<Purchase> checkedPurchases = new ArrayList<Purchase>();

	public static void init(Activity activity) {
		OtherAction2.billing = new BillingHelper(activity);
		OtherAction2.billingSupported = OtherAction2.billing.startSetup().isSuccess() ? 1 : 0;
	}

	/**
	 * Hands BridgeMain the store's details of these products, or null when the query fails.
	 */
	public static void requestProductInfo(ArrayList productIds) {
		OtherAction2.billing.queryInventoryAsync(productIds, new BillingHelper.QueryInventoryFinishedListener() {
			@Override
			public void onQueryInventoryFinished(BillingResult result, Inventory inventory) {
				BridgeMain.onGetProductInfo(result.isSuccess() ? inventory : null);
			}
		});
	}

	/**
	 * Reports each owned purchase with the payload that BridgeMain.InAppPurchaseButton passed.
	 */
	public static void purchaseCheck() {
		OtherAction2.billing.queryInventoryAsync(null, new BillingHelper.QueryInventoryFinishedListener() {
			@Override
			public void onQueryInventoryFinished(BillingResult result, Inventory inventory) {
				checkedPurchases.clear();
				if (result.isFailure()) {
					Log.i(OtherAction2.ndkTag, "purchaseCheck : " + result.getMessage());
					return;
				}
				for (Purchase purchase : inventory.getAllPurchases()) {
					checkedPurchases.add(purchase);
					BridgeMain.g_Instance.onPurchaseCheckResult(Long.parseLong(purchase.getDeveloperPayload()), purchase.getPurchaseState(), purchase.getPurchaseTime());
				}
			}
		});
	}

	public static void purchaseCheckEnd() {
		OtherAction2.billing.consumeAsync(new ArrayList<Purchase>(checkedPurchases), new ConsumeFinishedListener() {
			@Override
			public void onConsumeFinished(Purchase purchase, BillingResult result) {
				Log.i(OtherAction2.ndkTag, "purchaseCheckEnd " + purchase.getSku() + " : " + result.getMessage());
			}
		});
		checkedPurchases.clear();
	}

	/**
	 * After a paid purchase flow: consumes the purchase screen's product, and the screen finishes
	 * through its purchaseListener. Without that purchase the screen finishes as failed.
	 */
	public static void checkPending() {
		OtherAction2.billing.queryInventoryAsync(null, new BillingHelper.QueryInventoryFinishedListener() {
			@Override
			public void onQueryInventoryFinished(BillingResult result, Inventory inventory) {
				if (callback == null) {
					return;
				}
				Purchase purchase = result.isSuccess() ? inventory.getPurchase(callback.productId) : null;
				if (purchase != null) {
					OtherAction2.billing.consumeAsync(Collections.singletonList(purchase), callback.purchaseListener);
				} else {
					callback.finishWithResult(1, 0xFFFFFFFF, 0);
				}
			}
		});
	}

	public static void setCallback(OtherAction2 activity) {
		callback = activity;
	}

	public static boolean isAsyncInProgress() {
		return OtherAction2.billing.isAsyncInProgress();
	}
}
