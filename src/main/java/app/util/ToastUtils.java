/*
 * All public forms go through make. It drops null or empty messages and uses the application
 * context, so the toast holds the application and not the caller's activity. The toast is shown on
 * the main thread, posted there when the call comes from another thread. Only showLong and
 * showLongToast use the long duration; every other form is short.
 */
package app.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.hx.hxcloud.MyApplication;

/**
 * Toasts. The forms without a context use the application context; every form may be called from
 * any thread and shows nothing for an empty message.
 */
public class ToastUtils {

    /**
     * Bound to the main looper when the class loads, so posts from any thread run on the UI
     * thread.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private ToastUtils() {
    }

    private static void make(Context context, CharSequence msg, int duration) {
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        // A null context falls back to the application instance, which is set in its onCreate, so
        // the forms without a context need the application to have been created.
        final Context ctx = context != null ? context.getApplicationContext() : MyApplication.getInstance();
        // On the main thread the toast is shown at once, keeping the order of calls; on any other
        // thread it is posted.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(ctx, msg, duration).show();
        } else {
            // The post runs after the caller returns, so the toast appears on a later turn of the
            // main loop.
            MAIN.post(() -> Toast.makeText(ctx, msg, duration).show());
        }
    }

    public static void show(CharSequence msg) {
        make(null, msg, Toast.LENGTH_SHORT);
    }

    public static void show(Context context, CharSequence msg) {
        make(context, msg, Toast.LENGTH_SHORT);
    }

    /**
     * The string is read from the given context before make sees it, so an empty string resource
     * shows nothing.
     */
    public static void show(Context context, int resId) {
        make(context, context.getString(resId), Toast.LENGTH_SHORT);
    }

    public static void showToast(CharSequence msg) {
        make(null, msg, Toast.LENGTH_SHORT);
    }

    public static void showToast(Context context, CharSequence msg) {
        make(context, msg, Toast.LENGTH_SHORT);
    }

    public static void toast(Context context, CharSequence msg) {
        make(context, msg, Toast.LENGTH_SHORT);
    }

    public static void showShort(CharSequence msg) {
        make(null, msg, Toast.LENGTH_SHORT);
    }

    public static void showMessage(CharSequence msg) {
        make(null, msg, Toast.LENGTH_SHORT);
    }

    public static void showInfo(CharSequence msg) {
        make(null, msg, Toast.LENGTH_SHORT);
    }

    public static void showTip(CharSequence msg) {
        make(null, msg, Toast.LENGTH_SHORT);
    }

    public static void showHint(CharSequence msg) {
        make(null, msg, Toast.LENGTH_SHORT);
    }

    public static void showText(CharSequence msg) {
        make(null, msg, Toast.LENGTH_SHORT);
    }

    public static void showSuccess(CharSequence msg) {
        make(null, msg, Toast.LENGTH_SHORT);
    }

    public static void showError(CharSequence msg) {
        make(null, msg, Toast.LENGTH_SHORT);
    }

    public static void showWarning(CharSequence msg) {
        make(null, msg, Toast.LENGTH_SHORT);
    }

    public static void showLong(CharSequence msg) {
        make(null, msg, Toast.LENGTH_LONG);
    }

    public static void showLongToast(CharSequence msg) {
        make(null, msg, Toast.LENGTH_LONG);
    }
}
