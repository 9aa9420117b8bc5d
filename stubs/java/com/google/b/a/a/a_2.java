/*
 * Stand-in for the Play games sign-in helper. No Google account service here: signing in (f(),
 * or a() reconnecting on start) succeeds at once and tells the listener; the state is kept until
 * sign-out or stop.
 */
package com.google.b.a.a;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.google.android.gms.common.api.GoogleApiClient;

public class a_2 {
    private static final String TAG = "GameHelper";
    private final GoogleApiClient client = new GoogleApiClient();
    private b_2 listener;
    private boolean signedIn = false;

    public a_2(Activity activity, int clientMask) {
    }

    /** Debug logging on or off. */
    public void a(boolean enabled) {
    }

    /** Sets up the helper with the listener that hears of sign-ins. */
    public void a(b_2 listener) {
        this.listener = listener;
    }

    /** Signs the player in. */
    public void f() {
        signedIn = true;
        Log.i(TAG, "signed in");
        listener.onSignInSucceeded();
    }

    /** On start: connects again. */
    public void a(Activity activity) {
        f();
    }

    public boolean c() {
        return signedIn;
    }

    /** Signs out. */
    public void e() {
        signedIn = false;
        Log.i(TAG, "signed out");
    }

    /** On stop: disconnects. */
    public void d() {
        signedIn = false;
    }

    public GoogleApiClient b() {
        return client;
    }

    /** Results of the screens the game started. */
    public void a(int requestCode, int resultCode, Intent data) {
        Log.i(TAG, "activity result " + requestCode + " " + resultCode);
    }
}
