package GLRenderer;

import android.util.Log;

/**
 * Tears down the text field container.
 */
class GLRenderer$15
implements Runnable {
    GLRenderer$15() {
    }

    @Override
    public void run() {
        try {
            GLRenderer.gameActivity.glContainer.removeView(GLRenderer.gameActivity.msPerSecond);
            GLRenderer.gameActivity.msPerSecond = null;
            // Clearing the list makes old field indexes out of range, so later index tasks do
            // nothing.
            GLRenderer.gameActivity.textFields.clear();
            return;
        }
        catch (Exception exception) {
            Log.i("_ndk_", "TextFieldDestroy : " + exception.getMessage());
        }
    }
}
