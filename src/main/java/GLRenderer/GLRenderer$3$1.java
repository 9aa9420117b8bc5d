package GLRenderer;

import android.util.Log;

/**
 * Shows the spinner. It must run on the UI thread.
 */
class GLRenderer$3$1
implements Runnable {
    final GLRenderer$3 thread;

    GLRenderer$3$1(GLRenderer$3 thread) {
        this.thread = thread;
    }

    @Override
    public void run() {
        try {
            GLRenderer.gameActivity.progressBar.setVisibility(0);
            return;
           }
        catch (Exception exception) {
            Log.i("_ndk_", "StartSpinner : " + exception.getMessage());
        }
    }
}
