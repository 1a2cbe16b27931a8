/*
 * Two static steps of a wrapping row layout, which a ViewGroup calls from onMeasure and then
 * onLayout. measure sizes every visible child and adds up the rows, and layout reads those
 * measured sizes back to place each child. Both walk the children in the same order with the same
 * wrap rule against the padded width, so each child lands in the row that measure counted it in.
 * Every child must carry MarginLayoutParams, because both passes cast to them.
 */
package com.hx.hxcloud.widget;

import android.view.View;
import android.view.ViewGroup;

/**
 * Measuring and placing children in rows that wrap: each child goes to the right of the last one,
 * or starts a new row when it does not fit in the width left. Shared by WarpLinearLayout and
 * WrapRadioGroup.
 */
final class FlowLayouts {

    private FlowLayouts() {
    }

    /** Measures the children and returns the packed size {width, height} the rows need. */
    static int[] measure(ViewGroup parent, int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = View.MeasureSpec.getSize(widthMeasureSpec);
        int widthMode = View.MeasureSpec.getMode(widthMeasureSpec);
        // Without a width limit every child fits in one row. Otherwise the room is the offered
        // width minus the horizontal padding.
        int maxRowWidth = widthMode == View.MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
                : widthSize - parent.getPaddingLeft() - parent.getPaddingRight();
        int rowWidth = 0;
        int rowHeight = 0;
        int usedWidth = 0;
        int usedHeight = 0;
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            // Gone children take no space and neither start nor extend a row.
            if (child.getVisibility() == View.GONE) {
                continue;
            }
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) child.getLayoutParams();
            child.measure(
                    ViewGroup.getChildMeasureSpec(widthMeasureSpec,
                            parent.getPaddingLeft() + parent.getPaddingRight() + lp.leftMargin + lp.rightMargin, lp.width),
                    ViewGroup.getChildMeasureSpec(heightMeasureSpec,
                            parent.getPaddingTop() + parent.getPaddingBottom() + lp.topMargin + lp.bottomMargin, lp.height));
            int childWidth = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int childHeight = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            // The rowWidth > 0 check puts a child wider than the room alone on its own row, with
            // no empty row before it. Example: with room 300 and children of 120, 120 and 120, the
            // row wraps after the second child, since 240 + 120 > 300.
            if (rowWidth > 0 && rowWidth + childWidth > maxRowWidth) {
                usedWidth = Math.max(usedWidth, rowWidth);
                usedHeight += rowHeight;
                rowWidth = 0;
                rowHeight = 0;
            }
            rowWidth += childWidth;
            rowHeight = Math.max(rowHeight, childHeight);
        }
        // The last row is never closed inside the loop, so it is counted here together with the
        // padding.
        usedWidth = Math.max(usedWidth, rowWidth) + parent.getPaddingLeft() + parent.getPaddingRight();
        usedHeight += rowHeight + parent.getPaddingTop() + parent.getPaddingBottom();
        // Minimum sizes are applied first. resolveSize then lets an EXACTLY spec win and caps the
        // size under an AT_MOST spec.
        return new int[]{
                View.resolveSize(Math.max(usedWidth, parent.getMinimumWidth()), widthMeasureSpec),
                View.resolveSize(Math.max(usedHeight, parent.getMinimumHeight()), heightMeasureSpec)};
    }

    /** Places the measured children in rows within the parent's width. */
    static void layout(ViewGroup parent, int width) {
        int maxRight = width - parent.getPaddingRight();
        int x = parent.getPaddingLeft();
        int y = parent.getPaddingTop();
        int rowHeight = 0;
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (child.getVisibility() == View.GONE) {
                continue;
            }
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) child.getLayoutParams();
            int childWidth = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int childHeight = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            // Same wrap rule as in measure, with the right padding edge as the limit. An x past
            // the left padding means the row already holds a child.
            if (x > parent.getPaddingLeft() && x + childWidth > maxRight) {
                x = parent.getPaddingLeft();
                y += rowHeight;
                rowHeight = 0;
            }
            // Margins are part of the child's slot but not of its bounds.
            int left = x + lp.leftMargin;
            int top = y + lp.topMargin;
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
            x += childWidth;
            rowHeight = Math.max(rowHeight, childHeight);
        }
    }
}
