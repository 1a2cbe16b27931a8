/*
 * Checks the course catalogue tab of MainActivity, reached through the third tab button, against a
 * local stub server. One test logs in over HTTP and checks the subject tabs, the banner picture,
 * the filtering by subject, opening a course and a search. A second test checks that the catalogue
 * of a recreated MainActivity leaves the default EventBus. A third test scrolls the list while a
 * sort choice reloads it. catalogue looks up the fragment after each tab click.
 */
package app.credit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.google.android.material.tabs.TabLayout;
import com.hx.hxcloud.R;
import com.hx.hxcloud.activitys.home.MainActivity;
import com.hx.hxcloud.activitys.home.SearchActivity;
import com.hx.hxcloud.activitys.video.VideoHourDetailActivity;
import com.hx.hxcloud.bean.CloudAndTeachClassBean;
import com.hx.hxcloud.testing.AppDriver;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import app.util.UserInfoStore;
import stubserver.LocalServer;
import stubserver.Seed;

/** The course catalogue tab: banner, the doctor's subject tabs and the video courses of each. */
@RunWith(RobolectricTestRunner.class)
public class HomeLessonFragmentTest {

    private LocalServer server;
    private final AppDriver driver = new AppDriver();

    @Before
    public void startServer() {
        server = AppDriver.startServer();
        UserInfoStore.getDefaultStore().putBoolean("guide_page_at_homepage_fragment_1", true);
        // Both guide flags are stored before MainActivity starts, so the flags are in place when
        // the home tab and the catalogue are created.
        UserInfoStore.getDefaultStore().putBoolean("guide_page_at_homepage_fragment_3", true);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void subjectTabsFilterTheCoursesAndACourseOpensItsScreen() throws Exception {
        // The token and user id from this login are stored so the catalogue loads for the doctor's
        // subjects.
        String[] session = AppDriver.loginOverHttp(Seed.TEST_MOBILE, Seed.TEST_PASSWORD);
        UserInfoStore.getDocInfoStore().encode("HxUserToken", session[0]);
        UserInfoStore.getDocInfoStore().encode("HxUserId", session[1]);
        FragmentActivity main = driver.start(MainActivity.class, new Intent(AppDriver.app(), MainActivity.class));
        main.findViewById(R.id.home_tabs_btn3).performClick();
        // Advances 100 so the tab switch's fragment transaction runs before catalogue searches the
        // fragments.
        AppDriver.advance(100);
        HomeLessonFragment catalogue = catalogue(main);
        View lessons = catalogue.getView();
        TabLayout subjects = lessons.findViewById(R.id.mTabLayout);
        RecyclerView list = lessons.findViewById(R.id.swipe_target);
        // All three must hold at once within 15000: four subject tabs, a non-empty list and a
        // visible banner container.
        assertTrue(AppDriver.waitUntil(() -> subjects.getTabCount() == 4 && list.getAdapter().getItemCount() > 0
                && lessons.findViewById(R.id.rel_vp).getVisibility() == View.VISIBLE, 15000));
        assertEquals("心血管内科", subjects.getTabAt(2).getText().toString());
        assertEquals(View.VISIBLE, lessons.findViewById(R.id.rel_vp).getVisibility());
        // the card ad's picture is asked for under the API address
        ImageView ad = (ImageView) ((ViewGroup) ((ViewGroup) lessons.findViewById(R.id.mBanner)).getChildAt(0)).getChildAt(0);
        // Passes only once a loaded picture has replaced the default_image_camera placeholder.
        assertTrue(AppDriver.waitUntil(() -> ad.getDrawable() != null
                && shadowOf(ad.getDrawable()).getCreatedFromResId() != R.drawable.default_image_camera, 10000));
        // Unfiltered count, used as the upper bound: the subject filter must give a list that is
        // smaller but not empty.
        int all = list.getAdapter().getItemCount();

        subjects.getTabAt(2).select();
        assertTrue(AppDriver.waitUntil(() -> list.getAdapter().getItemCount() > 0
                && list.getAdapter().getItemCount() < all && list.getChildCount() > 0, 10000));
        List<String> titles = new ArrayList<>();
        // Checks the fragment's loaded list rather than the rows, so every fetched course must
        // match the subject, not only the ones on screen.
        for (CloudAndTeachClassBean course : catalogue.getLessonList()) {
            assertEquals("心血管内科", course.unitsName);
            titles.add(course.title);
        }
        assertTrue(titles.toString(), titles.contains("高血压规范化诊疗专题") && titles.contains("心电图快速判读"));
        assertFalse(((SwipeToLoadLayout) lessons.findViewById(R.id.mRefresh)).isLoadMoreEnabled());

        // The first filtered row is expected to carry schoolHourId sh1 into
        // VideoHourDetailActivity.
        list.getChildAt(0).performClick();
        Intent next = shadowOf(AppDriver.app()).getNextStartedActivity();
        assertEquals(VideoHourDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("sh1", next.getStringExtra("schoolHourId"));

        lessons.findViewById(R.id.tab_search).performClick();
        // followNext starts the activity that the search click requested.
        SearchActivity search = (SearchActivity) driver.followNext();
        EditText word = search.findViewById(R.id.edit_search);
        word.setText("胆囊");
        // Fires the same editor action as the keyboard's search key.
        word.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        RecyclerView results = search.findViewById(R.id.swipe_target);
        assertTrue(AppDriver.waitUntil(() -> AppDriver.visibleTexts(results).contains("腹腔镜胆囊切除术要点"), 10000));
    }

    @Test
    public void theCatalogueOfARotatedMainScreenNoLongerHearsEvents() {
        // Built directly on a controller rather than through the driver, so that recreate can be
        // called on it.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class,
                new Intent(AppDriver.app(), MainActivity.class)).setup();
        main.get().findViewById(R.id.home_tabs_btn3).performClick();
        AppDriver.advance(100);
        HomeLessonFragment before = catalogue(main.get());
        assertTrue(EventBus.getDefault().isRegistered(before));

        // recreate destroys the old activity with its fragments. The old catalogue must then be
        // off the bus, while the new one is not checked.
        main.recreate();
        AppDriver.advance(100);
        assertFalse(EventBus.getDefault().isRegistered(before));
    }

    @Test
    public void theCoursesScrollWhileASortPickLoads() {
        FragmentActivity main = driver.start(MainActivity.class, new Intent(AppDriver.app(), MainActivity.class));
        main.findViewById(R.id.home_tabs_btn3).performClick();
        AppDriver.advance(100);
        View lessons = catalogue(main).getView();
        RecyclerView list = lessons.findViewById(R.id.swipe_target);
        assertTrue(AppDriver.waitUntil(() -> list.getAdapter().getItemCount() > 0 && list.getChildCount() > 0, 15000));

        lessons.findViewById(R.id.tab_sort).performClick();
        AppDriver.advance(100);
        // The sort choices live in the latest popup window's content, not in the catalogue's own
        // view.
        RecyclerView sorts = shadowOf(AppDriver.app()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.popupviewListView);
        // Picks the second sort option, which starts a reload.
        sorts.getChildAt(1).performClick();
        // the user scrolls the list before the sorted courses arrive
        list.scrollBy(0, 5000);
        // After the scroll and the reload, the list must still have items and laid-out rows.
        assertTrue(AppDriver.waitUntil(() -> list.getAdapter().getItemCount() > 0 && list.getChildCount() > 0, 10000));
    }

    /**
     * Returns the last HomeLessonFragment found, or null if there is none. Callers then fail with
     * a NullPointerException.
     */
    private static HomeLessonFragment catalogue(FragmentActivity main) {
        HomeLessonFragment tab = null;
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof HomeLessonFragment) tab = (HomeLessonFragment) fragment;
        }
        return tab;
    }
}
