/* Stand-in for the Play games achievement update result: b() is its status. */
package com.google.android.gms.games.a;

import com.google.android.gms.common.api.Status;

public class b_2 {
    private final Status status;

    public b_2(Status status) {
        this.status = status;
    }

    public Status b() {
        return status;
    }
}
