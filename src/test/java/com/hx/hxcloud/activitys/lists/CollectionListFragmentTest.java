/*
 * Checks the collection list end to end against a local server. The test logs in, collects two
 * lessons through the collection/create endpoint, then starts CollectionListFragment and waits for
 * its RecyclerView to show both rows in the expected order. Tapping the collect icon on the first
 * row should drop that row and leave the server profile's collection count at one.
 */
package com.hx.hxcloud.activitys.lists;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.hx.hxcloud.R;
import com.hx.hxcloud.testing.AppDriver;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.credit.SignedIn;
import stubserver.LocalServer;
import stubserver.Seed;

/** My collections, opened from the Mine tab: the list of what I collected, and removing one. */
@RunWith(RobolectricTestRunner.class)
public class CollectionListFragmentTest {

    private LocalServer server;

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void collectedLessonsAreListedAndOneIsRemoved() throws Exception {
        server = AppDriver.startServer();
        SignedIn.logIn(Seed.TEST_MOBILE, Seed.TEST_PASSWORD);
        // Each id is used both as schoolHourId and as recordId, so each collected item points at
        // the lesson it names.
        for (String hour : new String[]{"sh1", "sh2"}) {
            SignedIn.post("lesson-doctor/api/collection/create", "token", SignedIn.token,
                    "schoolHourId", hour, "module", "schoolHour", "recordId", hour);
        }
        CollectionListFragment screen = new AppDriver().start(CollectionListFragment.class,
                new Intent(AppDriver.app(), CollectionListFragment.class));
        RecyclerView list = screen.findViewById(R.id.swipe_target);
        // Rows load asynchronously, so this polls for up to 10000 ms until exactly two child rows
        // are laid out.
        assertTrue(AppDriver.waitUntil(() -> list.getChildCount() == 2, 10000));
        assertTrue(AppDriver.visibleTexts(list.getChildAt(0)).contains("脑卒中急救流程"));
        assertTrue(AppDriver.visibleTexts(list.getChildAt(1)).contains("心电图快速判读"));

        list.getChildAt(0).findViewById(R.id.CollectImg).performClick();
        assertTrue(AppDriver.waitUntil(() -> list.getChildCount() == 1, 10000));
        assertTrue(AppDriver.visibleTexts(list.getChildAt(0)).contains("心电图快速判读"));
        // The count comes from SignedIn.profile() rather than the adapter, so this checks that the
        // removal reached the server: two collected minus one removed.
        assertEquals(1, SignedIn.profile().myCollectionCount);
    }
}
