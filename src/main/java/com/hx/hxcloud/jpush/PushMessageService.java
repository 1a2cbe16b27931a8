/*
 * Turns push SDK callbacks into app behavior. Alias, mobile number, tag and tag-check results go
 * first to the PushResultDispatcher singleton, then to the superclass, and are then logged by
 * error code. A notification's extras string is parsed by parseExtra into a JpushExtraBean. When a
 * notification arrives, a dataType of "1" only raises a local broadcast. When one is opened,
 * dataType picks one of eight screens, and dataId, where used, becomes that screen's id extra. For
 * certificate links, isApiHost decides whether the token from CommonUtil.getToken is added. The
 * remaining callbacks only log.
 */
package com.hx.hxcloud.jpush;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import cn.jpush.android.api.CmdMessage;
import cn.jpush.android.api.CustomMessage;
import cn.jpush.android.api.JPushMessage;
import cn.jpush.android.api.NotificationMessage;
import cn.jpush.android.service.JPushMessageReceiver;

import com.hx.hxcloud.MyApplication;
import com.hx.hxcloud.R;
import com.hx.hxcloud.activitys.news.NewsDetailActivity;
import com.hx.hxcloud.activitys.plans.PlanHomeActivity;
import com.hx.hxcloud.activitys.video.VideoDetailActivity;
import com.hx.hxcloud.activitys.video.VideoHourDetailActivity;
import com.hx.hxcloud.activitys.web.MWebActivity;
import com.hx.hxcloud.activitys.web.NoticeWebActivity;
import com.hx.hxcloud.bean.JpushExtraBean;

import app.net2.ApiClient;
import app.util.ToastUtils;
import com.hx.hxcloud.utils.CommonUtil;

/**
 * Receives every push SDK callback. Result callbacks go to PushResultDispatcher before the
 * superclass. Notification arrival and opening act on the extras JSON, and the other callbacks
 * only log.
 */
public class PushMessageService extends JPushMessageReceiver {
    @Override
    public void onAliasOperatorResult(Context context, JPushMessage jPushMessage) {
        // Forwarding happens first, so PushResultDispatcher sees every alias result, whether it
        // succeeded or failed.
        PushResultDispatcher.getInstance().onAliasResult(context, jPushMessage);
        super.onAliasOperatorResult(context, jPushMessage);
    }

    @Override
    public void onMobileNumberOperatorResult(Context context, JPushMessage jPushMessage) {
        // Same order as for aliases: dispatcher, then superclass, then a log line. Error code 0
        // counts as success.
        PushResultDispatcher.getInstance().onMobileNumberResult(context, jPushMessage);
        super.onMobileNumberOperatorResult(context, jPushMessage);
        if (jPushMessage != null && jPushMessage.getErrorCode() == 0) {
            Log.d("JMessage", "mobile设置成功" + jPushMessage.getErrorCode());
        } else {

            Log.d("JMessage", "mobile设置错误码：" + jPushMessage.getErrorCode());
        }
    }

    @Override
    public void onTagOperatorResult(Context context, JPushMessage jPushMessage) {
        // Success is error code 0. The success log prints the returned tag set, and the failure
        // log prints only the code.
        PushResultDispatcher.getInstance().onTagResult(context, jPushMessage);
        super.onTagOperatorResult(context, jPushMessage);
        if (jPushMessage != null && jPushMessage.getErrorCode() == 0) {
            Log.d("JMessage", "标签设置成功" + jPushMessage.getTags());
        } else {

            Log.d("JMessage", "标签设置错误码：" + jPushMessage.getErrorCode());
        }

    }

    @Override
    public void onCheckTagOperatorResult(Context context, JPushMessage jPushMessage) {
        // A tag check's result is logged as its bound state, and dispatch again comes before the
        // superclass call.
        PushResultDispatcher.getInstance().onCheckTagResult(context, jPushMessage);
        super.onCheckTagOperatorResult(context, jPushMessage);
        if (jPushMessage != null && jPushMessage.getErrorCode() == 0) {
            Log.d("JMessage", "绑定状态" + jPushMessage.getTagCheckStateResult());
        } else {
            Log.d("JMessage", "绑定状态错误码：" + jPushMessage.getErrorCode());
        }
    }

    @Override
    public void onNotificationSettingsCheck(Context context, boolean isOn, int source) {
        super.onNotificationSettingsCheck(context, isOn, source);
        // isOn and source are only logged here; this method does not act on the notification
        // permission state.
        Log.e("PushMessageService", "[onNotificationSettingsCheck] isOn:" + isOn + ",source:" + source);
    }

