/* Stand-in for the Chartboost ad SDK: no ad network here, so it logs the session calls and shows no ad. */
package com.chartboost.sdk;

import android.app.Activity;
import android.util.Log;

public class Chartboost {
    private static final String TAG = "Chartboost";
    private static Chartboost instance;

    public static Chartboost sharedChartboost() {
        if (instance == null) {
            instance = new Chartboost();
        }
        return instance;
    }

    public void onCreate(Activity activity, String appId, String appSignature, Object delegate) {
        Log.i(TAG, "onCreate " + activity.getClass().getSimpleName() + " appId=" + appId);
    }

    public void onStart(Activity activity) {
        Log.i(TAG, "onStart");
    }

    public void startSession() {
        Log.i(TAG, "startSession");
    }

    public void onStop(Activity activity) {
        Log.i(TAG, "onStop");
    }

    public void onDestroy(Activity activity) {
        Log.i(TAG, "onDestroy");
    }

    /** True only while an ad shows and takes the key; none ever shows here. */
    public boolean onBackPressed() {
        return false;
    }
}
