/*
 * Drives the bridge between the native engine and Android views through the static GLRenderer
 * entry points and activity callbacks under Robolectric. It then checks the resulting view state
 * and the calls logged under the engine's tag. Most tests start a fresh activity through
 * GameHarness, which clears the log, so the engine list holds only that test's calls. Calls the
 * bridge posts to the UI thread or runs on another thread are awaited; synchronous ones are
 * asserted at once, often as exact ordered lists.
 */
package com.rentevo.bridge;

import static com.rentevo.bridge.GameHarness.await;
import static com.rentevo.bridge.GameHarness.awaitEngine;
import static com.rentevo.bridge.GameHarness.engine;
import static com.rentevo.bridge.GameHarness.idle;
import static com.rentevo.bridge.GameHarness.logs;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.rentevo.circle.CircleManager;
import com.rentevo.circle.view.CircleViewManager;
import com.rentevo.common.GameActivity;
import com.rentevo.common.InputEditText;

import GLRenderer.GLRenderer;

import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class EngineBridgeTest {

    @Test
    public void textFieldsAreMadeMovedAndDestroyedAsTheEngineAsks() {
        BridgeMain game = GameHarness.start();
        // The expected container margins follow from the six arguments: left 10 × 2 = 20 and top
        // 20 × 2 = 40. Right and bottom are the screen space left after 10 + 100 and 20 + 50, each
        // doubled.
        GLRenderer.TextFieldInit(10, 2f, 20, 2f, 100, 50);
        RelativeLayout container = game.textFieldContainer;
        assertSame(game.glContainer, container.getParent());
        RelativeLayout.LayoutParams box = (RelativeLayout.LayoutParams) container.getLayoutParams();
        assertEquals(Arrays.asList(20, 40, (game.screenWidth - 110) * 2, (game.screenHeight - 70) * 2),
                Arrays.asList(box.leftMargin, box.topMargin, box.rightMargin, box.bottomMargin));

        // Field 7 asks for numeric input (sixth argument 1) and a 4-byte limit; only this first
        // field's settings are checked.
        GLRenderer.CreateTextField(200, 100, 300, 40, 7, 1, 4);
        GLRenderer.CreateTextField(200, 100, 400, 40, 8, 0, 10);
        assertEquals(2, game.textFields.size());
        InputEditText first = (InputEditText) game.textFields.get(0);
        InputEditText second = (InputEditText) game.textFields.get(1);
        assertSame(container, first.getParent());
        assertEquals(7, first.fieldId);
        assertEquals(4, first.maxBytes);
        assertEquals(InputType.TYPE_CLASS_NUMBER, first.getInputType());
        RelativeLayout.LayoutParams field = (RelativeLayout.LayoutParams) first.getLayoutParams();
        // Expected 200 - 50 - 20 = 130 and, below, 300 - 20 - 40 = 240: the centre coordinate,
        // less half the field size, less the container's own margin.
        assertEquals(200 - 50 - 20, field.leftMargin);
        assertEquals(300 - 20 - 40, field.topMargin);

        // The offset is added to the current top margin, so 240 becomes 255.
        GLRenderer.SetTextPos(0, 15);
        assertEquals(300 - 20 - 40 + 15, ((RelativeLayout.LayoutParams) first.getLayoutParams()).topMargin);
        GLRenderer.SetTextFieldHidden(1, 1);
        assertEquals(View.GONE, second.getVisibility());
        GLRenderer.SetTextFieldHidden(1, 0);
        assertEquals(View.VISIBLE, second.getVisibility());
        // Each coordinate is multiplied by its scale: 100 × 1.5 = 150 and 10 × 2 = 20.
        GLRenderer.SetTextLocation(0, 100, 1.5f, 10, 2f);
        assertEquals(150, first.centerX);
        assertEquals(20, first.centerY);
        second.setText("hello");
        GLRenderer.ClearTextField(1);
        assertEquals("", second.getText().toString());

        // Indexes past the list are ignored.
        GLRenderer.ClearTextField(2);
        GLRenderer.SetTextFieldHidden(2, 1);
        GLRenderer.SetTextPos(2, 5);
        // An empty _ndk_ log shows the out-of-range calls were taken without error.
        assertTrue(logs("_ndk_").isEmpty());

        GLRenderer.TextFieldDestroy();
        assertNull(container.getParent());
        assertNull(game.textFieldContainer);
        assertTrue(game.textFields.isEmpty());
    }

    @Test
    public void typingIsLimitedInBytesAndEnterReachesTheEngine() {
        BridgeMain game = GameHarness.start();
        GLRenderer.TextFieldInit(0, 1f, 0, 1f, game.screenWidth, game.screenHeight);
        GLRenderer.CreateTextField(100, 100, 100, 40, 9, 0, 4);
        InputEditText field = (InputEditText) game.textFields.get(0);

        // The limit is 4 bytes: the first string fits, while adding a second non-ASCII character
        // is refused as a whole, leaving the earlier text rather than a cut one.
        field.setText("ab\uD55C");
        assertEquals("ab\uD55C", field.getText().toString());
        field.setText("ab\uD55C\uAE00");
        assertEquals("ab\uD55C", field.getText().toString());

        // Lifting a finger on the field focuses it and switches the static input mode to 1.
        field.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, 5, 0));
        assertEquals(1, GameActivity.inputMode);
        assertSame(field, GameActivity.focusedInput);

        // Enter ends editing on the UI thread at once, while the field's id reaches the engine
        // asynchronously, hence the wait.
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        assertEquals(0, GameActivity.inputMode);
        assertNull(GameActivity.focusedInput);
        awaitEngine("onNdkTextFieldEnter(9)");

        field.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, 5, 0));
        // With a field focused, a touch on the GL view only ends editing: no TouchEvent may reach
        // the engine for it.
        game.glView.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 50, 50, 0));
        assertEquals(0, GameActivity.inputMode);
        assertNull(GameActivity.focusedInput);
        assertFalse(engine().toString().contains("TouchEvent"));
    }

    @Test
    public void spinnerClipboardAndCpiButtonFollowTheEngine() {
        BridgeMain game = GameHarness.start();
        GLRenderer.StartSpinner();
        await(() -> game.progressBar.getVisibility() == View.VISIBLE);
        GLRenderer.StopSpinner();
        await(() -> game.progressBar.getVisibility() == View.GONE);

        // The expected clip shows that leading and trailing spaces and the trailing NUL bytes are
        // stripped.
        GLRenderer.CopyToClipboard(" invite-42 \0\0".getBytes());
        ClipboardManager clipboard = (ClipboardManager) game.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("invite-42", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        View cpiButton = CircleViewManager.get().getView(1);
        // Only the value 1 shows the button; both 0 and 2 hide it.
        GLRenderer.CpiEnable(0);
        assertEquals(View.GONE, cpiButton.getVisibility());
        GLRenderer.CpiEnable(1);
        assertEquals(View.VISIBLE, cpiButton.getVisibility());
        GLRenderer.CpiEnable(2);
        assertEquals(View.GONE, cpiButton.getVisibility());
    }

    @Test
    public void flurryEventsPairKeysAndValuesByPosition() {
        GameHarness.start();
        // Keys and values are paired by position: c has no value and is dropped, giving {a=1,
        // b=2}.
        GLRenderer.FlurrySend("stage".getBytes(), "a|b|c".getBytes(), "1|2".getBytes());
        await(() -> logs("FlurryAgent").contains("logEvent stage {a=1, b=2}"));
        // The empty segment between the two bars is skipped rather than paired, so count takes 3,
        // and tag, left without a value, is dropped.
        BridgeMain.FlurrySend("shop".getBytes(), "item||count|tag".getBytes(), "sword|3".getBytes());
        await(() -> logs("FlurryAgent").contains("logEvent shop {item=sword, count=3}"));
    }

    @Test
    public void progressMainGiftsAndPushReachTheEngineOnTheGlThread() throws Exception {
        BridgeMain game = GameHarness.start();
        game.setProgressMax(5);
        game.refreshProgress(40);
        game.onGiftReceived(new JSONObject("{\"gift\":3}"));
        GLRenderer.GvPushMsg(12);
        // Leaving for the main screen clears the keep-screen-on flag immediately, on the calling
        // thread.
        game.goToMain();
        assertEquals(0, game.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        idle();
        awaitEngine("goMainToNative");
        assertTrue(engine().containsAll(Arrays.asList("setProgressMaxToNative(5)", "refreshProgressToNative(40)",
                "SendToServerCpiGiftsToNative({\"gift\":3})", "onPushMsg(12)")));
    }

    @Test
    public void touchesReachTheEngineWithSmallMovesDroppedAndTapsSnapped() {
        BridgeMain game = GameHarness.start();
        // MotionEvent codes are 0 for down, 1 for up and 2 for move, as in the expected strings.
        int[][] touches = {{MotionEvent.ACTION_DOWN, 10, 20}, {MotionEvent.ACTION_MOVE, 15, 25}, {MotionEvent.ACTION_MOVE, 40, 20},
                {MotionEvent.ACTION_MOVE, 42, 21}, {MotionEvent.ACTION_UP, 45, 22}, {MotionEvent.ACTION_DOWN, 100, 100},
                {MotionEvent.ACTION_UP, 105, 108}};
        for (int[] t : touches) {
            game.glView.onTouchEvent(MotionEvent.obtain(0, 0, t[0], t[1], t[2], 0));
        }
        // The move to (15, 25), 5 px from the down point on each axis, is dropped, yet (42, 21)
        // passes though only 2 px and 1 px from the previous move. The second up at (105, 108) is
        // near its down, so it is reported at (100, 100).
        List<String> expected = Arrays.asList("TouchEvent(0, 10, 20)", "TouchEvent(2, 40, 20)", "TouchEvent(2, 42, 21)",
                "TouchEvent(1, 45, 22)", "TouchEvent(0, 100, 100)", "TouchEvent(1, 100, 100)");
        await(() -> engine().size() == expected.size());
        assertEquals(expected, engine());
    }

    @Test
    public void lifecyclePausesAndResumesTheEngineAndItsMusic() {
        ActivityController<BridgeMain> controller = Robolectric.buildActivity(BridgeMain.class).setup();
        ShadowLog.clear();
        controller.pause();
        // Pause is handled synchronously and in this order: music, then the main background, then
        // the engine with its exit flag still 0.
        assertEquals(Arrays.asList("pauseBackgroundMusic", "pauseMainBg", "onNdkPause isExit=0"), engine());
        ShadowLog.clear();
        controller.resume();
        assertEquals(Arrays.asList("GvLocalPushCancelAll", "onNdkResume"), engine());
        ShadowLog.clear();
        // Losing focus does nothing; regaining it resumes the music, checks the music state and
        // option, and resumes the main background.
        controller.windowFocusChanged(false);
        assertTrue(engine().isEmpty());
        controller.windowFocusChanged(true);
        assertEquals(Arrays.asList("resumeBackgroundMusic", "isBackgroundMusicPlaying", "getBgmOption", "resumeMainBg"), engine());
        controller.pause().stop().destroy();
        awaitEngine("onNdkDestroy");
    }

    @Test
    public void backAsksBeforeExitingUnlessAFullScreenPlacementIsOpen() {
        BridgeMain game = GameHarness.start();
        // With two full-screen placements open, each back press closes one, FULL_1 first, without
        // showing the exit dialog.
        CircleManager.get().show("FULL_1");
        CircleManager.get().show("FULL_2");
        game.onBackPressed();
        assertFalse(CircleManager.get().hasAd("FULL_1"));
        assertTrue(CircleManager.get().hasAd("FULL_2"));
        game.onBackPressed();
        assertFalse(CircleManager.get().hasAd("FULL_2"));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        game.onBackPressed();
        awaitEngine("onNdkBackPressed");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Exit", shadowOf(dialog).getTitle().toString());
        assertEquals("Do you want to quit the game?", shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(game.isFinishing());

        game.onBackPressed();
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        // Confirming sets both the static exit flag and the renderer's exit flag before finishing.
        assertEquals(1, GameActivity.exitFlag);
        assertEquals(1, GameActivity.renderer.isExit);
        assertTrue(game.isFinishing());
    }
}
