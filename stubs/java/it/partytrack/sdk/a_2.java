/* Stand-in for the PartyTrack attribution SDK: no tracking server here, so the start and payments are logged. */
package it.partytrack.sdk;

import android.content.Context;
import android.util.Log;

public class a_2 {
    private static final String TAG = "PartyTrack";

    /** Starts tracking for this app. */
    public static void a(Context context, String appId, String appKey) {
        Log.i(TAG, "start app=" + appId);
    }

    /** Records a payment. */
    public static void a(String itemName, float price, String currency, int quantity) {
        Log.i(TAG, "payment " + itemName + " " + price + " " + currency + " x" + quantity);
    }
}
