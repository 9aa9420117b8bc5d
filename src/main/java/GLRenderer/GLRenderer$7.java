package GLRenderer;

/**
 * Passes the gift bytes through to native code unchanged.
 */
class GLRenderer$7
implements Runnable {
    private final byte[] giftData;

    GLRenderer$7(byte[] giftData) {
        this.giftData = giftData;
    }

    @Override
    public void run() {
        GLRenderer.SendToServerCpiGiftsToNative(this.giftData);
    }
}
