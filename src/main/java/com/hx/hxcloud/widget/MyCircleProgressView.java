/*
 * Draws a grey full ring, and on top of it a green arc that starts at the top and sweeps clockwise
 * in proportion to value over max. The rounded percentage is written in green at the centre.
 * setValue parses and clamps its inputs, then asks for a redraw. onDraw derives all geometry from
 * the current size and padding on every pass.
 */
package com.hx.hxcloud.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Progress ring with the percentage in its middle.
 */
public class MyCircleProgressView extends View {

    private static final int TRACK = 0xFFE5E5E5;
    private static final int PROGRESS = 0xFF44D29F;

    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private float value;
    private float max = 100f;

    public MyCircleProgressView(Context context) {
        this(context, null);
    }

    public MyCircleProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(3 * density);
        ringPaint.setStrokeCap(Paint.Cap.ROUND);
        textPaint.setColor(PROGRESS);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(10 * getResources().getDisplayMetrics().scaledDensity);
    }

    /**
     * @param value progress as text (e.g. "35" or "35.5"); unparsable text counts as 0
     * @param max   the value of a full ring
     */
    public void setValue(String value, float max) {
        float parsed;
        try {
            parsed = value == null ? 0f : Float.parseFloat(value.trim());
        } catch (NumberFormatException e) {
            parsed = 0f;
        }
        // A zero or negative max falls back to 100, which also keeps onDraw from dividing by zero.
        this.max = max > 0 ? max : 100f;
        // Clamped to 0..max, so "150" with a max of 100 draws a full ring and 100%.
        this.value = Math.max(0f, Math.min(parsed, this.max));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float stroke = ringPaint.getStrokeWidth();
        float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(), getHeight() - getPaddingTop() - getPaddingBottom());
        float cx = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        // Inset by half the stroke, so the stroke, which is centred on the path, stays inside the
        // square.
        float radius = size / 2f - stroke / 2f;
        oval.set(cx - radius, cy - radius, cx + radius, cy + radius);
        ringPaint.setColor(TRACK);
        canvas.drawArc(oval, 0, 360, false, ringPaint);
        ringPaint.setColor(PROGRESS);
        // An angle of -90 is the top. A value of 35 out of 100 sweeps 126 degrees.
        canvas.drawArc(oval, -90, 360f * value / max, false, ringPaint);
        int percent = Math.round(value * 100f / max);
        // Moves the baseline by half of ascent plus descent, so the text is centred vertically on
        // cy.
        float textY = cy - (textPaint.descent() + textPaint.ascent()) / 2f;
        canvas.drawText(percent + "%", cx, textY, textPaint);
    }
}
