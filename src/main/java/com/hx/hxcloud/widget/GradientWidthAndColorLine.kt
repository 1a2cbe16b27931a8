/*
 * Draws a horizontal band whose thickness changes from its left end through its middle to its
 * right end, filled with a left-to-right three-color gradient. The constructor reads the three
 * colors and three thicknesses from XML attributes once. onMeasure then takes the full offered
 * width and sets the height to the largest thickness. onDraw builds a polygon from those fields
 * and the measured size, centering the band vertically so each thinner part is inset by half its
 * difference from the thickest part.
 */
package com.hx.hxcloud.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Shader
import android.util.AttributeSet
import android.util.Log
import android.view.View
import com.hx.hxcloud.R

class GradientWidthAndColorLine : View {

    private var startColor : Int = 0
    private var middleColor: Int = 0
    private var endColor: Int = 0
    /**
     * Thicknesses in pixels at the left end, middle and right end; these defaults stay when no
     * attribute set is given.
     */
    private var startWidth: Float = 10f
    private var centerWidth: Float = 50f
    private var endWidth: Float = 10f
    private var linePaint: Paint? = null
    private var context: Context? = null
    private var attrs: AttributeSet? = null

    /**
     * The two-argument form is the one layout inflation calls; both paths reach
     * initFromAttributes, so the fields are set before the first measure.
     */
    constructor(context: Context, attrs: AttributeSet) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(
        context, attrs, defStyle
    ) {
        this.context=context
        this.attrs=attrs
        initFromAttributes()//初始化背景和宽度等属性
    }

    /**
     * 计算View占的宽高
     */
    private fun computeMeasureSizes(widthMeasureSpec: Int, heightMeasureSpec: Int) :ArrayList<Int>{
        val widthMode = MeasureSpec.getMode(widthMeasureSpec)
        val heightMode = MeasureSpec.getMode(heightMeasureSpec)
        val widthSize = MeasureSpec.getSize(widthMeasureSpec)
        val heightSize = MeasureSpec.getSize(heightMeasureSpec)

        val viewWidthSize: Int
        val viewHeight: Int
        // Width is the spec size whatever the mode, so under wrap_content the view fills the space
        // its parent offers.
        viewWidthSize = widthSize

//********下面是高度的设置*********
        viewHeight = if (widthMode == MeasureSpec.EXACTLY) {
            if (startWidth>centerWidth&&startWidth>endWidth){
                startWidth.toInt()
            }else if (centerWidth>startWidth&&centerWidth>endWidth){
                centerWidth.toInt()
            }else {
                maxOf(startWidth, centerWidth, endWidth).toInt()
            }
        } else {
            if (startWidth>centerWidth&&startWidth>endWidth){
                startWidth.toInt()
            }else if (centerWidth>startWidth&&centerWidth>endWidth){
                centerWidth.toInt()
            }else {
                maxOf(startWidth, centerWidth, endWidth).toInt()
            }
        }
        return arrayListOf(viewWidthSize,viewHeight)
    }

    /**
     * 获取xml里定义的各个参数
     */
    private fun initFromAttributes() {
        attrs?.let { attr ->
            val ta = context!!.obtainStyledAttributes(attr, R.styleable.GradientWidthAndColorLine)
            // Indices are positions in the GradientWidthAndColorLine styleable array; a missing
            // color reads as 0, which is fully transparent, and a missing dimension falls back to
            // the field's default.
            startColor = ta.getColor(4, 0)
            middleColor = ta.getColor(2, 0)
            endColor = ta.getColor(0, 0)

            startWidth = ta.getDimension(5, 10f)
            centerWidth= ta.getDimension(3, 50f)
            endWidth = ta.getDimension(1, 10f)
            ta.recycle()
        }
        linePaint = Paint(Paint.ANTI_ALIAS_FLAG)
        linePaint?.style = Paint.Style.FILL
        // Once onDraw sets a shader, the shader supplies the fill colors instead of this one.
        linePaint?.color=startColor
    }


    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val paint = linePaint ?: return
        val width = measuredWidth.toFloat()
        // Rebuilt on every draw from the current measured width, so the gradient spans the full
        // length after a resize; CLAMP holds the end colors past either end.
        val shader: Shader = LinearGradientShader(
            width, intArrayOf(startColor,middleColor, endColor), floatArrayOf(0f,0.5f, 1f),
            Shader.TileMode.CLAMP
        )
        linePaint?.shader=shader

