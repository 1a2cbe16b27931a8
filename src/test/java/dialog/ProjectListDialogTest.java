/*
 * Logs in against a local server before each test, then casts a lesson from the player's settings.
 * The test opens the lesson screen for school hour "sh1", starts playback, and taps the cast
 * button in the "更多" settings dialog. It expects a ProjectListDialog listing exactly one screen,
 * and picking that screen should make the player show "投屏中" and close the list. After each test
 * the activity is torn down, then the server stops.
 */
package dialog;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.hx.hxcloud.R;
import com.hx.hxcloud.activitys.video.LessonSession;
import com.hx.hxcloud.activitys.video.VideoHourDetailActivity;
import com.hx.hxcloud.testing.AppDriver;
import com.hx.hxcloud.widget.videoplayer.alivideo.widget.AliyunVodPlayerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import stubserver.LocalServer;
import stubserver.Seed;

/** Casting a lesson to a screen from the player settings' cast button. */
@RunWith(RobolectricTestRunner.class)
public class ProjectListDialogTest {

    private LocalServer server;
    private ActivityController<VideoHourDetailActivity> lesson;

    @Before
    public void logIn() throws Exception {
        // Kept in a field so that stopServer can stop it after each test.
        server = AppDriver.startServer();
        LessonSession.logIn(Seed.TEST_MOBILE, Seed.TEST_PASSWORD);
        AppDriver.forgetLastTap();
    }

    @After
    public void stopServer() {
        // lesson stays null when the test fails before building the activity. A built one goes
        // through pause, stop and destroy, in lifecycle order, before the server stops.
        if (lesson != null) lesson.pause().stop().destroy();
        server.stop();
    }

    @Test
    public void castButtonListsTheScreenAndCastsToIt() {
        lesson = Robolectric.buildActivity(VideoHourDetailActivity.class,
                new Intent(AppDriver.app(), VideoHourDetailActivity.class).putExtra("schoolHourId", "sh1")).setup();
        AliyunVodPlayerView player = lesson.get().findViewById(R.id.mAliyunVodPlayerView);
        // The "播放" view is looked up again for the click, since waitUntil only reports whether it
        // appeared within 10 s.
        assertTrue(AppDriver.waitUntil(() -> LessonSession.text(player, "播放") != null, 10000));
        LessonSession.text(player, "播放").performClick();
        // The cast steps begin only once the player holds a local source, within 5 s of the tap.
        assertTrue(AppDriver.waitUntil(() -> player.getLocalSource() != null, 5000));

        LessonSession.text(player, "更多").performClick();
        // The dialog opened by "更多" is the latest one, and its tv_screen_cast view is the cast
        // button.
        assertNotNull(AppDriver.latestDialog());
        AppDriver.latestDialog().findViewById(R.id.tv_screen_cast).performClick();

        // The device list may appear after the tap returns, so the test polls for up to 3 s.
        assertTrue(AppDriver.waitUntil(() -> AppDriver.latestDialog() instanceof ProjectListDialog, 3000));
        Dialog devices = AppDriver.latestDialog();
        RecyclerView list = devices.findViewById(R.id.recyclerView);
        // Rows are bound after layout, so the child count is polled. Exactly one device row is
        // expected.
        assertTrue(AppDriver.waitUntil(() -> list.getChildCount() == 1, 2000));
        list.getChildAt(0).performClick();

        assertTrue(AppDriver.waitUntil(() -> LessonSession.text(player, "投屏中") != null, 2000));
        // Checked only after "投屏中" shows, so the list dialog must already be dismissed by then.
        assertFalse(devices.isShowing());
    }
}
