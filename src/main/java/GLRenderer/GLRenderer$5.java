package GLRenderer;

import android.text.ClipboardManager;

/**
 * Copies native text to the clipboard.
 */
class GLRenderer$5
implements Runnable {
    private final byte[] textBytes;

    GLRenderer$5(byte[] textBytes) {
        this.textBytes = textBytes;
    }

    @Override
    public void run() {
        // trim() also drops leading and trailing control characters such as NUL padding.
        String text = new String(this.textBytes).trim();
        ClipboardManager manager = (ClipboardManager)GLRenderer.gameActivity.getSystemService("clipboard");
        manager.setText(text);
    }
}
