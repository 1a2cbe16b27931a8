/*
 * The bar splits its height into 27 equal rows and centres one label in each row. Text size is 70%
 * of the smaller of the row height and the view width. A touch's y position is turned into a row
 * index. The listener fires only when that index differs from lastIndex, and lifting or cancelling
 * resets lastIndex so the next touch reports again, even on the same letter.
 */
package com.hx.hxcloud.widget.decoration

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View

/**
 * Vertical letter index (A to Z, then "#"). Touching or dragging over it reports the letter under
 * the finger, once per change of letter.
 */
class AZSideBarView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private val letters = ('A'..'Z').map { it.toString() } + "#"
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.parseColor("#666666")
        textAlign = Paint.Align.CENTER
    }
    private var listener: ((String) -> Unit)? = null
    /**
     * The value -1 matches no row, so the first row touched is always reported.
     */
    private var lastIndex = -1

    fun setOnLetterChangeListener(listener: (String) -> Unit) {
        this.listener = listener
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (height == 0) return
        val cell = height.toFloat() / letters.size
        paint.textSize = minOf(cell * 0.7f, width * 0.7f)
        // Ascent is negative, so this puts the text's vertical middle at the row centre. With cell
        // 40, ascent -20 and descent 5: (40 - 5 + 20) / 2 = 27.5.
        val baseline = (cell - paint.descent() - paint.ascent()) / 2
        for (i in letters.indices) {
            canvas.drawText(letters[i], width / 2f, i * cell + baseline, paint)
        }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.action) {
            // With a height of 540, y = 100 gives 100 / 540 * 27 = 5, which is the letter F.
            MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE -> {
                // The touched row is clamped, so dragging past either end keeps the end letter.
                val index = (event.y / height * letters.size).toInt().coerceIn(0, letters.size - 1)
                if (index != lastIndex) {
                    lastIndex = index
                    listener?.invoke(letters[index])
                }
                return true
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                lastIndex = -1
                return true
            }
        }
        return super.onTouchEvent(event)
    }
}
