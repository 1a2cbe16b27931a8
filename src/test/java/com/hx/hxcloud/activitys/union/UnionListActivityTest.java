/*
 * Drives the union list screen and a union's home screen against a local server, with a user
 * signed in before each test. Setup starts the server, logs in, opens the list and waits for its
 * two seeded rows. Each test then searches, taps rows or join buttons, and checks both the screen
 * and what the server stored, read back over HTTP through SignedIn. A test that joins or quits
 * checks the server's isJoin flag as well as the button label.
 */
package com.hx.hxcloud.activitys.union;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.hx.hxcloud.R;
import com.hx.hxcloud.testing.AppDriver;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import app.credit.SignedIn;
import stubserver.LocalServer;
import stubserver.Seed;

/** The unions: the list with search and join, and a union's home where I quit it. */
@RunWith(RobolectricTestRunner.class)
public class UnionListActivityTest {

    /**
     * Started fresh in each setup and stopped after each test, so every test starts from the
     * seeded data.
     */
    private LocalServer server;
    private final AppDriver driver = new AppDriver();
    private UnionListActivity unions;
    private RecyclerView list;

    @Before
    public void openUnions() throws Exception {
        // The server has to be up before logging in, because SignedIn.logIn talks to it.
        server = AppDriver.startServer();
        SignedIn.logIn(Seed.TEST_MOBILE, Seed.TEST_PASSWORD);
        unions = driver.start(UnionListActivity.class, new Intent(AppDriver.app(), UnionListActivity.class));
        list = unions.findViewById(R.id.swipe_target);
        // Tests address rows 0 and 1 directly, so setup waits up to ten seconds until both rows
        // are bound.
        assertTrue(AppDriver.waitUntil(() -> list.getChildCount() == 2, 10000));
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Tapping the search bar opens the input, and the query runs when the keyboard's search action
     * is sent, not when the text is set.
     */
    private void search(String key) {
        unions.findViewById(R.id.searchRel).performClick();
        EditText edit = unions.findViewById(R.id.edit_search);
        edit.setText(key);
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    private static String joinText(View row) {
        return ((TextView) row.findViewById(R.id.itemJoin)).getText().toString();
    }

    /**
     * Reads the union's isJoin flag from the server's getById answer, so a check sees what was
     * stored rather than what the row shows.
     */
    private static boolean joined(String unionId) throws Exception {
        return (Boolean) SignedIn.data(SignedIn.get("lesson-doctor/api/alliance/getById/" + unionId,
                "token", SignedIn.token)).get("isJoin");
    }

    @Test
    public void aUnionIsFoundJoinedAndQuitFromItsHome() throws Exception {
        search("基层");
        assertTrue(AppDriver.waitUntil(() -> list.getChildCount() == 1
                && AppDriver.visibleTexts(list.getChildAt(0)).contains("基层医疗联盟"), 10000));
        // After a join, the row's button shows the app's quit string, so the expected label is
        // read from resources.
        String quit = unions.getString(R.string.quit);
        list.getChildAt(0).findViewById(R.id.itemJoin).performClick();
        assertTrue(AppDriver.waitUntil(() -> quit.equals(joinText(list.getChildAt(0))), 10000));
        // The server must now list the signed-in user as a member of a2, the union the row's tap
        // later opens.
        assertTrue(joined("a2"));

        // Tapping the row itself, not its button, asks to open the union's home. Robolectric only
        // records that request, so the test starts the home from the recorded Intent.
        list.getChildAt(0).performClick();
        Intent next = shadowOf(AppDriver.app()).getNextStartedActivity();
        assertEquals("a2", next.getStringExtra("unionId"));
        UnionHomeActivity home = driver.start(UnionHomeActivity.class, next);
        TextView join = home.findViewById(R.id.tvJoin);
        String dissolve = home.getString(R.string.common_dissolve);
        // For a joined union the home's button reads the dissolve string. Waiting for it shows the
        // home has loaded the join state.
        assertTrue(AppDriver.waitUntil(() -> dissolve.equals(join.getText().toString()), 10000));
        assertEquals("基层医疗联盟", ((TextView) home.findViewById(R.id.unionName)).getText().toString());

        // Tapping it leaves the union: the label turns back to join, and the server's flag must
        // clear.
        join.performClick();
        String joinAgain = home.getString(R.string.common_join);
        assertTrue(AppDriver.waitUntil(() -> joinAgain.equals(join.getText().toString()), 10000));
        assertTrue(!joined("a2"));
    }

    @Test
    public void aUnionsHomeShowsItsNoticesNewsAndLessons() {
        // The first row of the unfiltered list is opened; the expected texts below rely on the
        // seeded order of unions.
        list.getChildAt(0).performClick();
        UnionHomeActivity home = driver.start(UnionHomeActivity.class, shadowOf(AppDriver.app()).getNextStartedActivity());
        View root = home.getWindow().getDecorView();
        assertTrue(AppDriver.waitUntil(() -> AppDriver.visibleTexts(root).contains("本月学术会改为线上直播。"), 10000));
        // A condition that is never true turns this into a fixed one-second pause, letting the
        // later sections bind before the texts are collected; its result is ignored.
        AppDriver.waitUntil(() -> false, 1000);
        List<String> texts = AppDriver.visibleTexts(root);
        assertTrue(texts.containsAll(Arrays.asList("心血管专科联盟", "心衰管理新进展", "心电图快速判读", "联盟成员单位新增三家")));
        // Each section heading must appear exactly once, so a section bound twice fails the check.
        for (String section : new String[]{"今日直播", "视频点播", "新闻"}) {
            assertEquals(section, 1, Collections.frequency(texts, section));
        }
    }

    @Test
    public void joiningAUnionJoinedElsewhereIsRefused() throws Exception {
        // Joins a2 through the server directly, so the list still shows its join button. Tapping
        // row 1's button then gets the server's refusal as a toast.
        SignedIn.post("lesson-doctor/api/alliance/submit", "token", SignedIn.token, "allianceId", "a2");
        list.getChildAt(1).findViewById(R.id.itemJoin).performClick();
        assertTrue(AppDriver.waitUntil(() -> ShadowToast.getLatestToast() != null, 10000));
        assertEquals("您已加入该联盟", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aSearchWithoutMatchSaysSo() {
        // A key that matches no union shows the empty view, with the key placed inside its
        // message.
        search("眼科");
        assertTrue(AppDriver.waitUntil(() -> unions.findViewById(R.id.relEmpty).getVisibility() == View.VISIBLE, 10000));
        assertEquals("未找眼科相关的专科联盟信息", ((TextView) unions.findViewById(R.id.empty_tv)).getText().toString());
    }
}
