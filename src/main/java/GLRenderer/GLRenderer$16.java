package GLRenderer;

import android.util.Log;
import android.widget.RelativeLayout;

import com.rentevo.common.InputEditText;

/**
 * Creates one text field inside the container.
 */
class GLRenderer$16
implements Runnable {
    private final int left;
    private final int width;
    private final int top;
    private final int height;
    private final int fieldId;
    private final int numeric;
    private final int flags;

    GLRenderer$16(int left, int width, int top, int height, int fieldId, int numeric, int flags) {
        this.left = left;
        this.width = width;
        this.top = top;
        this.height = height;
        this.fieldId = fieldId;
        this.numeric = numeric;
        this.flags = flags;
    }

    @Override
    public void run() {
        try {
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(GLRenderer.gameActivity.screenWidth, GLRenderer.gameActivity.screenHeight);
            // The container from the init task must exist. If it is null, this throws and the
            // error is logged.
            RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams)GLRenderer.gameActivity.msPerSecond.getLayoutParams();
            // The field is centred on (left, top) and offset by the container's margins. With
            // left=200, width=100 and container leftMargin=30, the margin is 200-50-30 = 120. Odd
            // sizes halve down.
            layoutParams.setMargins(this.left - this.width / 2 - layoutParams2.leftMargin, this.top - this.height / 2 - layoutParams2.topMargin, GLRenderer.gameActivity.screenWidth - (this.left + this.width / 2) - layoutParams2.rightMargin, GLRenderer.gameActivity.screenHeight - (this.top + this.height / 2) - layoutParams2.bottomMargin);
            InputEditText inputEditText = new InputEditText(GLRenderer.gameActivity);
            inputEditText.fieldId = this.fieldId;
            inputEditText.setLimits(this.left, this.top, this.width, this.height);
            inputEditText.setLayoutParams(layoutParams);
            if (this.numeric == 1) {
                // InputType.TYPE_CLASS_NUMBER.
                inputEditText.setInputType(2);
            }
            inputEditText.setOnTouchListener(inputEditText);
            inputEditText.setOnKeyListener(inputEditText);
            inputEditText.setTextSize(15.0f);
            // EditorInfo.IME_ACTION_DONE.
            inputEditText.setImeOptions(6);
            inputEditText.maxBytes = this.flags;
            // List order is creation order, and other tasks look fields up by this index.
            GLRenderer.gameActivity.textFields.add(inputEditText);
            GLRenderer.gameActivity.msPerSecond.addView(inputEditText);
            return;
        }
        catch (Exception exception) {
            Log.i("_ndk_", "CreateTextFidle : " + exception.getMessage());
        }
    }
}
