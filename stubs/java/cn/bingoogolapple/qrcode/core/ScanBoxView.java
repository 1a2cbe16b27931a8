// Stand-in for BGA QRCode's ScanBoxView (cn.bingoogolapple:bga-qrcode-core), which is not served
// here: the frame drawn over the camera preview, a centred square with the tip text under it.
package cn.bingoogolapple.qrcode.core;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.view.View;

public class ScanBoxView extends View {
    private final Paint mBoxPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final TextPaint mTipPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private String mTipText = "";

    public ScanBoxView(Context context) {
        super(context);
        float density = context.getResources().getDisplayMetrics().density;
        mBoxPaint.setStyle(Paint.Style.STROKE);
        mBoxPaint.setStrokeWidth(2 * density);
        mBoxPaint.setColor(Color.WHITE);
        mTipPaint.setColor(Color.WHITE);
        mTipPaint.setTextSize(14 * density);
    }

    public String getTipText() {
        return mTipText;
    }

    public void setTipText(String tipText) {
        mTipText = tipText;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        // The box is two thirds of the shorter side, centred.
        int size = Math.min(width, height) * 2 / 3;
        int left = (width - size) / 2;
        int top = (height - size) / 2;
        canvas.drawRect(left, top, left + size, top + size, mBoxPaint);
        if (mTipText != null && mTipText.length() > 0) {
            StaticLayout tip = new StaticLayout(mTipText, mTipPaint, size, Layout.Alignment.ALIGN_CENTER, 1.0f, 0f, true);
            canvas.save();
            canvas.translate(left, top + size + mTipPaint.getTextSize());
            tip.draw(canvas);
            canvas.restore();
        }
    }
}
