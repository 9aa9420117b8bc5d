/* Stand-in for the Play games sign-in helper's listener. */
package com.google.b.a.a;

public interface b_2 {
    void onSignInFailed();

    void onSignInSucceeded();
}
