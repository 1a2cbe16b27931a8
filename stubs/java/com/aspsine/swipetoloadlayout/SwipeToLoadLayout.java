// Stand-in for SwipeToLoadLayout (com.github.Aspsine:SwipeToLoadLayout), which is not served here:
// a pull-to-refresh / push-to-load-more container. Its children are found by the ids
// swipe_refresh_header, swipe_target and swipe_load_more_footer, looked up by name in the app's
// resources at run time. The target fills the layout; the header sits above it and the footer
// below, and both come into view as the target is pulled down or pushed up. Moves are not animated.
package com.aspsine.swipetoloadlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * Reads none of the attributes the library defines for this layout, such as its swipe style, drag
 * ratio or trigger offsets. Every instance therefore uses one fixed placement, with the header
 * above the target and the footer below it, both moving with the target, instead of following a
 * chosen style.
 */
public class SwipeToLoadLayout extends ViewGroup {
    private static final int STATUS_DEFAULT = 0;
    private static final int STATUS_SWIPING_TO_REFRESH = 1;
    private static final int STATUS_REFRESHING = 2;
    private static final int STATUS_SWIPING_TO_LOAD_MORE = 3;
    private static final int STATUS_LOADING_MORE = 4;

    /** The target moves by this share of the finger's travel. */
    private static final float DRAG_RATIO = 0.5f;
    /** Pull distance that triggers when the header or footer has no height of its own. */
    private static final int DEFAULT_TRIGGER_DP = 64;

    private final int headerId;
    private final int targetId;
    private final int footerId;
    private final int touchSlop;

    private View headerView;
    private View targetView;
    private View footerView;

    private OnRefreshListener onRefreshListener;
    private OnLoadMoreListener onLoadMoreListener;
    private boolean refreshEnabled = true;
    private boolean loadMoreEnabled = true;

    private int status = STATUS_DEFAULT;
    /** The target's vertical offset: above 0 pulled down, below 0 pushed up. */
    private int offset;
    private float downY;
    private boolean dragging;

    public SwipeToLoadLayout(Context context) {
        this(context, null);
    }

