/*
 * Forwards the XMPP layer's in-app broadcasts to one IXmppCallback given at construction. Seven
 * BroadcastReceiver fields each match one action string and read "xml", "element" and "namespace"
 * extras where they have them. History, join and quit payloads are parsed with XmlReader before
 * dispatch, chat payloads are passed on as raw XML, and the error and authentication notices carry
 * nothing. registReceivers must run before events can arrive, and unRegistReceivers must later get
 * the same Context and flag, because the flag picks which of the two incoming-message receivers is
 * live.
 */
package com.hx.hxcloud.smack.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.quabevik.xml.XmlReader;

public class XmppReceiversManager {
    /**
     * May be null, in which case events are dropped. Most receivers copy it into a local and use
     * that copy for both the check and the call.
     */
    IXmppCallback mCallback = null;

    public XmppReceiversManager(IXmppCallback xmppCallback) {
        this.mCallback = xmppCallback;
    }


    /**
     * 监听拉取聊天记录的结果
     */
    private final BroadcastReceiver mPullResultReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if ("hxcloud.action_pull_success".equals(intent.getAction())) {
                try {
                    String xml = intent.getStringExtra("xml");
                    String responsetype = intent.getStringExtra("element");
                    String namespace = intent.getStringExtra("namespace");
                    if (mCallback != null) {
                        Log.e("SMACK", "获取聊天记录2>>"+xml);
                        // A parse failure lands in the catch below and is only logged, so the
                        // callback is not called for that broadcast.
                        mCallback.onPullMessageResult(responsetype, namespace, new XmlReader().parse(xml));
                        Log.e("SMACK", "获取聊天记录2《《==>"+xml);
                    }
                } catch (Exception e) {
                    Log.e("SMACK", "获取聊天记录2 报错");
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * 监听XMPP接收消息
     */
    private final BroadcastReceiver mChatReceiver = new BroadcastReceiver() {

        // Live only when registReceivers got false. The XML is forwarded unparsed, so parsing is
        // left to onReceiveMessage.
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("hxcloud.action_message_receive".equals(intent.getAction())) {
                try {
                    String xml = intent.getStringExtra("xml");
                    IXmppCallback callback = mCallback;
                    if (callback != null) {
                        callback.onReceiveMessage(xml);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };


    /**
     * Video-chat counterpart of mChatReceiver, used when the flag is true. It calls the same
     * onReceiveMessage, so the callback cannot tell which action delivered the message.
     */
    private final BroadcastReceiver mLiveChatReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if ("hxcloud.action_message_receive_in_video".equals(intent.getAction())) {
                try {
                    String xml = intent.getStringExtra("xml");
                    IXmppCallback callback = mCallback;
                    if (callback != null) {
                        callback.onReceiveMessage(xml);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * 监听XMPP加入群聊
     */
    private final BroadcastReceiver joinChatReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (TextUtils.equals("hxcloud.join_room_success", intent.getAction())) {
                try {
                    String xml = intent.getStringExtra("xml");
                    String responsetype = intent.getStringExtra("element");
                    String namespace = intent.getStringExtra("namespace");
                    IXmppCallback callback = mCallback;
                    if (callback != null) {
                        Log.e("SMACK", "加入群聊"+xml);
                        // Same extras and parsing as the history result. Only the callback method
                        // differs.
                        callback.JoinChatResult(responsetype, namespace, new XmlReader().parse(xml));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };


    /**
     * 监听XMPP退出群聊
     */
    private final BroadcastReceiver quitChatReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (TextUtils.equals("hxcloud.quit_room_success", intent.getAction())) {
                try {
                    String xml = intent.getStringExtra("xml");
                    String responsetype = intent.getStringExtra("element");
                    String namespace = intent.getStringExtra("namespace");
                    IXmppCallback callback = mCallback;
                    if (callback != null) {
                        Log.e("SMACK", "退出群聊"+xml);
                        // Mirrors the join handler for the quit action.
                        callback.QuitChatResult(responsetype, namespace, new XmlReader().parse(xml));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };


    /**
     * These notices carry no extras and nothing is parsed, so there is no try/catch.
     */
    private final BroadcastReceiver errorCloseReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (TextUtils.equals("hxcloud.xmpp_closed_with_error", intent.getAction())) {
                IXmppCallback callback = mCallback;
                if (callback != null) {
                    callback.CloseWithError();
                }
            }
        }
    };


    private final BroadcastReceiver authenticatedSucReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (TextUtils.equals("hxcloud.xmpp_authenticated_success", intent.getAction())) {
                IXmppCallback callback = mCallback;
                if (callback != null) {
                    callback.AuthenticatedSuc();
                }
            }
        }
    };


    /**
     * 注册广播接收器
     */
    public void registReceivers(Context context, boolean ischattype) {
        // Five receivers are always registered, plus exactly one message receiver chosen by
        // ischattype. With no Handler given, onReceive and so every callback runs on the main
        // thread.
        IntentFilter filter = new IntentFilter("hxcloud.action_pull_success");
        registerLocalReceiver(context, mPullResultReceiver, filter);
        if (ischattype) {
            IntentFilter chatFilter = new IntentFilter("hxcloud.action_message_receive_in_video");
            registerLocalReceiver(context, mLiveChatReceiver, chatFilter);
        } else {
            IntentFilter chatFilter = new IntentFilter("hxcloud.action_message_receive");
            registerLocalReceiver(context, mChatReceiver, chatFilter);
        }
        IntentFilter joinChatFilter = new IntentFilter("hxcloud.join_room_success");
        registerLocalReceiver(context, joinChatReceiver, joinChatFilter);
        IntentFilter quitChatFilter = new IntentFilter("hxcloud.quit_room_success");
        registerLocalReceiver(context, quitChatReceiver, quitChatFilter);
        IntentFilter errorCloseFilter = new IntentFilter("hxcloud.xmpp_closed_with_error");
        registerLocalReceiver(context, errorCloseReceiver, errorCloseFilter);
        IntentFilter authenticatedSucFilter = new IntentFilter("hxcloud.xmpp_authenticated_success");
        registerLocalReceiver(context, authenticatedSucReceiver, authenticatedSucFilter);
    }

    /**
     * On API 33 and above, RECEIVER_NOT_EXPORTED keeps other apps' broadcasts from reaching the
     * receiver. On Android 14, apps that target it must pass such a flag, or registration throws a
     * SecurityException. Older versions use the flagless call.
     */
    private static void registerLocalReceiver(Context context, BroadcastReceiver receiver, IntentFilter filter) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(receiver, filter);
        }
    }


    /**
     * 注销广播接收器
     */
    public void unRegistReceivers(Context context, boolean isChattype) {
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered. With a single try, the first failure skips every step after it. For example,
        // registering with true and unregistering with false fails on mChatReceiver and leaves the
        // join, quit, error and authentication receivers registered.
        try {
            context.unregisterReceiver(mPullResultReceiver);
            if (isChattype) {
                context.unregisterReceiver(mLiveChatReceiver);
            } else {
                context.unregisterReceiver(mChatReceiver);
            }
            context.unregisterReceiver(joinChatReceiver);
            context.unregisterReceiver(quitChatReceiver);
            context.unregisterReceiver(errorCloseReceiver);
            context.unregisterReceiver(authenticatedSucReceiver);
        } catch (Exception e) {
        }
    }

    /**
     * Each method is called from a receiver's onReceive on the main thread. The responsetype and
     * namespace values come straight from getStringExtra, so they are null when the broadcast
     * omitted them.
     */
    public interface IXmppCallback {
        /**
         * @param responsetype
         * @param namespace
         * @param xmlPull
         */
        public void onPullMessageResult(String responsetype, String namespace, XmlReader.Element xmlPull);

        /**
         * @param xml
         */
        public void onReceiveMessage(String xml);

        /**
         * @param responsetype
         * @param namespace
         * @param xmlPull
         */
        public void JoinChatResult(String responsetype, String namespace, XmlReader.Element xmlPull);


        /**
         * @param responsetype
         * @param namespace
         * @param xmlPull
         */
        public void QuitChatResult(String responsetype, String namespace, XmlReader.Element xmlPull);


        /**
         * 流关闭...
         */
        public void CloseWithError();


        /**
         * 验证用户成功
         */
        public void AuthenticatedSuc();

    }
}
