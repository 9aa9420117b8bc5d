/*
 * Runs the game's resource download against a local HTTP server that serves an index and the files
 * it lists, then checks requests, written files, toasts and engine calls. Handler message 3 starts
 * a run, and each run in these tests, whether it succeeds or fails, ends with goMainToNative
 * reaching the engine, which the tests wait on. Requests for a .txt path block on a latch so a
 * test can observe the run while the index is still pending.
 */
package com.rentevo.bridge;

import static com.rentevo.bridge.GameHarness.await;
import static com.rentevo.bridge.GameHarness.awaitEngine;
import static com.rentevo.bridge.GameHarness.engine;
import static com.rentevo.bridge.GameHarness.idle;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import com.rentevo.circle.CircleManager;
import com.rentevo.common.AppConfig;
import com.rentevo.common.GameActivity;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ResourceDownloadTest {
    /**
     * Response bodies by request path; a path not in the map gets a 404.
     */
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();
    /**
     * Paths in arrival order, so tests can assert the fetch sequence.
     */
    private final List<String> requests = new CopyOnWriteArrayList<>();
    /**
     * Holds every .txt request until counted down; tests that do not watch the pending state
     * release it first.
     */
    private final CountDownLatch indexReleased = new CountDownLatch(1);
    private HttpServer server;

    @Before
    public void serve() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            requests.add(path);
            if (path.endsWith(".txt")) {
                try {
                    indexReleased.await();
                } catch (InterruptedException e) {
                    throw new RuntimeException(e);
                }
            }
            byte[] body = files.getOrDefault(path, "not found".getBytes());
            exchange.sendResponseHeaders(files.containsKey(path) ? 200 : 404, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        AppConfig.resourceBaseUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        // Each index line holds a file path, a target directory, a size and a time, tab-separated:
        // logo.png is 5 bytes bound for gfx/, bgm.ogg is 3 bytes with no directory, and the line
        // without tabs is skipped without failing the run.
        files.put("/1/en.txt", "img/logo.png\tgfx/\t5\t5000\nsnd/bgm.ogg\t\t3\t5000\nbroken line\n".getBytes());
        files.put("/img/logo.png", "PNG!!".getBytes());
        files.put("/snd/bgm.ogg", "OGG".getBytes());
    }

    @After
    public void stop() {
        indexReleased.countDown();
        server.stop(0);
    }

    private static BridgeMain startWithDisk(int freeBlocks) {
        // The device has no external storage here: the game keeps its data in its private directory.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1000, freeBlocks, freeBlocks);
        return GameHarness.start();
    }

    private void download(BridgeMain game) {
        ShadowLog.clear();
        // Assumes the latch is already released; otherwise the wait for the main screen would time
        // out.
        game.getHandler().sendEmptyMessage(3);
        idle();
        awaitEngine("goMainToNative");
    }

    @Test
    public void downloadsMissingAndStaleFilesAndGoesToMain() throws Exception {
        BridgeMain game = startWithDisk(1000);
        // Sent directly instead of through download so the progress bar can be seen while the
        // index request is held.
        game.getHandler().sendEmptyMessage(3);
        idle();
        await(() -> game.progressBar.getVisibility() == View.VISIBLE);
        indexReleased.countDown();
        awaitEngine("goMainToNative");
        assertEquals(List.of("/1/en.txt", "/img/logo.png", "/snd/bgm.ogg"), requests);
        assertArrayEquals("PNG!!".getBytes(), Files.readAllBytes(new File(GameActivity.resDirPath, "gfx/logo.png").toPath()));
        // With an empty directory column the file lands at the top of the resource directory under
        // its bare name, and its modification time is set from the index.
        assertArrayEquals("OGG".getBytes(), Files.readAllBytes(new File(GameActivity.resDirPath, "bgm.ogg").toPath()));
        assertEquals(5000, new File(GameActivity.resDirPath, "bgm.ogg").lastModified());
        await(() -> engine().contains("refreshProgressToNative(100)"));
        assertTrue(engine().contains("setProgressMaxToNative(100)"));
        await(() -> game.progressBar.getVisibility() == View.GONE);

        // Current files are not fetched again; a newer or resized one is.
        requests.clear();
        files.put("/1/en.txt", "img/logo.png\tgfx/\t5\t5000\nsnd/bgm.ogg\t\t4\t5000\n".getBytes());
        files.put("/snd/bgm.ogg", "OGG2".getBytes());
        download(game);
        // logo.png still matches 5 bytes at time 5000 and is skipped; bgm.ogg is now listed at 4
        // bytes and is fetched again.
        assertEquals(List.of("/1/en.txt", "/snd/bgm.ogg"), requests);
        assertTrue(engine().contains("setProgressMaxToNative(100)"));
    }

    @Test
    public void failuresToastTheDownloadErrorAndGoToMain() {
        indexReleased.countDown();
        BridgeMain game = startWithDisk(1000);
        String error = game.getString(R.string.network_dnloaderr);
        // Three failing indexes: missing altogether (404), listing a file the server lacks, and
        // naming a directory that climbs out of the resource directory.
        String[] indexes = {null, "img/missing.png\t\t5\t5000\n", "img/logo.png\t../../\t5\t5000\n"};
        for (String index : indexes) {
            if (index == null) {
                files.remove("/1/en.txt");
            } else {
                files.put("/1/en.txt", index.getBytes());
            }
            download(game);
            assertEquals(String.valueOf(index), error, ShadowToast.getTextOfLatestToast());
            ShadowToast.reset();
        }
        assertFalse(new File(GameActivity.resDirPath, "../../logo.png").exists());
    }

    @Test
    public void tooLittleStorageToastsTheSizeError() {
        indexReleased.countDown();
        BridgeMain game = startWithDisk(0);
        download(game);
        // With zero free blocks the run stops after the index, before any listed file is
        // requested.
        assertEquals(game.getString(R.string.network_sizeerr) + "[anderr:8]", ShadowToast.getTextOfLatestToast());
        assertEquals(List.of("/1/en.txt"), requests);
    }

    private static void send(BridgeMain game, int what, String key, String value) {
        Message msg = game.getHandler().obtainMessage(what);
        Bundle data = new Bundle();
        data.putString(key, value);
        msg.setData(data);
        msg.sendToTarget();
        idle();
    }

    @Test
    public void handlerMessagesToastGoToMainAndOpenPlacements() {
        BridgeMain game = startWithDisk(1000);
        // Messages 5 and -1 both toast the text under result and then go to the main screen.
        for (int what : new int[] {5, -1}) {
            ShadowLog.clear();
            send(game, what, "result", "error " + what);
            assertEquals("error " + what, ShadowToast.getTextOfLatestToast());
            awaitEngine("goMainToNative");
        }
        ShadowLog.clear();
        game.getHandler().sendEmptyMessage(6);
        idle();
        awaitEngine("goMainToNative");
        send(game, 7, "JEWEL", "30");
        assertEquals("You got 30 jewels.", ShadowToast.getTextOfLatestToast());

        String[] placements = {"PART_1", "FULL_1", "FULL_2"};
        for (int i = 0; i < placements.length; i++) {
            // Messages 10, 11 and 12 drive PART_1, FULL_1 and FULL_2: show=1 opens the placement
            // only after a delay, reached by advancing the clock 250 ms, and show=0 closes it at
            // once.
            send(game, 10 + i, "show", "1");
            assertFalse(CircleManager.get().hasAd(placements[i]));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            assertTrue(CircleManager.get().hasAd(placements[i]));
            send(game, 10 + i, "show", "0");
            assertFalse(CircleManager.get().hasAd(placements[i]));
        }
    }
}
