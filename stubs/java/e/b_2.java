// Stand-in for the aiven guide-view library (onboarding overlays), which is not served here; the app
// calls it under its minified names, so the stand-in carries them. b_2 names the target a guide
// highlights: a view, or a view id looked up in the fragment's or the activity's views, with a
// padding around it, and whether taps on the target reach it.
package e;

import android.view.View;

public class b_2 {
    private int targetId = View.NO_ID;
    private View targetView;
    private int padding;
    private boolean passThrough;

    /** A new, empty target. */
    public static b_2 j() {
        return new b_2();
    }

    /** Whether a tap on the highlighted target reaches the target. */
    public b_2 m(boolean passThrough) {
        this.passThrough = passThrough;
        return this;
    }

    /** The target by its view id. */
    public b_2 k(int viewId) {
        this.targetId = viewId;
        return this;
    }

    /** The target itself. */
    public b_2 l(View view) {
        this.targetView = view;
        return this;
    }

    /** Padding, in pixels, around the highlighted target. */
    public b_2 n(int padding) {
        this.padding = padding;
        return this;
    }

    public int getTargetId() {
        return targetId;
    }

    public View getTargetView() {
        return targetView;
    }

    public int getPadding() {
        return padding;
    }

    public boolean isPassThrough() {
        return passThrough;
    }
}
