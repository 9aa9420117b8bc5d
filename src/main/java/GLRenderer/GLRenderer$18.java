package GLRenderer;

import android.util.Log;

import com.rentevo.common.InputEditText;

/**
 * Shows or hides a field by index.
 */
class GLRenderer$18
implements Runnable {
    private final int index;
    private final int hidden;

    GLRenderer$18(int index, int hidden) {
        this.index = index;
        this.hidden = hidden;
    }

    @Override
    public void run() {
        try {
            int size = GLRenderer.gameActivity.textFields.size();
            if (this.index < size) {
                InputEditText inputEditText = (InputEditText)GLRenderer.gameActivity.textFields.get(this.index);
                // 1 gives GONE, which frees the layout space. 0 gives VISIBLE. Any other value
                // leaves the field unchanged.
                if (this.hidden == 1) {
                    inputEditText.setVisibility(8);
                } else if (this.hidden == 0) {
                    inputEditText.setVisibility(0);
                }
            }
            return;
        }
        catch (Exception exception) {
            Log.i("_ndk_", "SetTextFieldHidden : " + exception.getMessage());
        }
    }
}
