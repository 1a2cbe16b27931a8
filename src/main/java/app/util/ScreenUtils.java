/*
 * Reports screen size in pixels from the default display's metrics, and classifies an x coordinate
 * as left or right of the midpoint of the screen or of a view.
 */
package app.util;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;

/**
 * 屏幕工具类
 */
public class ScreenUtils {

    /**
     * 获取屏幕宽度
     */
    public static int getScreenWidth(Context context) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(displayMetrics);
        return displayMetrics.widthPixels;
    }

    public static int getScreenHeight(Context context) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(displayMetrics);
        return displayMetrics.heightPixels;
    }


    public static boolean isLeftHalf(Context context, int x) {

        // The midpoint uses integer division and both checks are strict, so an x equal to it is in
        // neither half: a width of 1081 gives 540, and x=540 makes isLeftHalf and isRightHalf both
        // false.
        if (x < ScreenUtils.getScreenWidth(context) / 2) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean isRightHalf(Context context, int x) {

        if (x > ScreenUtils.getScreenWidth(context) / 2) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean isLeftHalfView(View view, int x) {

        // Measured width is 0 before the view is measured, so then no non-negative x counts as
        // left and every positive x counts as right.
        if (x < view.getMeasuredWidth() / 2) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean isRightHalfView(View view, int x) {

        if (x > view.getMeasuredWidth() / 2) {
            return true;
        } else {
            return false;
        }
    }
}
