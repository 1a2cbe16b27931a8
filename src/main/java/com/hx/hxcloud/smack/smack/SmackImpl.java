/*
 * Singleton wrapper around one static XMPP TCP connection, driven by ChatService. The constructor
 * builds the connection from the API host and registers IQ providers that rebroadcast group join,
 * group quit and message-history results through the service. login connects and authenticates,
 * starts a 15-second ping, and attaches a stanza listener that rebroadcasts group and private chat
 * messages. logout disconnects on a background thread and clears the singleton, so the next
 * getInstance builds a fresh one. When a send is attempted without authentication, the stanza is
 * dropped and ChatService is asked to log in again.
 */
package com.hx.hxcloud.smack.smack;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.hx.hxcloud.smack.exception.XXException;
import com.hx.hxcloud.smack.packet.MessagePacket;
import com.hx.hxcloud.smack.service.ChatService;

import app.util.AppUtils;
import app.util.HxPrefs;

import java.io.IOException;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.DocumentHelper;
import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.StanzaListener;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.chat2.Chat;
import org.jivesoftware.smack.chat2.ChatManager;
import org.jivesoftware.smack.chat2.IncomingChatMessageListener;
import org.jivesoftware.smack.chat2.OutgoingChatMessageListener;
import org.jivesoftware.smack.filter.StanzaFilter;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Stanza;
import org.jivesoftware.smack.provider.ProviderManager;
import org.jivesoftware.smack.roster.Roster;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;
import org.jivesoftware.smackx.ping.PingFailedListener;
import org.jivesoftware.smackx.ping.PingManager;
import org.jxmpp.jid.DomainBareJid;
import org.jxmpp.jid.EntityBareJid;
import org.jxmpp.jid.impl.JidCreate;

import app.lazy.Constants;
import app.net2.ApiClient;

public class SmackImpl implements Smack {
    private String TAG = "";
    private static SmackImpl mSmackImpl;
    /**
     * Static and outliving the instance: logout clears mSmackImpl at once, but this field is only
     * nulled later, by the disconnect thread.
     */
    private static XMPPTCPConnection mXMPPConnection = null;
    private XMPPTCPConnectionConfiguration.Builder config;
    private PingManager mPingManager;
    /**
     * Stored by login before any check, even when login then returns false.
     */
    private String logusername;
    private String logpaswd;
    private ChatService mService;
    private IncomingChatMessageListener inComechatMessageListener;
    private OutgoingChatMessageListener outgoingChatMessageListener;

    public String getLogusername() {
        return logusername;
    }

    static {
        registerSmackProviders();
    }

    /**
     * Classifies each stanza by substring search on its serialized XML. Group messages are checked
     * first, so a stanza containing both type strings is treated as a group message.
     */
    private StanzaListener mStanzaListener = new StanzaListener() {
        @Override
        public void processStanza(Stanza stanza) throws SmackException.NotConnectedException, InterruptedException {
            String content = stanza.toXML().toString();
            Log.d("mPacketListener", "处理回调消息" + content);
            boolean isGroupMessage = content.contains("type='groupchat'");
            boolean isChatMessage = content.contains("type='chat'");
            if (isGroupMessage) {
                String roomNumber = "";
                try {
                    Document document = DocumentHelper.parseText(content);
                    org.dom4j.Element root = document.getRootElement();
                    String attributeValue = root.attribute("from").getValue();
                    roomNumber = attributeValue.split("@")[0];
                } catch (DocumentException e) {
                    e.printStackTrace();
                }
                // Only messages for the live room whose id is stored in preferences (default "1")
                // are rebroadcast; other group messages are dropped.
                if (TextUtils.equals(roomNumber, HxPrefs.getStringOr("liveChartRoomId", "1"))) {
                    Intent newIntent = new Intent("hxcloud.action_message_receive_in_video");
                    newIntent.putExtra("xml", content);
                    mService.sendBroadcast(newIntent);
                }

            } else if (isChatMessage) {
                // Sets a preference flag before broadcasting, so readers of that flag can tell a
                // private message has arrived.
                HxPrefs.putBoolean("notice_for_callback_message", Boolean.TRUE);
                Intent newIntent = new Intent("hxcloud.action_message_receive");
                newIntent.putExtra("xml", content);
                mService.sendBroadcast(newIntent);
            }
        }
    };
    /**
     * Accepts every stanza and only logs it, so the listener above receives IQs and presence too
     * and must filter them itself.
     */
    private final StanzaFilter mReceiveFilter = new StanzaFilter() {
        @Override
        public boolean accept(Stanza stanza) {
            String content = stanza.toXML().toString();
            Log.d("mReceiveFilter", "接受到的消息的回调" + content);
            return true;
        }
    };


