/*
 * Bridges the Android activity and a native game engine in both directions. Instance methods
 * called by the activity wrap their arguments in a small Runnable and queue it on the
 * GLSurfaceView's GL thread, where it calls the matching native method. Static methods called by
 * the engine post their work to the UI thread with runOnUiThread; the spinner and Flurry calls
 * first start a thread of their own. All of them share the static gameActivity set by the
 * constructor, and the text-field tasks also share its textFields list, textFieldContainer and
 * glContainer. TextFieldInit has to run before CreateTextField or SetTextPos, because those read
 * the container's layout params; otherwise the tasks throw, and the exception is only logged under
 * "_ndk_".
 */
package GLRenderer;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.text.ClipboardManager;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.RelativeLayout;

import com.flurry.android.FlurryAgent;
import com.rentevo.common.GameActivity;
import com.rentevo.common.InputEditText;
import com.rentevo.nexus2.cpi.CpiManager;

import java.util.HashMap;
import java.util.StringTokenizer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * The Java half of the engine bridge. Calls from the activity are queued onto the GL thread; calls
 * from the engine (the statics) run on the UI thread or on a thread of their own. The native
 * methods are the engine's.
 */
public class GLRenderer implements GLSurfaceView.Renderer {
    /**
     * Static so that the engine-facing static methods can reach the activity without an instance.
     * Each constructor call overwrites it, so every static uses the activity of the most recently
     * constructed renderer.
     */
    static GameActivity gameActivity;
    /**
     * Read only by onBeckButtonPressed. Nothing in this class assigns it, so it stays 0 unless
     * code outside the class sets it.
     */
    public int isExit;

    /**
     * The constructor has a static side effect: every static bridge method below uses the activity
     * passed here. So a renderer must be constructed before the engine calls any of them.
     */
    public GLRenderer(GameActivity gameActivity) {
        GLRenderer.gameActivity = gameActivity;
    }

    /**
     * Each activity-side method copies its arguments into a task and queues it, so the native call
     * runs on the GL thread in order with the frame callbacks. The method itself returns before
     * the engine has seen the value.
     */
    public void setProgressMax(int progressMax) {
        gameActivity.glView.queueEvent(new SetProgressMaxTask(progressMax));
    }

    public void refreshProgress(int progress) {
        gameActivity.glView.queueEvent(new RefreshProgressTask(progress));
    }

    public void goMain() {
        gameActivity.glView.queueEvent(new GoMainTask());
    }

    /**
     * The task stores this array reference as passed. Writes to the array before the GL thread
     * runs the task change what the engine receives.
     */
    public void GvSendToServerCpiGifts(byte[] giftData) {
        gameActivity.glView.queueEvent(new SendCpiGiftsTask(giftData));
    }

    public void onTextFieldEnter(int textFieldId) {
        // The renderer itself is passed along because onNdkTextFieldEnter is an instance native
        // method, unlike the static ToNative calls.
        gameActivity.glView.queueEvent(new TextFieldEnterTask(this, textFieldId));
    }

    /**
     * Hands the key to the engine and answers isExit: 0 while the game runs, 1 once the player
     * confirmed the exit.
     */
    public int onBeckButtonPressed() {
        // isExit is read right after queueing, before the GL thread has run the queued
        // onNdkBackPressed.
        gameActivity.glView.queueEvent(new BackPressedTask(this));
        return isExit;
    }

    public static void GvPushMsg(int msgId) {
        // Static, yet queued on the GL thread rather than posted to the UI thread, because its
        // only work is the native onPushMsg call.
        gameActivity.glView.queueEvent(new PushMsgTask(msgId));
    }

    public static void ClearTextField(int index) {
        // The view-touching statics go through runOnUiThread because Android views may only be
        // changed on the UI thread. Called from the UI thread itself, the task runs at once; from
        // any other thread it is posted.
        gameActivity.runOnUiThread(new ClearTextFieldTask(index));
    }

    public static void CopyToClipboard(byte[] textBytes) {
        gameActivity.runOnUiThread(new CopyToClipboardTask(textBytes));
    }

