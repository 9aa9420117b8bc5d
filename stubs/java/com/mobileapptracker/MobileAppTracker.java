/* Stand-in for the MobileAppTracker attribution SDK: no tracking server here, so sessions and actions are logged. */
package com.mobileapptracker;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

public class MobileAppTracker {
    private static final String TAG = "MobileAppTracker";
    private static MobileAppTracker instance;

    /** Starts the tracker for this advertiser. */
    public static void a(Context context, String advertiserId, String conversionKey) {
        instance = new MobileAppTracker();
        Log.i(TAG, "init advertiser=" + advertiserId);
    }

    public static MobileAppTracker a() {
        return instance;
    }

    /** The activity whose launch is attributed. */
    public void a(Activity activity) {
        Log.i(TAG, "referral " + activity.getClass().getSimpleName());
    }

    /** Measures a session. */
    public void c() {
        Log.i(TAG, "session");
    }

    /** Measures an action with its revenue. */
    public void a(String eventName, double revenue, String currency) {
        Log.i(TAG, "action " + eventName + " " + revenue + " " + currency);
    }
}
