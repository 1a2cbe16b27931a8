/*
 * ScrollView whose height is capped by a size read from its styled attributes. Measuring always
 * replaces the parent's height constraint with that cap.
 */
package com.hx.hxcloud.widget.scrollview;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ScrollView;

import com.hx.hxcloud.R;

public class MaxHeightScrollView extends ScrollView {
	private int maxHeight;

	public MaxHeightScrollView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		// Discards the parent's height spec; AT_MOST lets the view shrink to its content but never
		// grow past maxHeight, even if the parent offers more.
		heightMeasureSpec = MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	public MaxHeightScrollView(Context context, AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		// 获取自定义样式
		final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MaxHeightScrollView);
		// Index 0 is the first attribute of the styleable; the fallback 370 is in raw pixels, not
		// dp.
		maxHeight = a.getDimensionPixelSize(0, 370); // 370 为默认高度
		a.recycle();
		
	}
}