    public static void CpiEnable(int enabled) {
        // Only the value 1 enables; 0 and any other value disable.
        gameActivity.runOnUiThread(new CpiEnableTask(enabled));
    }

    public static void TextFieldInit(int left, float scaleX, int top, float scaleY, int width, int height) {
        gameActivity.runOnUiThread(new TextFieldInitTask(left, scaleX, top, scaleY, width, height));
    }

    public static void TextFieldDestroy() {
        gameActivity.runOnUiThread(new TextFieldDestroyTask());
    }

    public static void CreateTextField(int centerX, int width, int centerY, int height, int fieldId, int numeric, int flags) {
        // numeric 1 gives a number keyboard, and flags becomes the field's maxBytes. The new field
        // takes the next index in textFields.
        gameActivity.runOnUiThread(new CreateTextFieldTask(centerX, width, centerY, height, fieldId, numeric, flags));
    }

    public static void SetTextPos(int index, int dy) {
        gameActivity.runOnUiThread(new SetTextPosTask(index, dy));
    }

    public static void SetTextFieldHidden(int index, int hidden) {
        // Only 1 hides and 0 shows; any other value leaves the visibility as it is.
        gameActivity.runOnUiThread(new SetTextFieldHiddenTask(index, hidden));
    }

    public static void SetTextLocation(int index, int x, float scaleX, int y, float scaleY) {
        // x and y are multiplied by their scales and truncated when the task runs, not here.
        gameActivity.runOnUiThread(new SetTextLocationTask(index, x, scaleX, y, scaleY));
    }

    public static void StartSpinner() {
        // The new thread only posts a task to the UI thread. The spinner therefore appears after
        // this method returns, even when it is called on the UI thread.
        new StartSpinnerThread().start();
    }

    public static void StopSpinner() {
        new StopSpinnerThread().start();
    }

    public static void FlurrySend(byte[] eventName, byte[] keys, byte[] values) {
        // Decoding, tokenizing and the logEvent call all run on a fresh thread, not on the
        // caller's.
        new FlurrySendThread(eventName, keys, values).start();
    }

    /**
     * GLSurfaceView calls the three renderer callbacks on the GL thread, the same thread that runs
     * the tasks queued by queueEvent. Their bodies are native.
     */
    @Override
    public native void onSurfaceCreated(GL10 gl, EGLConfig config);

    @Override
    public native void onSurfaceChanged(GL10 gl, int width, int height);

    @Override
    public native void onDrawFrame(GL10 gl);

    public native void onNdkBackPressed();

    public native void onNdkTextFieldEnter(int textFieldId);

    public native void onNdkActivityResult(int result, int errorCode, int subErrorCode);

    public native void onNdkGetSig(Context context);

    public native void onNdkGetCrc(Context context);

    public native void onNdkPause();

    public native void onNdkResume();

    public native void onNdkDestroy();

    public native void TouchEvent(int action, int x, int y);

    public native String[] GetLanguageCodes();

    public native void GvLocalPushCancelAll();

    public native void pauseBackgroundMusic();

    public native void resumeBackgroundMusic();

    public native boolean isBackgroundMusicPlaying();

    public native void pauseMainBg();

    public native void resumeMainBg();

    public native boolean getBgmOption();

    /**
     * The queued tasks below call these static natives, so when reached that way they run on the
     * GL thread.
     */
    public static native void setProgressMaxToNative(int progressMax);

    public static native void refreshProgressToNative(int progress);

    public static native void goMainToNative();

    public static native void SendToServerCpiGiftsToNative(byte[] giftData);

    public static native void onPushMsg(int msgId);

    public static native int getResVer();

    private static class BackPressedTask implements Runnable {
        final GLRenderer renderer;

        BackPressedTask(GLRenderer renderer) {
            this.renderer = renderer;
        }

        @Override
        public void run() {
            // Runs on the GL thread, after the onBeckButtonPressed call that queued it has already
            // returned isExit.
            this.renderer.onNdkBackPressed();
        }
    }

