package com.hx.hxcloud.widget.dialog;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical wheel of text items. The selected item is drawn large in the middle, its neighbours
 * smaller and fainter above and below. Dragging moves the wheel; on release it settles on the
 * nearest item and reports it to the select listener.
 */
public class PickerScrollView extends View {

    public interface onSelectListener {
        void onSelect(String pickers);
    }

    private final List<String> mDataList = new ArrayList<>();
    private int mCurrentSelected;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mMaxTextSize;
    private final float mMinTextSize;
    /** Distance between two item centres. */
    private final float mItemSpacing;
    private float mLastDownY;
    /** How far the wheel has been dragged from the selected item's resting place. */
    private float mMoveLen = 0;
    private onSelectListener mSelectListener;

    public PickerScrollView(Context context) {
        this(context, null);
    }

    public PickerScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mMaxTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18, getResources().getDisplayMetrics());
        mMinTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 13, getResources().getDisplayMetrics());
        mItemSpacing = mMaxTextSize * 2.4f;
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setColor(Color.parseColor("#333333"));
    }

    public void setOnSelectListener(onSelectListener listener) {
        mSelectListener = listener;
    }

    /** Replaces the items; the middle one becomes selected. */
    public void setData(List<String> datas) {
        mDataList.clear();
        if (datas != null) {
            mDataList.addAll(datas);
        }
        mCurrentSelected = mDataList.isEmpty() ? 0 : mDataList.size() / 2;
        mMoveLen = 0;
        invalidate();
    }

    /** Selects the first item equal to the text; an unknown text leaves the selection as it is. */
    public void setSelected(String selected) {
        int index = mDataList.indexOf(selected);
        if (index >= 0) {
            setSelected(index);
        }
    }

    public void setSelected(int selected) {
        if (selected >= 0 && selected < mDataList.size()) {
            mCurrentSelected = selected;
            mMoveLen = 0;
            invalidate();
        }
    }

    public String getSelected() {
        return mDataList.isEmpty() ? null : mDataList.get(mCurrentSelected);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mDataList.isEmpty()) {
            return;
        }
        float centreY = getHeight() / 2f + mMoveLen;
        float x = getWidth() / 2f;
        int visible = (int) (getHeight() / mItemSpacing / 2) + 1;
        for (int offset = -visible; offset <= visible; offset++) {
            int index = mCurrentSelected + offset;
            if (index < 0 || index >= mDataList.size()) {
                continue;
            }
            float y = centreY + offset * mItemSpacing;
            float distance = Math.min(1f, Math.abs(y - getHeight() / 2f) / (getHeight() / 2f));
            mPaint.setTextSize(mMaxTextSize - (mMaxTextSize - mMinTextSize) * distance);
            mPaint.setAlpha((int) (255 - 175 * distance));
            Paint.FontMetrics fm = mPaint.getFontMetrics();
            canvas.drawText(mDataList.get(index), x, y - (fm.ascent + fm.descent) / 2f, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastDownY = event.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                mMoveLen += event.getY() - mLastDownY;
                mLastDownY = event.getY();
                // Moving past half an item spacing hands the selection to the neighbour.
                while (mMoveLen > mItemSpacing / 2 && mCurrentSelected > 0) {
                    mCurrentSelected--;
                    mMoveLen -= mItemSpacing;
                }
                while (mMoveLen < -mItemSpacing / 2 && mCurrentSelected < mDataList.size() - 1) {
                    mCurrentSelected++;
                    mMoveLen += mItemSpacing;
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mMoveLen = 0;
                invalidate();
                if (mSelectListener != null && !mDataList.isEmpty()) {
                    mSelectListener.onSelect(mDataList.get(mCurrentSelected));
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
