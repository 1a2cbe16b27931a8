/*
 * BaseDialogFragment that shows a View built by the caller, with optional arguments that choose
 * the window gravity and whether the dialog can be cancelled. onResume makes the window background
 * transparent and sets its width: the full window width when a gravity is given, 90% of it
 * otherwise, keeping the current height.
 */
package com.hx.hxcloud.widget;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.hx.hxcloud.R;
import com.hx.hxcloud.utils.CommonUtil;

public class MyDialogFragment extends BaseDialogFragment {

    /**
     * Shadows the base class field; getV returns this one, and since getLayoutID returns 0, base
     * onCreateView uses it as the dialog's content.
     */
    private View v;
    private int gravity;
    private boolean isTouchClose = true;

    /**
     * 创建实例
     *
     * @param activity activity
     * @param v 布局页面
     * @param args 可选参数，只取第一个
     * @return MyDialogFragment
     */
    public static MyDialogFragment newInstance(FragmentActivity activity, View v, Bundle... args) {
        MyDialogFragment fragment = new MyDialogFragment();
        fragment.activity = activity;
        fragment.v = v;
        // Only the first bundle is used and any others are ignored; its keys are the strings of
        // R.string.gravity and R.string.isTouchClose.
        if (args.length > 0) fragment.setArguments(args[0]);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // A missing gravity key reads as 0, which selects the 90% width branch in onResume;
            // activity must already be set here.
            gravity = getArguments().getInt(activity.getString(R.string.gravity));
            isTouchClose = getArguments().getBoolean(activity.getString(R.string.isTouchClose), true);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getDialog() != null) {
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            if (gravity != 0) {
                getDialog().getWindow().setGravity(gravity);
                getDialog().getWindow().setLayout(
                        CommonUtil.getWindowWidth(activity),
                        getDialog().getWindow().getAttributes().height
                );
            } else {
                // For a window 1080 px wide this gives (int) (1080 * 0.9) = 972 px.
                getDialog().getWindow().setLayout(
                        (int) (CommonUtil.getWindowWidth(activity) * 0.9),
                        getDialog().getWindow().getAttributes().height
                );
            }
            // The same flag governs both touches outside the dialog and the back key.
            getDialog().setCanceledOnTouchOutside(isTouchClose);
            getDialog().setCancelable(isTouchClose);
        }
    }


    @Override
    public View getV() {
        return v;
    }

    @Override
    public void initWeight() {
    }

    @Override
    public int getLayoutID() {
        return 0;
    }

}
