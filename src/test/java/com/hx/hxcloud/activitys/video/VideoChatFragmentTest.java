package com.hx.hxcloud.activitys.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.hx.hxcloud.R;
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
 * The live room's chat on the detail of a live on air, with the chat service over XMPP against the
 * stand-in chat server (as SingleChatActivityTest runs it: the JDK's TLS trusting its certificate).
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class VideoChatFragmentTest {

    private LocalServer server;
    private ChatServer chat;
    private final ChatServices services = new ChatServices();

    @Before
    public void logIn() throws Exception {
        server = AppDriver.startServer();
        LessonSession.logIn(Seed.TEST_MOBILE, Seed.TEST_PASSWORD);
        // The password the chat service logs in with, kept by the password login.
        UserInfoStore.getDocInfoStore().encode("HxUserPwd", Seed.TEST_PASSWORD);
        chat = ChatServer.start(server.data(), Constants.SERVER_HOST, Constants.XMPP_PORT);
        ChatServices.trust(chat);
    }

    @After
    public void stopServers() {
        services.stop(chat, Seed.TEST_MOBILE);
        server.stop();
    }

    private boolean waitFor(BooleanSupplier condition) {
        return services.waitFor(condition);
    }

    private static View chatPage(VideoDetailActivity activity) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof VideoChatFragment && fragment.getView() != null) {
                return fragment.getView();
            }
        }
        return null;
    }

    /** What the chat's list shows once scrolled to its newest row, as the viewer scrolls it. */
    private static List<String> newest(VideoDetailActivity activity) {
        RecyclerView list = chatPage(activity).findViewById(R.id.swipe_target);
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        return AppDriver.visibleTexts(list);
    }

    private static void send(VideoDetailActivity activity, String text) {
        ((EditText) chatPage(activity).findViewById(R.id.ChatEdit)).setText(text);
        chatPage(activity).findViewById(R.id.Send).performClick();
    }

    @Test
    public void aLiveOnAirShowsItsRoomsChat() {
        // Written in the room before this viewer came in.
        chat.sendToRoom("13800000009", "李医生", "lv1", "各位老师好");
        Intent intent = new Intent(AppDriver.app(), VideoDetailActivity.class).putExtra("id", "lv1").putExtra("type", "live");
        VideoDetailActivity activity = new AppDriver().start(VideoDetailActivity.class, intent);
        TabLayout tabs = activity.findViewById(R.id.mTabLayout);
        assertTrue(AppDriver.waitUntil(() -> tabs.getTabCount() == 3, 10000));
        assertEquals("互动", tabs.getTabAt(2).getText().toString());
        tabs.getTabAt(2).select();

        // The live's room (its id from the detail) is joined and its history shown.
        assertTrue(waitFor(() -> newest(activity).contains("各位老师好")));
        assertTrue(chat.isInRoom("lv1", Seed.TEST_MOBILE));
        send(activity, "老师好");
        assertTrue(waitFor(() -> newest(activity).contains("老师好")));
        send(activity, "请问利尿剂怎么减量");
        assertTrue(waitFor(() -> newest(activity).contains("请问利尿剂怎么减量")));
        assertTrue(waitFor(() -> chat.roomMessages("lv1").equals(Arrays.asList("13800000009: 各位老师好",
                Seed.TEST_MOBILE + ": 老师好", Seed.TEST_MOBILE + ": 请问利尿剂怎么减量"))));
        // The server's receipt of the sent message takes its row out of the pending state.
        String id = null;
        for (Intent sent : shadowOf(AppDriver.app()).getBroadcastIntents()) {
            if (Constants.ACTION_SEND_MESSAGE.equals(sent.getAction())) {
                id = sent.getStringExtra(Constants.EXTRA_MESSAGE_ID);
            }
        }
        AppDriver.app().sendBroadcast(new Intent("hxcloud.action_message_receive_in_video").putExtra("xml",
                "<message type='groupchat' from='lv1@host'><subject>msg:sendReply</subject><body>" + id + "</body></message>"));
        RecyclerView list = chatPage(activity).findViewById(R.id.swipe_target);
        List<?> items = ((MultiTypeAdapter) list.getAdapter()).getItems();
        ChatInfo mine = (ChatInfo) items.get(items.size() - 1);
        assertEquals("请问利尿剂怎么减量", mine.getMessageInfo());
        assertTrue(waitFor(() -> mine.msgState == 2));

        // Another viewer writes in the room.
        chat.sendToRoom("13800000009", "李医生", "lv1", "同问，谢谢老师");
        assertTrue(waitFor(() -> newest(activity).contains("同问，谢谢老师")));
    }
}
