package com.hx.hxcloud.jpush;

import android.content.Context;
import android.util.Log;

import cn.jpush.android.api.JPushMessage;

/**
 * Takes the push SDK's answers to the app's alias, tag, tag-check and mobile-number operations
 * from the push receiver. Nothing in the app waits on them, so each answer is logged: a success at
 * debug level, a failure as a warning with its sequence and error code.
 */
public class PushResultDispatcher {
    private static final String TAG = "PushResultDispatcher";
    private static final PushResultDispatcher INSTANCE = new PushResultDispatcher();

    private PushResultDispatcher() {
    }

    public static PushResultDispatcher getInstance() {
        return INSTANCE;
    }

    public void onAliasResult(Context context, JPushMessage message) {
        log("alias", message);
    }

    public void onTagResult(Context context, JPushMessage message) {
        log("tags", message);
    }

    public void onCheckTagResult(Context context, JPushMessage message) {
        log("check tag", message);
    }

    public void onMobileNumberResult(Context context, JPushMessage message) {
        log("mobile number", message);
    }

    private static void log(String operation, JPushMessage message) {
        if (message == null) {
            return;
        }
        if (message.getErrorCode() == 0) {
            Log.d(TAG, operation + " operation " + message.getSequence() + " done");
        } else {
            Log.w(TAG, operation + " operation " + message.getSequence() + " failed: " + message.getErrorCode());
        }
    }
}