    /**
     * A ping failure is only logged; no reconnect is triggered here.
     */
    private PingFailedListener mPingFailedListener = new PingFailedListener() {
        @Override
        public void pingFailed() {
            Log.d(TAG, "pingFailed: 心跳断掉了");
        }
    };

    /**
     * Uses the API host as hostname, resolved address and XMPP domain, and requires TLS. Any
     * failure is printed and leaves the static connection unchanged, so getInstance rebuilds the
     * instance on a later call if the connection is still null.
     */
    private SmackImpl(ChatService chatService) {
        mService = chatService;
        if (mXMPPConnection != null && config != null) {
            return;
        }
        TAG = getClass().getSimpleName();
        config = XMPPTCPConnectionConfiguration.builder();
        try {
            String hostName = ApiClient.downloadUrl;
            DomainBareJid domainJid = JidCreate.domainBareFrom(hostName);

            // 配置
            config.setHost(hostName);
            config.setHostAddress(InetAddress.getByName(hostName));
            config.setXmppDomain(domainJid);
            config.setPort(Constants.XMPP_PORT);
            config.setSecurityMode(ConnectionConfiguration.SecurityMode.required);
            config.setCompressionEnabled(false);
            config.setSendPresence(true);
            config.setDebuggerEnabled(true);
            mXMPPConnection = new XMPPTCPConnection(config.build());

            // With manual mode, subscription requests are not auto-accepted.
            Roster.setDefaultSubscriptionMode(Roster.SubscriptionMode.manual);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Default interval for PingManagers created afterwards; login also sets 15 seconds
        // explicitly on its manager.
        PingManager.setDefaultPingInterval(15);
        // Providers are registered in the global ProviderManager. Their handlers broadcast through
        // this instance's mService.
        addProviders();
    }

    private void addProviders() {
        addJOINProvider();
        addQUITProvider();
        addMsgHisProviders();
        addPingProviders();
    }

    private void addPingProviders() {
        // Ping IQs are parsed and then discarded, since handle does nothing.
        IQProviderImpl iqProvider = new IQProviderImpl("ping", "urn:xmpp:ping") {

            @Override
            protected void handle(String element, String namespace, String xmlContent) {
            }
        };
        ProviderManager.addIQProvider(iqProvider.getElement(), iqProvider.getNamespace(), iqProvider);

    }

    /**
     * The three "query" providers share the element name and are told apart only by namespace.
     * This one forwards message-history results.
     */
    private void addMsgHisProviders() {
        IQProviderImpl iqProvider = new IQProviderImpl("query", "imcrm:message:messagelist") {

            @Override
            protected void handle(String element, String namespace, String xmlContent) {
                Log.d("addProviders", "获取聊天记录1" + xmlContent);
                Intent newIntent = AppUtils.pullSuccessIntent(element, namespace, xmlContent);
                mService.sendBroadcast(newIntent);
            }
        };
        ProviderManager.addIQProvider(iqProvider.getElement(), iqProvider.getNamespace(), iqProvider);

    }

    private void addQUITProvider() {
        IQProviderImpl iqProvider = new IQProviderImpl("query", "imcrm:group:delgrouproommember") {

            @Override
            protected void handle(String element, String namespace, String xmlContent) {
                Intent newIntent = AppUtils.quitRoomIntent(element, namespace, xmlContent);
                mService.sendBroadcast(newIntent);
            }
        };
        ProviderManager.addIQProvider(iqProvider.getElement(), iqProvider.getNamespace(), iqProvider);

    }

    private void addJOINProvider() {
        IQProviderImpl iqProvider = new IQProviderImpl("query", "imcrm:group:addgrouproommember") {

            @Override
            protected void handle(String element, String namespace, String xmlContent) {
                Intent newIntent = AppUtils.joinRoomIntent(element, namespace, xmlContent);
                mService.sendBroadcast(newIntent);
            }
        };
        ProviderManager.addIQProvider(iqProvider.getElement(), iqProvider.getNamespace(), iqProvider);

    }

    /**
     * Rebuilds when no instance exists or when the static connection has been nulled by logout's
     * thread or a failed construction. Otherwise the existing instance is returned, and its
     * original service is kept while the argument is ignored.
     */
    public static synchronized SmackImpl getInstance(ChatService service) {

        if (mSmackImpl == null) {
            Log.d("ChatService", "getInstance: mSmackImpl == null ");
            mSmackImpl = new SmackImpl(service);
        } else if (mXMPPConnection == null) {
            Log.d("ChatService", "getInstance: mXMPPConnection == null: ");
            mSmackImpl = new SmackImpl(service);
        }
        return mSmackImpl;
    }

    /**
     * 应用程序是否在后台运行
     */
    public static boolean isBackground(Context context) {
        // Looks for this app's own process entry. It returns true when that entry's importance is
        // anything other than FOREGROUND (for example VISIBLE), and false when it is foreground or
        // when no entry matches.
        ActivityManager activityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appProcesses = new ArrayList<>();
        if (activityManager != null) {
            appProcesses = activityManager.getRunningAppProcesses();
        }
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            if (appProcess.processName.equals(context.getPackageName())) {
                Log.i(context.getPackageName(), "此appimportace =" + appProcess.importance + ",context.getClass().getName()=" + context.getClass().getName());
                if (appProcess.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    Log.i(context.getPackageName(), "处于后台" + appProcess.processName);
                    return true;
                } else {
                    Log.i(context.getPackageName(), "处于前台" + appProcess.processName);
                    return false;
                }
            }
        }
        return false;
    }


