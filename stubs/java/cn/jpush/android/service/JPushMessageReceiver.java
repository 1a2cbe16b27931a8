// Stand-in for JPush's JPushMessageReceiver (cn.jiguang.sdk:jpush), which is not served here: the
// receiver the app subclasses to get the push SDK's callbacks. The SDK addresses it with broadcasts
// of ACTION_RECEIVER_MESSAGE in the app's package; onReceive turns one into the callback named by
// EXTRA_CALLBACK, with the payload described at each CALLBACK_ constant. JPushInterface sends the
// alias results this way; a test can send the others the same way. A notification's arrival, when
// the subclass hands it on to super, is also told to the app's own receivers as the SDK's older
// broadcast (ACTION_NOTIFICATION_RECEIVED in the app's category, extras under the older keys).
package cn.jpush.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.jpush.android.api.CmdMessage;
import cn.jpush.android.api.CustomMessage;
import cn.jpush.android.api.JPushMessage;
import cn.jpush.android.api.NotificationMessage;

public abstract class JPushMessageReceiver extends BroadcastReceiver {
    /** The action of every broadcast this receiver handles. */
    public static final String ACTION_RECEIVER_MESSAGE = "cn.jpush.android.intent.RECEIVER_MESSAGE";
    /** String extra: which callback the broadcast is for, one of the CALLBACK_ values. */
    public static final String EXTRA_CALLBACK = "cn.jpush.android.CALLBACK";
    /** Serializable extra: the JPushMessage, NotificationMessage, CustomMessage or CmdMessage. */
    public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE_OBJECT";
    /** String extra of CALLBACK_REGISTER: the registration id. */
    public static final String EXTRA_REGISTRATION_ID = "cn.jpush.android.REGISTRATION_ID";
    /** Boolean extra of CALLBACK_CONNECTED and CALLBACK_NOTIFICATION_SETTINGS. */
    public static final String EXTRA_STATE = "cn.jpush.android.STATE";
    /** Int extra of CALLBACK_NOTIFICATION_SETTINGS: where the check came from. */
    public static final String EXTRA_SOURCE = "cn.jpush.android.SOURCE";

    /** EXTRA_MESSAGE holds a JPushMessage. */
    public static final String CALLBACK_ALIAS_OPERATOR = "alias_operator";
    /** EXTRA_MESSAGE holds a JPushMessage. */
    public static final String CALLBACK_TAG_OPERATOR = "tag_operator";
    /** EXTRA_MESSAGE holds a JPushMessage. */
    public static final String CALLBACK_CHECK_TAG_OPERATOR = "check_tag_operator";
    /** EXTRA_MESSAGE holds a JPushMessage. */
    public static final String CALLBACK_MOBILE_NUMBER_OPERATOR = "mobile_number_operator";
    /** EXTRA_MESSAGE holds a NotificationMessage. */
    public static final String CALLBACK_NOTIFY_MESSAGE_ARRIVED = "notify_message_arrived";
    /** EXTRA_MESSAGE holds a NotificationMessage. */
    public static final String CALLBACK_NOTIFY_MESSAGE_OPENED = "notify_message_opened";
    /** EXTRA_MESSAGE holds a NotificationMessage. */
    public static final String CALLBACK_NOTIFY_MESSAGE_DISMISS = "notify_message_dismiss";
    /** EXTRA_MESSAGE holds a CustomMessage. */
    public static final String CALLBACK_MESSAGE = "message";
    /** EXTRA_MESSAGE holds a CmdMessage. */
    public static final String CALLBACK_COMMAND_RESULT = "command_result";
    /** EXTRA_REGISTRATION_ID holds the id. */
    public static final String CALLBACK_REGISTER = "register";
    /** EXTRA_STATE holds whether the connection is up. */
    public static final String CALLBACK_CONNECTED = "connected";
    /** EXTRA_STATE holds whether notifications are on, EXTRA_SOURCE where the check came from. */
    public static final String CALLBACK_NOTIFICATION_SETTINGS = "notification_settings_check";
    /** The intent itself is handed over, with the clicked button's extras. */
    public static final String CALLBACK_MULTI_ACTION_CLICKED = "multi_action_clicked";

