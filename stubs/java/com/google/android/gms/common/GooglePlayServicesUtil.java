/* Stand-in for Google Play services' availability check: the services are taken as present (0, SUCCESS), so the game's code runs on. */
package com.google.android.gms.common;

import android.content.Context;

public class GooglePlayServicesUtil {
    public static int isGooglePlayServicesAvailable(Context context) {
        return 0;
    }
}
