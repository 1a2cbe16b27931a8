// Stand-in for the error reporter of the SDK that app/lss was copied from, which is not served here.
// Its reports go to that SDK's crash service; this build sends nothing, so the error is written to
// the Android log only.
package app.report;

import android.util.Log;

public class ErrorReporter {
    private static final String TAG = "ErrorReporter";

    public static void report(Throwable error) {
        Log.e(TAG, String.valueOf(error), error);
    }
}
