/*
 * Builds and shows one shared PopupWindow, optionally dimming the hosting Activity's window while
 * it is open. All state lives in static fields, so only one popup, dimmed window and content view
 * are tracked at a time. The Builder from getBuilder is configured through its chained setters;
 * create then inflates the layout, sizes and configures the popup and dims the Activity, and show
 * places it. Calls must follow that order, because show reads the popup that create stored. Any
 * dismissal restores the window alpha to 1 through the Builder's dismiss listener, which calls
 * dismissAll.
 */
package dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.PopupWindow;

import androidx.annotation.FloatRange;
import androidx.annotation.LayoutRes;
import androidx.annotation.StyleRes;

public class CommonPopWindow {

    /**
     * These static fields are shared by every instance and by the Builder, and each create call
     * overwrites them, so a newer popup replaces the reference to an older one.
     */
    private static PopupWindow popupWindow;
    /**
     * Set only when dimming was applied; dismissAll uses it to undo the dim.
     */
    private static Window window;
    private static View contentView;
    /**
     * Lazily created by getBuilder and replaced with a fresh Builder by the private constructor,
     * which create calls, so settings do not carry over to the next getBuilder call after a
     * create.
     */
    private static Builder builder;

    static void setPopupWindow(PopupWindow popupWindow) {
        CommonPopWindow.popupWindow = popupWindow;
    }

    static Window getWindow() {
        return window;
    }

    static void setWindow(Window window) {
        CommonPopWindow.window = window;
    }

    static View getContentView() {
        return contentView;
    }

    static void setContentView(View contentView) {
        CommonPopWindow.contentView = contentView;
    }


    static PopupWindow getPopupWindow() {
        return popupWindow;
    }

    /**
     * 关闭PopWindow
     */
    public static void dismissAll() {
        Log.d("CommonPopWindow", "dismiss() ");
        // Full opacity is restored first, because this also runs from onDismiss when the popup is
        // already gone; in that case isShowing is false and the dismiss below is skipped.
        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.alpha = 1.0f;
            window.setAttributes(lp);
        }
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    public static Builder getBuilder() {
        if (builder == null) {
            builder = new Builder();
        }
        return builder;
    }

    /**
     * Holds the popup settings. A width or height of 0 means size by content, a dimAmount outside
     * 0..1 falls back to 0.7, and a layoutId of 0 keeps the current shared content view.
     */
    public static class Builder implements PopupWindow.OnDismissListener {
        private Context context;
        private int width;
        private int height;
        private boolean touchable = true;
        private boolean focusable = true;
        private boolean outsideTouchable = true;
        private int layoutId;

        /**
         * 是否有背景色，针对Activity，做背景变暗操作
         */
        private boolean dimBackground = false;
        /**
         * 动画
         */
        private int animationStyle;
        /**
         * 透明度 0-1
         */
        private float dimAmount = 1.0F;

        /**
         * 背景
         */
        private Drawable background;
        /**
         * 显示的回调
         */
        private ShowListener showListener;


        public Builder() {
        }

