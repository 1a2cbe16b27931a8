/*
 * Shows a list of strings one line at a time in a TextSwitcher, advancing to the next line on a
 * repeating timer and sliding each line in vertically. setTextStyle must come before setAnimTime,
 * because setAnimTime installs this class as the view factory and the switcher builds its
 * TextViews then. setTextStillTime creates the Handler that drives the loop. start and stop only
 * post messages to that Handler, so they do nothing until it exists. A tap reports the position of
 * the line currently showing.
 */
package com.hx.hxcloud.widget;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import java.util.ArrayList;

/**
 * 垂直滚动的TextView
 * 
 */
public class VerticalTextview extends TextSwitcher implements ViewSwitcher.ViewFactory {

  private ArrayList<String> textList;
  private float textSize = 16;
  private int textPadding = 5;
  private int textColor = Color.BLACK;
  private int direction = 2;
  /**
   * Counts advances and is never wrapped back; -1 means no line has been shown yet.
   */
  private int currentIndex = -1;
  private ItemClickListener onItemClickListener;

  private Context context;
  private Handler handler;
  public interface ItemClickListener{
    public void onItemClick(int position);
  }

  public VerticalTextview(Context context, AttributeSet attrs) {
    super(context, attrs);
    this.context = context;
    textList = new ArrayList<String>();
  }

  /** 设置字体大小,边距，颜色 */
  public void setTextStyle(float textSize, int textPadding, int textColor) {
    this.textSize = textSize;
    this.textPadding = textPadding;
    this.textColor = textColor;
  }

  /** 开始滚动 */
  public void start() {
    direction = 3;
    if (handler != null)
      handler.sendEmptyMessage(0);
  }

  /** 停止滚动 */
  public void stop() {
    direction = 2;
    if (handler != null)
      handler.sendEmptyMessage(1);
  }

  @Override
  public View makeView() {
    TextView tv = new TextView(context);
    tv.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
    tv.setMaxLines(1);
    tv.setGravity(Gravity.CENTER_VERTICAL);
    tv.setPadding(textPadding, textPadding, textPadding, textPadding);
    tv.setTextColor(textColor);
    tv.setTextSize(textSize);
    tv.setClickable(true);
    tv.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        if (onItemClickListener != null && textList.size() > 0 && currentIndex != -1) {
          // Maps the running count to a list position, e.g. 3 items and currentIndex 7 give
          // position 1.
          onItemClickListener.onItemClick(currentIndex % textList.size());
        }
      }
    });
    return tv;
  }

  @Override
  protected void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    // Drops queued advances so the timer does not keep firing after the view leaves the window.
    if (handler != null)
      handler.removeCallbacksAndMessages(null);
  }

  /** 设置动画时间 */
  public void setAnimTime(long animDuration) {
    this.setFactory(this);
    // The duration is also used as the pixel offset: with 300, new text enters from 300px below
    // and old text leaves 300px upward.
    Animation in = new TranslateAnimation(0, 0, animDuration, 0);
    in.setDuration(animDuration);
    in.setInterpolator(new AccelerateInterpolator());
    Animation out = new TranslateAnimation(0, 0, 0, -animDuration);
    out.setDuration(animDuration);
    out.setInterpolator(new AccelerateInterpolator());
    this.setInAnimation(in);
    this.setOutAnimation(out);
  }

  public void setOnItemClickListener(ItemClickListener listener) {
    onItemClickListener = listener;
  }

  public void setTextList(ArrayList<String> list) {
    textList.clear();
    textList.addAll(list);
    // Resetting to -1 makes the next advance show item 0.
    currentIndex = -1;
  }

  /** 设置停留时间 */
  public void setTextStillTime(final long time) {
    handler = new Handler() {
      @Override
      public void handleMessage(Message msg) {
        switch (msg.what) {
          case 0:
            if (textList.size() > 0) {
              currentIndex++;
              setText(textList.get(currentIndex % textList.size()));
            }
            // A single item is shown once and not rescheduled, since nothing else could replace
            // it.
            if (textList.size() > 1) {
              // Removing any pending advance first keeps at most one queued, so repeated start
              // calls do not speed up the rotation.
              handler.removeMessages(0);
              handler.sendEmptyMessageDelayed(0, time);
            }
            break;
          case 1:
            // Cancels the next scheduled advance; the current line stays on screen.
            handler.removeMessages(0);
            break;
        }
      }
    };
  }

}
