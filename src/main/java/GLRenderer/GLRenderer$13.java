package GLRenderer;

/**
 * Forwards a push message id to native code when run.
 */
class GLRenderer$13
implements Runnable {
    private final int msgId;

    GLRenderer$13(int msgId) {
        this.msgId = msgId;
    }

    @Override
    public void run() {
        GLRenderer.onPushMsg(this.msgId);
    }
}
