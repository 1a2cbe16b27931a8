/*
 * Runs the news screens against a fresh local server for each test. The first test opens
 * SimpleListActivity in news style and expects four items with load-more turned off. It then taps
 * the first item and follows the started NewsDetailActivity, checking the title, the body loaded
 * into the WebView, and that the server's read count for nw4 rose by one. Last, it expects the
 * share button to show a dialog fragment. The second test checks that an article screen started
 * without an id finishes at once.
 */
package news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.hx.hxcloud.R;
import com.hx.hxcloud.activitys.news.NewsDetailActivity;
import com.hx.hxcloud.activitys.video.SimpleListActivity;
import com.hx.hxcloud.testing.AppDriver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.LocalServer;

/** News: the list (SimpleListActivity style news) and an article's page with its share dialog. */
@RunWith(RobolectricTestRunner.class)
public class NewsListFragmentTest {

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
    public void newsListOpensAnArticleThatCanBeShared() throws Exception {
        Activity activity = driver.start(SimpleListActivity.class, new Intent(AppDriver.app(), SimpleListActivity.class)
                .putExtra("style", "news").putExtra("type", "today"));
        RecyclerView list = activity.findViewById(R.id.swipe_target);
        // Waits for exactly 4 adapter items and at least one laid-out row, so that getChildAt(0)
        // below exists.
        assertTrue(AppDriver.waitUntil(() -> list.getAdapter().getItemCount() == 4 && list.getChildCount() > 0, 10000));
        assertTrue(AppDriver.visibleTexts(list).contains("继续医学教育学分政策问答"));
        assertFalse(((SwipeToLoadLayout) activity.findViewById(R.id.mRefresh)).isLoadMoreEnabled());

        // Read before the tap, so the later check compares against whatever count the server data
        // starts with.
        int readBefore = server.data().newsReadTimes("nw4");
        list.getChildAt(0).performClick();
        // peekNextStartedActivity reads the intent without taking it, so followNext can still
        // start the article. The first row must be article nw4.
        assertEquals("nw4", shadowOf(AppDriver.app()).peekNextStartedActivity().getStringExtra("literatureId"));
        NewsDetailActivity detail = (NewsDetailActivity) driver.followNext();
        TextView title = detail.findViewById(R.id.newTitle);
        assertTrue(AppDriver.waitUntil(() -> title.getText().toString().equals("继续医学教育学分政策问答"), 10000));
        // Opening the article adds exactly one read on the server.
        assertEquals(readBefore + 1, server.data().newsReadTimes("nw4"));
        WebView web = detail.findViewById(R.id.mweb);
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("学分申报的常见问题解答"));

        detail.findViewById(R.id.share_img).performClick();
        // Lets the share dialog's fragment transaction run before the fragments are inspected.
        AppDriver.advance(100);
        boolean shown = false;
        for (Fragment fragment : detail.getSupportFragmentManager().getFragments()) {
            // The results are ORed across all fragments, so any showing DialogFragment makes the
            // check pass.
            shown |= fragment instanceof DialogFragment && ((DialogFragment) fragment).getDialog().isShowing();
        }
        assertTrue(shown);
    }

    @Test
    public void articleWithoutAnIdClosesAtOnce() {
        // The intent carries no literatureId extra.
        NewsDetailActivity detail = driver.start(NewsDetailActivity.class, new Intent(AppDriver.app(), NewsDetailActivity.class));
        assertTrue(detail.isFinishing());
    }
}
