/*
 * Tests the notice list that SimpleListActivity shows in notice style. An empty union id opens the
 * message centre and a union id opens that union's notices. Setup logs in over HTTP, stores the
 * token and user id where the app reads them, and stores doctor info with two unread messages. One
 * test opens a notice and expects the unread count to drop to one, the detail page to load and the
 * server to record the notice as read. The other publishes notices and sends the new-notice
 * broadcast, expecting only the union's notice to be added.
 */
package com.hx.hxcloud.activitys.lists;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hx.hxcloud.R;
import com.hx.hxcloud.activitys.video.SimpleListActivity;
import com.hx.hxcloud.activitys.web.NoticeWebActivity;
import com.hx.hxcloud.bean.docInfoBean;
import com.hx.hxcloud.testing.AppDriver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import app.util.HxPrefs;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import app.util.UserInfoStore;
import stubserver.LocalServer;
import stubserver.Seed;

/** Notices: the message centre and a union's notices, the detail page that marks a notice read. */
@RunWith(RobolectricTestRunner.class)
public class NoticeListFragmentTest {

    private LocalServer server;
    private final AppDriver driver = new AppDriver();

    @Before
    public void startServerAndLogIn() throws Exception {
        // The list loads at start and on every resume: requests run in the order made, so an
        // older answer can't land after the broadcast's.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        server = AppDriver.startServer();
        // session[0] is the token and session[1] the user id, stored below under the keys the app
        // reads.
        String[] session = AppDriver.loginOverHttp(Seed.TEST_MOBILE, Seed.TEST_PASSWORD);
        UserInfoStore.getDocInfoStore().encode("HxUserToken", session[0]);
        UserInfoStore.getDocInfoStore().encode("HxUserId", session[1]);
        docInfoBean info = new docInfoBean();
        // The count starts at two unread messages, so the drop to one after opening a notice can
        // be checked.
        info.msgCount = 2;
        HxPrefs.putObject("HxDocInfo", info);
    }

    @After
    public void stopServer() {
        // Undoes the trampoline IO scheduler so it does not carry over into other tests in the
        // same JVM.
        RxJavaPlugins.reset();
        server.stop();
    }

    /**
     * The titles asserted below show the split: an empty unionId gives the message centre, and a
     * non-empty one gives that union's notices.
     */
    private Activity open(String unionId) {
        return driver.start(SimpleListActivity.class, new Intent(AppDriver.app(), SimpleListActivity.class)
                .putExtra("style", "notice").putExtra("unionId", unionId));
    }

    @Test
    public void openingANoticeMarksItReadOnTheServer() throws Exception {
        Activity activity = open("");
        assertEquals("消息中心", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
        RecyclerView list = activity.findViewById(R.id.swipe_target);
        // Waits for at least two adapter items and at least one laid-out row, since the loop below
        // can only search rows that are laid out.
        assertTrue(AppDriver.waitUntil(() -> list.getAdapter().getItemCount() >= 2 && list.getChildCount() > 0, 10000));
        RecyclerView.ViewHolder row = null;
        // Scans the laid-out rows for the seeded notice. If the notice is not on screen, row stays
        // null and the click below fails.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (AppDriver.visibleTexts(list.getChildAt(i)).contains("平台服务升级通知")) {
                row = list.getChildViewHolder(list.getChildAt(i));
            }
        }
        // The notice is unread on the server before the click, so the later check proves that
        // opening it marked it read.
        assertFalse(server.data().noticeRead(Seed.TEST_DOCTOR_ID, "n1"));
        row.itemView.performClick();
        // peek reads the next started Intent without removing it, so followNext can still start
        // that activity afterwards.
        assertEquals("n1", shadowOf(AppDriver.app()).peekNextStartedActivity().getStringExtra("noticeId"));
        assertEquals(1, HxPrefs.getObject("HxDocInfo", docInfoBean.class).msgCount);
        NoticeWebActivity web = (NoticeWebActivity) driver.followNext();
        TextView title = web.findViewById(R.id.tv_title);
        // Waits for two things at once: the server holds the notice as read, and the WebView has
        // been given its HTML.
        assertTrue(AppDriver.waitUntil(() -> server.data().noticeRead(Seed.TEST_DOCTOR_ID, "n1")
                && shadowOf((android.webkit.WebView) web.findViewById(R.id.mweb)).getLastLoadDataWithBaseURL() != null, 10000));
        assertEquals("平台服务升级通知", title.getText().toString());
        assertTrue(shadowOf((android.webkit.WebView) web.findViewById(R.id.mweb)).getLastLoadDataWithBaseURL().data.contains("平台升级"));
    }

    @Test
    public void unionNoticesAndTheNewNoticeBroadcast() {
        Activity activity = open("a1");
        assertEquals("公告", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
        RecyclerView list = activity.findViewById(R.id.swipe_target);
        assertTrue(AppDriver.waitUntil(() -> list.getAdapter().getItemCount() == 1 && list.getChildCount() == 1, 10000));
        assertTrue(AppDriver.visibleTexts(list).contains("心血管专科联盟月度学术会"));

        // Publishes one notice for union a1 and one with no union. After the broadcast only the
        // first should join the list, which makes two rows.
        server.data().publishNotice("联盟新课程预告", "<p>下周上线。</p>", "a1");
        server.data().publishNotice("全站公告", "<p>与联盟无关。</p>", null);
        LocalBroadcastManager.getInstance(AppDriver.app()).sendBroadcast(new Intent("com.hx.hxcloud.NEW_NOTICE_BROADCAST"));
        assertTrue(AppDriver.waitUntil(() -> list.getAdapter().getItemCount() == 2 && list.getChildCount() == 2, 10000));
        List<String> texts = AppDriver.visibleTexts(list);
        assertTrue(texts.toString(), texts.contains("联盟新课程预告"));
        assertFalse(texts.contains("全站公告"));
    }
}
