/*
 * Product-page title bar that inflates its own layout and swaps its two icons and its title style
 * when the scroll distance crosses 100. onScroll compares each distance with the previous one in
 * scrollProgress, so restyling happens only on a crossing. The icon setters only store resource
 * ids, which take effect at the next crossing. While scrolled past 100, the title shows only when
 * setTitle gave non-empty text; below 100 it stays visible only if setAlwaysShowTitle turned it
 * on. setData connects both icons' clicks to a ShareView, and setStatusBarHeight sizes the status
 * bar view.
 */
package com.hx.hxcloud.widget.translucent;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.hx.hxcloud.R;

import share.ShareView;

public class TranslucentTitleHome2 extends LinearLayout {
    private LinearLayout titleLayout;
    private View statusBarView;
    private ImageView leftIcon;
    private ImageView rightIcon;
    private TextView titleView;
    /**
     * Holds the previous distance from onScroll. Because it starts at 0, a first call at 100 or
     * more applies the scrolled styles, and a first call below 100 does nothing.
     */
    private int scrollProgress = 0;
    private int titleColor1 = R.color.black;
    /**
     * Set on the title at construction and reapplied when scrolling back below 100 with
     * alwaysShowTitle on. Changing it through setTitleTvColor2 does not recolor the title until
     * then.
     */
    private int titleColor2 = R.color.color_CCFFFF;
    private String title;
    /**
     * Boxed flag that onScroll and setAlwaysShowTitle unbox, so it must not be set to null, or
     * those calls throw NullPointerException.
     */
    private Boolean alwaysShowTitle = false;
    private int normalBackIcon = R.mipmap.icon_bar_back_gray;
    private int scrollBackIcon = R.mipmap.icon_bar_back_white;
    private int normalRightIcon = R.mipmap.icon_bar_share_gray;
    private int scrollRightIcon = R.mipmap.icon_bar_share_white;
    private Context context;

    public TranslucentTitleHome2(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    private void initView() {
        setOrientation(HORIZONTAL);
        View view = inflate(getContext(), R.layout.product_view_titlebar_layout, this);
        titleLayout = view.findViewById(R.id.title_layout);
        statusBarView = view.findViewById(R.id.status_bar_view);
        leftIcon = view.findViewById(R.id.back);
        rightIcon = view.findViewById(R.id.share);
        titleView = view.findViewById(R.id.title);
        // Runs during construction, so it always uses the default titleColor2, because the setters
        // can only run afterwards.
        titleView.setTextColor(ContextCompat.getColor(context, titleColor2));
    }

    private static void onLeftIconClick(ShareView data, View v) {
        data.onLeftClick();
    }

    private static void onRightIconClick(ShareView data, View v) {
        data.onRightClick();
    }


    // Switches the icons and title style when the scroll distance crosses 100.
    public void onScroll(int distance) {
        // Runs only when the distance moves below 100 after being at 100 or above, judged
        // against the previous call.
        if (distance < 100 && scrollProgress >= 100) {
            // The left view gets the share-style image and the right view gets the back-style
            // image, which matches the click wiring in setData.
            leftIcon.setImageDrawable(ContextCompat.getDrawable(getContext(), normalRightIcon));
            rightIcon.setImageDrawable(ContextCompat.getDrawable(getContext(), normalBackIcon));
            if (alwaysShowTitle) {
                titleView.setVisibility(View.VISIBLE);
                titleView.setTextColor(ContextCompat.getColor(context, titleColor2));
            } else {
                titleView.setVisibility(View.GONE);
            }
        } else if (distance >= 100 && this.scrollProgress < 100) {
            leftIcon.setImageDrawable(ContextCompat.getDrawable(getContext(), scrollRightIcon));
            rightIcon.setImageDrawable(ContextCompat.getDrawable(getContext(), scrollBackIcon));
            // With no title set, the title view's visibility is left as it was, so a title hidden
            // by reset stays hidden.
            if (!TextUtils.isEmpty(title)) {
                titleView.setVisibility(VISIBLE);
                titleView.setTextColor(ContextCompat.getColor(context, titleColor1));
            }

        }
        // Updated on every call, so each crossing is detected once in each direction.
        this.scrollProgress = distance;
    }

    public void setLeftIconHidden(boolean isHidden) {
        if (isHidden)
            leftIcon.setVisibility(View.GONE);
        else
            leftIcon.setVisibility(View.VISIBLE);
    }

    public void reset() {
        updateTitleState(true, false);
    }

    /**
     * haveLogo false hides the title even when alwaysShowTitle is on. A later scroll past 100 with
     * a title set shows it again.
     */
    public void updateTitleState(boolean enable, boolean haveLogo) {
        if (enable)
            titleLayout.setBackground(null);
        if (!haveLogo)
            titleView.setVisibility(View.GONE);
    }

    /**
     * Shows or hides the title right away, and also decides whether onScroll keeps the title when
     * scrolling back below 100.
     */
    public void setAlwaysShowTitle(Boolean alwaysShowTitle) {
        this.alwaysShowTitle = alwaysShowTitle;
        if (alwaysShowTitle)
            titleView.setVisibility(View.VISIBLE);
        else
            titleView.setVisibility(View.GONE);
    }

    public void setData(final ShareView data) {
        if (null != data) {
            // The back icon and action sit in the right view and the share ones in the left, so
            // screens that hide the left view (setLeftIconHidden) keep their back button.
            rightIcon.setOnClickListener(view -> onLeftIconClick(data, view));
            leftIcon.setOnClickListener(view -> onRightIconClick(data, view));
        }
    }

    /**
     * These icon setters only store ids. The icons change at the next crossing in onScroll, not
     * immediately.
     */
    public void setNormalBackIcon(int normalBackIcon) {
        this.normalBackIcon = normalBackIcon;
    }

    public void setNormalRightIcon(int normalRightIcon) {
        this.normalRightIcon = normalRightIcon;
    }

    public void setScollBackIcon(int scrollBackIcon) {
        this.scrollBackIcon = scrollBackIcon;
    }

    public void setScollRightIcon(int scrollRightIcon) {
        this.scrollRightIcon = scrollRightIcon;
    }

    public void setStatusBarHeight(int statusBarHeight) {
        ViewGroup.LayoutParams params = statusBarView.getLayoutParams();
        params.height = statusBarHeight;
        statusBarView.setLayoutParams(params);
    }

    /**
     * The text shows at once, and the stored copy decides whether onScroll reveals the title past
     * 100. A null or empty title is never revealed there.
     */
    public void setTitle(String title) {
        this.title = title;
        titleView.setText(title);
    }

    /**
     * Takes a color resource id, not a color value, because onScroll resolves it through
     * ContextCompat.getColor.
     */
    public void setTitleTvColor1(int titleColor1) {
        this.titleColor1 = titleColor1;
    }

    public void setTitleTvColor2(int titleColor2) {
        this.titleColor2 = titleColor2;
    }
}
