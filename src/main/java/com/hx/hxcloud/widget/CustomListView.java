package com.hx.hxcloud.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 自定义ListView
 *
 */
public class CustomListView extends ListView {

  public CustomListView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    // Large AT_MOST height so that all items are measured and shown
    int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
    setMeasuredDimension(widthMeasureSpec, expandSpec);
    // With AT_MOST, every row is measured, so the list takes its full content height instead of
    // scrolling.
    super.onMeasure(widthMeasureSpec, expandSpec);
  }
}
