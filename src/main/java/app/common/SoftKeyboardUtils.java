package app.common;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Tells a listener when the soft keyboard opens or closes, judged from how much of the window's
 * content the visible frame leaves uncovered.
 */
public class SoftKeyboardUtils {

    public interface KeyboardListener {
        void onKeyboardShown(int height);

        void onKeyboardHidden(int height);
    }

    private SoftKeyboardUtils() {
    }

    /**
     * Watches the activity's decor view on every layout pass. A covered part taller than a quarter
     * of the window counts as the keyboard; the listener hears only changes of that state, with
     * the covered height in pixels.
     */
    public static void observe(Activity activity, final KeyboardListener listener) {
        final View decorView = activity.getWindow().getDecorView();
        decorView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            private boolean shown = false;

            @Override
            public void onGlobalLayout() {
                Rect frame = new Rect();
                decorView.getWindowVisibleDisplayFrame(frame);
                int rootHeight = decorView.getRootView().getHeight();
                int covered = rootHeight - frame.bottom;
                boolean nowShown = covered > rootHeight / 4;
                if (nowShown == shown) {
                    return;
                }
                shown = nowShown;
                if (listener == null) {
                    return;
                }
                if (nowShown) {
                    listener.onKeyboardShown(covered);
                } else {
                    listener.onKeyboardHidden(covered);
                }
            }
        });
    }
}