    @Override
    public void onMultiActionClicked(Context context, Intent intent) {
        Log.e("PushMessageService", "[onMultiActionClicked] 用户点击了通知栏按钮");

        // The pressed button's extra is read from this key. Null ends handling early, and every
        // known value below only logs.
        String nActionExtra = intent.getExtras().getString("cn.jpush.android.NOTIFIACATION_ACTION_EXTRA");
        if (nActionExtra == null) {
            Log.d("PushMessageService", "ACTION_NOTIFICATION_CLICK_ACTION nActionExtra is null");
            return;
        }
        //按钮1点击事件处理
        if (nActionExtra.equals("my_extra1")) {
            Log.e("PushMessageService", "[onMultiActionClicked] 用户点击通知栏按钮一");

        } else if (nActionExtra.equals("my_extra2")) {
            Log.e("PushMessageService", "[onMultiActionClicked] 用户点击通知栏按钮二");

        } else if (nActionExtra.equals("my_extra3")) {
            Log.e("PushMessageService", "[onMultiActionClicked] 用户点击通知栏按钮三");

        } else {
            Log.e("PushMessageService", "[onMultiActionClicked] 用户点击通知栏按钮未定义");
        }
    }


    @Override
    public void onNotifyMessageArrived(Context context, NotificationMessage notificationMessage) {
        Log.e("PushMessageService", "[onNotifyMessageArrived] " + notificationMessage);
        Log.d("PushMessageService", "[onNotifyMessageArrived] 接收到推送下来的通知" + notificationMessage.toString());
        Log.d("PushMessageService", "[MyReceiver] 接收到推送下来的通知的ID: " + notificationMessage.notificationId);
        // Extras are parsed only when non-empty, so parseExtra never gets an empty string here. A
        // parse failure also yields null and sends no broadcast.
        JpushExtraBean saveErrorBean = TextUtils.isEmpty(notificationMessage.notificationExtras) ? null : parseExtra(notificationMessage.notificationExtras);
        if (saveErrorBean != null && TextUtils.equals(saveErrorBean.getDataType(), "1")) {
            // Only dataType "1" triggers this broadcast. It goes through LocalBroadcastManager, so
            // it stays inside the app process, and it carries no extras.
            Intent intent = new Intent("com.hx.hxcloud.NEW_NOTICE_BROADCAST");
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        }
    }