        /**
         * 创建PopWindow
         */
        private void createPopWindow() {
            //设置layout
            if (layoutId != 0) {
                // Inflated without a parent, so the root's layout_ attributes have no parent to
                // apply to; the result becomes the shared content view.
                setContentView(LayoutInflater.from(context).inflate(layoutId, null));
            }

            // Width alone fixes the width, while a height without a width is ignored here and both
            // sides wrap content; for example, setSize(0, 300) gives WRAP_CONTENT by WRAP_CONTENT.
            if (width != 0 && height != 0) {
                setPopupWindow(new PopupWindow(getContentView(), width, height));
            } else {
                if (width != 0) {
                    setPopupWindow(new PopupWindow(getContentView(), width, ViewGroup.LayoutParams.WRAP_CONTENT));
                } else {
                    setPopupWindow(new PopupWindow(getContentView(), ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                }
            }
            getPopupWindow().setTouchable(touchable);
            getPopupWindow().setFocusable(focusable);
            getPopupWindow().setOutsideTouchable(outsideTouchable);
            getPopupWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

            if (background != null) {
                getPopupWindow().setBackgroundDrawable(background);
            } else {
                // An empty ColorDrawable is transparent, so the popup always has a background
                // drawable even when none was set.
                getPopupWindow().setBackgroundDrawable(new ColorDrawable());
            }
            if (animationStyle != -1) {
                getPopupWindow().setAnimationStyle(animationStyle);
            }
            // When either side is 0, the content is measured and the measured size is written back
            // into width and height; for example, setSize(600, 0) replaces both values with the
            // measured ones.
            if (width == 0 || height == 0) {
                measureView(getContentView());
                width = getPopupWindow().getContentView().getMeasuredWidth();
                height = getPopupWindow().getContentView().getMeasuredHeight();
            }
            // The context passed to create must be an Activity for this cast; dimming changes the
            // alpha of that Activity's window.
            Activity activity = (Activity) context;
            if (activity != null && dimBackground) {
                float alpha = dimAmount;
                // 超出0-1或非数字时使用默认值
                if (!(alpha >= 0) || !(alpha <= 1)) {
                    alpha = 0.7f;
                }
                // 调节透明度
                setWindow(activity.getWindow());
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = alpha;
                getWindow().setAttributes(lp);
            }
            // Any dismissal, including a tap outside, then runs dismissAll and undoes the dim.
            getPopupWindow().setOnDismissListener(this);
            getPopupWindow().update();
        }

        /**
         * (1 << 30) - 1 is the largest size a MeasureSpec can carry, and AT_MOST lets the view
         * take its wrap size up to that bound.
         */
        private void measureView(View view) {
            view.measure(
                    View.MeasureSpec.makeMeasureSpec((1 << 30) - 1,
                            View.MeasureSpec.AT_MOST),
                    View.MeasureSpec.makeMeasureSpec((1 << 30) - 1,
                            View.MeasureSpec.AT_MOST));
        }

        /**
         * Stores the context, builds the popup into the static fields, then reports it to the show
         * listener when a layout id was set. The new instance's constructor swaps in a fresh
         * Builder, so later getBuilder calls start from the defaults.
         */
        public CommonPopWindow create(Context context) {
            this.context = context;
            CommonPopWindow commonPopWindow = new CommonPopWindow();
            createPopWindow();
            if (this.showListener != null && layoutId != 0) {
                this.showListener.onShow(getPopupWindow(), getContentView(), layoutId);
            }
            return commonPopWindow;
        }

        /**
         * 设置动画
         *
         * @param animationStyle 动画样式
         * @return this
         */
        public Builder setAnimationStyle(@StyleRes int animationStyle) {
            this.animationStyle = animationStyle;
            return this;
        }

        /**
         * 设置透明度0-1
         *
         * @param dimAmount 透明度
         * @return this
         */
        public Builder setDimAmount(@FloatRange(from = 0, to = 1) float dimAmount) {
            this.dimAmount = dimAmount;
            return this;
        }

        /**
         * 是否给Activity设置背景色
         */
        public Builder setDimBackground(boolean dimBackground) {
            this.dimBackground = dimBackground;
            return this;
        }

        /**
         * 设置背景
         */
        public Builder setBackground(Drawable background) {
            this.background = background;
            return this;
        }

        /**
         * 设置宽高，宽或高为0时按内容测量大小
         *
         * @param width  宽
         * @param height 高
         * @return this
         */
        public Builder setSize(int width, int height) {
            this.width = width;
            this.height = height;
            return this;
        }

        /**
         * 设置布局
         */
        public Builder setLayout(@LayoutRes int layoutId) {
            // Clearing the shared content view makes the next create use the view inflated from
            // this id.
            setContentView(null);
            this.layoutId = layoutId;
            return this;
        }

        /**
         * 显示的回调
         */
        public Builder setShowListener(ShowListener listener) {
            this.showListener = listener;
            return this;
        }

        @Override
        public void onDismiss() {
            Log.d("CommonPopWindow", "onDismiss: ");
            // Routes the popup's own dismissal through the same alpha reset.
            dismissAll();
        }
    }

    /**
     * 显示的回调
     */
    public interface ShowListener {
        void onShow(PopupWindow popupWindow, View contentView, int layoutId);
    }

    /**
     * 在父视图所在窗口的底部显示
     *
     * @param parent 父视图
     * @return this
     */
    public CommonPopWindow show(View parent) {
        // A GONE parent is shown with no gravity at 0,0; otherwise the popup is anchored to the
        // bottom of the parent's window.
        if (parent.getVisibility() == View.GONE) {
            popupWindow.showAtLocation(parent, Gravity.NO_GRAVITY, 0, 0);
        } else {
            int[] location = new int[2];
            parent.getLocationOnScreen(location);
            if (popupWindow != null) {
                popupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
            }
        }
        if (popupWindow != null) {
            // Focus is turned on after showing, whatever focusable was set to in the Builder.
            popupWindow.setFocusable(true);
        }
        return this;
    }

    private CommonPopWindow() {
        builder = new Builder();
    }
}
