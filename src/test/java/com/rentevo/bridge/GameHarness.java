package com.rentevo.bridge;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

/** Starts the game as the launcher does and waits for what the engine stand-in and the stand-ins log. */
final class GameHarness {

    static BridgeMain start() {
        ShadowLog.clear();
        BridgeMain game = Robolectric.buildActivity(BridgeMain.class).setup().get();
        ShadowLog.clear();
        return game;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Delivers what other threads post to the UI thread until the condition holds. */
    static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out; logged: " + ShadowLog.getLogs());
            }
            idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    static List<String> logs(String tag) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }

    /** What reached the engine stand-in. */
    static List<String> engine() {
        return logs("NdkGLRenderer");
    }

    /** Waits until the engine got this call, on whatever thread it runs. */
    static void awaitEngine(String call) {
        await(() -> engine().contains(call));
    }
}
