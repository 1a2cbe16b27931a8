/*
 * Draws a rounded grey track that fills the area inside the padding. When progress is above zero,
 * it draws a rounded green bar on top, from the left edge across progress percent of the width.
 * setProgress clamps the value and triggers a redraw.
 */
package com.hx.hxcloud.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Horizontal rounded progress bar, 0 to 100.
 */
public class PictureProgressBar extends View {

    private static final int BACKGROUND = 0xFFE5E5E5;
    private static final int FOREGROUND = 0xFF44D29F;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private int progress;

    public PictureProgressBar(Context context) {
        super(context);
    }

    public PictureProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PictureProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public int getProgress() {
        return progress;
    }

    /** Clamped to 0..100. */
    public void setProgress(int progress) {
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float left = getPaddingLeft();
        float top = getPaddingTop();
        float right = getWidth() - getPaddingRight();
        float bottom = getHeight() - getPaddingBottom();
        // A corner radius of half the height gives fully rounded ends.
        float radius = (bottom - top) / 2f;
        paint.setColor(BACKGROUND);
        rect.set(left, top, right, bottom);
        canvas.drawRoundRect(rect, radius, radius, paint);
        // At 0 only the track is drawn.
        if (progress > 0) {
            paint.setColor(FOREGROUND);
            // With a width of 200 and progress 25, the bar fills to left + 50.
            rect.set(left, top, left + (right - left) * progress / 100f, bottom);
            canvas.drawRoundRect(rect, radius, radius, paint);
        }
    }
}
