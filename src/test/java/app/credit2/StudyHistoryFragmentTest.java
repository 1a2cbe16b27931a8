/*
 * Records a 120-second watch of sh1 through the learn-record submit call, then opens the study
 * history screen (style his). It checks that the screen lists the lesson and that tapping it opens
 * the lesson detail with the right id. clickableWith finds the view to tap by walking the view
 * tree.
 */
package app.credit2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.hx.hxcloud.activitys.video.SimpleListActivity;
import com.hx.hxcloud.activitys.video.VideoHourDetailActivity;
import com.hx.hxcloud.testing.AppDriver;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.credit.SignedIn;
import stubserver.LocalServer;
import stubserver.Seed;

/** My study history (Mine tab, style "his"): the lessons I watched, grouped by day, each opening its lesson. */
@RunWith(RobolectricTestRunner.class)
public class StudyHistoryFragmentTest {

    private LocalServer server;

    @After
    public void stopServer() {
        server.stop();
    }

    /** The clickable view that shows the text, or null. */
    private static View clickableWith(View view, String text) {
        // A view that is not visible is skipped together with all of its children.
        if (view.getVisibility() != View.VISIBLE) return null;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                // The search is depth-first and checks children before the view itself, so the
                // deepest clickable view wins; for example, if both a row and its inner title have
                // click listeners, the title is returned.
                View found = clickableWith(group.getChildAt(i), text);
                if (found != null) return found;
            }
        }
        boolean shows = AppDriver.visibleTexts(view).contains(text);
        // A view matches only if visibleTexts for it contains the text and it has a click
        // listener; otherwise the method returns null, and the caller's performClick would throw.
        return shows && view.hasOnClickListeners() ? view : null;
    }

    @Test
    public void watchedLessonsAreListedAndOpenTheirLesson() throws Exception {
        server = AppDriver.startServer();
        SignedIn.logIn(Seed.TEST_MOBILE, Seed.TEST_PASSWORD);
        // Submitted before the screen opens so that the record is present in its first load.
        SignedIn.post("lesson-doctor/api/teachLearnRecord/submit", "token", SignedIn.token, "schoolHourId", "sh1",
                "module", "schoolHour", "moduleId", "sh1", "watchTime", "120", "isEnd", "0");

        Activity screen = new AppDriver().start(SimpleListActivity.class,
                new Intent(AppDriver.app(), SimpleListActivity.class).putExtra("style", "his"));
        View root = screen.getWindow().getDecorView();
        // Waits for the lesson title, and then checks the page title "学习记录".
        assertTrue(AppDriver.waitUntil(() -> AppDriver.visibleTexts(root).contains("心电图快速判读"), 10000));
        assertTrue(AppDriver.visibleTexts(root).contains("学习记录"));

        clickableWith(root, "心电图快速判读").performClick();
        Intent next = shadowOf(AppDriver.app()).getNextStartedActivity();
        assertEquals(VideoHourDetailActivity.class.getName(), next.getComponent().getClassName());
        // The lesson is opened with its schoolHourId extra.
        assertEquals("sh1", next.getStringExtra("schoolHourId"));
    }
}
