package GLRenderer;

/**
 * Carries the progress maximum to native code when run.
 */
class GLRenderer$9
implements Runnable {
    private final int progressMax;

    GLRenderer$9(int progressMax) {
        this.progressMax = progressMax;
    }

    @Override
    public void run() {
        GLRenderer.setProgressMaxToNative(this.progressMax);
    }
}
