package GLRenderer;

/**
 * A thread whose only job is to post the spinner change.
 */
class GLRenderer$3
extends Thread {
    GLRenderer$3() {
    }

    @Override
    public void run() {
        GLRenderer.gameActivity.runOnUiThread(new GLRenderer$3$1(this));
    }
}
