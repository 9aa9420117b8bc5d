package GLRenderer;

import android.content.Context;
import android.opengl.GLSurfaceView;

import com.rentevo.common.GameActivity;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * The Java half of the engine bridge. Calls from the activity are queued onto the GL thread; calls
 * from the engine (the statics) run on the UI thread or on a thread of their own. The native
 * methods are the engine's.
 */
public class GLRenderer implements GLSurfaceView.Renderer {
    static GameActivity gameActivity;
    public int isExit;

    public GLRenderer(GameActivity gameActivity) {
        GLRenderer.gameActivity = gameActivity;
    }

    public void setProgressMax(int progressMax) {
        gameActivity.glView.queueEvent(new GLRenderer$9(progressMax));
    }

    public void refreshProgress(int progress) {
        gameActivity.glView.queueEvent(new GLRenderer$10(progress));
    }

    public void goMain() {
        gameActivity.glView.queueEvent(new GLRenderer$11());
    }

    public void GvSendToServerCpiGifts(byte[] giftData) {
        gameActivity.glView.queueEvent(new GLRenderer$7(giftData));
    }

    public void onTextFieldEnter(int textFieldId) {
        gameActivity.glView.queueEvent(new GLRenderer$12(this, textFieldId));
    }

    /**
     * Hands the key to the engine and answers isExit: 0 while the game runs, 1 once the player
     * confirmed the exit.
     */
    public int onBeckButtonPressed() {
        gameActivity.glView.queueEvent(new GLRenderer$1(this));
        return isExit;
    }

    public static void GvPushMsg(int msgId) {
        gameActivity.glView.queueEvent(new GLRenderer$13(msgId));
    }

    public static void ClearTextField(int index) {
        gameActivity.runOnUiThread(new GLRenderer$2(index));
    }

    public static void CopyToClipboard(byte[] textBytes) {
        gameActivity.runOnUiThread(new GLRenderer$5(textBytes));
    }

    public static void CpiEnable(int enabled) {
        gameActivity.runOnUiThread(new GLRenderer$6(enabled));
    }

    public static void TextFieldInit(int left, float scaleX, int top, float scaleY, int width, int height) {
        gameActivity.runOnUiThread(new GLRenderer$14(left, scaleX, top, scaleY, width, height));
    }

    public static void TextFieldDestroy() {
        gameActivity.runOnUiThread(new GLRenderer$15());
    }

    public static void CreateTextField(int left, int width, int top, int height, int fieldId, int numeric, int flags) {
        gameActivity.runOnUiThread(new GLRenderer$16(left, width, top, height, fieldId, numeric, flags));
    }

    public static void SetTextPos(int index, int dy) {
        gameActivity.runOnUiThread(new GLRenderer$17(index, dy));
    }

    public static void SetTextFieldHidden(int index, int hidden) {
        gameActivity.runOnUiThread(new GLRenderer$18(index, hidden));
    }

    public static void SetTextLocation(int index, int x, float scaleX, int y, float scaleY) {
        gameActivity.runOnUiThread(new GLRenderer$19(index, x, scaleX, y, scaleY));
    }

    public static void StartSpinner() {
        new GLRenderer$3().start();
    }

    public static void StopSpinner() {
        new GLRenderer$4().start();
    }

    public static void FlurrySend(byte[] eventName, byte[] keys, byte[] values) {
        new GLRenderer$8(eventName, keys, values).start();
    }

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

    public static native void setProgressMaxToNative(int progressMax);

    public static native void refreshProgressToNative(int progress);

    public static native void goMainToNative();

    public static native void SendToServerCpiGiftsToNative(byte[] giftData);

    public static native void onPushMsg(int msgId);

    public static native int getResVer();
}
