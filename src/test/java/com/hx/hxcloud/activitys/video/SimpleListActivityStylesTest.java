/*
 * Opens SimpleListActivity once for each of five style extras and checks which fragment class ends
 * up in fragmentPlace. Each open uses a new AppDriver and a new activity with type fixed to 1. It
 * pauses half a second, then requires the fragment to exist, be resumed and have a view, using the
 * style as the assertion message.
 */
package com.hx.hxcloud.activitys.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.hx.hxcloud.R;
import com.hx.hxcloud.testing.AppDriver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.course.model.LiveListFragment;
import app.course.model.SortFilterFragment;
import app.course.model.TeachListFragment;
import stubserver.LocalServer;

/** The list styles that no code sends (live, cloud, teach, cloudUnion, Recommend) open their lists. */
@RunWith(RobolectricTestRunner.class)
public class SimpleListActivityStylesTest {

    private LocalServer server;

    @Before
    public void startServer() {
        server = AppDriver.startServer();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private static Fragment open(String style) {
        FragmentActivity list = new AppDriver().start(SimpleListActivity.class,
                new Intent(AppDriver.app(), SimpleListActivity.class).putExtra("style", style).putExtra("type", "1"));
        // A condition that is never true makes this a fixed half-second pause for the fragment
        // transaction to run; the result is ignored.
        AppDriver.waitUntil(() -> false, 500);
        Fragment shown = list.getSupportFragmentManager().findFragmentById(R.id.fragmentPlace);
        assertNotNull(style, shown);
        assertTrue(style, shown.isResumed() && shown.getView() != null);
        return shown;
    }

    @Test
    public void eachStyleOpensItsList() {
        assertEquals(LiveListFragment.class, open("live").getClass());
        // Two fragment classes share the name VideoListFragment: cloud expects the one in
        // app.course.model and cloudUnion the one in app.video.list, so both are written fully
        // qualified.
        assertEquals(app.course.model.VideoListFragment.class, open("cloud").getClass());
        assertEquals(TeachListFragment.class, open("teach").getClass());
        assertEquals(app.video.list.VideoListFragment.class, open("cloudUnion").getClass());
        assertEquals(SortFilterFragment.class, open("Recommend").getClass());
    }
}
