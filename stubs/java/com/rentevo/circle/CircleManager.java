/*
 * Stand-in for the maker's Circle platform (ads and cross-promotion placements), which can't be had
 * here. init makes the platform's views and calls the game's initPlatform; show, close and hasAd
 * keep which placements are open. No ad content is fetched or drawn.
 */
package com.rentevo.circle;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.rentevo.circle.view.CircleViewManager;

import java.util.HashSet;
import java.util.Set;

public class CircleManager {
    private static final String TAG = "CircleManager";
    private static CircleManager instance;
    private final Set<String> openPlacements = new HashSet<>();

    public static CircleManager get() {
        if (instance == null) {
            instance = new CircleManager();
        }
        return instance;
    }

    public void init(Activity activity, CircleCallback callback) {
        CircleViewManager.get().createViews(activity);
        callback.initPlatform();
    }

    public void show(String placement) {
        Log.i(TAG, "show " + placement);
        openPlacements.add(placement);
    }

    public void close(String placement) {
        Log.i(TAG, "close " + placement);
        openPlacements.remove(placement);
    }

    public boolean hasAd(String placement) {
        return openPlacements.contains(placement);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onPreDestroy() {
    }

    public void onDestroy() {
    }
}
