/*
 * A ViewGroup that hands the measuring and placing of its children to FlowLayouts. It supplies
 * MarginLayoutParams so child margins count in the row packing. The layout-params overrides are
 * needed because FlowLayouts casts each child's params to MarginLayoutParams.
 */
package com.hx.hxcloud.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

/**
 * Lays its children out in rows that wrap to the next line when the width runs out (tags,
 * hobbies, member badges).
 */
public class WarpLinearLayout extends ViewGroup {

    public WarpLinearLayout(Context context) {
        super(context);
    }

    public WarpLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WarpLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int[] size = FlowLayouts.measure(this, widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(size[0], size[1]);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Only the width is passed, because children are placed from this view's own origin,
        // offset by its padding.
        FlowLayouts.layout(this, r - l);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        // Keeps the existing margins when copying. Otherwise the margins start at zero.
        return p instanceof MarginLayoutParams ? new MarginLayoutParams((MarginLayoutParams) p) : new MarginLayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        // Params of any other type are replaced through generateLayoutParams when a child is
        // added.
        return p instanceof MarginLayoutParams;
    }
}