        val path = Path()
        // Middle thickest: the top rises from the left end to y 0 at a quarter of the width, stays
        // flat to three quarters, then falls to the right end, and the bottom mirrors it. E.g.
        // thicknesses 10, 50, 10 on a 400x50 view give a left edge from y 20 to 30 and a flat top
        // from x 100 to 300.
        if (centerWidth>endWidth&&centerWidth>startWidth){
            Log.e("Glide","big")
            path.moveTo(0f, (centerWidth-startWidth)/2)
            path.lineTo(measuredWidth/4f, 0f)
            path.lineTo(measuredWidth-measuredWidth/4f, 0f)
            path.lineTo(measuredWidth.toFloat(),  (centerWidth-endWidth)/2)
            path.lineTo(measuredWidth.toFloat(),  endWidth+(centerWidth-endWidth)/2)
            path.lineTo(measuredWidth-measuredWidth/4f, measuredHeight.toFloat())
            path.lineTo(measuredWidth/4f, measuredHeight.toFloat())
            path.lineTo(0f,  startWidth+(centerWidth-startWidth)/2)
            path.lineTo(0f,(centerWidth-startWidth)/2)
        }else if (startWidth>centerWidth&&startWidth>endWidth){
            path.moveTo(0f, 0f)
            path.lineTo(measuredWidth/2f,  (startWidth-centerWidth)/2)
            path.lineTo(measuredWidth.toFloat(),  (startWidth-endWidth)/2)
            path.lineTo(measuredWidth.toFloat(),  endWidth+(startWidth-endWidth)/2)
            path.lineTo(measuredWidth/2f, measuredHeight-(startWidth-centerWidth)/2)
            path.lineTo(0f, startWidth)
            path.lineTo(0f, 0f)
        }else if (endWidth>centerWidth&&endWidth>startWidth){
            path.moveTo(0f, (endWidth-startWidth)/2f)
            path.lineTo(measuredWidth/2f,  (endWidth-centerWidth)/2)
            path.lineTo(measuredWidth.toFloat(),  0f)
            path.lineTo(measuredWidth.toFloat(),  endWidth)
            path.lineTo(measuredWidth/2f, measuredHeight-(endWidth-centerWidth)/2)
            path.lineTo(0f, startWidth+(endWidth-startWidth)/2)
            path.lineTo(0f,(endWidth-startWidth)/2)
        }else{
            Log.e("Glide","small")
            path.moveTo(0f, 0f)
            path.lineTo(measuredWidth.toFloat(), 0f)
            path.lineTo(measuredWidth.toFloat(),  measuredHeight.toFloat())
            path.lineTo(0f,  measuredHeight.toFloat())
            path.lineTo(0f,  0f)
        }
        path.close()
        canvas.drawPath(path, paint)

    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // setMeasuredDimension after the super call replaces whatever size the default measurement
        // stored.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        var array = computeMeasureSizes(widthMeasureSpec, heightMeasureSpec)
        setMeasuredDimension(array[0], array[1])
    }

    /**
     * This is a horizontal gradient along y=0, from x=0 to x=endX.
     */
    private class LinearGradientShader(endX: Float, colors: IntArray, positions: FloatArray, tileMode: Shader.TileMode) : LinearGradient(0f, 0f, endX, 0f, colors, positions, tileMode) {

    }

}
