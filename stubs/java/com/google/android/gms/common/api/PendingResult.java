/* Stand-in for Google Play services' pending result: the stand-in services answer at once. */
package com.google.android.gms.common.api;

public class PendingResult<R> {
    private final R result;

    public PendingResult(R result) {
        this.result = result;
    }

    /** Hands the result to the callback. */
    public void a(ResultCallback<R> callback) {
        callback.onResult(result);
    }
}