    @Override
    public void onNotifyMessageOpened(Context context, NotificationMessage notificationMessage) {
        Log.e("PushMessageService", "[onNotifyMessageOpened] " + notificationMessage);

        Log.e("PushMessageService", "[onNotifyMessageOpened] " + notificationMessage.toString());


        // 8种跳转情况
        // 1、公告 通知
        // 2、直播
        // 3、课程
        // 4、教研分享
        // 5、学习文档
        // 6、学校课时
        // 7、学习课程
        // 8、认证证书
        if (TextUtils.isEmpty(notificationMessage.notificationExtras)) {
            Log.d("PushMessageService", "[MyReceiver] notificationExtras is empty ");
            return;
        }

        JpushExtraBean saveErrorBean = parseExtra(notificationMessage.notificationExtras);
        // Malformed JSON makes parseExtra return null, which is handled like a bean without a
        // dataType: the notification opens nothing.
        if (saveErrorBean == null || TextUtils.isEmpty(saveErrorBean.getDataType())) {
            return;
        }
        String dataType = saveErrorBean.getDataType();
        Intent intent;
        // Every branch sets FLAG_ACTIVITY_NEW_TASK because the receiver's context is not an
        // Activity, and Android requires that flag to start an Activity from such a context.
        switch (dataType) {
            case "1"://公告通知
                intent = new Intent(context, NoticeWebActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("noticeId", saveErrorBean.getDataId());
                intent.putExtra("title", "");
                context.startActivity(intent);
                break;
            case "2"://直播
                // Cases 2, 3 and 4 open the same detail screen and differ only in the type extra
                // (live, lesson or teach). time is left empty.
                intent = new Intent(context, VideoDetailActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("id", saveErrorBean.getDataId());
                intent.putExtra("type", "live");
                intent.putExtra("time", "");
                context.startActivity(intent);
                break;
            case "3"://课程
                intent = new Intent(context, VideoDetailActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("id", saveErrorBean.getDataId());
                intent.putExtra("type", "lesson");
                intent.putExtra("time", "");
                context.startActivity(intent);
                break;
            case "4"://教研
                intent = new Intent(context, VideoDetailActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("id", saveErrorBean.getDataId());
                intent.putExtra("type", "teach");
                intent.putExtra("time", "");
                context.startActivity(intent);
                break;

            case "5"://学习文档
                intent = new Intent(context, NewsDetailActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("literatureId", saveErrorBean.getDataId());
                context.startActivity(intent);
                break;
            case "6"://课时
                intent = new Intent(context, VideoHourDetailActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("schoolHourId", saveErrorBean.getDataId());
                context.startActivity(intent);
                break;
            case "7": //学习课程
                // Unlike the other cases, this one passes no extras, so the pushed dataId is
                // ignored.
                intent = new Intent(context, PlanHomeActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                break;
            case "8":
                // A null or empty certificate URL falls through to the toast and opens nothing.
                if (saveErrorBean.getCertificateUrl() != null && !TextUtils.isEmpty(saveErrorBean.getCertificateUrl())) {
                    String url = saveErrorBean.getCertificateUrl();

                    String certificateUrl = saveErrorBean.getCertificateUrl();
                    // The token becomes either the first or a further query parameter, depending
                    // on whether a query already exists. For example, a/cert?id=3 becomes
                    // a/cert?id=3&token=T, and a/cert becomes a/cert?token=T.
                    if (saveErrorBean.getCertificateUrl().contains("?")) {
                        certificateUrl = url + "&token=" + CommonUtil.getToken();
                    } else {
                        certificateUrl = url + "?token=" + CommonUtil.getToken();
                    }

                    // Any URL containing "http" is treated as absolute. It gets the token-bearing
                    // form only when its host matches the API host, so other hosts receive the
                    // bare URL.
                    if (saveErrorBean.getCertificateUrl().contains("http")) {
                        intent = new Intent(context, MWebActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.putExtra(context.getString(R.string.weburl), isApiHost(url) ? certificateUrl : url);
                        intent.putExtra("title", "证书");
                        context.startActivity(intent);

                    } else {
                        // Otherwise the URL is treated as a path on ApiClient.baseUrl and always
                        // gets the token. For example, /cert/9 becomes baseUrl + /cert/9?token=T.
                        intent = new Intent(context, MWebActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.putExtra(context.getString(R.string.weburl), ApiClient.baseUrl + certificateUrl);
                        intent.putExtra("title", "证书");
                        context.startActivity(intent);
                    }
                } else {
                    ToastUtils.show("暂未出具证书");
                }


                break;
            // Unknown dataType values are ignored without any feedback.
            default:

                break;
        }

    }

    /**
     * Parses the extras JSON with the application's shared parser. The argument must be non-null,
     * because isEmpty is called on it directly. Returns null both for an empty string and when
     * parsing throws. The exception is printed and swallowed, so callers cannot tell those two
     * cases apart.
     */
    public static JpushExtraBean parseExtra(String extrasString) {
        if (extrasString.isEmpty()) {
            String logs = "This message has no Extra data";
            Log.i("initEXTRABundle", logs);
            return null;
        } else {
            JpushExtraBean saveErrorBean = null;
            try {
                saveErrorBean = MyApplication.getInstance().getJsonParser().fromJson(extrasString, JpushExtraBean.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return saveErrorBean;
        }
    }

    /**
     * Compares hosts case-insensitively. A relative URL yields a null host and returns false, so
     * only absolute URLs on the same host as ApiClient.baseUrl pass.
     */
    private static boolean isApiHost(String url) {
        String host = Uri.parse(url).getHost();
        return host != null && host.equalsIgnoreCase(Uri.parse(ApiClient.baseUrl).getHost());
    }

    @Override
    public void onNotifyMessageDismiss(Context context, NotificationMessage notificationMessage) {
        // The dismissal, registration, connection, command and custom-message callbacks from here
        // on only log and change no state.
        Log.e("PushMessageService", "[onNotifyMessageDismiss] " + notificationMessage);
    }

    @Override
    public void onRegister(Context context, String registrationId) {
        Log.e("PushMessageService", "[onRegister] " + registrationId);
    }

    @Override
    public void onConnected(Context context, boolean isConnected) {
        Log.e("PushMessageService", "[onConnected] " + isConnected);
    }

    @Override
    public void onCommandResult(Context context, CmdMessage cmdMessage) {
        Log.e("PushMessageService", "[onCommandResult] " + cmdMessage);
    }

    @Override
    public void onMessage(Context context, CustomMessage customMessage) {
        Log.e("PushMessageService", "[onMessage] " + customMessage);
    }
}
