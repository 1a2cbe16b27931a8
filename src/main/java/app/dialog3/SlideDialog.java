/*
 * Shows a dialog whose window layout comes from a ScreenMode. Small docks the window at the bottom
 * centre and wraps its height. Every other mode fills the height on the right edge. Both make the
 * window as wide as the shorter screen side. On each show the system bars are hidden and the
 * content view slides up and fades in. That content view is recorded only by the
 * setContentView(View) override.
 */
package app.dialog3;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;

import androidx.annotation.NonNull;

import com.hx.hxcloud.R;

import app.util.ScreenUtils;

import app.mode.ScreenMode;

import java.lang.ref.WeakReference;

public class SlideDialog extends Dialog {

    private WeakReference<Context> contextRef;
    private boolean animated = false;
    private ScreenMode size;
    private View contentView;

    public SlideDialog(@NonNull Context context) {
        // Defaults to ScreenMode.Full, which takes the non-Small branch of applySize.
        this(context, ScreenMode.Full);
    }

    public SlideDialog(Context context, ScreenMode size) {
        super(context, R.style.dialog_delay_full);


        this.size = size;
        contextRef = new WeakReference<>(context);

    }

    private void startEnterAnimation() {
        // Content set by layout id never reaches contentView, so then no animation plays.
        if (contentView != null) {
            // Moves from one full own height below its place up to its place, with no horizontal
            // movement.
            TranslateAnimation translateAnimation =
                    new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                            Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f);

            AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 1f);//透明度

            AnimationSet animationSet = new AnimationSet(true);
            animationSet.addAnimation(translateAnimation);
            animationSet.addAnimation(alphaAnimation);
            animationSet.setInterpolator(new DecelerateInterpolator());//减速插值器
            animationSet.setDuration(200);
            // Keeps the final state so the view stays in place after the 200 ms run.
            animationSet.setFillAfter(true);
            contentView.startAnimation(animationSet);
        }

    }

    private void hideSystemUi(View decor) {
        // The sticky immersive flag lets the bars come back briefly on a swipe and then hide
        // again.
        decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |//隐藏导航栏
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_FULLSCREEN |//全屏布局
                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }


    public void applySize(ScreenMode size) {
        if (size == ScreenMode.Small)
        {
            WindowManager.LayoutParams params = getWindow().getAttributes();
            // 设置高度
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
            int screenWidth =  ScreenUtils.getScreenWidth(getContext());
            int screenHeight = ScreenUtils.getScreenHeight(getContext());
            // Width is the shorter screen side: 1080x1920 in portrait and 1920x1080 in landscape
            // both give 1080.
            params.width = screenWidth >= screenHeight ? screenHeight : screenWidth;
            getWindow().setAttributes(params);
            setCanceledOnTouchOutside(true);
        } else
        {
            WindowManager.LayoutParams params = getWindow().getAttributes();
            // 设置高度
            params.height = WindowManager.LayoutParams.MATCH_PARENT;
            // Fills the height on the right edge, sharing the width rule of the Small branch.
            params.gravity = Gravity.RIGHT;
            int screenWidth =  ScreenUtils.getScreenWidth(getContext());
            int screenHeight = ScreenUtils.getScreenHeight(getContext());
            params.width = screenWidth >= screenHeight ? screenHeight : screenWidth;
            getWindow().setAttributes(params);
            setCanceledOnTouchOutside(true);
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Clearing the decor padding lets the content reach the window edges set by applySize.
        this.getWindow().getDecorView().setPadding(0, 0, 0, 0);
        // Runs when the dialog is first created; applySize is public, so it can be called again
        // later to switch modes.
        applySize(this.size);
    }

    @Override
    public void setContentView(@NonNull View view) {
        contentView = view;
        super.setContentView(view);
    }

    @Override
    public void show() {
        // 先禁止获取焦点再显示，隐藏系统栏后再恢复
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);

        // Showing while not focusable keeps the dialog from taking focus before the immersive
        // flags are set on its decor view.
        super.show();

        View decorView = getWindow().getDecorView();
        hideSystemUi(decorView);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);

        // Starts after show, once the content view is attached to the shown window.
        startEnterAnimation();

    }
}
