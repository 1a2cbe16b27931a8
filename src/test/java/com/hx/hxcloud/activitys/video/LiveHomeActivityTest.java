/*
 * Opens the live home against the local server and waits for the banner and two sections together.
 * It then checks the texts of both sections and the Intents that two taps record: the second
 * section's more button and the first item of today's list. Robolectric records started activities
 * instead of launching them, so each tap is checked through the next started Intent.
 */
package com.hx.hxcloud.activitys.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.hx.hxcloud.R;
import com.hx.hxcloud.testing.AppDriver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import stubserver.LocalServer;

/** The live home: banner and the sections of today's and announced lives. */
@RunWith(RobolectricTestRunner.class)
public class LiveHomeActivityTest {

    private LocalServer server;
    private final AppDriver driver = new AppDriver();

    @Before
    public void startServer() {
        server = AppDriver.startServer();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void sectionsListTheLivesAndOpenTheirScreens() {
        LiveHomeActivity activity = driver.start(LiveHomeActivity.class, new Intent(AppDriver.app(), LiveHomeActivity.class));
        ViewGroup sections = activity.findViewById(R.id.listContent);
        // Both conditions must hold in the same poll, so a banner that shows before the sections
        // still keeps the wait going, for up to fifteen seconds.
        assertTrue(AppDriver.waitUntil(() -> sections.getChildCount() == 2
                && activity.findViewById(R.id.bannerFrame).getVisibility() == View.VISIBLE, 15000));
        List<String> texts = AppDriver.visibleTexts(sections);
        assertTrue(texts.toString(), texts.containsAll(java.util.Arrays.asList("今日直播", "心衰管理新进展", "直播预告", "儿科常见病诊治")));

        // Section 1 holds the announced lives; its more button asks for the simple list with style
        // newVideo and type 2.
        sections.getChildAt(1).findViewById(R.id.btn_more).performClick();
        Intent more = shadowOf(AppDriver.app()).getNextStartedActivity();
        assertEquals(SimpleListActivity.class.getName(), more.getComponent().getClassName());
        assertEquals("newVideo", more.getStringExtra("style"));
        assertEquals("2", more.getStringExtra("type"));

        // Section 0 is today's lives; its first row opens the detail screen as a live with id lv1.
        RecyclerView today = sections.getChildAt(0).findViewById(R.id.list_simple);
        today.getChildAt(0).performClick();
        Intent live = shadowOf(AppDriver.app()).getNextStartedActivity();
        assertEquals(VideoDetailActivity.class.getName(), live.getComponent().getClassName());
        assertEquals("lv1", live.getStringExtra("id"));
        assertEquals("live", live.getStringExtra("type"));
    }
}