    /**
     * Runs only once authenticated. If the service was cleared in the meantime, for example by
     * logout during login, the connection is disconnected.
     */
    private void registerAllListener() {
        if (isAuthenticated()) {
            registerMessageListener();
            registerMessageSendFailureListener();
            if (mService == null) {
                mXMPPConnection.disconnect();
            }
        }
    }

    /**
     * ChatManager is per connection. The previous listeners are removed first so repeated logins
     * do not stack duplicate log callbacks.
     */
    private void registerMessageListener() {
        ChatManager chatManager = ChatManager.getInstanceFor(mXMPPConnection);
        if (inComechatMessageListener != null) {
            chatManager.removeListener(inComechatMessageListener);
        }
        if (outgoingChatMessageListener != null) {
            chatManager.removeListener(outgoingChatMessageListener);
        }

        inComechatMessageListener = new IncomingChatMessageListener() {
            @Override
            public void newIncomingMessage(EntityBareJid peerJid, Message message, Chat chat) {
                Log.d(TAG, "newIncomingMessage: 收到消息 from=" + peerJid.toString() + "\n收到消息：" + message.toString());

            }
        };

        outgoingChatMessageListener = new OutgoingChatMessageListener() {
            @Override
            public void newOutgoingMessage(EntityBareJid peerJid, Message message, Chat chat) {
                Log.d(TAG, "newOutgoingMessage: 发出消息 to=" + peerJid.toString() + "\n发送消息：" + message.toString());
            }
        };

        chatManager.addIncomingListener(inComechatMessageListener);
        chatManager.addOutgoingListener(outgoingChatMessageListener);

    }

    private void registerMessageSendFailureListener() {

    }

    private static void registerSmackProviders() {

    }

    @Override
    public boolean isAuthenticated() {
        // All three conditions are needed: a connection can exist while disconnected, or be
        // connected but not yet authenticated.
        return mXMPPConnection != null && mXMPPConnection.isConnected() && mXMPPConnection.isAuthenticated();
    }


