/* Stand-in for Google Play services' API client, which the game helper hands to the games calls. */
package com.google.android.gms.common.api;

public class GoogleApiClient {
}
