package GLRenderer;

import android.util.Log;

import com.rentevo.common.InputEditText;

/**
 * Only stores a scaled position and does not move the view. The new values take effect the next
 * time margins are recomputed from rangeA and rangeB.
 */
class GLRenderer$19
implements Runnable {
    private final int index;
    private final int x;
    private final float scaleX;
    private final int y;
    private final float scaleY;

    GLRenderer$19(int index, int x, float scaleX, int y, float scaleY) {
        this.index = index;
        this.x = x;
        this.scaleX = scaleX;
        this.y = y;
        this.scaleY = scaleY;
    }

    @Override
    public void run() {
        try {
            int size = GLRenderer.gameActivity.textFields.size();
            if (this.index < size) {
                InputEditText inputEditText = (InputEditText)GLRenderer.gameActivity.textFields.get(this.index);
                // For example, x=100 with scaleX=1.5 stores 150, truncated toward zero.
                inputEditText.rangeA = (int)(this.x * this.scaleX);
                inputEditText.rangeB = (int)(this.y * this.scaleY);
            }
            return;
        }
        catch (Exception exception) {
            Log.i("_ndk_", "SetTextLocation : " + exception.getMessage());
        }
    }
}
