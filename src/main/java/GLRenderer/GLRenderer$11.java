package GLRenderer;

/**
 * Queued task that tells native code to go to the main screen.
 */
class GLRenderer$11
implements Runnable {
    GLRenderer$11() {
    }

    @Override
    public void run() {
        GLRenderer.goMainToNative();
    }
}
