/*
 * Tests sharing lesson sh1 to WeChat from the lesson detail page. shareLessonToWeChat builds the
 * page through an ActivityController kept in a field, waits for the share count, opens the share
 * sheet and picks its first target; with no WeChat app installed, the SDK only shows a toast.
 * weChatAnswers then builds a SendMessageToWX response and sends it through the SDK's
 * MMessageActV2 channel, as the WeChat app would, and sets up the WXEntryActivity that this
 * starts. The tests compare the on-screen count and the server's share count. stopServer takes the
 * controller through pause, stop and destroy.
 */
package app.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.hx.hxcloud.R;
import com.hx.hxcloud.activitys.video.LessonSession;
import com.hx.hxcloud.activitys.video.VideoHourDetailActivity;
import com.hx.hxcloud.testing.AppDriver;
import com.hx.hxcloud.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import stubserver.LocalServer;
import stubserver.Seed;

/** Sharing a lesson from its page to WeChat; WeChat's answer comes back through WXEntryActivity. */
@RunWith(RobolectricTestRunner.class)
public class ShareDialogFragmentTest {

    private LocalServer server;
    /**
     * Kept so stopServer can take the page through destroy; it stays null in a test that never
     * builds the page.
     */
    private ActivityController<VideoHourDetailActivity> lesson;

    @Before
    public void logIn() throws Exception {
        server = AppDriver.startServer();
        LessonSession.logIn(Seed.TEST_MOBILE, Seed.TEST_PASSWORD);
    }

    @After
    public void stopServer() {
        // Closed as Android closes it: its detail page stops listening for share answers.
        if (lesson != null) lesson.pause().stop().destroy();
        server.stop();
    }

    /** Opens the free lesson, taps its share count and picks WeChat in the share sheet. */
    private TextView shareLessonToWeChat() {
        // Built with a controller, which the tests keep for recreate and for the teardown
        // lifecycle.
        lesson = Robolectric.buildActivity(VideoHourDetailActivity.class,
                new Intent(AppDriver.app(), VideoHourDetailActivity.class).putExtra("schoolHourId", "sh1")).setup();
        VideoHourDetailActivity activity = lesson.get();
        TextView count = activity.findViewById(R.id.numberTv4);
        // A count made only of digits means the lesson details have loaded.
        assertTrue(AppDriver.waitUntil(() -> count.getText().toString().matches("\\d+"), 10000));
        activity.findViewById(R.id.numberRel4).performClick();
        // Advancing the clock lets the dialog fragment transaction run before the fragments are
        // searched.
        AppDriver.advance(100);
        ShareDialogFragment sheet = null;
        // If several share sheets are attached, the last one found is used.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof ShareDialogFragment) sheet = (ShareDialogFragment) fragment;
        }
        assertNotNull(sheet);
        RecyclerView targets = sheet.getDialog().findViewById(R.id.m_recycle_view);
        // The sheet lists four targets, and the first must be WeChat.
        assertTrue(AppDriver.waitUntil(() -> targets.getChildCount() == 4, 2000));
        assertEquals("微信", ((TextView) targets.getChildAt(0).findViewById(R.id.item_name)).getText().toString());
        targets.getChildAt(0).performClick();
        AppDriver.advance(100);
        // No WeChat app here: the SDK says so and sends nothing.
        assertTrue(ShadowToast.showedToast("您还未安装微信客户端"));
        return count;
    }

    /** What the WeChat app does when the user comes back: hands the app's entry its answer. */
    private void weChatAnswers(int errCode) {
        SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
        resp.errCode = errCode;
        resp.transaction = "webpage";
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = AppDriver.app().getPackageName();
        args.targetClassName = WXEntryActivity.class.getName();
        args.content = "weixin://sendresp";
        args.bundle = bundle;
        // Under Robolectric the activity start is recorded instead of launched, so it is read back
        // as the next started intent.
        MMessageActV2.send(AppDriver.app(), args);
        Intent answer = shadowOf(AppDriver.app()).getNextStartedActivity();
        assertEquals(WXEntryActivity.class.getName(), answer.getComponent().getClassName());
        // WXEntryActivity handles the answer during setup and must finish itself.
        assertTrue(Robolectric.buildActivity(WXEntryActivity.class, answer).setup().get().isFinishing());
    }

    @Test
    public void sharedLessonIsCountedAndReported() {
        int before = server.data().shareTimes("sh1");
        TextView count = shareLessonToWeChat();
        weChatAnswers(BaseResp.ErrCode.ERR_OK);
        assertTrue(ShadowToast.showedToast("分享成功"));
        // On ERR_OK the page adds one to its count, so a count of 5 before the share shows 6.
        assertEquals(String.valueOf(before + 1), count.getText().toString());
        // Screens that earlier tests left open (never destroyed) hear the answer too: at least one report.
        assertTrue(AppDriver.waitUntil(() -> server.data().shareTimes("sh1") > before, 5000));
    }

    @Test
    public void shareSheetRecreatedWithTheScreenStillShows() {
        lesson = Robolectric.buildActivity(VideoHourDetailActivity.class,
                new Intent(AppDriver.app(), VideoHourDetailActivity.class).putExtra("schoolHourId", "sh1")).setup();
        assertTrue(AppDriver.waitUntil(() -> ((TextView) lesson.get().findViewById(R.id.numberTv4)).getText().toString().matches("\\d+"), 10000));
        lesson.get().findViewById(R.id.numberRel4).performClick();
        AppDriver.advance(100);
        // recreate destroys and rebuilds the activity; the fragment manager must restore the open
        // share sheet.
        lesson.recreate();
        AppDriver.advance(100);
        // findFirst().get() throws if no sheet was restored, which fails the test.
        ShareDialogFragment sheet = (ShareDialogFragment) lesson.get().getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof ShareDialogFragment).findFirst().get();
        RecyclerView targets = sheet.getDialog().findViewById(R.id.m_recycle_view);
        // The restored sheet must still list all four targets.
        assertTrue(AppDriver.waitUntil(() -> targets.getChildCount() == 4, 2000));
    }

    @Test
    public void cancelledShareIsNotReported() {
        int before = server.data().shareTimes("sh1");
        TextView count = shareLessonToWeChat();
        weChatAnswers(BaseResp.ErrCode.ERR_USER_CANCEL);
        assertTrue(ShadowToast.showedToast("分享取消"));
        // Waits one second so that a report, if one were sent, would have time to reach the server
        // before the checks.
        AppDriver.waitUntil(() -> false, 1000);
        // A cancelled share changes neither the page's count nor the server's count.
        assertEquals(String.valueOf(before), count.getText().toString());
        assertEquals(before, server.data().shareTimes("sh1"));
    }
}
