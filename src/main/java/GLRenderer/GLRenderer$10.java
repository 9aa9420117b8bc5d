package GLRenderer;

/**
 * Carries one progress value to native code when run.
 */
class GLRenderer$10
implements Runnable {
    private final int progress;

    GLRenderer$10(int progress) {
        this.progress = progress;
    }

    @Override
    public void run() {
        GLRenderer.refreshProgressToNative(this.progress);
    }
}
