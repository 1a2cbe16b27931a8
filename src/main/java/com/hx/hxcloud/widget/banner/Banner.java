/*
 * A ViewPager fills the frame and a bottom-aligned title TextView is drawn over it. The inner
 * Pages adapter takes its count and items from the supplied BannerAdapter and hands it each page's
 * image and title to bind. A main-thread Handler runs nextPage, which turns the pager one step,
 * wrapping at the end, and then posts itself again. A touch holds back the pending turn until it
 * ends. Detaching drops the pending turn, and reattaching restarts it once start has been called.
 */
package com.hx.hxcloud.widget.banner;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * Image carousel: one page per item of its {@link BannerAdapter}, with the item's title at the
 * bottom. Once started it turns to the next page every few seconds (pausing while touched) and
 * wraps around after the last one.
 */
public class Banner extends FrameLayout {

    public interface OnBannerItemClickListener {
        void onItemClick(int index);
    }

    /**
     * This delay is used both between automatic turns and after a touch ends, before the next
     * turn.
     */
    private static final long INTERVAL_MS = 3000;

    private final ViewPager pager;
    private final TextView titleView;
    /**
     * The Handler is bound to the main looper, so nextPage always touches the pager on the UI
     * thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private BannerAdapter<?> bannerAdapter;
    private OnBannerItemClickListener itemClickListener;
    /**
     * This flag is only ever set to true. Once set, touches and reattachment keep rescheduling
     * nextPage.
     */
    private boolean autoPlay;

    private final Runnable nextPage = new Runnable() {
        @Override
        public void run() {
            // With 3 items on page 2, (2 + 1) % 3 = 0, so the pager animates back to the first
            // page.
            int count = bannerAdapter != null ? bannerAdapter.getCount() : 0;
            if (count > 1) {
                pager.setCurrentItem((pager.getCurrentItem() + 1) % count, true);
            }
            // The turn is posted again even when there are 0 or 1 items, so items added later
            // start turning without another call to start.
            handler.postDelayed(this, INTERVAL_MS);
        }
    };

    public Banner(Context context) {
        this(context, null);
    }

    public Banner(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The pager is added before the title, so the FrameLayout draws the title on top of the
        // images.
        pager = new ViewPager(context);
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        titleView = new TextView(context);
        titleView.setTextColor(Color.WHITE);
        titleView.setSingleLine(true);
        // 8 dp is converted to pixels. At density 2 this gives 16 px of horizontal padding and 8
        // px of vertical padding.
        int pad = (int) (8 * getResources().getDisplayMetrics().density);
        titleView.setPadding(pad, pad / 2, pad, pad / 2);
        addView(titleView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        // Every selection, including automatic turns, rebinds the title to the newly shown item.
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                bindTitle(position);
            }
        });
    }

    public void setBannerAdapter(BannerAdapter<?> adapter) {
        this.bannerAdapter = adapter;
        // A new Pages adapter makes the pager rebuild its pages from the new data.
        pager.setAdapter(new Pages());
        bindTitle(0);
    }

    /**
     * Pages returns POSITION_NONE, so every page is rebuilt. If the list shrank below the current
     * page, bindTitle clears the title.
     */
    public void notifyDataHasChanged() {
        if (pager.getAdapter() != null) {
            pager.getAdapter().notifyDataSetChanged();
        }
        bindTitle(pager.getCurrentItem());
    }

    public void setOnBannerItemClickListener(OnBannerItemClickListener listener) {
        this.itemClickListener = listener;
    }

    /** Starts turning the pages. */
    public void start() {
        startAutoPlay();
    }

    public void startAutoPlay() {
        autoPlay = true;
        // Removing first keeps repeated calls from stacking several loops, each of which would
        // turn pages.
        handler.removeCallbacks(nextPage);
        handler.postDelayed(nextPage, INTERVAL_MS);
    }

    /**
     * Pausing here rather than in onTouchEvent sees every touch, even the ones the pager or a page
     * consumes.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (autoPlay) {
            int action = ev.getActionMasked();
            if (action == MotionEvent.ACTION_DOWN) {
                handler.removeCallbacks(nextPage);
            } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                handler.removeCallbacks(nextPage);
                // After a release the full interval starts over.
                handler.postDelayed(nextPage, INTERVAL_MS);
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Without this the Handler would keep turning pages of a detached view.
        handler.removeCallbacks(nextPage);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (autoPlay) {
            startAutoPlay();
        }
    }

    /**
     * The raw cast is needed because the item type is a wildcard. The item goes back to the same
     * adapter it came from, so the types agree.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private void bindTitle(int position) {
        // This covers a missing adapter, an empty list (position 0 >= count 0) and a current page
        // beyond a shrunk list.
        if (bannerAdapter == null || position >= bannerAdapter.getCount()) {
            titleView.setText(null);
            return;
        }
        ((BannerAdapter) bannerAdapter).bindTitle(titleView, bannerAdapter.getItem(position));
    }

    private class Pages extends PagerAdapter {

        @Override
        public int getCount() {
            return bannerAdapter != null ? bannerAdapter.getCount() : 0;
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @NonNull
        @Override
        @SuppressWarnings({"unchecked", "rawtypes"})
        public Object instantiateItem(@NonNull ViewGroup container, final int position) {
            ImageView image = new ImageView(container.getContext());
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            ((BannerAdapter) bannerAdapter).bindImage(image, bannerAdapter.getItem(position));
            // The captured position stays correct because every page is rebuilt when the data
            // changes.
            image.setOnClickListener(v -> {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(position);
                }
            });
            container.addView(image, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            return image;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            // POSITION_NONE makes notifyDataSetChanged destroy and re-create every page instead of
            // keeping stale images.
            return POSITION_NONE;
        }
    }
}
