package com.hx.hxcloud.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RadioGroup;

/**
 * A RadioGroup whose buttons flow into as many rows as the width needs instead of one line.
 * Checking works as in RadioGroup, but nothing checked answers 0 (as DialogFactory's report tests it).
 */
public class WrapRadioGroup extends RadioGroup {

    public WrapRadioGroup(Context context) {
        super(context);
    }

    public WrapRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public int getCheckedRadioButtonId() {
        int id = super.getCheckedRadioButtonId();
        return id == NO_ID ? 0 : id;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int[] size = FlowLayouts.measure(this, widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(size[0], size[1]);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        FlowLayouts.layout(this, r - l);
    }
}
