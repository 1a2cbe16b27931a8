/*
 * Tests the feedback chat in SingleChatActivity over XMPP, against a local chat server run on the
 * host and port the app's Constants name. Setup logs in over HTTP and stores the login result,
 * token, user id and password, which the chat service uses for its own login. Tests start the chat
 * server only when they need it, so one test can begin with no server at all and then fire the
 * reconnect alarm by hand. Helpers type and send a message and read the texts shown in the list,
 * and every wait goes through ChatServices.waitFor.
 */
package com.hx.hxcloud.activitys.lists;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.hx.hxcloud.R;
import com.hx.hxcloud.bean.LoginResultInfo;
import com.hx.hxcloud.testing.AppDriver;
import com.hx.hxcloud.testing.ChatServices;
import com.hx.hxcloud.xmpp.ChatInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;

import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import me.drakeet.multitype.MultiTypeAdapter;

import app.lazy.Constants;
import app.util.UserInfoStore;
import stubserver.ChatServer;
import stubserver.LocalServer;
import stubserver.Seed;

/**
 * The Mine tab's feedback chat: SingleChatActivity with the chat service over XMPP, against the
 * stand-in chat server on the web server's host. The JDK's TLS (not Conscrypt) takes the chat
 * server's certificate from the trust store setting, as a device takes its CAs.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class SingleChatActivityTest {

    private LocalServer server;
    /**
     * Stays unset until startChatServer runs. The offline test calls that only midway through.
     */
    private ChatServer chat;
    private final ChatServices services = new ChatServices();
    private final AppDriver driver = new AppDriver();

    @Before
    public void logIn() throws Exception {
        server = AppDriver.startServer();
        // What the password login keeps: the login result, the token and the password the chat
        // service logs in with.
        okhttp3.Request request = new okhttp3.Request.Builder()
                .url(Constants.SERVER_URL + "lesson-user/api/user/signUpNoOrg")
                .post(new okhttp3.FormBody.Builder().add("userName", Seed.TEST_MOBILE)
                        .add("passWord", Seed.TEST_PASSWORD).add("from", "app").build()).build();
        // Posts the same signUpNoOrg form the password login sends and keeps its answer, so the
        // app finds a logged-in user.
        try (okhttp3.Response response = new okhttp3.OkHttpClient().newCall(request).execute()) {
            LoginResultInfo info = new Gson().fromJson(response.body().string(), LoginResultInfo.class);
            UserInfoStore.saveLoginResult(info);
            UserInfoStore.getDocInfoStore().encode("HxUserToken", info.token);
            UserInfoStore.getDocInfoStore().encode("HxUserId", info.userId);
        }
        // The chat service logs in with the plain password, so it is kept alongside the token.
        UserInfoStore.getDocInfoStore().encode("HxUserPwd", Seed.TEST_PASSWORD);
    }

    @After
    public void stopServers() {
        // Stops the chat side for the test user before the web server goes down.
        services.stop(chat, Seed.TEST_MOBILE);
        server.stop();
    }

    /** The chat server on the web server's host; the device trusts its certificate. */
    private void startChatServer() {
        // Uses the same host and port as the app's Constants, so the app reaches this server
        // without any changed setting.
        chat = ChatServer.start(server.data(), Constants.SERVER_HOST, Constants.XMPP_PORT);
        // Without this trust step, the JDK's TLS would not accept the chat server's certificate
        // during the handshake.
        ChatServices.trust(chat);
    }

    /** The feedback entry of the Mine tab: SingleChatActivity with the Intent MineFragment builds. */
    private Activity openFeedback() {
        // These are the extras MineFragment puts in: the title string resource and the service
        // desk as the chat target.
        Intent intent = new Intent(AppDriver.app(), SingleChatActivity.class)
                .putExtra("title", AppDriver.app().getString(R.string.im_title))
                .putExtra("targetId", ChatServer.SERVICE_DESK);
        return driver.start(SingleChatActivity.class, intent);
    }

    private boolean waitFor(BooleanSupplier condition) {
        return services.waitFor(condition);
    }

    private static List<String> messages(Activity chat) {
        return AppDriver.visibleTexts(chat.findViewById(R.id.swipe_target));
    }

    /**
     * Types into the input field and taps Send, as a user would.
     */
    private static void send(Activity chat, String text) {
        ((EditText) chat.findViewById(R.id.ChatEdit)).setText(text);
        chat.findViewById(R.id.Send).performClick();
    }

    @Test
    public void sentMessageReachesTheDeskAndTheReplyShowsInTheChat() {
        startChatServer();
        // The greeting is sent before the chat opens, so the screen can only show it from what the
        // server has kept.
        chat.sendFrom(ChatServer.SERVICE_DESK, "在线客服", Seed.TEST_MOBILE, "您好，请问有什么可以帮您？");

        Activity feedback = openFeedback();
        assertTrue(waitFor(() -> messages(feedback).contains("您好，请问有什么可以帮您？")));

        send(feedback, "视频播放没有声音");
        assertTrue(waitFor(() -> messages(feedback).contains("视频播放没有声音")));
        // The server's conversation log records each message as sender, colon, text, which proves
        // the message actually left the app.
        assertTrue(waitFor(() -> chat.conversation(Seed.TEST_MOBILE, ChatServer.SERVICE_DESK)
                .contains(Seed.TEST_MOBILE + ": 视频播放没有声音")));

        chat.sendFrom(ChatServer.SERVICE_DESK, "在线客服", Seed.TEST_MOBILE, "请把音量键调大后重试");
        assertTrue(waitFor(() -> messages(feedback).contains("请把音量键调大后重试")));
        // The desk's name shows in full at once, as the history shows it.
        assertFalse(messages(feedback).toString(), messages(feedback).contains("在**服"));

        // Opened again, the chat shows the whole history from the server, oldest first.
        feedback.finish();
        Activity again = openFeedback();
        List<String> expected = Arrays.asList("您好，请问有什么可以帮您？", "视频播放没有声音", "请把音量键调大后重试");
        assertTrue(waitFor(() -> messages(again).containsAll(expected)));
        List<String> shown = messages(again);
        // The index order checks that the history runs oldest first: the greeting, then the user's
        // message, then the reply.
        assertTrue(shown.toString(), shown.indexOf(expected.get(0)) < shown.indexOf(expected.get(1))
                && shown.indexOf(expected.get(1)) < shown.indexOf(expected.get(2)));
    }

    @Test
    public void sentMessageLeavesThePendingStateOnItsReceipt() {
        startChatServer();
        chat.sendFrom(ChatServer.SERVICE_DESK, "在线客服", Seed.TEST_MOBILE, "您好");
        Activity feedback = openFeedback();
        assertTrue(waitFor(() -> messages(feedback).contains("您好")));
        send(feedback, "收到请回复");
        assertTrue(waitFor(() -> chat.conversation(Seed.TEST_MOBILE, ChatServer.SERVICE_DESK)
                .contains(Seed.TEST_MOBILE + ": 收到请回复")));
        // Keeps the id from the last send-message broadcast, which belongs to the message just
        // sent.
        String id = null;
        for (Intent sent : shadowOf(AppDriver.app()).getBroadcastIntents()) {
            if (Constants.ACTION_SEND_MESSAGE.equals(sent.getAction())) {
                id = sent.getStringExtra(Constants.EXTRA_MESSAGE_ID);
            }
        }
        // Plays the server's receipt: a chat message whose subject is msg:sendReply and whose body
        // is the sent message's id, broadcast on the app's receive action.
        AppDriver.app().sendBroadcast(new Intent("hxcloud.action_message_receive").putExtra("xml",
                "<message type='chat' from='appcon@host'><subject>msg:sendReply</subject><body>" + id + "</body></message>"));
        List<?> items = ((MultiTypeAdapter) ((RecyclerView) feedback.findViewById(R.id.swipe_target)).getAdapter()).getItems();
        // The last adapter item is the message just sent. Holding the object lets the wait below
        // watch its state field change.
        ChatInfo mine = (ChatInfo) items.get(items.size() - 1);
        assertEquals("收到请回复", mine.getMessageInfo());
        // After the receipt, the message's msgState is expected to reach 2.
        assertTrue(waitFor(() -> mine.msgState == 2));
    }

    @Test
    public void messageWhileDisconnectedIsShownButNotKeptAndGoneAfterReconnecting() throws Exception {
        // No chat server has been started, so the chat's first login attempt fails.
        Activity feedback = openFeedback();
        AlarmManager alarms = (AlarmManager) AppDriver.app().getSystemService(Context.ALARM_SERVICE);
        // No chat server: the login fails and a reconnect is set.
        assertTrue(waitFor(() -> shadowOf(alarms).peekNextScheduledAlarm() != null));

        // The message still appears on screen while the chat is offline.
        send(feedback, "还在吗");
        assertTrue(waitFor(() -> messages(feedback).contains("还在吗")));

        startChatServer();
        // Fires the scheduled reconnect alarm by hand instead of waiting for its time to come.
        shadowOf(alarms).peekNextScheduledAlarm().operation.send();
        assertTrue(waitFor(() -> chat.isOnline(Seed.TEST_MOBILE)));
        // The history of the reconnected chat replaces the list: the message was never sent.
        assertTrue(waitFor(() -> !messages(feedback).contains("还在吗")));
        // No messages in the server's conversation confirms the offline message was dropped rather
        // than queued and sent later.
        assertEquals(0, chat.conversation(Seed.TEST_MOBILE, ChatServer.SERVICE_DESK).size());
        assertFalse(messages(feedback).contains("还在吗"));
    }
}
