package util;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.Log;

/**
 * Display sizes, dp/px conversion and resource look-up by name.
 */
public class DisplayUtils {

    private static final String TAG = "DisplayUtils";

    private DisplayUtils() {
    }

    /** dp to px, rounded. */
    public static int toPx(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int dp2px(Context context, float dp) {
        return toPx(context, dp);
    }

    /** px to dp, rounded. */
    public static int px2dp(Context context, float px) {
        return (int) (px / context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels;
    }

    public static int getScreenHeight(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.heightPixels;
    }

    /** Id of the drawable named {@code name} in the app's package; 0 if there is none. */
    public static int getDrawableResId(Context context, String name) {
        if (name == null) {
            return 0;
        }
        return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
    }

    public static int getDrawableId(Context context, String name) {
        return getDrawableResId(context, name);
    }

    /** Id of the animation named {@code name} in the app's package; 0 if there is none. */
    public static int getAnimResId(Context context, String name) {
        if (name == null) {
            return 0;
        }
        return context.getResources().getIdentifier(name, "anim", context.getPackageName());
    }

    public static void logError(Throwable t) {
        Log.e(TAG, String.valueOf(t), t);
    }

    public static void logThrowable(Throwable t) {
        Log.e(TAG, String.valueOf(t), t);
    }
}
