package GLRenderer;

import android.util.Log;

/**
 * Hides the spinner after a 1 ms pause on the UI thread.
 */
class GLRenderer$4$1
implements Runnable {
    final GLRenderer$4 thread;

    GLRenderer$4$1(GLRenderer$4 thread) {
        this.thread = thread;
    }

    @Override
    public void run() {
        try {
            // If interrupted, the catch skips the hide and the spinner stays visible.
            Thread.sleep(1);
            GLRenderer.gameActivity.progressBar.setVisibility(8);
            return;
           }
        catch (Exception exception) {
            Log.i("_ndk_", "StopSpinner : " + exception.getMessage());
        }
    }
}