    private static class ClearTextFieldTask implements Runnable {
        private final int index;

        ClearTextFieldTask(int index) {
            this.index = index;
        }

        @Override
        public void run() {
            try {
                int size = GLRenderer.gameActivity.textFields.size();
                // Only the upper bound is checked. A negative index reaches get, which throws, and
                // the catch below logs the exception.
                if (this.index < size) {
                    InputEditText editText = (InputEditText)GLRenderer.gameActivity.textFields.get(this.index);
                    // TextView treats null text as empty, so the field is cleared rather than set
                    // to the word "null".
                    editText.setText(null);
                }
                return;
            }
            catch (Exception exception) {
                Log.i("_ndk_", "ClearTextField : " + exception.getMessage());
            }
        }
    }

    private static class StartSpinnerThread extends Thread {
        StartSpinnerThread() {
        }

        @Override
        public void run() {
            // The thread ends right after posting. The ShowSpinnerTask that makes the view change
            // runs later, on the UI thread.
            GLRenderer.gameActivity.runOnUiThread(new ShowSpinnerTask(this));
        }
    }

    private static class ShowSpinnerTask implements Runnable {
        final StartSpinnerThread thread;

        ShowSpinnerTask(StartSpinnerThread thread) {
            this.thread = thread;
        }

        @Override
        public void run() {
            try {
                // A null progressBar throws here and is only logged; the spinner then stays as it
                // was.
                GLRenderer.gameActivity.progressBar.setVisibility(View.VISIBLE);
                return;
            }
            catch (Exception exception) {
                Log.i("_ndk_", "StartSpinner : " + exception.getMessage());
            }
        }
    }

    private static class StopSpinnerThread extends Thread {
        StopSpinnerThread() {
        }

        @Override
        public void run() {
            GLRenderer.gameActivity.runOnUiThread(new HideSpinnerTask(this));
        }
    }

    private static class HideSpinnerTask implements Runnable {
        final StopSpinnerThread thread;

        HideSpinnerTask(StopSpinnerThread thread) {
            this.thread = thread;
        }

        @Override
        public void run() {
            try {
                // Sleeps 1 ms on the UI thread. If that thread is interrupted, the exception skips
                // the hide below and is only logged.
                Thread.sleep(1);
                GLRenderer.gameActivity.progressBar.setVisibility(View.GONE);
                return;
            }
            catch (Exception exception) {
                Log.i("_ndk_", "StopSpinner : " + exception.getMessage());
            }
        }
    }

    private static class CopyToClipboardTask implements Runnable {
        private final byte[] textBytes;

        CopyToClipboardTask(byte[] textBytes) {
            this.textBytes = textBytes;
        }

        @Override
        public void run() {
            // Decoded with the platform default charset. trim removes leading and trailing
            // characters up to and including space, which also strips trailing zero chars;
            // "ab\0\0" becomes "ab".
            String text = new String(this.textBytes).trim();
            // Uses the text-only android.text.ClipboardManager interface, to which the clipboard
            // service object is cast; setText replaces the whole clip.
            ClipboardManager manager = (ClipboardManager)GLRenderer.gameActivity.getSystemService(Context.CLIPBOARD_SERVICE);
            manager.setText(text);
        }
    }

    private static class CpiEnableTask implements Runnable {
        private final int enabled;

        CpiEnableTask(int enabled) {
            this.enabled = enabled;
        }

        @Override
        public void run() {
            if (this.enabled == 1) {
                CpiManager.enable();
                return;
            }
            CpiManager.disable();
        }
    }

    private static class SendCpiGiftsTask implements Runnable {
        private final byte[] giftData;

        SendCpiGiftsTask(byte[] giftData) {
            this.giftData = giftData;
        }

        @Override
        public void run() {
            // Runs on the GL thread because SendCpiGiftsTask was queued with queueEvent.
            GLRenderer.SendToServerCpiGiftsToNative(this.giftData);
        }
    }

