// Stand-in for the debug logger of the analytics upload code that net/rentarex was copied from,
// which is not served here. Its caller (HostnameSslSocketFactory) passes a message and its
// arguments; both go to the Android log at debug level.
package util;

import android.util.Log;

import java.util.Arrays;

public class Log2 {
    private static final String TAG = "Log2";

    public static void log(Object[] args, String msg) {
        Log.d(TAG, msg + (args == null || args.length == 0 ? "" : " " + Arrays.toString(args)));
    }
}
