package GLRenderer;

import android.util.Log;
import android.widget.RelativeLayout;

import com.rentevo.common.InputEditText;

/**
 * Moves one field vertically by dy, recomputing its margins from its stored range values.
 */
class GLRenderer$17
implements Runnable {
    private final int index;
    private final int dy;

    GLRenderer$17(int index, int dy) {
        this.index = index;
        this.dy = dy;
    }

    @Override
    public void run() {
        try {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)GLRenderer.gameActivity.msPerSecond.getLayoutParams();
            int size = GLRenderer.gameActivity.textFields.size();
            // Indexes at or past the size are ignored. A negative index throws and is logged.
            if (this.index < size) {
                InputEditText inputEditText = (InputEditText)GLRenderer.gameActivity.textFields.get(this.index);
                RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams)inputEditText.getLayoutParams();
                 // The top margin gains dy and the bottom loses dy, so the field's height stays
                 // the same.
                 layoutParams2.setMargins(inputEditText.rangeA - inputEditText.rangeC / 2 - layoutParams.leftMargin, inputEditText.rangeB - inputEditText.rangeD / 2 - layoutParams.topMargin + this.dy, GLRenderer.gameActivity.screenWidth - (inputEditText.rangeA + inputEditText.rangeC / 2) - layoutParams.rightMargin, GLRenderer.gameActivity.screenHeight - (inputEditText.rangeB + inputEditText.rangeD / 2) - layoutParams.bottomMargin - this.dy);
                 inputEditText.setLayoutParams(layoutParams2);
            }
            return;
        }
        catch (Exception exception) {
            Log.i("_ndk_", "SetTextPos : " + exception.getMessage());
        }
    }
}
