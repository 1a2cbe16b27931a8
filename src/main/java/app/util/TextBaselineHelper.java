package app.util;

import android.graphics.Paint;
import android.text.TextPaint;

/**
 * 用基线作为 y 坐标将文本居中（垂直）的工具。
 */
public class TextBaselineHelper {
    /**
     * Sets paint's text size as a side effect. E.g. top -30 and bottom 8 give dy 38 and a baseline of
     * by + 19 - 8 = by + 11.
     */
    public static float centerTextVertically(float by, TextPaint paint, int textSize) {
        paint.setTextSize(textSize);
        final Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        float dy = fontMetrics.bottom - fontMetrics.top;
        return by + dy / 2f - fontMetrics.bottom;
    }
}
