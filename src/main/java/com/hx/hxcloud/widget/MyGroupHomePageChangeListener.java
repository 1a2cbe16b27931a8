/*
 * Keeps a RadioGroup of dots in step with a looping ViewPager whose adapter holds one extra page
 * at each end: page 0 mirrors the last real page and the final page mirrors the first.
 * onPageSelected maps each page to a real index from 1 to POINT_LENGTH and checks that dot. When
 * scrolling settles, onPageScrollStateChanged jumps without animation to that real page, so
 * swiping past either end wraps around.
 */
package com.hx.hxcloud.widget;

import android.util.Log;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.viewpager.widget.ViewPager;

/**
 * 多页 无尽滑动 监听
 */
public class MyGroupHomePageChangeListener implements ViewPager.OnPageChangeListener {
    private String TAG = getClass().getSimpleName();
    // 当前页面，从1开始。页面序号0对应的页面是最后一个图,1对应的是第一个图
    private boolean mIsChanged = false;//发生变化
    /**
     * Replaced in the constructor by the adapter count minus 2, so the ViewPager's adapter must be
     * set before this listener is built.
     */
    private int POINT_LENGTH = 3;//点个数为3
    private int FIRST_ITEM_INDEX = 1;//第一个图的序号
    private int mCurrentPagePosition = FIRST_ITEM_INDEX;//当前页面

    private RadioGroup mPointViewGroup;
    private ViewPager mViewPager;

    public MyGroupHomePageChangeListener(RadioGroup mPointViewGroup, ViewPager mViewPager) {
        this.mPointViewGroup = mPointViewGroup;
        this.mViewPager = mViewPager;
        //设置点个数
        POINT_LENGTH = this.mViewPager.getAdapter().getCount() - 2;
    }

    //切换当前显示的图片
    private void setCurrentDot(int positon) {
        // Dots are zero-based children, so real page 1 checks child 0.
        RadioButton radioButton = (RadioButton) mPointViewGroup.getChildAt(positon - 1);
        radioButton.setChecked(true);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        Log.v("link", position + "");
        //position 从1开始点击顺序
        mIsChanged = true;
        // With 3 real pages (adapter count 5), page 4 maps to 1, page 0 maps to 3, and page 2
        // stays 2.
        if (position > POINT_LENGTH) {
             mCurrentPagePosition = FIRST_ITEM_INDEX;
        } else if (position < FIRST_ITEM_INDEX) {
             mCurrentPagePosition = POINT_LENGTH;
        } else {
             mCurrentPagePosition = position;//赋予滑动图片
        }
        //设置圆点（替换原数值）
        setCurrentDot(mCurrentPagePosition);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        //如果动画停止且页面发生了变化
        if (state == ViewPager.SCROLL_STATE_IDLE && (mIsChanged)) {
            mIsChanged = false;
            //不平滑滑动到当前位置
            mViewPager.setCurrentItem(mCurrentPagePosition, false);
        }
    }
}
