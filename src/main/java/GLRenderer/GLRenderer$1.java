package GLRenderer;

/**
 * Wraps the back-press call so it can be queued for another thread.
 */
class GLRenderer$1
implements Runnable {
    final GLRenderer renderer;

    GLRenderer$1(GLRenderer renderer) {
        this.renderer = renderer;
    }

    @Override
    public void run() {
        this.renderer.onNdkBackPressed();
    }
}