    public SwipeToLoadLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeToLoadLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        String pkg = context.getPackageName();
        headerId = getResources().getIdentifier("swipe_refresh_header", "id", pkg);
        targetId = getResources().getIdentifier("swipe_target", "id", pkg);
        footerId = getResources().getIdentifier("swipe_load_more_footer", "id", pkg);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        onRefreshListener = listener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        onLoadMoreListener = listener;
    }

    public boolean isRefreshEnabled() {
        return refreshEnabled;
    }

    public void setRefreshEnabled(boolean enabled) {
        refreshEnabled = enabled;
    }

    public boolean isLoadMoreEnabled() {
        return loadMoreEnabled;
    }

    public void setLoadMoreEnabled(boolean enabled) {
        loadMoreEnabled = enabled;
    }

    public boolean isRefreshing() {
        return status == STATUS_REFRESHING;
    }

    /**
     * true: starts refreshing (the header shows and the OnRefreshListener is called), if refresh is
     * enabled and nothing else is going on. false: ends a refresh that is going on.
     */
    public void setRefreshing(boolean refreshing) {
        resolveChildren();
        if (refreshing) {
            if (refreshEnabled && status == STATUS_DEFAULT) {
                prepare(headerView);
                startRefresh();
            }
        } else if (status == STATUS_REFRESHING) {
            finish(headerView);
        }
    }

    public boolean isLoadingMore() {
        return status == STATUS_LOADING_MORE;
    }

    /**
     * true: starts loading more (the footer shows and the OnLoadMoreListener is called), if load
     * more is enabled and nothing else is going on. false: ends a load that is going on.
     */
    public void setLoadingMore(boolean loadingMore) {
        resolveChildren();
        if (loadingMore) {
            if (loadMoreEnabled && status == STATUS_DEFAULT) {
                prepare(footerView);
                startLoadMore();
            }
        } else if (status == STATUS_LOADING_MORE) {
            finish(footerView);
        }
    }

    private void startRefresh() {
        status = STATUS_REFRESHING;
        offset = triggerDistance(headerView);
        requestLayout();
        if (headerView instanceof SwipeRefreshTrigger) {
            ((SwipeRefreshTrigger) headerView).onRefresh();
        }
        if (onRefreshListener != null) {
            onRefreshListener.onRefresh();
        }
    }

    private void startLoadMore() {
        status = STATUS_LOADING_MORE;
        offset = -triggerDistance(footerView);
        // The library also calls onLoadMore on a footer that implements its load-more trigger
        // interface. This stub calls only the OnLoadMoreListener, so the footer gets just the
        // SwipeTrigger calls.
        requestLayout();
        if (onLoadMoreListener != null) {
            onLoadMoreListener.onLoadMore();
        }
    }

    private void prepare(View trigger) {
        if (trigger instanceof SwipeTrigger) {
            ((SwipeTrigger) trigger).onPrepare();
        }
    }

    private void finish(View trigger) {
        if (trigger instanceof SwipeTrigger) {
            SwipeTrigger swipeTrigger = (SwipeTrigger) trigger;
            // The library follows onComplete with a timed scroll back, calling onMove at each step
            // and onReset at the end. Here a single onMove(0, true, true) and onReset follow at
            // once.
            swipeTrigger.onComplete();
            swipeTrigger.onMove(0, true, true);
        }
        reset(trigger);
    }

    private void reset(View trigger) {
        status = STATUS_DEFAULT;
        offset = 0;
        requestLayout();
        if (trigger instanceof SwipeTrigger) {
            ((SwipeTrigger) trigger).onReset();
        }
    }

    private int triggerDistance(View trigger) {
        if (trigger != null && trigger.getMeasuredHeight() > 0) {
            return trigger.getMeasuredHeight();
        }
        return (int) (DEFAULT_TRIGGER_DP * getResources().getDisplayMetrics().density + 0.5f);
    }

    private void resolveChildren() {
        headerView = null;
        targetView = null;
        footerView = null;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int id = child.getId();
            if (id == View.NO_ID) {
                continue;
            }
            if (id == headerId) {
                headerView = child;
            } else if (id == targetId) {
                targetView = child;
            } else if (id == footerId) {
                footerView = child;
            }
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        resolveChildren();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        resolveChildren();
        int width = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
        int height = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
        if (targetView != null) {
            MarginLayoutParams lp = (MarginLayoutParams) targetView.getLayoutParams();
            targetView.measure(
                    MeasureSpec.makeMeasureSpec(Math.max(0, width - lp.leftMargin - lp.rightMargin), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(Math.max(0, height - lp.topMargin - lp.bottomMargin), MeasureSpec.EXACTLY));
        }
        if (headerView != null) {
            measureChildWithMargins(headerView, widthMeasureSpec, 0, heightMeasureSpec, 0);
        }
        if (footerView != null) {
            measureChildWithMargins(footerView, widthMeasureSpec, 0, heightMeasureSpec, 0);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft();
        int top = getPaddingTop();
        int bottom = getMeasuredHeight() - getPaddingBottom();
        if (targetView != null) {
            MarginLayoutParams lp = (MarginLayoutParams) targetView.getLayoutParams();
            int childTop = top + lp.topMargin + offset;
            targetView.layout(left + lp.leftMargin, childTop,
                    left + lp.leftMargin + targetView.getMeasuredWidth(), childTop + targetView.getMeasuredHeight());
        }
        if (headerView != null) {
            MarginLayoutParams lp = (MarginLayoutParams) headerView.getLayoutParams();
            int childBottom = top + offset - lp.bottomMargin;
            headerView.layout(left + lp.leftMargin, childBottom - headerView.getMeasuredHeight(),
                    left + lp.leftMargin + headerView.getMeasuredWidth(), childBottom);
        }
        if (footerView != null) {
            MarginLayoutParams lp = (MarginLayoutParams) footerView.getLayoutParams();
            int childTop = bottom + offset + lp.topMargin;
            footerView.layout(left + lp.leftMargin, childTop,
                    left + lp.leftMargin + footerView.getMeasuredWidth(), childTop + footerView.getMeasuredHeight());
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!isEnabled() || targetView == null) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!dragging) {
                    beginDrag(ev.getY() - downY);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                break;
            default:
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!isEnabled() || targetView == null) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragging = false;
                return true;
            case MotionEvent.ACTION_MOVE: {
                float dy = ev.getY() - downY;
                if (!dragging && !beginDrag(dy)) {
                    return true;
                }
                if (status == STATUS_SWIPING_TO_REFRESH) {
                    offset = Math.max(0, (int) (dy * DRAG_RATIO));
                    moved(headerView, offset);
                } else if (status == STATUS_SWIPING_TO_LOAD_MORE) {
                    offset = Math.min(0, (int) (dy * DRAG_RATIO));
                    moved(footerView, -offset);
                }
                requestLayout();
                return true;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    release();
                }
                return true;
            default:
                return true;
        }
    }

    /** Starts a pull when the finger has gone far enough in a direction the target cannot scroll. */
    private boolean beginDrag(float dy) {
        if (status != STATUS_DEFAULT) {
            return false;
        }
        if (dy > touchSlop && refreshEnabled && !targetView.canScrollVertically(-1)) {
            status = STATUS_SWIPING_TO_REFRESH;
            prepare(headerView);
        } else if (dy < -touchSlop && loadMoreEnabled && !targetView.canScrollVertically(1)) {
            status = STATUS_SWIPING_TO_LOAD_MORE;
            prepare(footerView);
        } else {
            return false;
        }
        dragging = true;
        return true;
    }

    private void moved(View trigger, int distance) {
        if (trigger instanceof SwipeTrigger) {
            ((SwipeTrigger) trigger).onMove(distance, false, false);
        }
    }

    /** Refreshes or loads when pulled past the trigger distance; otherwise puts everything back. */
    private void release() {
        if (status == STATUS_SWIPING_TO_REFRESH) {
            if (headerView instanceof SwipeTrigger) {
                ((SwipeTrigger) headerView).onRelease();
            }
            if (offset >= triggerDistance(headerView)) {
                startRefresh();
            } else {
                reset(headerView);
            }
        } else if (status == STATUS_SWIPING_TO_LOAD_MORE) {
            if (footerView instanceof SwipeTrigger) {
                ((SwipeTrigger) footerView).onRelease();
            }
            if (-offset >= triggerDistance(footerView)) {
                startLoadMore();
            } else {
                reset(footerView);
            }
        }
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof MarginLayoutParams;
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return new MarginLayoutParams(p);
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }
}
