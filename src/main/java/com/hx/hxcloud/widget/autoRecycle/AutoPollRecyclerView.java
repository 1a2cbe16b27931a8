/*
 * Scrolls by a fixed step on a posted Runnable for as long as running is true. start schedules the
 * first tick and each tick schedules the next one. stop clears the flag and removes any pending
 * tick.
 */
package com.hx.hxcloud.widget.autoRecycle;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

/**
 * RecyclerView that scrolls its content slowly and continuously between start() and stop(), for
 * a ticker-like list.
 */
public class AutoPollRecyclerView extends RecyclerView {

    private static final long FRAME_MS = 16;
    private static final int STEP_PX = 2;

    private boolean running;

    private final Runnable poll = new Runnable() {
        @Override
        public void run() {
            if (!running) {
                return;
            }
            // Steps both axes by two pixels every 16 ms, and RecyclerView ignores the axis its
            // layout manager cannot scroll.
            scrollBy(STEP_PX, STEP_PX);
            postDelayed(this, FRAME_MS);
        }
    };

    public AutoPollRecyclerView(Context context) {
        super(context);
    }

    public AutoPollRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void start() {
        if (running) {
            // Removes any pending tick, so a repeated start does not run two chains at once.
            stop();
        }
        running = true;
        postDelayed(poll, FRAME_MS);
    }

    public void stop() {
        running = false;
        removeCallbacks(poll);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Ends the chain so that no tick stays queued once the view leaves the window.
        stop();
        super.onDetachedFromWindow();
    }
}
