// Stand-in for the aiven guide-view library (onboarding overlays), which is not served here; the app
// calls it under its minified names, so the stand-in carries them. a_2 describes the tip image shown
// beside the highlighted target: the image, its size, its alignment to the target and an offset.
package f;

import android.content.Context;
import android.view.ViewGroup;

import c.a_2.a_3;
import c.a_2.b_2;

public class a_2 {
    private final Context context;
    private int imageRes;
    private a_3 horizontal = a_3.ALIGN_RIGHT;
    private b_2 vertical = b_2.ALIGN_BOTTOM;
    private int width = ViewGroup.LayoutParams.WRAP_CONTENT;
    private int height = ViewGroup.LayoutParams.WRAP_CONTENT;
    private float offsetX;
    private float offsetY;

    private a_2(Context context) {
        this.context = context;
    }

    public static a_2 e(Context context) {
        return new a_2(context);
    }

    /** The tip image. */
    public a_2 g(int imageRes) {
        this.imageRes = imageRes;
        return this;
    }

    /** Where the image sits against the target, horizontally and vertically. */
    public a_2 f(a_3 horizontal, b_2 vertical) {
        this.horizontal = horizontal;
        this.vertical = vertical;
        return this;
    }

    /** Width and height of the image, in pixels. */
    public a_2 i(int width, int height) {
        this.width = width;
        this.height = height;
        return this;
    }

    /** Offset of the image from its aligned place, in pixels. */
    public a_2 h(float offsetX, float offsetY) {
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        return this;
    }

    public Context getContext() {
        return context;
    }

    public int getImageRes() {
        return imageRes;
    }

    public a_3 getHorizontal() {
        return horizontal;
    }

    public b_2 getVertical() {
        return vertical;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public float getOffsetX() {
        return offsetX;
    }

    public float getOffsetY() {
        return offsetY;
    }
}
