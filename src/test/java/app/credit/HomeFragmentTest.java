/*
 * Checks the home tab of the main screen under Robolectric against a local stub server that is
 * started before each test and stopped after it. Each test gets the tab's view through homeView,
 * which starts MainActivity with the shared driver. The tests then send clicks or notice
 * broadcasts and check the visible texts, view visibility and the next activity recorded on the
 * application shadow. logIn stores the session returned by an HTTP login so the tab loads as the
 * seeded doctor. The logged-out test skips it.
 */
package app.credit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hx.hxcloud.R;
import com.hx.hxcloud.activitys.home.MainActivity;
import com.hx.hxcloud.activitys.special.SpecialHomeActivity;
import com.hx.hxcloud.activitys.splash.LogInActivity;
import com.hx.hxcloud.activitys.video.LiveHomeActivity;
import com.hx.hxcloud.activitys.video.SimpleListActivity;
import com.hx.hxcloud.testing.AppDriver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.List;

import app.util.UserInfoStore;
import stubserver.LocalServer;
import stubserver.Seed;

/** The home tab: its sections from the server, the notices badge, the pop-up ads and the quick entries. */
@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {

    /**
     * Replaced in each setUp and stopped in tearDown, so no test sees another test's published
     * ads.
     */
    private LocalServer server;
    private final AppDriver driver = new AppDriver();

    @Before
    public void setUp() {
        server = AppDriver.startServer();
        // Stored before any activity starts, so the flag is already set when the home tab is
        // created.
        UserInfoStore.getDefaultStore().putBoolean("guide_page_at_homepage_fragment_1", true);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static void logIn() throws Exception {
        // session[0] is kept as the token and session[1] as the user id, as the keys below show.
        String[] session = AppDriver.loginOverHttp(Seed.TEST_MOBILE, Seed.TEST_PASSWORD);
        UserInfoStore.getDocInfoStore().encode("HxUserToken", session[0]);
        UserInfoStore.getDocInfoStore().encode("HxUserId", session[1]);
    }

    private View homeView() {
        // Starts a new MainActivity on each call and returns the first HomeFragment's view from
        // its fragment manager.
        FragmentActivity main = driver.start(MainActivity.class, new Intent(AppDriver.app(), MainActivity.class));
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof HomeFragment) return fragment.getView();
        }
        throw new AssertionError("no home tab");
    }

    private static Intent nextStarted() {
        // getNextStartedActivity consumes the intent it returns. Repeated calls walk through the
        // recorded starts and give null once none are left.
        return shadowOf(AppDriver.app()).getNextStartedActivity();
    }

    /** Once late answers have come in, each section shows once. */
    private static void assertEachSectionOnce(View home) {
        // The condition never holds, so this waits the full 1000 before reading. A reply that
        // arrives late and appends a section again would then give a frequency of 2.
        AppDriver.waitUntil(() -> false, 1000);
        List<String> settled = AppDriver.visibleTexts(home);
        for (String section : new String[]{"今日直播", "直播预告", "学分专区", "视频点播", "新闻资讯"}) {
            assertEquals(section + " in " + settled, 1, Collections.frequency(settled, section));
        }
    }

    @Test
    public void homeShowsSectionsNoticesAndPopupAdsThatOpenTheAdList() throws Exception {
        logIn();
        // The first ad links to module lesson with recordId l1. The ad-list check at the end
        // expects exactly this item first.
        server.data().publishAd("homePopup", "upload/ad/pop1.jpg", "inner@{\"module\":\"lesson\",\"recordId\":\"l1\"}", "专题推荐");
        server.data().publishAd("homePopup", "upload/ad/pop2.jpg", "inner@{\"module\":\"live\",\"recordId\":\"lv1\"}", "直播推荐");
        UserInfoStore.getDefaultStore().putBoolean("isNewOpen", true);
        View home = homeView();

        // The last section title appearing is taken as the sign that the sections have loaded. The
        // wait is up to 20000.
        assertTrue(AppDriver.waitUntil(() -> AppDriver.visibleTexts(home).contains("新闻资讯"), 20000));
        List<String> texts = AppDriver.visibleTexts(home);
        for (String text : new String[]{"今日直播", "直播预告", "学分专区", "视频点播", "心衰管理新进展", "儿童用药安全提示"}) {
            assertTrue(text + " in " + texts, texts.contains(text));
        }
        // Each section once, also after any late answer.
        assertEachSectionOnce(home);
        // A notice push (MainActivity's receiver) reloads the home: still each section once.
        LocalBroadcastManager.getInstance(AppDriver.app()).sendBroadcast(new Intent("com.hx.hxcloud.NEW_NOTICE_BROADCAST"));
        // Advances 100 so the broadcast is handled before the reload is awaited.
        AppDriver.advance(100);
        assertTrue(AppDriver.waitUntil(() -> AppDriver.visibleTexts(home).contains("新闻资讯"), 20000));
        assertEachSectionOnce(home);
        // Two pushes back to back: the second comes while the first reload runs, still each section once.
        LocalBroadcastManager.getInstance(AppDriver.app()).sendBroadcast(new Intent("com.hx.hxcloud.NEW_NOTICE_BROADCAST"));
        LocalBroadcastManager.getInstance(AppDriver.app()).sendBroadcast(new Intent("com.hx.hxcloud.NEW_NOTICE_BROADCAST"));
        AppDriver.advance(100);
        assertTrue(AppDriver.waitUntil(() -> AppDriver.visibleTexts(home).contains("新闻资讯"), 20000));
        assertEachSectionOnce(home);
        // Read after the reloads, so the unread dot and the ad-list entry must survive them.
        assertEquals(View.VISIBLE, home.findViewById(R.id.dotNewMessage).getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.img_download).getVisibility());

        String[] entries = {"直播", "学分", "课程", "计划", "联盟"};
        // Matched to entries by index: card1_itema shows only 直播, card1_itemb only 学分, and so on.
        int[] entryIds = {R.id.card1_itema, R.id.card1_itemb, R.id.card1_itemc, R.id.card1_itemd, R.id.card1_items};
        for (int i = 0; i < entries.length; i++) {
            // List.of with one element means each card shows exactly one visible text.
            assertEquals(List.of(entries[i]), AppDriver.visibleTexts(home.findViewById(entryIds[i])));
        }
        home.findViewById(R.id.card1_itema).performClick();
        assertEquals(LiveHomeActivity.class.getName(), nextStarted().getComponent().getClassName());

        home.findViewById(R.id.img_download).performClick();
        // Peeked rather than taken, so the intent stays queued for driver.followNext to start.
        Intent adList = shadowOf(AppDriver.app()).peekNextStartedActivity();
        assertEquals("adList", adList.getStringExtra("style"));
        Activity list = driver.followNext();
        assertTrue(list instanceof SimpleListActivity);
        RecyclerView ads = list.findViewById(R.id.swipe_target);
        // Waits until both published ads are listed and at least one row is laid out, so there is
        // a child 0 to click.
        assertTrue(AppDriver.waitUntil(() -> ads.getAdapter().getItemCount() == 2 && ads.getChildCount() > 0, 10000));
        ads.getChildAt(0).performClick();
        Intent opened = nextStarted();
        assertEquals(SpecialHomeActivity.class.getName(), opened.getComponent().getClassName());
        // The first ad's recordId l1 arrives as moduleId, and its module lesson opens
        // SpecialHomeActivity.
        assertEquals("l1", opened.getStringExtra("moduleId"));
    }

    /** A scroll that stops at exactly 100 and then goes back to the top restores the white bar. */
    @Test
    public void theTitleBarTurnsWhiteAgainAfterAScrollStoppingAt100() {
        View home = homeView();
        // Reaches the fragment through the view's context, because the test calls
        // onTranslucentChanged on it directly.
        HomeFragment fragment = (HomeFragment) ((FragmentActivity) home.getContext()).getSupportFragmentManager()
                .getFragments().stream().filter(f -> f instanceof HomeFragment).findFirst().get();
        TextView search = home.findViewById(R.id.tv_search);
        // Trace: 0 gives the white bar, 100 gives the 757575 hint, and a return to 0 must bring
        // back the CCFFFF hint.
        fragment.onTranslucentChanged(0);
        fragment.onTranslucentChanged(100);
        assertEquals(AppDriver.app().getColor(R.color.color_757575), search.getCurrentHintTextColor());
        fragment.onTranslucentChanged(0);
        assertEquals(AppDriver.app().getColor(R.color.color_CCFFFF), search.getCurrentHintTextColor());
    }

    @Test
    public void loggedOutEntriesThatNeedAnAccountOpenLogIn() {
        View home = homeView();
        // Waits the full 1000 so any pending reply has landed before the dot is checked for
        // staying GONE.
        AppDriver.waitUntil(() -> false, 1000);
        assertEquals(View.GONE, home.findViewById(R.id.dotNewMessage).getVisibility());
        // Drains the starts made while opening the main screen, so each nextStarted below belongs
        // to the click just made.
        while (nextStarted() != null) { }
        // Messages, the 学分 entry and the 计划 entry each need an account, so with no login each
        // click must open LogInActivity.
        for (int id : new int[]{R.id.img_message, R.id.card1_itemb, R.id.card1_itemd}) {
            home.findViewById(id).performClick();
            Intent next = nextStarted();
            assertNotNull(next);
            assertEquals(LogInActivity.class.getName(), next.getComponent().getClassName());
        }
    }
}
