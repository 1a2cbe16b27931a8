package util;

import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * View helpers.
 */
public class ViewUtils {

    private ViewUtils() {
    }

    /** Sets the view's background; null clears it. */
    public static void applyBackground(View view, Drawable background) {
        view.setBackground(background);
    }
}
