/*
 * Stand-in for the Play games API: g the achievements, i the leaderboards. No games server here:
 * a() gives the intent of the games screen, and each update is logged and answers status 0.
 */
package com.google.android.gms.games;

import android.content.Intent;
import android.util.Log;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

public final class c {
    private static final String TAG = "PlayGames";

    public static final Achievements g = new Achievements();
    public static final Leaderboards i = new Leaderboards();

    public static class Achievements {
        public Intent a(GoogleApiClient client) {
            return new Intent("com.google.android.gms.games.VIEW_ACHIEVEMENTS");
        }

        /** Increments the achievement by steps. */
        public PendingResult<com.google.android.gms.games.a.b_2> a(GoogleApiClient client, String id, int steps) {
            Log.i(TAG, "increment " + id + " by " + steps);
            return new PendingResult<>(new com.google.android.gms.games.a.b_2(new Status(0)));
        }
    }

    public static class Leaderboards {
        public Intent a(GoogleApiClient client) {
            return new Intent("com.google.android.gms.games.VIEW_LEADERBOARDS");
        }

        /** Submits a score. */
        public PendingResult<com.google.android.gms.games.b.b_2> a(GoogleApiClient client, String id, long score) {
            Log.i(TAG, "submit " + id + " score " + score);
            return new PendingResult<>(new com.google.android.gms.games.b.b_2(new Status(0)));
        }
    }
}
