/*
 * Runs the XMPP chat connection as a started Android service: intents choose an action (log in,
 * log out, log in again, resume, send a single, group or inquiry message, pull message history,
 * join or leave a group), and onStartCommand routes each one. Login does the blocking SmackImpl
 * login on a worker thread and reports progress through mConnectionListener. Failures from that
 * thread and from the listener are posted to the main handler, where connectionFailed broadcasts
 * the disconnected state and sets a wake-up alarm with a doubling delay. ReconnectAlarmReceiver
 * and onNetChange then call Login again using the stored login result and password.
 */
package com.hx.hxcloud.smack.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.hx.hxcloud.R;
import com.hx.hxcloud.bean.LoginResultInfo;
import com.hx.hxcloud.smack.app.XmppKey;
import com.hx.hxcloud.smack.bean.PullMessageInfo;
import com.hx.hxcloud.smack.bean.UserInfo;
import com.hx.hxcloud.smack.element.AbsElement;
import com.hx.hxcloud.smack.exception.XXException;
import com.hx.hxcloud.smack.packet.JoinGroupIQPacket;
import com.hx.hxcloud.smack.packet.MessageListIQPacket;
import com.hx.hxcloud.smack.packet.MessagePacket;
import com.hx.hxcloud.smack.packet.QuitGroupIQPacket;
import com.hx.hxcloud.smack.smack.SmackImpl;
import com.hx.hxcloud.smack.utils.NetUtil;
import com.hx.hxcloud.smack.utils.XmppUtil;

import app.lazy.Constants;
import app.net2.ApiClient;
import app.util.AppUtils;
import app.util.UserInfoStore;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.XMPPConnection;

public class ChatService extends Service implements NetChangeBroadcastReceiver.EventHandler {


    /**
     * Reason strings passed to connectionFailed; LOUT is the only one it checks, to tell a
     * deliberate logout apart from a real failure.
     */
    public static final String LOUT = "Lout";
    public static final String NETWORK_ERROR = "network error";
    public static final String PONG_TIMEOUT = "pong timeout";
    public static final String LIN_FAILED = "Lin failed";
    /**
     * Notification id used with startForeground and cleared again by stopForeground in onDestroy.
     */
    protected static final int NOTIF_ID = 0x51;
    private String TAG = "";
    /**
     * Reconnect delays are in seconds. They start at 5 and double after each failure, capped at
     * 600 (ten minutes).
     */
    private static final int RECONNECT_AFTER = 5;
    private static final int RECONNECT_MAXIMUM = 10 * 60;
    private static final String RECONNECT_ALARM = "com.wishcloud.health.RECONNECT_ALARM";
    /**
     * Values of mConnectedState, also sent as the "state" extra of the state-change broadcast.
     */
    public static final int CONNECTED = 0;
    public static final int CONNECTING = 1;
    public static final int DISCONNECTED = -1;
    /**
     * Live Smack connection. It is null until a login thread creates it, and null again after
     * Logout or onDestroy. The send and IQ helpers depend on it being non-null.
     */
    private SmackImpl mSmackable;
    // 判断是否是第一次连接处理按钮事件
    private boolean mIsFirstLinAction = true;