    private static class FlurrySendThread extends Thread {
        private final byte[] eventNameBytes;
        private final byte[] keysBytes;
        private final byte[] valuesBytes;

        FlurrySendThread(byte[] eventNameBytes, byte[] keysBytes, byte[] valuesBytes) {
            this.eventNameBytes = eventNameBytes;
            this.keysBytes = keysBytes;
            this.valuesBytes = valuesBytes;
        }

        @Override
        public void run() {
            synchronized (this) {
                String eventName = new String(this.eventNameBytes);
                String keys = new String(this.keysBytes);
                String values = new String(this.valuesBytes);
                // StringTokenizer skips empty tokens, so empty fields collapse and can shift the
                // pairing. Keys "a|b|c" with values "1||3" give a=1 and b=3, and c is dropped.
                // Keys "level|score" with values "3|120" give level=3 and score=120.
                StringTokenizer keyTokenizer = new StringTokenizer(keys, "|");
                StringTokenizer valueTokenizer = new StringTokenizer(values, "|");
                // A raw HashMap with String keys and values, built fresh on each run and passed to
                // FlurryAgent.logEvent together with the event name.
                HashMap params = new HashMap();
                while (keyTokenizer.hasMoreTokens() && valueTokenizer.hasMoreTokens()) {
                    // Keys left without a value are dropped; extra values are ignored.
                    params.put(keyTokenizer.nextToken(), valueTokenizer.nextToken());
                }
                FlurryAgent.logEvent(eventName, params);
                params.clear();
                return;
            }
        }
    }

    private static class SetProgressMaxTask implements Runnable {
        private final int progressMax;

        SetProgressMaxTask(int progressMax) {
            this.progressMax = progressMax;
        }

        @Override
        public void run() {
            // Static native call made on the GL thread. Values queued by successive setProgressMax
            // calls reach the engine in the order they were queued.
            GLRenderer.setProgressMaxToNative(this.progressMax);
        }
    }

    private static class RefreshProgressTask implements Runnable {
        private final int progress;

        RefreshProgressTask(int progress) {
            this.progress = progress;
        }

        @Override
        public void run() {
            GLRenderer.refreshProgressToNative(this.progress);
        }
    }

    private static class GoMainTask implements Runnable {
        GoMainTask() {
        }

        @Override
        public void run() {
            GLRenderer.goMainToNative();
        }
    }

    private static class TextFieldEnterTask implements Runnable {
        final GLRenderer renderer;
        private final int textFieldId;

        TextFieldEnterTask(GLRenderer renderer, int textFieldId) {
            this.renderer = renderer;
            this.textFieldId = textFieldId;
        }

        @Override
        public void run() {
            this.renderer.onNdkTextFieldEnter(this.textFieldId);
        }
    }

    private static class PushMsgTask implements Runnable {
        private final int msgId;

        PushMsgTask(int msgId) {
            this.msgId = msgId;
        }

        @Override
        public void run() {
            GLRenderer.onPushMsg(this.msgId);
        }
    }

    private static class TextFieldInitTask implements Runnable {
        private final int left;
        private final float scaleX;
        private final int top;
        private final float scaleY;
        private final int width;
        private final int height;

        TextFieldInitTask(int left, float scaleX, int top, float scaleY, int width, int height) {
            this.left = left;
            this.scaleX = scaleX;
            this.top = top;
            this.scaleY = scaleY;
            this.width = width;
            this.height = height;
        }

