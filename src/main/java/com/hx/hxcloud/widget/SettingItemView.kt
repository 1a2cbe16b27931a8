/*
 * A settings row that inflates a layout holding a left label, a red-dot image and a right label
 * inside a container. The constructor reads the SettingItemView styleable attributes once, applies
 * them to both labels and to the container margins, then recycles the array. The right label's
 * start and end icons from XML are kept in fields so that replacing one side at runtime keeps the
 * other. The remaining setters change text, size and click listeners directly on the child views,
 * which exist from construction on.
 */
package com.hx.hxcloud.widget

import android.content.Context
import android.content.res.ColorStateList
import android.content.res.TypedArray
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.hx.hxcloud.R

import util.ViewUtils

class SettingItemView : RelativeLayout {

    /**
     * Right label size in pixels. It is 26 until the XML or setRightTextSize changes it, and it is
     * applied with COMPLEX_UNIT_PX, so no sp scaling is added on top.
     */
    private var rightTextSize = 26

    lateinit var mRl_container: RelativeLayout

    lateinit var mTv_left: TextView

    lateinit var mIv_reddot: ImageView

    lateinit var mTv_right: TextView

    /**
     * Pixel bounds for the left icon. They are set only when the XML supplies a left drawable.
     */
    private var iconWidth = 0

    private var iconHeight = 0

    /**
     * Right label icons as read from XML, reused whenever one side is replaced at runtime.
     */
    private var rightStartDrawable: Drawable? = null

    private var rightEndDrawable: Drawable? = null

