package GLRenderer;

import android.util.Log;

import com.rentevo.common.InputEditText;

/**
 * Empties the text of the field at this index.
 */
class GLRenderer$2
implements Runnable {
    private final int index;

    GLRenderer$2(int index) {
        this.index = index;
    }

    @Override
    public void run() {
        try {
            int size = GLRenderer.gameActivity.textFields.size();
            // Out-of-range indexes are skipped. A negative index throws and is logged.
            if (this.index < size) {
                InputEditText editText = (InputEditText)GLRenderer.gameActivity.textFields.get(this.index);
                editText.setText(null);
            }
            return;
        }
        catch (Exception exception) {
            Log.i("_ndk_", "ClearTextField : " + exception.getMessage());
        }
    }
}
