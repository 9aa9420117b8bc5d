package GLRenderer;

import android.util.Log;
import android.widget.RelativeLayout;

/**
 * Builds the one container that holds every text field; later field tasks take their positions
 * relative to its margins.
 */
class GLRenderer$14
implements Runnable {
    private final int left;
    private final float scaleX;
    private final int top;
    private final float scaleY;
    private final int width;
    private final int height;

    GLRenderer$14(int left, float scaleX, int top, float scaleY, int width, int height) {
        this.left = left;
        this.scaleX = scaleX;
        this.top = top;
        this.scaleY = scaleY;
        this.width = width;
        this.height = height;
    }

    @Override
    public void run() {
        try {
            GLRenderer.gameActivity.msPerSecond = new RelativeLayout(GLRenderer.gameActivity);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(GLRenderer.gameActivity.screenWidth, GLRenderer.gameActivity.screenHeight);
            // Scaled edge margins, truncated toward zero. With left=10, width=100, screenWidth=480
            // and scaleX=1.5, the right margin is (480-110)*1.5 = 555.
            layoutParams.setMargins((int)(this.left * this.scaleX), (int)(this.top * this.scaleY), (int)((GLRenderer.gameActivity.screenWidth - (this.left + this.width)) * this.scaleX), (int)((GLRenderer.gameActivity.screenHeight - (this.top + this.height)) * this.scaleY));
            GLRenderer.gameActivity.glContainer.addView(GLRenderer.gameActivity.msPerSecond, layoutParams);
            return;
        }
        catch (Exception exception) {
            Log.i("_ndk_", "TextFieldInit : " + exception.getMessage());
        }
    }
}
