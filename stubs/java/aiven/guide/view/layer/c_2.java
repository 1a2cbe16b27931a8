// Stand-in for the aiven guide-view library (onboarding overlays), which is not served here; the app
// calls it under its minified names, so the stand-in carries them. c_2 is one layer shown on the
// overlay: the tip image a f.a_2 builder describes, placed beside its target.
package aiven.guide.view.layer;

import android.widget.ImageView;

public class c_2 {
    private final ImageView view;

    public c_2(ImageView view) {
        this.view = view;
    }

    public ImageView getView() {
        return view;
    }
}
