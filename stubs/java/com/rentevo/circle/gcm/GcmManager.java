/* Stand-in for the Circle platform's push registration: no push server here, so the registration is logged. */
package com.rentevo.circle.gcm;

import android.content.Context;
import android.util.Log;

public class GcmManager {
    public static void register(Context context, boolean enabled) {
        Log.i("GcmManager", "register " + context.getPackageName() + " " + enabled);
    }
}
