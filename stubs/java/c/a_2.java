// Stand-in for the aiven guide-view library (onboarding overlays), which is not served here; the app
// calls it under its minified names, so the stand-in carries them. a_2 is the guide controller: for a
// fragment it lays a coloured mask over the activity's window with a hole around the target, shows
// the tip image beside it, reports taps on the image (a) and on the mask (d) to its callback, and
// asks the callback (c) before it closes.
package c;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

import aiven.guide.view.layer.c_2;

public class a_2 {

    /** Horizontal alignment of the tip image: ALIGN_RIGHT puts its left edge at the target's right. */
    public enum a_3 {
        ALIGN_RIGHT
    }

    /** Vertical alignment of the tip image: ALIGN_BOTTOM puts its top edge at the target's bottom. */
    public enum b_2 {
        ALIGN_BOTTOM
    }

    /** Builds the target to highlight when the guide shows. */
    public interface TargetFactory {
        e.b_2 create();
    }

    /** Builds the tip image when the guide shows. */
    public interface TipFactory {
        f.a_2 create();
    }

    /** What the guide tells its host. */
    public abstract static class e_2 {
        /** The tip image (layer) was tapped. */
        public abstract void a(a_2 guide, c_2 layer, String tag);

        /** The mask outside the image was tapped. */
        public abstract void d(a_2 guide, c_2 layer, String tag);

        /** The guide is closing; true lets it close. */
        public abstract boolean c(a_2 guide);
    }

    private final Fragment fragment;
    private int maskColor;
    private String tag;
    private TargetFactory targetFactory;
    private final List<TipFactory> tipFactories = new ArrayList<>();
    private e_2 callback;
    private MaskLayout mask;
    private final List<c_2> layers = new ArrayList<>();

    private a_2(Fragment fragment) {
        this.fragment = fragment;
    }

    public static a_2 e(Fragment fragment) {
        return new a_2(fragment);
    }

    /** Colour of the mask (ARGB). */
    public a_2 d(int maskColor) {
        this.maskColor = maskColor;
        return this;
    }

    /** The tag handed back to the callback. */
    public a_2 f(String tag) {
        this.tag = tag;
        return this;
    }

    public a_2 g(TargetFactory factory) {
        this.targetFactory = factory;
        return this;
    }

    public a_2 f(TipFactory factory) {
        tipFactories.add(factory);
        return this;
    }

    public a_2 j(e_2 callback) {
        this.callback = callback;
        return this;
    }

    /** Shows the guide once the window is laid out; nothing happens if the fragment has no activity. */
    public void k() {
        final Activity activity = fragment.getActivity();
        if (activity == null || mask != null) {
            return;
        }
        final ViewGroup root = (ViewGroup) activity.getWindow().getDecorView();
        mask = new MaskLayout(activity, maskColor);
        mask.setOnClickListener(v -> {
            if (callback != null) {
                callback.d(this, layers.isEmpty() ? null : layers.get(0), tag);
            } else {
                c();
            }
        });
        root.addView(mask, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        root.post(() -> place(activity, root));
    }

    private void place(Activity activity, ViewGroup root) {
        if (mask == null) {
            return;
        }
        Rect target = new Rect();
        e.b_2 step = targetFactory != null ? targetFactory.create() : null;
        View anchor = step != null ? findTarget(activity, step) : null;
        if (anchor != null) {
            int[] onScreen = new int[2];
            anchor.getLocationOnScreen(onScreen);
            int[] rootOnScreen = new int[2];
            root.getLocationOnScreen(rootOnScreen);
            int left = onScreen[0] - rootOnScreen[0];
            int top = onScreen[1] - rootOnScreen[1];
            int pad = step.getPadding();
            target.set(left - pad, top - pad, left + anchor.getWidth() + pad, top + anchor.getHeight() + pad);
            mask.setHole(target, step.isPassThrough());
        }
        for (TipFactory factory : tipFactories) {
            f.a_2 tip = factory.create();
            ImageView image = new ImageView(activity);
            image.setImageResource(tip.getImageRes());
            image.setScaleType(ImageView.ScaleType.FIT_CENTER);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(tip.getWidth(), tip.getHeight());
            // ALIGN_RIGHT / ALIGN_BOTTOM: the image starts where the target ends.
            params.leftMargin = Math.round(target.right + tip.getOffsetX());
            params.topMargin = Math.round(target.bottom + tip.getOffsetY());
            final c_2 layer = new c_2(image);
            layers.add(layer);
            image.setOnClickListener(v -> {
                if (callback != null) {
                    callback.a(this, layer, tag);
                } else {
                    c();
                }
            });
            mask.addView(image, params);
        }
    }

    private View findTarget(Activity activity, e.b_2 step) {
        if (step.getTargetView() != null) {
            return step.getTargetView();
        }
        if (step.getTargetId() == View.NO_ID) {
            return null;
        }
        View fromFragment = fragment.getView() != null ? fragment.getView().findViewById(step.getTargetId()) : null;
        return fromFragment != null ? fromFragment : activity.findViewById(step.getTargetId());
    }

    /** Takes the tip images off the mask. */
    public void a() {
        for (c_2 layer : layers) {
            ViewGroup parent = (ViewGroup) layer.getView().getParent();
            if (parent != null) {
                parent.removeView(layer.getView());
            }
        }
        layers.clear();
    }

    /** Closes the guide, if the callback agrees. */
    public void c() {
        if (mask == null) {
            return;
        }
        if (callback != null && !callback.c(this)) {
            return;
        }
        ViewGroup parent = (ViewGroup) mask.getParent();
        if (parent != null) {
            parent.removeView(mask);
        }
        mask = null;
        layers.clear();
    }

    /** The mask: the colour everywhere but the hole around the target. */
    private static class MaskLayout extends FrameLayout {
        private final Paint paint = new Paint();
        private final Rect hole = new Rect();
        private boolean passThrough;

        MaskLayout(Context context, int color) {
            super(context);
            paint.setColor(color);
            setWillNotDraw(false);
            setClickable(true);
        }

        void setHole(Rect rect, boolean passThrough) {
            hole.set(rect);
            this.passThrough = passThrough;
            invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            int w = getWidth();
            int h = getHeight();
            if (hole.isEmpty()) {
                canvas.drawRect(0, 0, w, h, paint);
                return;
            }
            canvas.drawRect(0, 0, w, hole.top, paint);
            canvas.drawRect(0, hole.bottom, w, h, paint);
            canvas.drawRect(0, hole.top, hole.left, hole.bottom, paint);
            canvas.drawRect(hole.right, hole.top, w, hole.bottom, paint);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            if (passThrough && hole.contains((int) event.getX(), (int) event.getY())) {
                return false;
            }
            return super.onTouchEvent(event);
        }
    }
}
