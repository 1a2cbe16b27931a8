/*
 * RecyclerView with swipe-to-reveal rows: dragging a row whose root ViewGroup has exactly two
 * children scrolls it left by up to the second child's width, and on release a Scroller settles it
 * fully open or closed. onInterceptTouchEvent records the down point and target row and claims the
 * gesture once horizontal motion dominates. onTouchEvent then drags and settles the row, while
 * computeScroll drives the animation frame by frame. Touching a different row closes the
 * previously open one. The layout manager is cast to LinearLayoutManager.
 */
package com.hx.hxcloud.widget.scrollview;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class SlideRecyclerView extends RecyclerView {

    // touchslop：系统所能识别出的被认为是滑动的最小距离
    private int touchSlop;
    // 判断滑动的速度
    private VelocityTracker velocityTracker;
    // 滑动最大宽度
    private int maxScrollDistance;
    // 是否正在滑动
    private boolean isSliding;
    // 屏幕上的位置
    private Rect hitRect;
    // 当前正在滑动的item position
    private int slidingPosition;
    /**
     * Previous move's x, used for incremental drag deltas.
     */
    private float lastX;
    /**
     * Down point, compared against later events to apply the touch slop.
     */
    private float downX;
    private float downY;
    /**
     * Row currently being dragged or left open; it persists between gestures so it can be closed
     * later.
     */
    private ViewGroup slidingItem;
    // 需要搭配Scroller，才能实现弹性滑动的效果
    private Scroller scroller;

    public SlideRecyclerView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlideRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        ViewConfiguration conf = ViewConfiguration.get(context);
        touchSlop = conf.getScaledTouchSlop();

        scroller = new Scroller(context);
    }

    /**
     * 添加用户的速度跟踪器
     */
    private void addVelocityTrackerEvent(MotionEvent event) {
        if (velocityTracker == null) {
            // Obtained lazily per gesture and released in recycleVelocityTracker.
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
    }

    /**
     * 回收速度跟踪器
     */
    private void recycleVelocityTracker() {
        if (velocityTracker != null) {
            velocityTracker.clear();
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    /**
     * 还原子项视图状态
     */
    public void resetSlidingItem() {
        if (slidingItem != null && slidingItem.getScrollX() != 0) {
            slidingItem.scrollTo(0, 0);
        }
    }

    /**
     * 将坐标点转换为位置
     */
    public int pointToPosition(int x, int y) {
        // A layout manager that is not a LinearLayoutManager throws ClassCastException here.
        LinearLayoutManager layoutManager = (LinearLayoutManager) getLayoutManager();
        int firstPosition = layoutManager.findFirstVisibleItemPosition();
        if (hitRect == null)
            hitRect = new Rect();

        int count = getChildCount();
        // Scans from the last child down, so the topmost-drawn child wins where hit rects overlap.
        for (int i = count - 1; i >= 0; i--) {

            final View child = getChildAt(i);
            if (child.getVisibility() == View.VISIBLE) {
                child.getHitRect(hitRect);

                if (hitRect.contains(x, y)) {
                    // Child index plus first visible position gives the adapter position, e.g.
                    // first visible 10 and child 2 give 12.
                    return firstPosition + i;
                }
            }
        }

        return RecyclerView.NO_POSITION;
    }

    @Override
    public void computeScroll() {
        // Returns true while an animation runs; each frame moves the row and invalidates to
        // request the next frame.
        if (scroller.computeScrollOffset()) {
            slidingItem.scrollTo(scroller.getCurrX(), scroller.getCurrY());
            invalidate();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY();
        addVelocityTrackerEvent(event);

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A new touch stops any settle animation still in flight.
                if (!scroller.isFinished()) {
                    scroller.abortAnimation();
                }
                downX = lastX = x;
                downY = y;
                slidingPosition = pointToPosition(x, y);
                if (slidingPosition != RecyclerView.NO_POSITION) {
                    ViewGroup curSlidingItem = slidingItem;
                    // Subtracts the first visible position to turn the adapter position back into
                    // a child index.
                    slidingItem = (ViewGroup) getChildAt(slidingPosition - ((LinearLayoutManager) getLayoutManager())
                            .findFirstVisibleItemPosition());

                    // Closes the previously open row when a different row is touched.
                    if (curSlidingItem != null && slidingItem != curSlidingItem && curSlidingItem.getScrollX() != 0) {
                        curSlidingItem.scrollTo(0, 0);
                    }

                    // The second child's width is the reveal distance, e.g. a 200 px menu allows
                    // scrollX in 0..200; -1 marks the row as not slidable.
                    if (slidingItem.getChildCount() == 2) {
                        maxScrollDistance = slidingItem.getChildAt(1).getWidth();
                    } else {
                        // 不能滑动
                        maxScrollDistance = -1;
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Units of 1000 give pixels per second, matched against the 600 px/s fling
                // threshold.
                velocityTracker.computeCurrentVelocity(1000);
                float xVelocity = velocityTracker.getXVelocity();
                float yVelocity = velocityTracker.getYVelocity();
                // Returning true intercepts the gesture, so later events go to onTouchEvent.
                if (Math.abs(xVelocity) > 600.0F && Math.abs(xVelocity) >
                        Math.abs(yVelocity)) {
                    isSliding = true;
                    return true;
                } else if (Math.abs(x - downX) >= touchSlop && Math.abs(x - downX) > Math.abs(y - downY)) {
                    isSliding = true;
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
                recycleVelocityTracker();
                break;
            default:
                break;
        }

        return super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // Any touch not claimed as a row slide closes the open row and gets the normal
        // RecyclerView handling.
        if (!isSliding || slidingPosition == RecyclerView.NO_POSITION) {
            resetSlidingItem();
            recycleVelocityTracker();
            return super.onTouchEvent(event);
        }

        float x = event.getX();
        addVelocityTrackerEvent(event);

        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                // Consumes the move without scrolling rows that have no reveal child.
                if (maxScrollDistance == -1) {
                    return true;
                }

                // Positive when the finger moves left, which opens the row.
                float dx = lastX - x;
                // Moves only if the result stays in (0, max]. For example, with max 200, scrollX
                // 190 and dx 15, the result 205 is rejected and the row stays at 190.
                if (slidingItem.getScrollX() + dx <= maxScrollDistance && slidingItem.getScrollX() + dx > 0) {
                    slidingItem.scrollBy((int) dx, 0);
                }

                lastX = x;
                break;

            case MotionEvent.ACTION_UP:
                if (maxScrollDistance != -1) {
                    int curScrollX = slidingItem.getScrollX();
                    velocityTracker.computeCurrentVelocity(1000);
                    // A leftward fling faster than 600 px/s opens fully; the duration in ms equals
                    // the remaining distance in pixels.
                    if (velocityTracker.getXVelocity() < -600.0F) {
                        scroller.startScroll(curScrollX, 0, maxScrollDistance - curScrollX, 0, Math.abs
                                (maxScrollDistance - curScrollX));
                    } else if (velocityTracker.getXVelocity() >= 600.0F) {
                        // A rightward fling of at least 600 px/s closes the row.
                        scroller.startScroll(curScrollX, 0, -curScrollX, 0, Math.abs(curScrollX));
                    } else {
                        // Slow releases snap by position: with max 200 and scrollX 120, 120 ≥ 100
                        // so the row opens the last 80 px over 80 ms.
                        if (curScrollX >= maxScrollDistance / 2) {
                            scroller.startScroll(curScrollX, 0, maxScrollDistance - curScrollX, 0, Math.abs
                                    (maxScrollDistance - curScrollX));
                        } else {
                            scroller.startScroll(curScrollX, 0, -curScrollX, 0, Math.abs(curScrollX));
                        }
                    }

                    // Triggers computeScroll, which runs the Scroller animation.
                    invalidate();
                }

                // Clears the per-gesture state so the next gesture starts from interception again.
                maxScrollDistance = -1;
                isSliding = false;
                slidingPosition = RecyclerView.NO_POSITION;
                recycleVelocityTracker();
                break;
            default:
                break;
        }
        // Consumes every event of a claimed slide so RecyclerView does not scroll vertically at
        // the same time.
        return true;
    }


}