    /** The older broadcast of a notification's arrival, and its extras. */
    public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
    public static final String EXTRA_NOTIFICATION_ID = "cn.jpush.android.NOTIFICATION_ID";
    public static final String EXTRA_NOTIFICATION_TITLE = "cn.jpush.android.NOTIFICATION_CONTENT_TITLE";
    public static final String EXTRA_ALERT = "cn.jpush.android.ALERT";
    /** The sender's extras, as a JSON object text. */
    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || !ACTION_RECEIVER_MESSAGE.equals(intent.getAction())) {
            return;
        }
        String callback = intent.getStringExtra(EXTRA_CALLBACK);
        if (callback == null) {
            return;
        }
        Object message = intent.getSerializableExtra(EXTRA_MESSAGE);
        switch (callback) {
            case CALLBACK_ALIAS_OPERATOR:
                onAliasOperatorResult(context, (JPushMessage) message);
                break;
            case CALLBACK_TAG_OPERATOR:
                onTagOperatorResult(context, (JPushMessage) message);
                break;
            case CALLBACK_CHECK_TAG_OPERATOR:
                onCheckTagOperatorResult(context, (JPushMessage) message);
                break;
            case CALLBACK_MOBILE_NUMBER_OPERATOR:
                onMobileNumberOperatorResult(context, (JPushMessage) message);
                break;
            case CALLBACK_NOTIFY_MESSAGE_ARRIVED:
                onNotifyMessageArrived(context, (NotificationMessage) message);
                break;
            case CALLBACK_NOTIFY_MESSAGE_OPENED:
                onNotifyMessageOpened(context, (NotificationMessage) message);
                break;
            case CALLBACK_NOTIFY_MESSAGE_DISMISS:
                onNotifyMessageDismiss(context, (NotificationMessage) message);
                break;
            case CALLBACK_MESSAGE:
                onMessage(context, (CustomMessage) message);
                break;
            case CALLBACK_COMMAND_RESULT:
                onCommandResult(context, (CmdMessage) message);
                break;
            case CALLBACK_REGISTER:
                onRegister(context, intent.getStringExtra(EXTRA_REGISTRATION_ID));
                break;
            case CALLBACK_CONNECTED:
                onConnected(context, intent.getBooleanExtra(EXTRA_STATE, false));
                break;
            case CALLBACK_NOTIFICATION_SETTINGS:
                onNotificationSettingsCheck(context, intent.getBooleanExtra(EXTRA_STATE, false),
                        intent.getIntExtra(EXTRA_SOURCE, 0));
                break;
            case CALLBACK_MULTI_ACTION_CLICKED:
                onMultiActionClicked(context, intent);
                break;
            default:
                break;
        }
    }

    public void onAliasOperatorResult(Context context, JPushMessage jPushMessage) {
    }

    public void onTagOperatorResult(Context context, JPushMessage jPushMessage) {
    }

    public void onCheckTagOperatorResult(Context context, JPushMessage jPushMessage) {
    }

    public void onMobileNumberOperatorResult(Context context, JPushMessage jPushMessage) {
    }

    public void onNotifyMessageArrived(Context context, NotificationMessage notificationMessage) {
        if (context == null || notificationMessage == null) {
            return;
        }
        Intent intent = new Intent(ACTION_NOTIFICATION_RECEIVED);
        intent.addCategory(context.getPackageName());
        intent.setPackage(context.getPackageName());
        intent.putExtra(EXTRA_NOTIFICATION_ID, notificationMessage.notificationId);
        intent.putExtra(EXTRA_NOTIFICATION_TITLE, notificationMessage.notificationTitle);
        intent.putExtra(EXTRA_ALERT, notificationMessage.notificationContent);
        intent.putExtra(EXTRA_EXTRA, notificationMessage.notificationExtras == null ? "" : notificationMessage.notificationExtras);
        context.sendBroadcast(intent);
    }

    public void onNotifyMessageOpened(Context context, NotificationMessage notificationMessage) {
    }

    public void onNotifyMessageDismiss(Context context, NotificationMessage notificationMessage) {
    }

    public void onMessage(Context context, CustomMessage customMessage) {
    }

    public void onCommandResult(Context context, CmdMessage cmdMessage) {
    }

    public void onRegister(Context context, String registrationId) {
    }

    public void onConnected(Context context, boolean isConnected) {
    }

    public void onNotificationSettingsCheck(Context context, boolean isOn, int source) {
    }

    public void onMultiActionClicked(Context context, Intent intent) {
    }
}
