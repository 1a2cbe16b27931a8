/*
 * Covers the comment page of the lesson screen against a stub server restarted for each test.
 * Setup logs in and submits one rated comment for sh1, so the page opens its input. The tests post
 * a comment and see the list and the tab count grow, check the no-data message for a lesson
 * without comments, check that an empty entry sends nothing, and load a second page of comments.
 * openInput finds the input sheet among child dialog fragments. commentsHave reads the first
 * twenty comments straight from the server and returns false on any error.
 */
package app.course.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;

import com.google.android.material.tabs.TabLayout;
import com.hx.hxcloud.R;
import com.hx.hxcloud.activitys.video.LessonSession;
import com.hx.hxcloud.activitys.video.VideoHourDetailActivity;
import com.hx.hxcloud.testing.AppDriver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import stubserver.LocalServer;
import stubserver.Seed;

/** Comments on a lesson, on the lesson screen's comment page. */
@RunWith(RobolectricTestRunner.class)
public class VideoCommentFragmentTest {

    private LocalServer server;

    @Before
    public void logIn() throws Exception {
        server = AppDriver.startServer();
        String token = LessonSession.logIn(Seed.TEST_MOBILE, Seed.TEST_PASSWORD);
        // Rated already (a reply is no rating): the comment page opens its input instead of asking for a rating.
        LessonSession.post("lesson-doctor/api/comment/submit", "recordId", "sh1", "score", "5", "content", "讲解系统，条理清楚",
                "token", token);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** The comment page's input sheet, opened from its comment button. */
    private static EditText openInput(VideoHourDetailActivity activity) {
        // The sheet appears asynchronously, so the clock is advanced 100 ms before the fragment
        // managers are searched. The method returns null when no dialog with a view is found.
        activity.findViewById(R.id.btnCreateComment).performClick();
        AppDriver.advance(100);
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            for (Fragment child : fragment.isAdded() ? fragment.getChildFragmentManager().getFragments() : java.util.List.<Fragment>of()) {
                if (child instanceof DialogFragment && child.getView() != null) {
                    return child.getView().findViewById(R.id.v_edit);
                }
            }
        }
        return null;
    }

    private static boolean commentsHave(String text) {
        try {
            // Reads the list without a token and searches only the first 20 comments.
            return LessonSession.get("lesson-doctor/api/comment/getList?recordId=sh1&pageNo=1&pageSize=20").toString().contains(text);
        } catch (Exception e) {
            return false;
        }
    }

    @Test
    public void aCommentIsPostedAndListed() {
        VideoHourDetailActivity activity = LessonScreen.openAt("sh1", 2);
        assertTrue(AppDriver.waitUntil(() -> LessonScreen.shows(activity, "讲解系统，条理清楚"), 10000));
        // The comment tab carries the count.
        TabLayout tabs = activity.findViewById(R.id.mTabLayout);
        // The tab title carries the total count. The paging test adds nine comments to this 3 and
        // expects 12.
        assertEquals("评论(3)", String.valueOf(tabs.getTabAt(2).getText()));
        EditText input = openInput(activity);
        assertNotNull(input);
        // Masks the IME options down to the action bits, so other flags on the input do not affect
        // the comparison.
        assertEquals(EditorInfo.IME_ACTION_SEND, input.getImeOptions() & EditorInfo.IME_MASK_ACTION);
        // The sheet's close view is expected to read as the send label.
        assertEquals(List.of("发送"), AppDriver.visibleTexts(input.getRootView().findViewById(R.id.v_close)));
        input.setText("病例分析很实用");
        input.onEditorAction(EditorInfo.IME_ACTION_SEND);
        assertTrue(AppDriver.waitUntil(() -> commentsHave("病例分析很实用"), 5000));
        assertTrue(AppDriver.waitUntil(() -> LessonScreen.shows(activity, "病例分析很实用"), 5000));
        // The count in the tab goes from 3 to 4 without the screen being reopened.
        assertEquals("评论(4)", String.valueOf(tabs.getTabAt(2).getText()));
    }

    @Test
    public void aLessonWithoutCommentsSaysThereAreNone() {
        VideoHourDetailActivity activity = LessonScreen.openAt("sh2", 2);
        TabLayout tabs = activity.findViewById(R.id.mTabLayout);
        // A lesson with no comments shows 0 in its tab and a no-data toast, and no success toast.
        assertTrue(AppDriver.waitUntil(() -> "评论(0)".equals(String.valueOf(tabs.getTabAt(2).getText())), 10000));
        assertFalse(ShadowToast.showedToast("成功"));
        assertTrue(ShadowToast.showedToast("暂无数据"));
    }

    @Test
    public void anEmptyCommentIsNotSent() throws Exception {
        VideoHourDetailActivity activity = LessonScreen.openAt("sh1", 2);
        assertTrue(AppDriver.waitUntil(() -> LessonScreen.shows(activity, "讲解系统，条理清楚"), 10000));
        // Compares the raw length of the server's response before and after the attempt, so any
        // added comment would change it.
        int before = LessonSession.get("lesson-doctor/api/comment/getList?recordId=sh1&pageNo=1&pageSize=20").toString().length();
        EditText input = openInput(activity);
        input.setText("");
        input.onEditorAction(EditorInfo.IME_ACTION_SEND);
        // A condition that never holds turns waitUntil into a fixed one-second pause, giving any
        // request time to arrive; its result is ignored.
        AppDriver.waitUntil(() -> false, 1000);
        assertTrue(before == LessonSession.get("lesson-doctor/api/comment/getList?recordId=sh1&pageNo=1&pageSize=20").toString().length());
        // Also checks that no comment with empty content was stored.
        assertFalse(commentsHave("\"content\":\"\""));
    }

    @Test
    public void commentsBeyondTheFirstPageAreLoadedOnPullingUp() throws Exception {
        // Posts nine comments without a score, using the app's stored token, which brings sh1 to
        // twelve comments.
        for (int i = 1; i <= 9; i++) {
            LessonSession.post("lesson-doctor/api/comment/submit", "recordId", "sh1", "content", "第" + i + "条评论",
                    "token", app.util.AppUtils.getUserToken());
        }
        VideoHourDetailActivity activity = LessonScreen.openAt("sh1", 2);
        TabLayout tabs = activity.findViewById(R.id.mTabLayout);
        assertTrue(AppDriver.waitUntil(() -> "评论(12)".equals(String.valueOf(tabs.getTabAt(2).getText())), 10000));
        View page = null;
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            // Uses the view of the last comment fragment found; page stays null if there is none.
            if (fragment instanceof VideoCommentFragment) page = fragment.getView();
        }
        RecyclerView list = page.findViewById(R.id.swipe_target);
        // Ten items on the first load shows that the remaining two must come from a second page.
        assertTrue(AppDriver.waitUntil(() -> list.getAdapter().getItemCount() == 10, 5000));
        ((SwipeToLoadLayout) page.findViewById(R.id.mRefresh)).setLoadingMore(true);
        assertTrue(AppDriver.waitUntil(() -> list.getAdapter().getItemCount() == 12, 5000));
    }
}