    @Override
    public boolean login(String account, String password, ConnectionListener connectionListener) throws XXException {
        this.logusername = account;
        this.logpaswd = password;

        // With no connection, login returns false instead of throwing.
        if (mXMPPConnection == null) {
            Log.d(TAG, "login: mXMPPConnection == null");
            return false;
        }
        // Any live session is dropped first, so login always starts a fresh connect; a disconnect
        // failure is only logged.
        if (mXMPPConnection != null && mXMPPConnection.isConnected()) {
            try {
                mXMPPConnection.disconnect();
            } catch (Exception e) {
                Log.d(TAG, "conn.disconnect() failed: " + e);
            }
        }

        try {
            if (mXMPPConnection != null) {
                mXMPPConnection.addConnectionListener(connectionListener);
                mXMPPConnection.connect();

                if (mXMPPConnection != null && mXMPPConnection.isConnected()) {
                    // With an empty account or password, the connection stays connected but
                    // unauthenticated, and login returns false.
                    if (!TextUtils.isEmpty(account) && !TextUtils.isEmpty(password)) {
                        mXMPPConnection.login(account, password);
                    }
                    // The ping manager is recreated for the current connection; the old failure
                    // listener is detached first so it is not registered twice.
                    if (mPingManager != null) {
                        mPingManager.unregisterPingFailedListener(mPingFailedListener);
                    }

                    mPingManager = PingManager.getInstanceFor(mXMPPConnection);
                    Log.d(TAG, "login: 默认的心跳时长" + mPingManager.getPingInterval());

                    mPingManager.setPingInterval(15);
                    mPingManager.registerPingFailedListener(mPingFailedListener);

                }

                // The stanza listener is removed before being added so it is attached only once.
                // If the service is gone, the session is torn down instead.
                if (mService != null && mXMPPConnection != null) {
                    mXMPPConnection.removeAsyncStanzaListener(mStanzaListener);
                    mXMPPConnection.addAsyncStanzaListener(mStanzaListener, mReceiveFilter);
                } else {
                    logout();
                }
            }
        } catch (XMPPException | SmackException | IOException | InterruptedException e) {
            e.printStackTrace();
            throw new XXException("SMACK connect failed: " + e);
        }

        if (!mXMPPConnection.isConnected()) {
            throw new XXException("SMACK connect failed without exception!");
        }

        registerAllListener();

        // true only when authentication succeeded; a connected but anonymous session returns
        // false.
        return mXMPPConnection.isAuthenticated();
    }

    @Override
    public boolean logout() {
        // Disconnect happens on a separate thread so the caller does not block on network I/O. The
        // connection is captured locally so the thread can tell whether the static field still
        // refers to it.
        if (mXMPPConnection != null && mXMPPConnection.isConnected()) {
            final XMPPTCPConnection connection = mXMPPConnection;
            new Thread() {
                @Override
                public void run() {
                    if (mPingManager != null) {
                        mPingManager.unregisterPingFailedListener(mPingFailedListener);
                    }
                    Log.e(TAG, "shutDown thread started");
                    connection.disconnect();
                    Log.e(TAG, "shutDown thread finished");

                    // Uses the same lock as the static synchronized getInstance. The field is
                    // nulled only if no newer connection has replaced it meanwhile.
                    synchronized (SmackImpl.class) {
                        if (mXMPPConnection == connection) {
                            mXMPPConnection = null;
                        }
                    }
                }
            }.start();
        }

        // Cleared immediately, even while the disconnect thread is still running, so any later
        // getInstance call creates a new instance. The method always returns true.
        mService = null;
        mSmackImpl = null;
        return true;
    }

    @Override
    public void sendIQ(IQ iq) {
        try {
            // When not authenticated the IQ is dropped, not queued. A re-login request is sent to
            // ChatService only while both the service and the singleton are still set.
            if (isAuthenticated()) {
                mXMPPConnection.sendStanza(iq);
            } else {
                Log.d(TAG, "sendIQ: isAuthenticated()==false" + iq.toString());
                if (mService != null) {
                    if (mSmackImpl != null) {
                        AppUtils.startServiceCompat(mService, new Intent(mService, ChatService.class)
                                .setAction("com.xmpp.action_re_login"));
                    }
                }
            }
        } catch (SmackException.NotConnectedException | InterruptedException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void sendMessage(MessagePacket messagePacket) {
        try {
            // Same as sendIQ, except the re-login request depends only on the service being set.
            if (isAuthenticated()) {
                mXMPPConnection.sendStanza(messagePacket);
            } else {
                Log.d(TAG, "sendMessage: isAuthenticated()==false" + messagePacket.toString());
                if (mService != null) {
                    AppUtils.startServiceCompat(mService, new Intent(mService, ChatService.class)
                            .setAction("com.xmpp.action_re_login"));
                }
            }
        } catch (SmackException.NotConnectedException | InterruptedException e) {
            e.printStackTrace();
        }
    }


}