        @Override
        public void run() {
            try {
                // A fresh container replaces the reference on every call. A container added by an
                // earlier call stays inside glContainer, since only TextFieldDestroy removes one.
                GLRenderer.gameActivity.textFieldContainer = new RelativeLayout(GLRenderer.gameActivity);
                // The params start at full screen size, and the margins computed next inset the
                // container's edges to the given rectangle.
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(GLRenderer.gameActivity.screenWidth, GLRenderer.gameActivity.screenHeight);
                // Scaled edge margins, truncated toward zero. With left=10, width=100, screenWidth=480
                // and scaleX=1.5, the right margin is (480-110)*1.5 = 555.
                layoutParams.setMargins((int)(this.left * this.scaleX), (int)(this.top * this.scaleY), (int)((GLRenderer.gameActivity.screenWidth - (this.left + this.width)) * this.scaleX), (int)((GLRenderer.gameActivity.screenHeight - (this.top + this.height)) * this.scaleY));
                // The container, with its margins, now sits in glContainer. CreateTextField and
                // SetTextPos subtract these margins to place fields in container coordinates.
                GLRenderer.gameActivity.glContainer.addView(GLRenderer.gameActivity.textFieldContainer, layoutParams);
                return;
            }
            catch (Exception exception) {
                Log.i("_ndk_", "TextFieldInit : " + exception.getMessage());
            }
        }
    }

    private static class TextFieldDestroyTask implements Runnable {
        TextFieldDestroyTask() {
        }

        @Override
        public void run() {
            try {
                // The container is removed before the reference is cleared, because removeView
                // needs the instance that was added.
                GLRenderer.gameActivity.glContainer.removeView(GLRenderer.gameActivity.textFieldContainer);
                GLRenderer.gameActivity.textFieldContainer = null;
                // With the list empty, later index-based tasks fail their size check and do
                // nothing until new fields are created.
                GLRenderer.gameActivity.textFields.clear();
                return;
            }
            catch (Exception exception) {
                Log.i("_ndk_", "TextFieldDestroy : " + exception.getMessage());
            }
        }
    }

    private static class CreateTextFieldTask implements Runnable {
        private final int centerX;
        private final int width;
        private final int centerY;
        private final int height;
        private final int fieldId;
        private final int numeric;
        private final int flags;

        CreateTextFieldTask(int centerX, int width, int centerY, int height, int fieldId, int numeric, int flags) {
            this.centerX = centerX;
            this.width = width;
            this.centerY = centerY;
            this.height = height;
            this.fieldId = fieldId;
            this.numeric = numeric;
            this.flags = flags;
        }

