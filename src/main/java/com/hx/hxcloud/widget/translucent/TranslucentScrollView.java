/*
 * Each scroll goes through onScrollChanged into applyAlpha, which paints the bar and notifies the
 * listener only when the alpha differs from the last value. The setters call applyAlpha too, so a
 * new bar or colour shows at once. Pull-to-zoom lives in onTouchEvent. While the content is at the
 * top, a downward drag sets the header's layout height to its rest height plus 0.4 of the finger
 * travel since the top was reached. Lifting or cancelling animates it back to that rest height.
 */
package com.hx.hxcloud.widget.translucent;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

/**
 * ScrollView under a title bar that turns opaque as the content scrolls up. The bar
 * ({@link #setTransView}) gets the colour {@link #setTransColor} with an alpha that grows from 0
 * at the top to 255 once the content has scrolled by the height of the header
 * ({@link #setPullZoomView}); the listener hears every alpha change. Pulling down at the top
 * stretches the header, which springs back on release.
 */
public class TranslucentScrollView extends ScrollView {

    public interface TranslucentChangedListener {
        /** @param alpha 0 (transparent) to 255 (opaque) */
        void onTranslucentChanged(int alpha);
    }

    /**
     * Dragging down 100 px grows the header by 40 px.
     */
    private static final float ZOOM_RATIO = 0.4f;

    private TranslucentChangedListener translucentChangedListener;
    private View transView;
    private int transColor = Color.WHITE;
    private View zoomView;
    private int zoomViewHeight;
    /**
     * The value -1 means no pull has started in the current gesture.
     */
    private float pullStartY = -1;
    private boolean pulling;
    /**
     * Starting at -1 guarantees that the first computed alpha is always reported.
     */
    private int lastAlpha = -1;

    public TranslucentScrollView(Context context) {
        super(context);
    }

    public TranslucentScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TranslucentScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setTranslucentChangedListener(TranslucentChangedListener listener) {
        this.translucentChangedListener = listener;
    }

    public void setTransView(View transView) {
        this.transView = transView;
        applyAlpha(getScrollY());
    }

    public void setTransColor(int color) {
        this.transColor = color;
        applyAlpha(getScrollY());
    }

    public void setPullZoomView(View zoomView) {
        this.zoomView = zoomView;
        // Resetting to 0 makes the rest height be captured again from the new header on the next
        // touch.
        this.zoomViewHeight = 0;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        applyAlpha(t);
    }

    private void applyAlpha(int scrollY) {
        // The range is the header's height, or a third of this view's height when there is no
        // laid-out header. With a header of 600 and a bar of 150, the range is 450, and scrollY
        // 225 gives 225 * 255 / 450 = 127.
        int range = zoomView != null && zoomView.getHeight() > 0 ? zoomView.getHeight() : getHeight() / 3;
        if (transView != null && transView.getHeight() > 0) {
            range = Math.max(range - transView.getHeight(), 1);
        }
        // Negative scroll values count as 0, and anything past the range gives 255. A range of 0
        // can only happen with no laid-out header or bar and a zero view height; it gives full
        // opacity.
        int alpha = range <= 0 ? 255 : (int) (Math.min(Math.max(scrollY, 0), range) * 255f / range);
        if (transView != null) {
            // The background is set on every call, but the listener hears only changes.
            transView.setBackgroundColor(Color.argb(alpha, Color.red(transColor), Color.green(transColor), Color.blue(transColor)));
        }
        if (alpha != lastAlpha) {
            lastAlpha = alpha;
            if (translucentChangedListener != null) {
                translucentChangedListener.onTranslucentChanged(alpha);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (zoomView != null) {
            // The height is taken lazily because it is 0 before layout. It is taken only once, so
            // a stretched height is never mistaken for the rest height.
            if (zoomViewHeight <= 0) {
                zoomViewHeight = zoomView.getHeight();
            }
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_MOVE:
                    if (getScrollY() == 0) {
                        if (pullStartY < 0) {
                            // The start point is recorded at the first move seen at the top. A
                            // drag that began lower counts only from where the top was reached.
                            pullStartY = ev.getY();
                        }
                        float dy = (ev.getY() - pullStartY) * ZOOM_RATIO;
                        // Upward travel, or an unknown rest height, falls through to normal
                        // scrolling.
                        if (dy > 0 && zoomViewHeight > 0) {
                            pulling = true;
                            setZoomHeight(zoomViewHeight + (int) dy);
                            // Consuming the event stops ScrollView from scrolling during the
                            // stretch.
                            return true;
                        }
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    pullStartY = -1;
                    if (pulling) {
                        pulling = false;
                        springBack();
                    }
                    break;
                default:
                    break;
            }
        }
        return super.onTouchEvent(ev);
    }

    private void setZoomHeight(int height) {
        ViewGroup.LayoutParams lp = zoomView.getLayoutParams();
        // Without layout params the header is left unchanged.
        if (lp != null) {
            lp.height = height;
            zoomView.setLayoutParams(lp);
        }
    }

    private void springBack() {
        ViewGroup.LayoutParams lp = zoomView.getLayoutParams();
        if (lp == null || zoomViewHeight <= 0) {
            return;
        }
        // The animation runs from the current stretched height back to the rest height over 200
        // ms, setting the layout height on each frame.
        ValueAnimator animator = ValueAnimator.ofInt(lp.height, zoomViewHeight);
        animator.setDuration(200);
        animator.addUpdateListener(animation -> setZoomHeight((Integer) animation.getAnimatedValue()));
        animator.start();
    }
}
