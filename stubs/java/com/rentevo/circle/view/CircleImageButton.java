/* Stand-in for the Circle platform's image button. Its art is the platform's: here a plain square, orange, dark red while pressed. */
package com.rentevo.circle.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.widget.ImageButton;

public class CircleImageButton extends ImageButton {

    public CircleImageButton(Context context) {
        super(context);
        StateListDrawable art = new StateListDrawable();
        art.addState(new int[] {android.R.attr.state_pressed}, new ColorDrawable(0xFFB71C1C));
        art.addState(new int[] {}, new ColorDrawable(0xFFFF9800));
        setBackground(art);
    }

    public int dpToPx(int dp) {
        return Math.round(dp * getResources().getDisplayMetrics().density);
    }
}