    /**
     * Connection state shared by the worker thread, the listener callbacks and main-thread code.
     * The alarm receiver tries to reconnect only while this is DISCONNECTED.
     */
    private int mConnectedState = DISCONNECTED;
    /**
     * Uses the same action string as RECONNECT_ALARM, so the PendingIntent built from it reaches
     * mAlarmReceiver once that receiver is registered with the matching filter.
     */
    private Intent mAlarmIntent = new Intent(
            "com.wishcloud.health.RECONNECT_ALARM");
    private PendingIntent mPAlarmIntent;
    private BroadcastReceiver mAlarmReceiver = new ReconnectAlarmReceiver();
    private String mPasswd = "";
    private LoginResultInfo loginInfo;
    /**
     * When true, connectionFailed sets the next reconnect alarm; when false, it cancels any
     * pending one.
     */
    private boolean IS_AUTO_RECONNECT = true;
    /**
     * Delay before the next reconnect alarm, in seconds. connected() and onNetChange reset it to
     * RECONNECT_AFTER.
     */
    private int mReconnectTimeout = RECONNECT_AFTER;
    /**
     * Non-null while a login is in progress. Login refuses to start a second thread while it is
     * set, and the thread clears it in its finally block.
     */
    private Thread mConnectingThread;
    /**
     * Created together with the service, so it posts to the main looper. Delayed re-logins and
     * posted failure handling run there.
     */
    private Handler mMainHandler = new Handler();
    private String CHANNEL_ONE_ID = "";
    private String CHANNEL_ONE_NAME = "即时通讯服务";
    /**
     * Returning null makes the service start-only: callers talk to it only through intents handled
     * in onStartCommand.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * The password, alarm PendingIntent, alarm receiver and network listener are set up once per
     * service. Above API 23 this happens inside restartForeground, after the service has been made
     * foreground. Otherwise it happens directly here.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        TAG = getClass().getSimpleName();
        loginInfo = UserInfoStore.getLoginResult();// 登录信息
        if (Build.VERSION.SDK_INT>23){
            restartForeground();
        }else {
            mPasswd = UserInfoStore.getDocInfoStore().decodeString("HxUserPwd");
            mPAlarmIntent = PendingIntent.getBroadcast(this, 0, mAlarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            registerReceiver(mAlarmReceiver, new IntentFilter(RECONNECT_ALARM));
            NetChangeBroadcastReceiver.mListeners.add(this);
        }
    }

    /**
     * Promotes the service to the foreground with a notification, then does the same setup as the
     * else branch of onCreate. If startForeground or the notification builder throws, that setup
     * is skipped and only an error is logged, so mPAlarmIntent stays null and no receiver or
     * network listener is registered.
     */
    private void restartForeground() {
        if (Build.VERSION.SDK_INT >= 23){
            try {
                startForeground(NOTIF_ID, new ActiveServiceNotification().setNotification(this, CHANNEL_ONE_NAME, CHANNEL_ONE_ID, R.drawable.meta_data_icon, null));
                Log.i("SERVICE", "restartng foreground successful");
                mPasswd = UserInfoStore.getDocInfoStore().decodeString("HxUserPwd");
                mPAlarmIntent = PendingIntent.getBroadcast(this, 0, mAlarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                registerReceiver(mAlarmReceiver, new IntentFilter(RECONNECT_ALARM));
                NetChangeBroadcastReceiver.mListeners.add(this);
            }
            catch (Exception e) {
                Log.e("SERVICE", "Error in notification " + e.getMessage());
            }
        }
    }

    /**
     * Cancels any pending reconnect alarm and undoes the registrations from onCreate. It drops
     * mSmackable without calling logout, so the connection is not closed here.
     */
    @Override
    public void onDestroy() {
        ((AlarmManager) getSystemService(Context.ALARM_SERVICE))
                .cancel(mPAlarmIntent);

        unregisterReceiver(mAlarmReceiver);
        NetChangeBroadcastReceiver.mListeners.remove(this);
        stopForeground(true);
        mSmackable = null;
        super.onDestroy();
    }

    /**
     * Called when the network changes. An authenticated connection is left alone. Otherwise the
     * backoff restarts and a login attempt is made.
     */
    @Override
    public void onNetChange() {
        Log.d(TAG, "onNetChange: ");
        if (isAuthenticated()) {
            return;
        }

        // Arms a fallback alarm 5 seconds out before trying to log in. If the login succeeds
        // first, the receiver sees a state other than DISCONNECTED and does nothing.
        mReconnectTimeout = RECONNECT_AFTER;
        ((AlarmManager) getSystemService(Context.ALARM_SERVICE)).set(
                AlarmManager.RTC_WAKEUP, System.currentTimeMillis()
                        + mReconnectTimeout * 1000, mPAlarmIntent);

        // With no network, connectionFailed broadcasts DISCONNECTED and cancels the alarm just
        // set, so no retry happens until the next network change.
        if (NetUtil.getNetworkState(this) == 0) {
            connectionFailed(NETWORK_ERROR);
            return;
        }
        if (loginInfo == null) {
            loginInfo = UserInfoStore.getLoginResult();
        }
        // A login needs both a stored login result and a non-empty stored password. Otherwise the
        // user is shown a toast asking them to log in again.
        if (loginInfo != null && !TextUtils.isEmpty(mPasswd)) {
            mIsFirstLinAction = false;
            Login(loginInfo.username, mPasswd);
        } else {
            Log.d("dev", "onNetChange hasToken=" + !TextUtils.isEmpty(AppUtils.getUserToken()));
            Toast.makeText(this, "登录聊天系统失败，请重新登录", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Dispatches on the intent action. Every path returns START_NOT_STICKY, so the system does not
     * recreate the service with a null intent after killing it.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The password is read again on every start, so a password saved after onCreate is picked
        // up here.
        mPasswd = UserInfoStore.getDocInfoStore()
                .decodeString("HxUserPwd");
        if (intent != null) {

            String action = intent.getAction();
            // Explicit login request. It uses loginInfo as loaded in onCreate and does not reload
            // it from the store.
            if (TextUtils.equals(action, "com.xmpp.action_login")) {
                if (loginInfo != null && !TextUtils.isEmpty(mPasswd)) {
                    mIsFirstLinAction = false;
                    Login(loginInfo.username, mPasswd);
                } else {
                    if (TextUtils.isEmpty(AppUtils.getUserToken())){
                        Toast.makeText(this, "请登录", Toast.LENGTH_LONG).show();
                    }else {
                        Log.d("dev", "ACTION_LOGIN hasToken=" + !TextUtils.isEmpty(AppUtils.getUserToken()));
                        Toast.makeText(this, "登录聊天系统失败，请重新登录", Toast.LENGTH_LONG).show();
                    }
                }
            } else if (TextUtils.equals(action, "com.xmpp.action_logout")) {
                // Logout cancels the reconnect alarm and closes the connection. The service then
                // stops itself, and onDestroy removes the receivers.
                Log.d(TAG, "onStartCommand: ACTION_LOGOUT");
                boolean res = Logout();
                if (res){
                    Log.d(TAG, "onStartCommand: ACTION_LOGOUT Logout 返回 true");
                }
                stopSelf();
                return START_NOT_STICKY;
            } else if (TextUtils.equals(action, "com.xmpp.action_re_login")) {
                // The 3-second delay between Logout and the new Login gives the old connection
                // time to close. The posted Runnable reads loginInfo and mPasswd when it runs, not
                // when it was posted.
                Log.d(TAG, "onStartCommand: ACTION_RE_LOGIN");
                Logout();
                mMainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (loginInfo != null && !TextUtils.isEmpty(mPasswd)) {
                            mIsFirstLinAction = false;
                            String account = loginInfo.username;
                            String passwd = mPasswd;
                            Login(account, passwd);
                        } else {
                            if (TextUtils.isEmpty(AppUtils.getUserToken())) {
                                Toast.makeText(ChatService.this, "请登录", Toast.LENGTH_LONG).show();
                            }else {
                                Log.d("dev", "ACTION_RE_LOGIN hasToken=" + !TextUtils.isEmpty(AppUtils.getUserToken()));
                                Toast.makeText(ChatService.this, "登录聊天系统失败，请重新登录", Toast.LENGTH_LONG).show();
                            }

                        }
                    }
                }, 3000);

            } else if (TextUtils.equals(action, "com.xmpp.action_onresume")) {
                // A resume triggers a login if an earlier attempt ran and the connection is not
                // authenticated, or if the state is DISCONNECTED. Because the state starts as
                // DISCONNECTED, the first resume always qualifies.
                if ((!isAuthenticated() && !mIsFirstLinAction)
                        || mConnectedState == DISCONNECTED) {
                    if (loginInfo == null)
                        loginInfo = UserInfoStore.getLoginResult();
                    if (loginInfo != null && !TextUtils.isEmpty(mPasswd)) {
                        mIsFirstLinAction = false;
                        Login(loginInfo.username, mPasswd);
                    } else {
                        if (TextUtils.isEmpty(AppUtils.getUserToken())) {
                            Toast.makeText(this, "请登录", Toast.LENGTH_LONG).show();
                        }else{Log.d("dev", "ACTION_ONRESUME hasToken=" + !TextUtils.isEmpty(AppUtils.getUserToken())+"hasPasswd="+!TextUtils.isEmpty(mPasswd));
                            Toast.makeText(this, "登录聊天系统失败，请重新登录", Toast.LENGTH_LONG).show();
                        }
                    }
                }
            } else {
                // Every other action is either a chat operation or a request to close. The current
                // account is worked out first. If no credentials are stored, account and passwd
                // stay empty strings and only a toast is shown.
                if (loginInfo == null) {
                    loginInfo = UserInfoStore.getLoginResult();
                }
                String account = "";
                String passwd = "";

                if (loginInfo != null && !TextUtils.isEmpty(mPasswd)) {
                    mIsFirstLinAction = false;
                    account = loginInfo.username;
                    passwd = mPasswd;
                } else {
                    if (TextUtils.isEmpty(AppUtils.getUserToken())) {
                        Toast.makeText(this, "请登录", Toast.LENGTH_LONG).show();
                    }else{
                        Log.d("dev", "else mPasswd == null hasToken=" + !TextUtils.isEmpty(AppUtils.getUserToken()));
                        Toast.makeText(this, "登录聊天系统失败，请重新登录", Toast.LENGTH_LONG).show();
                    }
                }
                // With no connection yet, this calls Login. With an empty password, Login returns
                // straight away, and the requested chat action is not performed on this call.
                if (mSmackable == null) {
                    Login(account, passwd);
                } else if (TextUtils.equals(mSmackable.getLogusername(),
                        account)) {
                    // A chat action runs only when the connected user matches the stored account.
                    // Each helper below reads its own extras from the intent.
                    if (TextUtils.equals("com.xmpp.action_inquiry_group_chat",
                            action)) {
                        startInquiryGroupChat(intent);
                    } else if (TextUtils.equals("com.xmpp.action_group_chat",
                            action)) {
                        startGroupChat(intent);
                    } else if (TextUtils.equals("com.xmpp.action_chat", action)) {
                        if (mSmackable != null) {
                            startSingleChat(intent);
                        }
                    } else if (TextUtils.equals("com.xmpp.action_chat_info",
                            action)) {
                        if (mSmackable != null) {
                            startGetChatInfo(intent);
                        }
                    } else if (TextUtils.equals("com.xmpp.action_join_chat_room",
                            action)) {
                        if (mSmackable != null) {
                            joinGroup(intent);
                        }
                    } else if (TextUtils.equals("com.xmpp.action_quit_chat_room", action)) {
                        if (mSmackable != null) {
                            quitGroup(intent);
                        }
                    } else if (TextUtils.equals("com.xmpp.action_group_member_info",
                            action) || TextUtils.equals("com.xmpp.action_group_member_all_info",
                            action) || TextUtils.equals("com.xmpp.action_pull_session_list_info",
                            action) || TextUtils.equals(XmppKey.ACTION_CONVERSTATION_DEL,action)) {
                        // nothing to do for these actions
                    } else if (TextUtils.equals(XmppKey.ACTION_CLOSE_SERVICE,action)) {
                        // Only takes the service out of the foreground and removes its
                        // notification; the service keeps running.
                        stopForeground(true);
                    }
                } else {
                    // Another user's connection is open. It is closed, and after 3 seconds the
                    // login result is reloaded from the store and used to log in as the stored
                    // account. The action that came with this intent is not performed.
                    Log.d(TAG, "onStartCommand: mSmackable.getLogusername()=" + mSmackable.getLogusername() + "account = " + account);
                    Logout();

                    mMainHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            loginInfo = UserInfoStore
                                    .getLoginResult();// 登录信息
                            if (loginInfo != null && !TextUtils.isEmpty(mPasswd)) {
                                mIsFirstLinAction = false;
                                String account = loginInfo.username;
                                String passwd = mPasswd;
                                Login(account, passwd);
                            }
                        }
                    }, 3000);
                }
            }
        }
        // Always START_NOT_STICKY, so an intent is never redelivered after the process dies.
        return Service.START_NOT_STICKY;
    }

    /**
     * Asks the server for one page of message history between the user and a target. The page
     * number and size are converted to strings for the packet, for example page 2 of 20 becomes
     * "2" and "20". There is no authentication check here, unlike the message senders.
     */
    private void startGetChatInfo(Intent intent) {
        PullMessageInfo pullMessageInfo = (PullMessageInfo) intent.getSerializableExtra("pull_message");
        String id = UUID.randomUUID().toString();
        MessageListIQPacket iqPacket = new MessageListIQPacket("query", "imcrm:message:messagelist");
        iqPacket.setChatType(pullMessageInfo.getChatType());
        iqPacket.setUserId(pullMessageInfo.getUserid());
        iqPacket.setTargetId(pullMessageInfo.getTargetId());
        iqPacket.setPageNo(pullMessageInfo.getPageNumber()+"");
        iqPacket.setPageSize(pullMessageInfo.getPageSize()+"");
        mSmackable.sendIQ(iqPacket);
    }

    /**
     * Sends a group-chat message. It takes the message id from the intent, announces the send by
     * broadcast, and attaches the sender's user info as an extension element.
     */
    private void startGroupChat(Intent intent) {
        String from = intent.getStringExtra("from");
        String to = intent.getStringExtra("to");
        String content = intent.getStringExtra("body");
        String subject = intent.getStringExtra("subject");
        long size = intent.getLongExtra("sound", 0);
        UserInfo userInfo = (UserInfo) intent.getSerializableExtra("user_info");
        // Reads the "user_info" extra without a null check, so that extra must be present.
        Map<String, String> userMap = userInfo.toMap();
        AbsElement absElement = new AbsElement("user:extension:info", "userInfo", userMap);

        String id = intent.getStringExtra(Constants.EXTRA_MESSAGE_ID);

        // The id the screen gave its local row is broadcast before sending and used as the message
        // stanza id, so the UI can track the message even if the send below does not happen.
        Intent intentAction = new Intent(
                Constants.ACTION_SEND_MESSAGE);
        intentAction.putExtra(Constants.EXTRA_MESSAGE_ID, id);
        intentAction.putExtra(Constants.EXTRA_MESSAGE_BODY, content);
        sendBroadcast(intentAction);

        // Voice messages carry a positive "sound" length. For example, 12 is added as a nested
        // sound element with size "12"; 0 or a missing extra adds nothing.
        if (size > 0) {
            Map<String, String> map = new HashMap();
            map.put("size", size + "");
            AbsElement soundElement = new AbsElement("sound:extension:size", "sound", map);
            absElement.addElement(soundElement.toXML());
        }
        if (mSmackable != null) {
            // Addresses are built as the bare ids from the intent plus "@" and
            // ApiClient.downloadUrl. If the connection is not authenticated, the message is not
            // sent, and the posted failure starts the reconnect backoff.
            if (isAuthenticated()) {
                mSmackable.sendMessage(XmppUtil.getMessage(to + "@" + ApiClient.downloadUrl, from + "@" + ApiClient.downloadUrl, id,
                        "message", subject, content, MessagePacket.Type.groupchat, absElement));
            } else {
                postConnectionFailed("connect broken");
            }
        } else {
            // The connection is missing, so a login is started. The message is not kept by this
            // method and is not sent after the login.
            Log.d(TAG, "onStartCommand: mSmackable == null");
            if (loginInfo == null) {
                loginInfo = UserInfoStore.getLoginResult();
            }
            if (loginInfo != null && !TextUtils.isEmpty(mPasswd)) {
                mIsFirstLinAction = false;
                Login(loginInfo.username, mPasswd);
            } else {
                if (TextUtils.isEmpty(AppUtils.getUserToken())) {
                    Toast.makeText(this, "请重新登录", Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    /**
     * Sends a group-chat message like startGroupChat, except that it creates its own random UUID
     * as the message id instead of reading one from the intent. That id is broadcast before the
     * send so listeners can match it.
     */
    private void startInquiryGroupChat(Intent intent) {
        String from = intent.getStringExtra("from");
        String to = intent.getStringExtra("to");
        String content = intent.getStringExtra("body");    //消息体
        String subject = intent.getStringExtra("subject");
        long size = intent.getLongExtra("sound", 0);
        UserInfo userInfo = (UserInfo) intent.getSerializableExtra("user_info");

        String id = UUID.randomUUID().toString();

        Intent intentAction = new Intent(
                Constants.ACTION_SEND_MESSAGE);
        intentAction.putExtra(Constants.EXTRA_MESSAGE_ID, id);
        intentAction.putExtra(Constants.EXTRA_MESSAGE_BODY, content);
        sendBroadcast(intentAction);

        Map<String, String> userMap = userInfo.toMap();
        AbsElement absElement = new AbsElement("user:extension:info", "userInfo", userMap);

        if (size > 0) {
            Map<String, String> map = new HashMap();
            map.put("size", size + "");
            AbsElement soundElement = new AbsElement("sound:extension:size", "sound", map);
            absElement.addElement(soundElement.toXML());
        }
        if (mSmackable != null) {
            if (isAuthenticated()) {
                mSmackable.sendMessage(XmppUtil.getMessage(to + "@" + ApiClient.downloadUrl, from + "@" + ApiClient.downloadUrl, id,
                        "message", subject, content, MessagePacket.Type.groupchat, absElement));
            } else {
                postConnectionFailed("connect broken");
            }
        } else {
            if (loginInfo == null) {
                loginInfo = UserInfoStore.getLoginResult();
            }
            if (loginInfo != null && !TextUtils.isEmpty(mPasswd)) {
                mIsFirstLinAction = false;
                Login(loginInfo.username, mPasswd);
            } else {
                if (TextUtils.isEmpty(AppUtils.getUserToken())) {
                    Toast.makeText(this, "请重新登录", Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    /**
     * Asks the server to remove a user from a group room. The "userId" extra is set as the
     * member's login name on the packet.
     */
    private void quitGroup(Intent intent) {
        String groupid = intent.getStringExtra("roomId");
        String userId = intent.getStringExtra("userId");
        QuitGroupIQPacket iq = new QuitGroupIQPacket("query", "imcrm:group:delgrouproommember");
        iq.setGroupId(groupid);
        iq.setUserLoginName(userId);
        mSmackable.sendIQ(iq);
    }

    /**
     * Asks the server to add a user to a group room, identified by the "roomId" and "userId"
     * extras.
     */
    private void joinGroup(Intent intent) {
        String groupid = intent.getStringExtra("roomId");
        String userId = intent.getStringExtra("userId");
        String id = UUID.randomUUID().toString();
        JoinGroupIQPacket iq = new JoinGroupIQPacket("query", "imcrm:group:addgrouproommember");
        iq.setGroupId(groupid);
        iq.setUserId(userId);
        mSmackable.sendIQ(iq);
    }

    /**
     * Sends a one-to-one chat message, using the same flow as startGroupChat but with
     * MessagePacket.Type.chat. The id comes from the intent extra.
     */
    private void startSingleChat(Intent intent) {
        String from = intent.getStringExtra("from");
        String to = intent.getStringExtra("to");
        String content = intent.getStringExtra("body");
        String subject = intent.getStringExtra("subject");
        long size = intent.getLongExtra("sound", 0);
        UserInfo userInfo = (UserInfo) intent.getSerializableExtra("user_info");

        String id = intent.getStringExtra(Constants.EXTRA_MESSAGE_ID);

        Intent intentAction = new Intent(
                Constants.ACTION_SEND_MESSAGE);
        intentAction.putExtra(Constants.EXTRA_MESSAGE_BODY, content);
        intentAction.putExtra(Constants.EXTRA_MESSAGE_ID, id);
        sendBroadcast(intentAction);

        Map<String, String> userMap = userInfo.toMap();
        AbsElement absElement = new AbsElement("user:extension:info", "userInfo", userMap);

        if (size > 0) {
            Map<String, String> map = new HashMap();
            map.put("size", size + "");
            AbsElement soundElement = new AbsElement("sound:extension:size", "sound", map);
            absElement.addElement(soundElement.toXML());
        }
        if (mSmackable != null) {
            if (isAuthenticated()) {
                mSmackable.sendMessage(XmppUtil.getMessage(to + "@" + ApiClient.downloadUrl, from + "@" + ApiClient.downloadUrl, id,
                        "message", subject, content, MessagePacket.Type.chat, absElement));
            } else {
                postConnectionFailed("connect broken");
            }
        } else {
            if (loginInfo == null) {
                loginInfo = UserInfoStore.getLoginResult();
            }
            if (loginInfo != null && !TextUtils.isEmpty(mPasswd)) {
                mIsFirstLinAction = false;
                Login(loginInfo.username, mPasswd);
            } else {
                // Unlike the group senders, this path always shows the failure toast when
                // credentials are missing, whatever the token state.
                Log.d("dev", "hasToken=" + !TextUtils.isEmpty(AppUtils.getUserToken()));
                Toast.makeText(this, "登录聊天系统失败，请重新登录", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Broadcasts the state passed in, not the field, which the parameter name hides. Receivers
     * read it from the int extra "state".
     */
    private void sendStateChange(int mConnectedState) {
        Log.d(TAG, "sendStateChange: 发送广播 state=" + mConnectedState);
        Intent intent = new Intent("com.xmpp.action_state_change");
        intent.putExtra("state", mConnectedState);
        sendBroadcast(intent);
    }

    /**
     * Central failure handler. It is called directly on the main thread, or through
     * postConnectionFailed from other threads. It always marks the state DISCONNECTED and then
     * decides whether to schedule a reconnect.
     */
    private void connectionFailed(String reason) {
        Log.d(TAG, "connectionFailed: " + reason);
        mConnectedState = DISCONNECTED;
        // A deliberate logout cancels the reconnect alarm and returns before the state broadcast,
        // so receivers are not told about the change.
        if (TextUtils.equals(reason, LOUT)) {
            if (mPAlarmIntent != null) {
                ((AlarmManager) getSystemService(Context.ALARM_SERVICE))
                        .cancel(mPAlarmIntent);
            }
            Log.d(TAG, "connectionFailed: 手动退出");
            return;
        }
        // Every other reason broadcasts DISCONNECTED before the retry decision.
        sendStateChange(mConnectedState);

        // With no network, the pending alarm is cancelled instead of rearmed. onNetChange starts
        // reconnecting once connectivity returns.
        if (NetUtil.getNetworkState(this) == 0) {
            if (mPAlarmIntent != null) {
                ((AlarmManager) getSystemService(Context.ALARM_SERVICE))
                        .cancel(mPAlarmIntent);
            }
            Log.d(TAG, "connectionFailed: 无网络退出");
            return;
        }

        if (loginInfo == null) {
            loginInfo = UserInfoStore.getLoginResult();
        }
        // A reconnect is scheduled only when a stored username exists. Without one, nothing is
        // scheduled.
        if (loginInfo != null && !TextUtils.isEmpty(loginInfo.username)) {
            // The alarm is set with the current delay, and then the delay doubles. Repeated
            // failures give delays of 5, 10, 20, 40, 80, 160 and 320 seconds. The next doubling,
            // 640, exceeds 600 and is capped, so every later attempt waits 600 seconds.
            if (IS_AUTO_RECONNECT) {
                Log.d(TAG, "connectionFailed: 需要重新链接");
                Log.d(TAG, "connectionFailed(): registering reconnect in "
                        + mReconnectTimeout + "s");
                ((AlarmManager) getSystemService(Context.ALARM_SERVICE)).set(
                        AlarmManager.RTC_WAKEUP, System.currentTimeMillis()
                                + mReconnectTimeout * 1000, mPAlarmIntent);
                mReconnectTimeout *= 2;
                if (mReconnectTimeout > RECONNECT_MAXIMUM)
                    mReconnectTimeout = RECONNECT_MAXIMUM;
            } else {
                Log.d(TAG, "connectionFailed: 关闭了自动重新链接");
                ((AlarmManager) getSystemService(Context.ALARM_SERVICE))
                        .cancel(mPAlarmIntent);
            }
        } else {
            Log.d(TAG, "connectionFailed: 用户名密码为空   匿名登录");
        }
    }

    /**
     * Starts one asynchronous login attempt. It returns straight away, before the connection
     * exists. The result arrives through mConnectionListener, or as a posted connectionFailed if
     * login throws.
     */
    public void Login(final String account, final String password) {
        Log.d(TAG, "Login: ");
        if (TextUtils.isEmpty(password)) {
            // login with empty password requested: simply do nothing
            return;
        }
        // With no network, the login is not attempted and goes straight to the failure path, which
        // cancels the alarm.
        if (NetUtil.getNetworkState(this) == 0) {
            connectionFailed("network error");
            Log.d(TAG, "Login: NETWORK_ERROR");
            return;
        }

        // Guards against overlapping attempts. The alarm, onNetChange and intents can all call
        // Login, and only one thread may be running at a time.
        if (mConnectingThread != null) {
            // a connection is still goign on!
            Log.i(TAG, "a connection is still goign on!");
            return;
        } else {
            Log.i(TAG, "mConnectingThread == null");
        }
        // Already authenticated, so there is nothing to do. This check comes after the thread
        // guard, so a login in progress is never duplicated.
        if (isAuthenticated()) {
            Log.d(TAG, "Login: isAuthenticated");
            return;
        }

        mConnectingThread = new Thread() {
            @Override
            public void run() {
                try {

                    // mSmackable is assigned on the worker thread, before login completes.
                    // Main-thread code can therefore see a non-null connection that is not yet
                    // authenticated.
                    mSmackable = SmackImpl
                            .getInstance(ChatService.this);
                    mConnectedState = CONNECTING;
                    sendStateChange(mConnectedState);
                    // Blocking call. Success is reported through the listener callbacks, which set
                    // CONNECTED and broadcast the auth-success intent.
                    mSmackable.login(account, password, mConnectionListener);

                } catch (XXException e) {
                    // The failure text joins the exception message and its cause's message with a
                    // newline. It is passed as the reason to connectionFailed, which compares it
                    // only against LOUT.
                    String err = e.getLocalizedMessage();
                    if (e.getCause() != null) {
                        err += "\n" + e.getCause().getLocalizedMessage();
                    }

                    postConnectionFailed(err);
                    Log.i(TAG, "XMPPException in doConnect():");
                    e.printStackTrace();
                } finally {
                    // Clearing the guard lets the next alarm, network change or intent start a new
                    // attempt.
                    if (mConnectingThread != null) {
                        synchronized (mConnectingThread) {
                            mConnectingThread = null;
                        }
                    }
                }
                // Broadcasts the state as it stands after login returns. On the exception path,
                // connectionFailed runs later on the main thread, so this broadcast still carries
                // CONNECTING.
                sendStateChange(mConnectedState);
            }

        };

        mConnectingThread.start();
    }

    /**
     * Logs out and reports whether the connection's logout succeeded. It returns false when there
     * was no connection.
     */
    public boolean Logout() {
        // Runs first so the reconnect alarm is cancelled and the state is DISCONNECTED before
        // anything is torn down, without a state broadcast.
        connectionFailed(LOUT);

        if (mConnectingThread != null) {
            synchronized (mConnectingThread) {
                try {
                    // Interrupts a login in progress and waits at most 50 ms for it. The reference
                    // is cleared either way, so a new Login is not blocked.
                    mConnectingThread.interrupt();
                    mConnectingThread.join(50);
                } catch (InterruptedException e) {
                    Log.e(TAG, "doDisconnect: failed catching connecting thread");
                } finally {
                    mConnectingThread = null;
                }
            }
        }
        Log.e(TAG, "Logout: 注销登录");
        boolean res = false;
        // Only an existing connection is logged out and released; the state is then set to
        // DISCONNECTED again.
        if (mSmackable != null) {
            res = mSmackable.logout();
            mConnectedState = DISCONNECTED;
            mSmackable = null;
        }

        return res;
    }

    /**
     * False whenever there is no connection object, including while a login is still creating one.
     */
    public boolean isAuthenticated() {
        if (mSmackable != null) {
            return mSmackable.isAuthenticated();
        }

        return false;
    }

    /**
     * Receives Smack connection events for the login started in Login. Only the error, connect and
     * authenticate callbacks change state or send broadcasts.
     */
    private ConnectionListener mConnectionListener = new ConnectionListener() {

        @Override
        public void connectionClosedOnError(Exception e) {
            // The failure is posted to the main thread. The state is then set to CONNECTING here,
            // but the posted connectionFailed runs afterwards and sets DISCONNECTED, which is the
            // value the reconnect alarm checks.
            postConnectionFailed(e.getMessage());
            Log.d(TAG, "connectionClosedOnError: ");
            mConnectedState = CONNECTING;
            Intent intent = AppUtils.authErrorIntent();
            sendBroadcast(intent);
        }

        @Override
        public void connectionClosed() {
            Log.d(TAG, "connectionClosed: ");
        }

        @Override
        public void reconnectionFailed(Exception e) {
            Log.d(TAG, "reconnectionFailed: ");
        }

        @Override
        public void reconnectingIn(int seconds) {
            Log.d(TAG, "reconnectingIn: ");
        }

        @Override
        public void reconnectionSuccessful() {
            Log.d(TAG, "reconnectionSuccessful: ");
        }

        @Override
        public void connected(XMPPConnection connection) {
            Log.d(TAG, "connected: ");
            // A successful connection resets the backoff, so the next failure waits 5 seconds
            // again.
            mConnectedState = CONNECTED;
            mReconnectTimeout = RECONNECT_AFTER;

        }

        @Override
        public void authenticated(XMPPConnection connection, boolean resumed) {
            Log.d(TAG, "authenticated: ");
            // Notifies the app that authentication succeeded. The connection state is not changed
            // here.
            Intent intent = AppUtils.authSuccessIntent();
            sendBroadcast(intent);
        }

    };

    /**
     * Moves failure handling onto the main looper, so the alarm, state broadcast and toasts come
     * from one thread whichever thread reported the failure.
     */
    public void postConnectionFailed(final String reason) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                connectionFailed(reason);
            }
        });
    }

    /**
     * Handles reconnect alarms by calling Login with the stored credentials. A failed attempt sets
     * the next alarm through connectionFailed.
     */
    private class ReconnectAlarmReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context ctx, Intent intent) {
            Log.d(TAG, "Alarm received.");

            // Any state other than DISCONNECTED, including CONNECTING, skips this alarm. No new
            // alarm is set here.
            if (mConnectedState != DISCONNECTED) {
                Log.d(TAG,
                        "Reconnect attempt aborted: we are connected again!");
                return;
            }
            if (loginInfo == null) {
                loginInfo = UserInfoStore.getLoginResult();// 登录信息
            }
            // Uses mPasswd as last read by onCreate, restartForeground or onStartCommand. The
            // password is not reloaded from the store at this point.
            if (loginInfo != null && !TextUtils.isEmpty(mPasswd)) {
                mIsFirstLinAction = false;
                String account = loginInfo.username;
                String passwd = mPasswd;
                Login(account, passwd);
            } else {
                Log.d("dev", "ReconnectAlarmReceiver hasToken=" + !TextUtils.isEmpty(AppUtils.getUserToken()));
                Toast.makeText(ChatService.this, "登录聊天系统失败，请重新登录", Toast.LENGTH_LONG).show();
            }
        }
    }

}
