/*
 * Delivers push callbacks to the app by broadcasting the same intent the push SDK sends, then
 * checks the outcome. An arrival should broadcast the badge refresh only for a notice type with a
 * real notice. An opening should start the screen that matches dataType, carrying its id or URL.
 * An unknown type, or a certificate without a URL, should start nothing. The setup logs in over
 * HTTP and stores the token and user id in the user store, and the certificate URL needs that
 * token.
 */
package com.hx.hxcloud.jpush;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.widget.TextView;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.hx.hxcloud.R;
import com.hx.hxcloud.activitys.news.NewsDetailActivity;
import com.hx.hxcloud.activitys.plans.PlanHomeActivity;
import com.hx.hxcloud.activitys.video.VideoDetailActivity;
import com.hx.hxcloud.activitys.video.VideoHourDetailActivity;
import com.hx.hxcloud.activitys.web.MWebActivity;
import com.hx.hxcloud.activitys.web.NoticeWebActivity;
import com.hx.hxcloud.testing.AppDriver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import app.net2.ApiClient;
import app.util.UserInfoStore;
import cn.jpush.android.api.NotificationMessage;
import cn.jpush.android.service.JPushMessageReceiver;
import stubserver.LocalServer;
import stubserver.Seed;

/** Push notices as the push SDK hands them to the app: arrival asks for a badge refresh, opening navigates. */
@RunWith(RobolectricTestRunner.class)
public class JMessageReceiverTest {

    private LocalServer server;
    private String token;

    @Before
    public void logIn() throws Exception {
        server = AppDriver.startServer();
        // session[0] is the token and session[1] the user id.
        String[] session = AppDriver.loginOverHttp(Seed.TEST_MOBILE, Seed.TEST_PASSWORD);
        token = session[0];
        UserInfoStore.getDocInfoStore().encode("HxUserToken", session[0]);
        UserInfoStore.getDocInfoStore().encode("HxUserId", session[1]);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** The broadcast by which the push SDK calls the app's push receiver. */
    private static void sdkReports(String callback, String extras) {
        NotificationMessage message = new NotificationMessage();
        // Any id serves, since the receiver only sees it in the message.
        message.notificationId = 7;
        message.notificationTitle = "通知";
        message.notificationExtras = extras;
        Intent intent = new Intent(JPushMessageReceiver.ACTION_RECEIVER_MESSAGE);
        // Restricts the broadcast to this app's own receivers.
        intent.setPackage(AppDriver.app().getPackageName());
        intent.putExtra(JPushMessageReceiver.EXTRA_CALLBACK, callback);
        intent.putExtra(JPushMessageReceiver.EXTRA_MESSAGE, message);
        AppDriver.app().sendBroadcast(intent);
        // Runs the main looper so the receiver has handled the callback before this returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Intent opened(String extras) {
        sdkReports(JPushMessageReceiver.CALLBACK_NOTIFY_MESSAGE_OPENED, extras);
        // Returns null if the callback started no activity.
        return shadowOf(AppDriver.app()).getNextStartedActivity();
    }

    @Test
    public void arrivedNoticeTellsTheScreensToRefreshTheirBadges() {
        java.util.List<Intent> refreshes = new java.util.ArrayList<>();
        LocalBroadcastManager.getInstance(AppDriver.app()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                refreshes.add(intent);
            }
        }, new IntentFilter("com.hx.hxcloud.NEW_NOTICE_BROADCAST"));

        // An arrived type-6 notice (a lesson) asks for no refresh.
        sdkReports(JPushMessageReceiver.CALLBACK_NOTIFY_MESSAGE_ARRIVED, "{\"dataType\":\"6\",\"dataId\":\"sh1\"}");
        assertTrue(refreshes.isEmpty());
        String noticeId = server.data().publishNotice("停诊通知", "<p>本周六门诊停诊。</p>", null);
        // A type-1 notice with an id the server knows brings exactly one refresh.
        sdkReports(JPushMessageReceiver.CALLBACK_NOTIFY_MESSAGE_ARRIVED, "{\"dataType\":\"1\",\"dataId\":\"" + noticeId + "\"}");
        assertEquals(1, refreshes.size());
    }

    @Test
    public void openedNoticeGoesToItsScreenByType() {
        Intent notice = opened("{\"dataType\":\"1\",\"dataId\":\"n1\"}");
        assertEquals(NoticeWebActivity.class.getName(), notice.getComponent().getClassName());
        assertEquals("n1", notice.getStringExtra("noticeId"));

        Intent course = opened("{\"dataType\":\"3\",\"dataId\":\"l1\"}");
        assertEquals(VideoDetailActivity.class.getName(), course.getComponent().getClassName());
        assertEquals("lesson", course.getStringExtra("type"));

        Intent literature = opened("{\"dataType\":\"5\",\"dataId\":\"nw1\"}");
        assertEquals(NewsDetailActivity.class.getName(), literature.getComponent().getClassName());
        // Starting the detail screen from the pushed intent shows that its id is enough to load
        // the article's title.
        TextView subject = new AppDriver().start(NewsDetailActivity.class, literature).findViewById(R.id.newTitle);
        assertTrue(AppDriver.waitUntil(() -> "高血压防治指南更新要点".equals(subject.getText().toString()), 10000));

        Intent lesson = opened("{\"dataType\":\"6\",\"dataId\":\"sh1\"}");
        assertEquals(VideoHourDetailActivity.class.getName(), lesson.getComponent().getClassName());
        assertEquals("sh1", lesson.getStringExtra("schoolHourId"));

        Intent plans = opened("{\"dataType\":\"7\"}");
        assertEquals(PlanHomeActivity.class.getName(), plans.getComponent().getClassName());

        Intent certificate = opened("{\"dataType\":\"8\",\"certificateUrl\":\"cert/view?id=3\"}");
        assertEquals(MWebActivity.class.getName(), certificate.getComponent().getClassName());
        // The URL is the API base plus the certificate path, with "&token=" and the saved token
        // appended.
        assertEquals(ApiClient.baseUrl + "cert/view?id=3&token=" + token, certificate.getStringExtra("weburl"));
    }

    @Test
    public void unknownTypeOrMissingCertificateOpensNothing() {
        assertNull(opened("{\"dataType\":\"99\",\"dataId\":\"x\"}"));
        // A type-8 notice without certificateUrl starts nothing and shows a toast instead.
        assertNull(opened("{\"dataType\":\"8\"}"));
        assertEquals("暂未出具证书", ShadowToast.getTextOfLatestToast());
    }
}
