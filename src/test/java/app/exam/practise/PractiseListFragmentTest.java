/*
 * Logs in over HTTP in @Before and stores only the token and user id in the doctor-info store,
 * which is all the practice list needs in order to load. The test then opens style practise,
 * checks that both practice sets are listed, and checks that the first set opens its records.
 */
package app.exam.practise;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.hx.hxcloud.R;
import com.hx.hxcloud.activitys.exam.RecordForPractiseActivity;
import com.hx.hxcloud.activitys.video.SimpleListActivity;
import com.hx.hxcloud.testing.AppDriver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.util.UserInfoStore;
import stubserver.LocalServer;
import stubserver.Seed;

/** The practice list (SimpleListActivity style "practise"). */
@RunWith(RobolectricTestRunner.class)
public class PractiseListFragmentTest {

    private LocalServer server;

    @Before
    public void logIn() throws Exception {
        server = AppDriver.startServer();
        // session[0] is the token and session[1] is the user id, as the two lines below store
        // them.
        String[] session = AppDriver.loginOverHttp(Seed.TEST_MOBILE, Seed.TEST_PASSWORD);
        UserInfoStore.getDocInfoStore().encode("HxUserToken", session[0]);
        UserInfoStore.getDocInfoStore().encode("HxUserId", session[1]);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void listsThePracticeSetsAndOpensTheRecordsOfOne() {
        Activity list = new AppDriver().start(SimpleListActivity.class,
                new Intent(AppDriver.app(), SimpleListActivity.class).putExtra("style", "practise"));
        RecyclerView rows = list.findViewById(R.id.swipe_target);
        // Waits up to 10000 ms for the two sets the server returns.
        assertTrue(AppDriver.waitUntil(() -> rows.getChildCount() == 2, 10000));
        // The names and question counts are checked across the whole list, without tying them to a
        // particular row.
        assertTrue(AppDriver.visibleTexts(rows).containsAll(java.util.Arrays.asList(
                "心血管基础练习", "影像基础练习", "总题量：5题", "总题量：3题")));
        // The first row opens the practice records screen with recordId "p1".
        rows.getChildAt(0).performClick();
        Intent next = shadowOf(AppDriver.app()).getNextStartedActivity();
        assertEquals(RecordForPractiseActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("p1", next.getStringExtra("recordId"));
    }
}
