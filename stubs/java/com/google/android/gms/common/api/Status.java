/* Stand-in for Google Play services' call status: f() is the status code, 0 for success. */
package com.google.android.gms.common.api;

public class Status {
    private final int code;

    public Status(int code) {
        this.code = code;
    }

    public int f() {
        return code;
    }
}
