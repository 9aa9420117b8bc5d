/*
 * Turns a single launch into a readable dump, listing the decor view's tree depth-first with one
 * line per view and two more spaces of indent per level.
 */
package com.rentevo.bridge;

import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * Starts the game: launches BridgeMain under Robolectric, prints what reached the engine and the
 * service stand-ins, then the screen's views. Run with: mvn -B test -Dtest=StartGame
 */
@RunWith(RobolectricTestRunner.class)
public class StartGame {

    @Test
    public void start() {
        // Set before the activity is built so calls logged during creation are printed too.
        ShadowLog.stream = System.out;
        BridgeMain game = Robolectric.buildActivity(BridgeMain.class).setup().get();
        System.out.println("BridgeMain created and resumed; the screen:");
        print(game.getWindow().getDecorView(), "");
    }

    private static void print(View view, String indent) {
        // Views without an id print none, since NO_ID has no entry name to look up.
        String id = view.getId() == View.NO_ID ? "" : " id=" + view.getResources().getResourceEntryName(view.getId());
        // Any state other than visible or gone prints as invisible.
        String visibility = view.getVisibility() == View.VISIBLE ? "visible" : view.getVisibility() == View.GONE ? "gone" : "invisible";
        System.out.println(indent + view.getClass().getName() + id + " " + visibility);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent + "  ");
            }
        }
    }
}
