/* Stand-in for the Circle platform's view registry: view 1 is the CPI button, placed in the activity's content. */
package com.rentevo.circle.view;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

import java.util.HashMap;
import java.util.Map;

public class CircleViewManager {
    private static CircleViewManager instance;
    private final Map<Integer, View> views = new HashMap<>();

    public static CircleViewManager get() {
        if (instance == null) {
            instance = new CircleViewManager();
        }
        return instance;
    }

    public void createViews(Activity activity) {
        CircleImageButton cpiButton = new CircleImageButton(activity);
        int size = cpiButton.dpToPx(48);
        activity.addContentView(cpiButton, new FrameLayout.LayoutParams(size, size));
        views.put(1, cpiButton);
    }

    public View getView(int id) {
        return views.get(id);
    }
}
