/*
 * Home-screen title bar that inflates its own layout and restyles its download icon, search icon,
 * gift icon and search box as the page scrolls past a distance of 100. The host feeds scroll
 * distances to onScroll, which compares each one with the previous value kept in progress, so
 * styles switch only on a crossing and not on every call. bindActions sends clicks on the download
 * icon, right icon and search box to a ShareView. setDownLoadImage, setStatusBarHeight and the dot
 * and background methods adjust the bar directly.
 */
package com.hx.hxcloud.widget.translucent;

import android.content.Context;
import android.graphics.Color;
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

public class TranslucentTitleHome1 extends LinearLayout {


    private ImageView downloadIcon;
    private ImageView rightIcon;
    private ImageView extraIcon;
    private TextView searchView;
    private View dotView;

    /**
     * Holds the last distance passed to onScroll. Because it starts at 0, a first call at 100 or
     * more switches to the gray styles, while a first call below 100 changes nothing.
     */
    private int progress = 0;
    /**
     * Image resource for the download icon. setDownLoadImage replaces it and bindActions reapplies
     * it, so a resource set before a bind survives that bind.
     */
    private int downloadIconRes = R.mipmap.icon_download_white;
    private LinearLayout titleLayout;
    private View statusBarView;

    public TranslucentTitleHome1(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();

    }

    private void initView() {
        setOrientation(HORIZONTAL);
        // With this as root, the layout is attached to this bar and the returned view is the bar
        // itself, so the lookups below find children inside it.
        View view = inflate(getContext(), R.layout.home_titlebar_layout, this);
        titleLayout = view.findViewById(R.id.title_layout);
        statusBarView = view.findViewById(R.id.status_bar_view);
        downloadIcon = view.findViewById(R.id.download_home);
        rightIcon = view.findViewById(R.id.right_icon);
        searchView = view.findViewById(R.id.tv_search);
        dotView = view.findViewById(R.id.dot);
        extraIcon = view.findViewById(R.id.extra_icon);
    }


    // Switches the icon and search box styles when the scroll distance crosses 100.
    public void onScroll(int distance) {
        // Styles change only on a crossing, judged against the previous distance. A distance of
        // exactly 100 counts as past the threshold in both branches.
        if (distance < 100 && progress >= 100) {
            // A color filter tints whatever image the download icon holds, so the restyle also
            // works on any resource set through setDownLoadImage.
            downloadIcon.setColorFilter(Color.WHITE);
            rightIcon.setImageDrawable(ContextCompat.getDrawable(getContext(), R.mipmap.search_white_icon));
            searchView.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.new_home_search_bg_white));
            searchView.setHintTextColor(ContextCompat.getColor(getContext(), R.color.color_CCFFFF));
            extraIcon.setImageResource(R.mipmap.gift_red_icon);
        } else if (distance >= 100 && this.progress < 100) {
            downloadIcon.setColorFilter(Color.GRAY);
            rightIcon.setImageDrawable(ContextCompat.getDrawable(getContext(), R.mipmap.search_gary_icon));
            searchView.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.search_view_bg));
            searchView.setHintTextColor(ContextCompat.getColor(getContext(), R.color.color_757575));
            extraIcon.setImageResource(R.mipmap.gift_orange_icon);
        }
        // Stored on every call, not only on a crossing, so the next call compares against the
        // latest distance.
        this.progress = distance;
    }

    public void bindActions(boolean showExtra, final ShareView tbActions) {
        // Reapplies the stored resource, which is the white download icon unless setDownLoadImage
        // changed it.
        downloadIcon.setImageDrawable(ContextCompat.getDrawable(getContext(), downloadIconRes));
        if (showExtra) {
            rightIcon.setVisibility(View.GONE);
        } else {
            rightIcon.setVisibility(View.GONE);
            rightIcon.setImageDrawable(ContextCompat.getDrawable(getContext(), R.mipmap.search_white_icon));
        }

        // With a null ShareView no listeners are set, and any listeners from an earlier call stay
        // in place.
        if (null != tbActions) {
            downloadIcon.setOnClickListener(view -> onDownloadClick(tbActions, view));
            rightIcon.setOnClickListener(view -> onRightIconClick(tbActions, view));
            searchView.setOnClickListener(view -> onSearchClick(tbActions, view));
        }
    }

    private static void onDownloadClick(ShareView tbActions, View view) {
        tbActions.onLeftClick();
    }

    private static void onRightIconClick(ShareView tbActions, View view) {
        tbActions.onRightClick();
    }

    private static void onSearchClick(ShareView tbActions, View view) {
        // Search is reported with a null argument, so the box's text is not passed along.
        tbActions.onSearch(null);
    }

    public void reset() {
        updateBackground(true, false);
    }

    public void updateBackground(boolean enable, boolean haveLogo) {
        if (enable) {
            titleLayout.setBackground(null);
        }
    }
    /**
     * state is a View visibility constant such as View.VISIBLE or View.GONE. The null check skips
     * the call when the layout has no dot view.
     */
    public void setDotNewMessageVisiable(int state) {
        if (dotView != null)
            dotView.setVisibility(state);
    }

    public void setDownLoadImage(int value) {
        downloadIconRes = value;
        // Makes the icon visible before showing the new image, which appears at once.
        downloadIcon.setVisibility(View.VISIBLE);
        downloadIcon.setImageDrawable(ContextCompat.getDrawable(getContext(), downloadIconRes));
    }

    /**
     * statusBarHeight is in pixels, as LayoutParams heights are. Setting the params again makes
     * the bar lay out with the new height.
     */
    public void setStatusBarHeight(int statusBarHeight) {
        ViewGroup.LayoutParams params = statusBarView.getLayoutParams();
        params.height = statusBarHeight;
        statusBarView.setLayoutParams(params);
    }
}