        @Override
        public void run() {
            try {
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(GLRenderer.gameActivity.screenWidth, GLRenderer.gameActivity.screenHeight);
                // Reads the margins that TextFieldInit gave the container. A null container throws
                // here, and the exception is only logged.
                RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams)GLRenderer.gameActivity.textFieldContainer.getLayoutParams();
                // The field is centred on (centerX, centerY) and offset by the container's margins.
                // With centerX=200, width=100 and container leftMargin=30, the margin is
                // 200-50-30 = 120. Odd sizes halve down.
                layoutParams.setMargins(this.centerX - this.width / 2 - layoutParams2.leftMargin, this.centerY - this.height / 2 - layoutParams2.topMargin, GLRenderer.gameActivity.screenWidth - (this.centerX + this.width / 2) - layoutParams2.rightMargin, GLRenderer.gameActivity.screenHeight - (this.centerY + this.height / 2) - layoutParams2.bottomMargin);
                InputEditText inputEditText = new InputEditText(GLRenderer.gameActivity);
                inputEditText.fieldId = this.fieldId;
                // SetTextPos later rebuilds the margins from the field's centerX, centerY,
                // fieldWidth and fieldHeight, and SetTextLocation rewrites centerX and centerY.
                inputEditText.setLimits(this.centerX, this.centerY, this.width, this.height);
                inputEditText.setLayoutParams(layoutParams);
                // A value other than 1 keeps the EditText's default input type.
                if (this.numeric == 1) {
                    inputEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
                }
                // The field serves as its own touch and key listener.
                inputEditText.setOnTouchListener(inputEditText);
                inputEditText.setOnKeyListener(inputEditText);
                inputEditText.setTextSize(15.0f);
                inputEditText.setImeOptions(EditorInfo.IME_ACTION_DONE);
                inputEditText.maxBytes = this.flags;
                // The field is added to the list before the container, so its list index equals
                // its creation order since the last TextFieldDestroy; the statics address fields
                // by that index.
                GLRenderer.gameActivity.textFields.add(inputEditText);
                GLRenderer.gameActivity.textFieldContainer.addView(inputEditText);
                return;
            }
            catch (Exception exception) {
                Log.i("_ndk_", "CreateTextFidle : " + exception.getMessage());
            }
        }
    }

    private static class SetTextPosTask implements Runnable {
        private final int index;
        private final int dy;

        SetTextPosTask(int index, int dy) {
            this.index = index;
            this.dy = dy;
        }

        @Override
        public void run() {
            try {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)GLRenderer.gameActivity.textFieldContainer.getLayoutParams();
                int size = GLRenderer.gameActivity.textFields.size();
                if (this.index < size) {
                    InputEditText inputEditText = (InputEditText)GLRenderer.gameActivity.textFields.get(this.index);
                    RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams)inputEditText.getLayoutParams();
                    // Rebuilds the same margins that CreateTextField computes, shifted by dy. The
                    // top margin grows by dy and the bottom margin shrinks by dy, so the height is
                    // kept. With dy=-40 the field moves up 40 pixels.
                    layoutParams2.setMargins(inputEditText.centerX - inputEditText.fieldWidth / 2 - layoutParams.leftMargin, inputEditText.centerY - inputEditText.fieldHeight / 2 - layoutParams.topMargin + this.dy, GLRenderer.gameActivity.screenWidth - (inputEditText.centerX + inputEditText.fieldWidth / 2) - layoutParams.rightMargin, GLRenderer.gameActivity.screenHeight - (inputEditText.centerY + inputEditText.fieldHeight / 2) - layoutParams.bottomMargin - this.dy);
                    // The params are set again so the layout sees the changed margins; editing the
                    // object alone would not trigger a relayout.
                    inputEditText.setLayoutParams(layoutParams2);
                }
                return;
            }
            catch (Exception exception) {
                Log.i("_ndk_", "SetTextPos : " + exception.getMessage());
            }
        }
    }

    private static class SetTextFieldHiddenTask implements Runnable {
        private final int index;
        private final int hidden;

        SetTextFieldHiddenTask(int index, int hidden) {
            this.index = index;
            this.hidden = hidden;
        }

        @Override
        public void run() {
            try {
                int size = GLRenderer.gameActivity.textFields.size();
                if (this.index < size) {
                    InputEditText inputEditText = (InputEditText)GLRenderer.gameActivity.textFields.get(this.index);
                    if (this.hidden == 1) {
                        // GONE also frees the field's space in the container, unlike INVISIBLE.
                        inputEditText.setVisibility(View.GONE);
                    } else if (this.hidden == 0) {
                        inputEditText.setVisibility(View.VISIBLE);
                    }
                }
                return;
            }
            catch (Exception exception) {
                Log.i("_ndk_", "SetTextFieldHidden : " + exception.getMessage());
            }
        }
    }

    /**
     * Only stores a scaled position and does not move the view. The new values take effect the next
     * time margins are recomputed from centerX and centerY.
     */
    private static class SetTextLocationTask implements Runnable {
        private final int index;
        private final int x;
        private final float scaleX;
        private final int y;
        private final float scaleY;

        SetTextLocationTask(int index, int x, float scaleX, int y, float scaleY) {
            this.index = index;
            this.x = x;
            this.scaleX = scaleX;
            this.y = y;
            this.scaleY = scaleY;
        }

        @Override
        public void run() {
            try {
                int size = GLRenderer.gameActivity.textFields.size();
                if (this.index < size) {
                    InputEditText inputEditText = (InputEditText)GLRenderer.gameActivity.textFields.get(this.index);
                    // The result is truncated toward zero: x=101 with scaleX=1.5 gives 151.
                    // SetTextPos reads these values the next time it runs.
                    inputEditText.centerX = (int)(this.x * this.scaleX);
                    inputEditText.centerY = (int)(this.y * this.scaleY);
                }
                return;
            }
            catch (Exception exception) {
                Log.i("_ndk_", "SetTextLocation : " + exception.getMessage());
            }
        }
    }
}
