/*
 * Runs one in-app purchase as a short-lived activity and returns the outcome to its caller as a
 * result code plus iap_err and iap_sub_err extras. onCreate reads the item index, product id and
 * payload from the launching intent. When the static billingSupported flag is 1, it registers
 * itself with PurchaseManager as the callback and starts the purchase flow on the static billing
 * helper. Activity results go to that helper first, and onDestroy clears the callback again.
 */
package com.rentevo.common;

import com.billing.iab.util.BillingHelper;
import com.billing.iab.util.BillingResult;
import com.billing.iab.util.ConsumeFinishedListener;
import com.billing.iab.util.Purchase;
import com.billing.iab.util.PurchaseFinishedListener;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

public class OtherAction2 extends Activity {


	int errorCode = 0;
	int subErrorCode = 0;

	int itemIndex = 0;
	String productId;
	String payload;

	static String ndkTag = "_ndk_";
	
	//Purchase Billing Reception
    PurchaseFinishedListener inventoryListener = new PurchaseFinishedListener()
    {
		@Override
		public void onPurchaseFinished(BillingResult result, Purchase inventory) {

			// A failed purchase finishes at once with result 1; a successful one leaves the
			// activity open and asks PurchaseManager to handle pending purchases.
			if(result.isFailure()) {
				finishWithResult(1, -9998, 0);
			} else {
				//Inspection of the product being purchased backlog
				PurchaseManager.checkPending();
			}
		}
    };
    
  //Purchase Billing Reception
    ConsumeFinishedListener purchaseListener = new ConsumeFinishedListener() {
		@Override
		public void onConsumeFinished(Purchase purchase, BillingResult result) {
			// A successful consume finishes with -1 (Activity.RESULT_OK) and a fixed error value;
			// a failure finishes with 1 and error -1 (0xFFFFFFFF as an int).
			if(result.isSuccess()){
    			finishWithResult(-1, 1610612736, 0);
    		} else {
    			finishWithResult(1, 0xFFFFFFFF, 0);	// Purchase Failed
    		}
		}
    };

    /**
     * Set in onCreate and passed to the purchase flow as the activity that hosts it.
     */
    static Activity currentActivity = null;
    static int billingSupported = 0;
    static BillingHelper billing = null;

    public void finishWithResult(int result, int error, int subError) {
        Intent res = new Intent();
        res.putExtra("iap_err", error);
        res.putExtra("iap_sub_err", subError);
        setResult(result, res);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results that the billing helper does not claim go to the default Activity handling.
        if (!billing.handleActivityResult(requestCode, resultCode, data)) super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // Backing out reports result 1 with error -1, the same as a failed launch.
        finishWithResult(1, -1, 0);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        Intent i = getIntent();

        // A missing idx (-1) ends the activity at once with result 1; a missing payload is sent as
        // the text "-1".
        int index = i.getIntExtra("idx", -1);
        productId = i.getStringExtra("pid");
        payload = Long.toString(i.getLongExtra("payload", -1));

        errorCode = 0;
        subErrorCode = 0;

        currentActivity = this;

        if (index > -1) {
            itemIndex = index;
            // The callback is cleared first and set again only when billing is supported. Without
            // support, a toast is shown and the activity stays open until back press reports
            // result 1.
            PurchaseManager.setCallback(null);
            if (billingSupported == 1) {
                PurchaseManager.setCallback(this);
                try {
                    // Request code 10001 identifies this flow's result when it comes back through
                    // onActivityResult.
                    billing.launchPurchaseFlow(currentActivity, productId, 10001, inventoryListener, payload);
                }
                catch (Exception e) {
                    e.printStackTrace();
                    finishWithResult(1, -1, 0);
                }
            } else {
            	Toast.makeText(this, "You need to upgrade the version of your market.", Toast.LENGTH_LONG).show();
            }
        } else {
            finishWithResult(1, -1, 0);
        }
    }

    @Override
    protected void onDestroy() {
    	super.onDestroy();
    	PurchaseManager.setCallback(null);
    }

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}
}
