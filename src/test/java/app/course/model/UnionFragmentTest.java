/*
 * Opens the sectioned course list with its list type passed as an intent extra. It checks three
 * behaviours against a stub server started for each test. Type 3 shows exactly three items and
 * turns off load-more. A refresh after the server stops leaves the list empty. Type 6 opens the
 * live detail screen from its single item. Each wait checks both the adapter count and a laid-out
 * child, because visibleTexts and clicks act on views, not on adapter data.
 */
package app.course.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.hx.hxcloud.R;
import com.hx.hxcloud.activitys.video.SimpleListActivity;
import com.hx.hxcloud.activitys.video.VideoDetailActivity;
import com.hx.hxcloud.testing.AppDriver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import stubserver.LocalServer;

/** The sectioned course list (SimpleListActivity style newVideo) of one list type. */
@RunWith(RobolectricTestRunner.class)
public class UnionFragmentTest {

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

    private Activity open(String type) {
        return driver.start(SimpleListActivity.class, new Intent(AppDriver.app(), SimpleListActivity.class)
                .putExtra("style", "newVideo").putExtra("type", type));
    }

    @Test
    public void recommendedListShowsOnlyRecommendedVideosAndEndsPaging() {
        Activity activity = open("3");
        assertEquals("今日推荐", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
        RecyclerView list = activity.findViewById(R.id.swipe_target);
        // The child-count check makes sure rows are laid out, so the texts read below come from
        // real views.
        assertTrue(AppDriver.waitUntil(() -> list.getAdapter().getItemCount() == 3 && list.getChildCount() > 0, 10000));
        List<String> texts = AppDriver.visibleTexts(list);
        assertTrue(texts.toString(), texts.contains("心电图快速判读") && texts.contains("腹腔镜胆囊切除术要点"));
        assertFalse(texts.toString(), texts.contains("心衰管理新进展"));
        // With all three items already returned, load-more is expected to be off, which means
        // paging has ended.
        assertFalse(((SwipeToLoadLayout) activity.findViewById(R.id.mRefresh)).isLoadMoreEnabled());
    }

    @Test
    public void aRefreshThatFailsEmptiesTheList() {
        Activity activity = open("3");
        RecyclerView list = activity.findViewById(R.id.swipe_target);
        assertTrue(AppDriver.waitUntil(() -> list.getAdapter().getItemCount() == 3 && list.getChildCount() > 0, 10000));
        // Stopping the server here makes the next request fail, so the refresh below gets no data.
        server.stop();
        SwipeToLoadLayout refresh = activity.findViewById(R.id.mRefresh);
        // Setting refreshing from code starts the same refresh as a pull gesture. The wait ends
        // when the layout leaves the refreshing state after the failed request.
        refresh.setRefreshing(true);
        assertTrue(AppDriver.waitUntil(() -> !refresh.isRefreshing(), 10000));
        assertEquals(0, list.getAdapter().getItemCount());
    }

    @Test
    public void liveListOpensTheLiveDetail() {
        Activity activity = open("6");
        RecyclerView list = activity.findViewById(R.id.swipe_target);
        assertTrue(AppDriver.waitUntil(() -> list.getAdapter().getItemCount() == 1 && list.getChildCount() > 0, 10000));
        list.getChildAt(0).performClick();
        // getNextStartedActivity removes the intent recorded by Robolectric's shadow application,
        // so the click must already have started the activity.
        Intent next = shadowOf(AppDriver.app()).getNextStartedActivity();
        assertEquals(VideoDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("lv1", next.getStringExtra("id"));
        assertEquals("live", next.getStringExtra("type"));
    }
}
