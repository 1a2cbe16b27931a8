/*
 * Static wrappers over android.util.Log. Several names map to the same level; for example, d, log
 * and debug all write at debug level.
 */
package app.lazy;

import android.util.Log;

/**
 * Log facade over {@link android.util.Log}.
 */
public class Logger {

    private static final String TAG = "hxcloud";

    public static void d(String tag, String msg) {
        // String.valueOf turns a null message into the text "null" before it is logged.
        Log.d(tag, String.valueOf(msg));
    }

    public static void d(Throwable t) {
        // Uses the fixed "hxcloud" tag, with the throwable's text as the message and its stack
        // trace attached.
        Log.d(TAG, String.valueOf(t), t);
    }

    public static void log(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void info(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void e(String msg, Throwable t) {
        Log.e(TAG, String.valueOf(msg), t);
    }

    public static void error(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    /** Logs only when {@code enabled}. */
    public static void error(String tag, String msg, boolean enabled) {
        // When enabled is false, nothing is written.
        if (enabled) {
            Log.e(tag, String.valueOf(msg));
        }
    }
}