    /**
     * This is the only constructor, so the view must be created with an attribute set, as layout
     * inflation does.
     */
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initViews(context, attrs)

    }

    private fun initViews(context: Context, attrs: AttributeSet?) {
        // Inflating with this view as root attaches the layout's children here, so the
        // findViewById lookups below find them.
        val view= LayoutInflater.from(context).inflate(R.layout.item_setting_left, this)
        mRl_container = view.findViewById(R.id.rl_container)
         mTv_left = view.findViewById(R.id.tv_left)
         mIv_reddot = view.findViewById(R.id.iv_reddot)
         mTv_right = view.findViewById(R.id.tv_right)

        val typedArray: TypedArray = context.obtainStyledAttributes(attrs, R.styleable.SettingItemView)

        var leftBackground: Drawable? = null
        var leftDrawable: Drawable? = null
        var leftDrawablePadding = 0
        var leftDrawableEnd: Drawable? = null

        var leftText: CharSequence = ""

        var leftTextColor: ColorStateList? = null

        // This pixel value is used when the XML sets none. getDimensionPixelSize converts units,
        // so 10dp on a density 3.0 screen arrives as 30.
        var leftTextSize = 20

        var leftMargin = 0

        var rightMargin = 0

        var rightDrawable: Drawable? = null

        var rightDrawablePadding = 0

        var rightDrawableStart: Drawable? = null

        var rightDrawableEnd: Drawable? = null

        var rightText: CharSequence = ""

        var rightTextColor: ColorStateList? = null

        // attribute indices within R.styleable.SettingItemView
        val typedAttributeCount: Int = typedArray.getIndexCount()
        // Only attributes present in the XML are visited. getIndex returns positions in
        // R.styleable.SettingItemView, so these numeric cases must match that styleable's
        // declaration order, or values land in the wrong variable.
        for (idx in 0 until typedAttributeCount) {
            val attr: Int = typedArray.getIndex(idx)
            when (attr) {
             //left
                2 -> {
                    leftBackground = typedArray.getDrawable(attr)
                }
                3 -> {
                    leftDrawable = typedArray.getDrawable(attr)
                }
                4 -> {
                    leftDrawablePadding = typedArray.getDimensionPixelSize(attr, leftDrawablePadding)
                }
                5 -> {
                    leftDrawableEnd = typedArray.getDrawable(attr)
                }
                6 -> {
                    leftText = typedArray.getText(attr)
                }
                7 -> {
                    leftTextColor = typedArray.getColorStateList(attr)
                }
                8 -> {
                    leftTextSize = typedArray.getDimensionPixelSize(attr, leftTextSize)
                }
                9 -> {
                    leftMargin = typedArray.getDimensionPixelSize(attr, leftMargin)
                }
                10 -> {
                    rightMargin = typedArray.getDimensionPixelSize(attr, rightMargin)
                }

                //right
                11 -> {
                    rightDrawable = typedArray.getDrawable(attr)
                }
                12 -> {
                    rightDrawableStart = typedArray.getDrawable(attr)
                }
                13 -> {
                    rightDrawablePadding =
                        typedArray.getDimensionPixelSize(attr, rightDrawablePadding)
                }
                14 -> {
                    rightDrawableEnd = typedArray.getDrawable(attr)
                }
                15 -> {
                    rightText = typedArray.getText(attr)
                }
                16 -> {
                    rightTextColor = typedArray.getColorStateList(attr)
                }
                17 -> {
                    rightTextSize = typedArray.getDimensionPixelSize(attr, rightTextSize)
                }
            }
        }

        // Indices 1 and 0 are read here rather than in the loop. Each defaults to the drawable's
        // minimum size, so a 48×24 icon with neither attribute set stays 48 wide and 24 high.
        if (null != leftDrawable) {
            iconWidth = typedArray.getDimensionPixelSize(
                1,
                leftDrawable.getMinimumWidth()
            )
            iconHeight = typedArray.getDimensionPixelSize(
                0,
                leftDrawable.getMinimumHeight()
            )
            // setCompoundDrawables draws with the bounds as they are set, so the left icon needs
            // explicit bounds before it is attached.
            leftDrawable.setBounds(0, 0, iconWidth, iconHeight)
        }
        // The array is recycled only after every index it needs, including 0 and 1, has been read.
        // No reads may follow this call.
        typedArray.recycle()

        // left Setup
        val layoutParams = mRl_container.getLayoutParams() as MarginLayoutParams
        // The margins go on the container, which needs its parent to supply MarginLayoutParams, or
        // the cast above throws.
        layoutParams.leftMargin = leftMargin
        layoutParams.rightMargin = rightMargin
        ViewUtils.applyBackground(mTv_left, leftBackground)
        mTv_left.setCompoundDrawables(
            leftDrawable,
            null,
            leftDrawableEnd,
            null
        )
        mTv_left.compoundDrawablePadding = leftDrawablePadding
        // A missing color falls back to plain black rather than a theme color, and the right label
        // does the same.
        if (null == leftTextColor) {
            leftTextColor = ColorStateList.valueOf(Color.BLACK)
        }
        mTv_left.setTextColor(leftTextColor)
        mTv_left.setTextSize(TypedValue.COMPLEX_UNIT_PX, leftTextSize.toFloat())

        mTv_left.setText(leftText, TextView.BufferType.SPANNABLE)

        // right Setup
        ViewUtils.applyBackground(mTv_right, rightDrawable)
        // Unlike the left side, the right icons keep their intrinsic sizes.
        mTv_right.setCompoundDrawablesWithIntrinsicBounds(
            rightDrawableStart, null,
            rightDrawableEnd, null)
        mTv_right.compoundDrawablePadding = rightDrawablePadding
        if (null == rightTextColor) {
            rightTextColor = ColorStateList.valueOf(Color.BLACK)
        }
        mTv_right.setTextColor(rightTextColor)
        mTv_right.setTextSize(TypedValue.COMPLEX_UNIT_PX, rightTextSize.toFloat())

        mTv_right.setText(rightText, TextView.BufferType.SPANNABLE)

        //记录右侧左右drawable
        rightStartDrawable = rightDrawableStart
        rightEndDrawable = rightDrawableEnd
    }

    fun setLeftClickListener(l: OnClickListener) {
        mTv_left.setOnClickListener(l)
    }

    fun setLeftTextView(text: String) {
        mTv_left.text = text
    }

    fun setRightClickListener(l: OnClickListener) {
        mTv_right.setOnClickListener(l)
    }

    /**
     * 右侧区域左边的icon
     * @param rightViewDrawableLeft
     */
    fun setRightDrawableLeft(rightViewDrawableLeft: Drawable) {
        // This replaces only the start icon. The end icon is the one recorded from XML, not one
        // set by an earlier setRightDrawableRight call.
        mTv_right.setCompoundDrawablesWithIntrinsicBounds(
            rightViewDrawableLeft, null, rightEndDrawable, null)
    }

    /**
     * 右侧区域最右侧（文字右边的icon）
     * @param rightViewDrawableRight
     */
    fun setRightDrawableRight(rightViewDrawableRight: Drawable) {
        // The start icon paired here is likewise the one recorded from XML.
        mTv_right.setCompoundDrawablesWithIntrinsicBounds(
            rightStartDrawable, null, rightViewDrawableRight, null)
    }

    fun setRightText(text: CharSequence) {
        mTv_right.text = text
    }

    fun setRightTextSize(sizePx: Int) {
        // The size is stored in the field as well as applied, so the field matches the label.
        rightTextSize = sizePx
        if (mTv_right != null) {
            mTv_right.setTextSize(TypedValue.COMPLEX_UNIT_PX, rightTextSize.toFloat())
        }
    }
}
