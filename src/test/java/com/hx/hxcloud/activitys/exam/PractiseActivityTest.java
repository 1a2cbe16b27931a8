/*
 * Takes practice paper p1 through PractiseActivity, then finds the paper in the practice records
 * and opens its result. Login over HTTP stores the token and user id before any screen starts.
 * Pages of the view pager are found through the tags FragmentPagerAdapter gives them. shows
 * searches every visible text of a window for a substring. Answering the first question right and
 * the second wrong gives one of two correct, which both the summary and the result screen report,
 * the latter as 50%.
 */
package com.hx.hxcloud.activitys.exam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.hx.hxcloud.R;
import com.hx.hxcloud.testing.AppDriver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.util.UserInfoStore;
import stubserver.LocalServer;
import stubserver.Seed;

/** A practice paper (p1; the right choice is the first), its record and its result. */
@RunWith(RobolectricTestRunner.class)
public class PractiseActivityTest {

    private LocalServer server;
    private final AppDriver driver = new AppDriver();

    @Before
    public void logIn() throws Exception {
        server = AppDriver.startServer();
        String[] session = AppDriver.loginOverHttp(Seed.TEST_MOBILE, Seed.TEST_PASSWORD);
        UserInfoStore.getDocInfoStore().encode("HxUserToken", session[0]);
        UserInfoStore.getDocInfoStore().encode("HxUserId", session[1]);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private static View page(FragmentActivity activity, int position) {
        Fragment page = activity.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.mViewPager + ":" + position);
        // Returns null both when the page fragment does not exist yet and when its view has not
        // been created.
        return page == null ? null : page.getView();
    }

    private static boolean shows(Activity activity, String text) {
        // Matches substrings, so a longer summary line that contains the text still counts.
        return AppDriver.visibleTexts(activity.getWindow().getDecorView()).stream().anyMatch(each -> each.contains(text));
    }

    @Test
    public void practisedPaperIsMarkedAndItsRecordShowsTheResult() throws Exception {
        PractiseActivity practice = driver.start(PractiseActivity.class,
                new Intent(AppDriver.app(), PractiseActivity.class).putExtra("recordId", "p1"));
        assertTrue(AppDriver.waitUntil(() -> page(practice, 0) != null, 10000));
        ((ViewGroup) page(practice, 0).findViewById(R.id.mRadioGroup)).getChildAt(0).performClick();
        // Answering moves the pager on; page 1 is created only then, so the test waits for it.
        assertTrue(AppDriver.waitUntil(() -> page(practice, 1) != null, 3000));
        ((ViewGroup) page(practice, 1).findViewById(R.id.mRadioGroup)).getChildAt(1).performClick();
        // Advancing lets the last selection be handled before the paper is handed in.
        AppDriver.advance(100);
        practice.findViewById(R.id.right_btn1).performClick();
        // Two questions, one answered right and one wrong, produce this summary.
        assertTrue(AppDriver.waitUntil(() -> shows(practice, "本次共练习2题，回答正确1题，回答错误1题"), 5000));
        // The submit button is hidden once the paper has been marked.
        assertTrue(AppDriver.waitUntil(() -> practice.findViewById(R.id.right_btn1).getVisibility() == View.GONE, 10000));

        Activity records = driver.start(RecordForPractiseActivity.class,
                new Intent(AppDriver.app(), RecordForPractiseActivity.class).putExtra("recordId", ""));
        assertTrue(AppDriver.waitUntil(() -> shows(records, "心血管基础练习"), 10000));
        assertEquals(View.VISIBLE, records.findViewById(R.id.mTabLayout).getVisibility());
        assertEquals(View.GONE, records.findViewById(R.id.bottomBtn).getVisibility());
        // The pager's first child page holds the list of practice records.
        RecyclerView list = ((ViewGroup) records.findViewById(R.id.mViewPager)).getChildAt(0).findViewById(R.id.swipe_target);
        list.getChildAt(0).performClick();
        // peek leaves the intent queued, so followNext can start it afterwards.
        assertTrue(AppDriver.waitUntil(() -> shadowOf(AppDriver.app()).peekNextStartedActivity() != null, 5000));
        assertEquals(PractiseResultActivity.class.getName(),
                shadowOf(AppDriver.app()).peekNextStartedActivity().getComponent().getClassName());
        Activity result = driver.followNext();
        // One right out of two gives a rate of 1 / 2 = 50%.
        assertTrue(AppDriver.waitUntil(() -> shows(result, "本次共练习2题，回答正确1题，回答错误1题，正确率为50%"), 10000));
    }
}
