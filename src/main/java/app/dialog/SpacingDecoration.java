/*
 * Item decoration that leaves a gap after each item of a RecyclerView and paints a solid-colour
 * divider into it. getItemOffsets reserves dividerSize pixels below items in a vertical list or to
 * the right in a horizontal one; onDrawOver paints the divider over that gap, inset along the
 * cross axis by startInset and endInset. drawLast and drawOutside decide whether the last item,
 * and views with no position inside the adapter range, get a divider drawn.
 */
package app.dialog;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

public class SpacingDecoration extends RecyclerView.ItemDecoration {

    private int startInset;
    private int endInset;
    private int dividerSize;
    private ColorDrawable divider;
    /**
     * Only affects drawing; the last item still gets its gap from getItemOffsets.
     */
    private boolean drawLast = true;
    private boolean drawOutside = false;

    public SpacingDecoration(int color, int dividerSize, int startInset, int endInset){
        divider = new ColorDrawable(color);
        this.dividerSize = dividerSize;
        this.startInset = startInset;
        this.endInset = endInset;
    }

    public void setDrawOutside(boolean isDrawOutside){
        drawOutside = isDrawOutside;
    }

    public void setDrawLast(boolean drawLast){
        this.drawLast = drawLast;
    }


    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();

        int orientation = 0;
        // Grid is tested before Linear because GridLayoutManager extends LinearLayoutManager; any
        // other manager leaves 0, which equals RecyclerView.HORIZONTAL, so it gets right-side
        // gaps.
        if (layoutManager instanceof StaggeredGridLayoutManager) {
            orientation = ((StaggeredGridLayoutManager) layoutManager).getOrientation();
        } else if (layoutManager instanceof GridLayoutManager) {
            orientation = ((GridLayoutManager) layoutManager).getOrientation();
        } else if (layoutManager instanceof LinearLayoutManager) {
            orientation = ((LinearLayoutManager) layoutManager).getOrientation();
        }
        // Views being removed report NO_POSITION (-1); they get a gap only when drawOutside is
        // set.
        if((position >= 0 && position < (parent.getAdapter().getItemCount() - 0)) || drawOutside) {
            if (orientation == RecyclerView.VERTICAL) {
                outRect.bottom = dividerSize;
            } else {
                outRect.right = dividerSize;
            }
        }
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int count = parent.getAdapter().getItemCount() - 0;
        int left = 0;
        int right = 0;
        int top = 0;
        int bottom = 0;
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        int orientation = 0;
        if (layoutManager instanceof StaggeredGridLayoutManager) {
            orientation = ((StaggeredGridLayoutManager) layoutManager).getOrientation();
        } else if (layoutManager instanceof GridLayoutManager) {
            orientation = ((GridLayoutManager) layoutManager).getOrientation();
        } else if (layoutManager instanceof LinearLayoutManager) {
            orientation = ((LinearLayoutManager) layoutManager).getOrientation();
        }

        if (orientation == RecyclerView.VERTICAL) {
            // With width 1080, paddings 16, startInset 24 and endInset 0 the divider runs from x
            // 40 to x 1064.
            left = parent.getPaddingLeft() + startInset;
            right = parent.getWidth() - parent.getPaddingRight() - endInset;
        } else {
            top = parent.getPaddingTop() + startInset;
            bottom = parent.getHeight() - parent.getPaddingBottom() - endInset;
        }

        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);

            // Draw for every item but the last, for the last only with drawLast, and for views
            // outside the adapter range only with drawOutside.
            if((position >= 0 && position < (count - 1)) || (position == count - 1 && drawLast) || ((position < 0 || position >= count) && drawOutside)) {
                if (orientation == RecyclerView.VERTICAL) {
                    RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
                    // The divider starts past the bottom margin: child bottom 100, margin 8 and
                    // dividerSize 2 give bounds from 108 to 110.
                    top = child.getBottom() + params.bottomMargin;
                    bottom = top + dividerSize;
                    divider.setBounds(left, top, right, bottom);
                    divider.draw(c);
                } else {
                    RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
                    left = child.getRight() + params.rightMargin;
                    right = left + dividerSize;
                    divider.setBounds(left, top, right, bottom);
                    divider.draw(c);
                }
            }
        }
    }
}
