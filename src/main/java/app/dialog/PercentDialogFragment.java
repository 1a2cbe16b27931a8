/*
 * Dialog fragment that shows a caller-supplied view and sizes its window from optional arguments.
 * newInstance stores the activity and view; onCreate reads the height fraction, gravity and
 * touch-to-close flag; onResume, once the window exists, makes its background transparent and
 * applies size, gravity and cancel behaviour.
 */
package app.dialog;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import app.util.AppUtils;

public class PercentDialogFragment extends BaseDialogFragment {

    private float percent = 0.8f;
    private boolean touchClose = true;
    private View customView;
    private int gravity;

    public static PercentDialogFragment newInstance(FragmentActivity activity, View view, Bundle... args) {
        PercentDialogFragment fragment = new PercentDialogFragment();
        fragment.activity = activity;
        fragment.customView = view;
        // Only the first bundle is used; any further ones are ignored.
        if (args.length > 0) fragment.setArguments(args[0]);
        return fragment;
    }


    @Override
    public int getLayoutRes() {
        return 0;
    }

    @Override
    public void initViews() {

    }

    @Override
    public View getContentView() {
        return customView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            percent = getArguments().getFloat("persent", 0.8f);
            // With any arguments bundle gravity defaults to CENTER_HORIZONTAL, so the percentage
            // sizing below applies only when no bundle is given or gravity is passed as 0.
            gravity = getArguments().getInt("gravity", Gravity.CENTER_HORIZONTAL);
            touchClose = getArguments().getBoolean("isTouchClose", true);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getDialog() != null) {
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // A non-zero gravity gives full screen width and keeps whatever height the window
            // already has.
            if(gravity != 0) {
                getDialog().getWindow().setGravity(gravity);
                if (activity != null) {
                    getDialog().getWindow().setLayout(AppUtils.getScreenWidthSafe(activity),
                            getDialog().getWindow().getAttributes().height);
                } else {
                    getDialog().getWindow().setLayout(AppUtils.getScreenWidthSafe(getDialog().getContext()),
                            getDialog().getWindow().getAttributes().height);
                }
            }else {
                if (activity != null) {
                    // Width is fixed at 80% of the screen and only the height uses percent; a 1080
                    // by 1920 screen with percent 0.8 gives 864 by 1536.
                    getDialog().getWindow().setLayout((int) (AppUtils.getScreenWidthSafe(activity) * 0.8), (int) (AppUtils.getScreenHeight(activity) * percent));
                } else {
                    getDialog().getWindow().setLayout((int) (AppUtils.getScreenWidthSafe(getDialog().getContext()) * 0.8), (int) (AppUtils.getScreenHeight(getDialog().getContext()) * percent));
                }
            }
            // One flag drives both outside touches and the back key.
            getDialog().setCanceledOnTouchOutside(touchClose);
            getDialog().setCancelable(touchClose);
        }
    }
}
