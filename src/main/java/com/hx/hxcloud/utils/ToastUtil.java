/*
 * Shows toasts with a custom layout through one Toast and its message TextView kept in static
 * fields, so a new message rewrites the shared toast instead of building another. Each public
 * method passes a context, a gravity and a duration into the four-argument showCustomToast. That
 * method runs directly on the main thread or posts to it through a Handler on the main looper.
 * CENTER gravity goes to showMiddleToast and any other to showToast, which resets the shared toast
 * to the platform's default position. The durations 0 and 1 equal Toast.LENGTH_SHORT and
 * Toast.LENGTH_LONG.
 */
package com.hx.hxcloud.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.hx.hxcloud.R;
import com.hx.hxcloud.SampleApplicationLike;

public class ToastUtil {
    /**
     * Created by whichever of showToast or showMiddleToast runs first, then reused for every later
     * message; it is only touched from the main thread.
     */
    private static Toast toast;
    /**
     * Message view inside the toast's inflated layout, set together with toast, so it is non-null
     * whenever toast is.
     */
    private static TextView stoast;

    public static void showShortToast(String text) {
        // Uses the application context, so it can be called from any thread and without an
        // Activity.
        showCustomToast(Gravity.BOTTOM, SampleApplicationLike.getInstance().getApplication(), text, 0);
    }

    public static void showShortToast(int resId) {
        showCustomToast(Gravity.BOTTOM, SampleApplicationLike.getInstance().getApplication(), resId, 0);
    }

    public static void showLongToast(String text) {
        showCustomToast(Gravity.BOTTOM, SampleApplicationLike.getInstance().getApplication(), text, 1);
    }

    public static void showLongToast(int resId) {
        showCustomToast(Gravity.BOTTOM, SampleApplicationLike.getInstance().getApplication(), resId, 1);
    }

    /**
     * 居中
     *
     * @param resId
     */
    public static void showMiddleToast(int resId) {
        // Centered toasts are always shown with the long duration, 1.
        showCustomToast(Gravity.CENTER, SampleApplicationLike.getInstance().getApplication(), resId, 1);
    }

    public static void showMiddleToast(String msg) {
        showCustomToast(Gravity.CENTER, SampleApplicationLike.getInstance().getApplication(), msg, 1);
    }

    /**
     * A null activity drops the message without showing anything; runOnUiThread runs at once when
     * already on the UI thread and posts otherwise.
     */
    public static void showToastInUiThread(final Activity activity, final String msg) {
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showCustomToast(activity, msg);
                }
            });
        }
    }

    public static void showToastInUiThread(final Activity activity, final int stringId) {
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showCustomToast(activity, stringId);
                }
            });
        }
    }

    private static void showCustomToast(Context context, int resId) {
        // The string resource is resolved on the caller's thread, before the main-thread check in
        // the four-argument method.
        showCustomToast(context, context.getResources().getString(resId));
    }

    private static void showCustomToast(Context context, String text) {
        showCustomToast(Gravity.BOTTOM, context, text, Toast.LENGTH_SHORT);
    }

    private static void showCustomToast(int gravity, final Context context, int resId, final int duration) {
        showCustomToast(gravity, context, context.getResources().getString(resId), duration);
    }

    private static void showCustomToast(final int gravity,final Context context, final String msg, final int duration) {
        if (context == null) {
            return;
        }
        // Toasts need a thread with a Looper, and posting everything to the main looper also keeps
        // the shared static toast and TextView on a single thread.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            if (gravity == Gravity.CENTER) {
                showMiddleToast(context, msg, duration);
            } else {
                showToast(context, msg, duration);
            }
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (gravity == Gravity.CENTER) {
                        showMiddleToast(context, msg, duration);
                    } else {
                        showToast(context, msg, duration);
                    }
                }
            });
        }
    }

    private static void showToast(Context context, String msg, int duration) {
        if (context != null) {
            // The view is inflated only once, with the application context of the first context
            // that reaches here. Later calls change only the text, duration and gravity.
            if (toast == null) {
                toast = new Toast(context.getApplicationContext());
                View toastView = LayoutInflater.from(context.getApplicationContext()).inflate(R.layout.toast_layout, null);
                stoast = toastView.findViewById(R.id.message);
                stoast.setText(msg);
                toast.setDuration(duration);
                toast.setView(toastView);
            } else {
                // A throwaway Toast is built only to read the platform's default gravity and
                // offsets, undoing a CENTER left behind by an earlier showMiddleToast.
                Toast defaults = new Toast(context.getApplicationContext());
                toast.setGravity(defaults.getGravity(), defaults.getXOffset(), defaults.getYOffset());
                toast.setDuration(duration);
                stoast.setText(msg);
            }
            toast.show();
        }
    }

    private static void showMiddleToast(Context context, String msg, int duration) {
        if (context != null) {
            if (toast == null) {
                // Unlike showToast, this branch uses the given context directly rather than its
                // application context.
                toast = new Toast(context);
                View toastView = LayoutInflater.from(context).inflate(R.layout.toast_layout, null);
                stoast = toastView.findViewById(R.id.message);
                stoast.setText(msg);
                // Gravity is set in both branches because this toast instance is shared with
                // showToast, which resets it to the default.
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.setDuration(duration);
                toast.setView(toastView);
            } else {
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.setDuration(duration);
                stoast.setText(msg);
            }
            toast.show();
        }
    }
}
