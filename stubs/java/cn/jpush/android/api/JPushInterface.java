// Stand-in for JPush's JPushInterface (cn.jiguang.sdk:jpush), which is not served here: this build
// reaches no push server. The alias is kept here (getCurrentAlias()), and each alias operation is
// reported, as the SDK does, to the app's JPushMessageReceiver through a broadcast of
// JPushMessageReceiver.ACTION_RECEIVER_MESSAGE in the app's package, with error code 0.
package cn.jpush.android.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import cn.jpush.android.service.JPushMessageReceiver;

public class JPushInterface {
    private static volatile String alias;

    private JPushInterface() {
    }

    /** Would log SDK internals; there are none to log here. */
    public static void setDebugMode(boolean debug) {
    }

    /** Would connect to the push server; there is none here. */
    public static void init(Context context) {
    }

    public static void setAlias(Context context, int sequence, String newAlias) {
        alias = newAlias;
        reportAlias(context, sequence, newAlias);
    }

    public static void deleteAlias(Context context, int sequence) {
        alias = null;
        reportAlias(context, sequence, null);
    }

    /** The alias set last, or null when none is set or it was deleted. */
    public static String getCurrentAlias() {
        return alias;
    }

    /** Would count an activity start for the push statistics; none are kept here. */
    public static void onResume(Activity activity) {
    }

    /** Would count an activity stop for the push statistics; none are kept here. */
    public static void onPause(Activity activity) {
    }

    private static void reportAlias(Context context, int sequence, String reportedAlias) {
        if (context == null) {
            return;
        }
        JPushMessage message = new JPushMessage();
        message.setAlias(reportedAlias);
        message.setSequence(sequence);
        message.setErrorCode(0);
        Intent intent = new Intent(JPushMessageReceiver.ACTION_RECEIVER_MESSAGE);
        intent.setPackage(context.getPackageName());
        intent.putExtra(JPushMessageReceiver.EXTRA_CALLBACK, JPushMessageReceiver.CALLBACK_ALIAS_OPERATOR);
        intent.putExtra(JPushMessageReceiver.EXTRA_MESSAGE, message);
        context.sendBroadcast(intent);
    }
}
