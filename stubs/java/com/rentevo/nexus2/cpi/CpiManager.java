/*
 * Stand-in for the maker's CPI offerwall platform, which can't be had here. The attached button
 * shows the offerwall when clicked; enable and disable show or hide it. The offerwall itself is
 * not drawn: showing it is logged.
 */
package com.rentevo.nexus2.cpi;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;

public class CpiManager {
    private static final String TAG = "CpiManager";
    private static ImageButton button;

    public static void init(Activity activity, String appId, String appKey, String apiServer, String secretKey) {
        Log.i(TAG, "init app=" + appId);
    }

    public static void setPosition(int position) {
    }

    public static void attachButton(ImageButton cpiButton) {
        button = cpiButton;
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                show();
            }
        });
    }

    /** No offer is completed here, so the listener never hears of a gift. */
    public static void setListener(CpiListener cpiListener) {
    }

    public static void show() {
        Log.i(TAG, "show offerwall");
    }

    public static void enable() {
        button.setVisibility(View.VISIBLE);
    }

    public static void disable() {
        button.setVisibility(View.GONE);
    }
}
