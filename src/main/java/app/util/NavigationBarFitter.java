/*
 * Keeps a view's height equal to the bottom edge of the window's visible display frame, so the
 * view shrinks and grows as system bars or the soft keyboard change the visible area. attach
 * builds an instance whose only reference is the global layout listener it registers, and each
 * layout pass runs adjustHeight. Two static helpers separately report the navigation bar's height
 * and presence from system resources.
 */
package app.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import java.lang.reflect.Method;

public class NavigationBarFitter {

    private View view;
    private int lastVisibleBottom;  // 上次可见底部的y坐标
    /**
     * Captured once at construction, so the view must already have layout parameters when attach
     * is called.
     */
    private ViewGroup.LayoutParams layoutParams;

    /**
     * 对底部有导航条的手机进行自适应的工具
     *
     * @param view 需要响应变化的视图
     */
    private NavigationBarFitter(View view) {
        this.view = view;
        // 设置视图树观察者监听器
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // 调整视图的高度
                adjustHeight();
            }
        });
        layoutParams = this.view.getLayoutParams(); // 获取视图的布局参数
    }

    private int getVisibleBottom() {
        Rect rect = new Rect(); // 创建矩形对象
        view.getWindowVisibleDisplayFrame(rect); // 获取视图的可见区域
        return rect.bottom; // 返回可见区域的底部位置坐标
    }

    public static int getNavigationBarHeight(Context context) {
        int resourceId;
        int rid = context.getResources().getIdentifier("config_showNavigationBar", "bool", "android");
        // Only the presence of the config resource is checked, not its boolean value;
        // getIdentifier returns 0 when the name is unknown.
        if (rid != 0) {
            resourceId = context.getResources().getIdentifier("navigation_bar_height", "dimen", "android");

            return context.getResources().getDimensionPixelSize(resourceId);
        } else {
            return 0;
        }
    }

    /**
     * 获取是否存在虚拟按键
     */
    public static boolean hasNavigationBar(Context context) {
        boolean hasNavigationBar = false;
        Resources rs = context.getResources();
        int resId = rs.getIdentifier("config_showNavigationBar", "bool", "android");
        if (resId > 0) {
            hasNavigationBar = rs.getBoolean(resId);
        }
        // A system property read by reflection overrides the resource: "1" forces no bar, "0"
        // forces one, and any other value keeps the resource result; reflection failures are
        // swallowed.
        try {
            Class systemPropertiesClass = Class.forName("android.os.SystemProperties");
            Method getMethod = systemPropertiesClass.getMethod("get", String.class);
            String navBarOverride = (String) getMethod.invoke(systemPropertiesClass, "qemu.hw.mainkeys");
            if ("1".equals(navBarOverride)) {
                hasNavigationBar = false;
            } else if ("0".equals(navBarOverride)) {
                hasNavigationBar = true;
            }
        } catch (Exception e) {

        }
        return hasNavigationBar;
    }

    /**
     * 附着到指定视图进行自适应
     *
     * @param view 指定的视图
     */
    public static void attach(View view) {
        // 实例化一个自适应工具类对象并传入需要适配的视图
        new NavigationBarFitter(view);
    }

    /**
     * 调整视图的高度
     */
    private void adjustHeight() {
        // 获取当前可见区域的底部位置
        int visibleBottom = getVisibleBottom();
        // 如果可见区域的底部位置与上次不同
        if (visibleBottom != lastVisibleBottom) {
            // Comparing with the last bottom ends the cycle: requestLayout triggers another layout
            // pass, which finds the same bottom and changes nothing. For example, when the
            // keyboard opens and the bottom goes from 2160 to 1400, the height is set to 1400
            // once.
            layoutParams.height = visibleBottom; // 将视图的高度设为可见区域的底部位置
            view.requestLayout(); // 重新布局视图
            lastVisibleBottom = visibleBottom; // 更新上次可见区域的底部位置
        }
    }
}
