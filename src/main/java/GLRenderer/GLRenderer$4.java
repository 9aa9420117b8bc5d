package GLRenderer;

/**
 * A thread whose only job is to post the spinner hide.
 */
class GLRenderer$4
extends Thread {
    GLRenderer$4() {
    }

    @Override
    public void run() {
        GLRenderer.gameActivity.runOnUiThread(new GLRenderer$4$1(this));
    }
}
