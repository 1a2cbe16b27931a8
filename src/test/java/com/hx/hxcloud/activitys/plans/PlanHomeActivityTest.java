/*
 * Robolectric tests drive PlanHomeActivity against a local stub server and check both the screen
 * and the server's plan list. Setup logs in, saves two plans over HTTP dated two days and one day
 * back, and submits an ended watch record for sh5. It then waits until the list shows the lesson
 * title and the "未完成(1)" count, so every test starts on a loaded list. Each test acts on the first
 * row of the status list and reads the result back through serverPlans and plan. The server is
 * stopped after each test.
 */
package com.hx.hxcloud.activitys.plans;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.hx.hxcloud.R;
import com.hx.hxcloud.testing.AppDriver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.List;
import java.util.Map;

import app.credit.SignedIn;
import stubserver.LocalServer;
import stubserver.Seed;

/** Study plans (Home's plan entry): my plans by state, rescheduling one and removing one. */
@RunWith(RobolectricTestRunner.class)
public class PlanHomeActivityTest {

    private LocalServer server;
    private PlanHomeActivity plans;
    private View content;

    @Before
    public void openPlans() throws Exception {
        // The server has to be running before SignedIn.logIn and the posts below, since they all
        // go over HTTP to it.
        server = AppDriver.startServer();
        SignedIn.logIn(Seed.TEST_MOBILE, Seed.TEST_PASSWORD);
        // sh1 is the plan the tests act on as the overdue one; its date is two days back and its
        // state is "1".
        SignedIn.post("lesson-doctor/api/studyPlan/save", "token", SignedIn.token, "schoolHourId", "sh1",
                "studyDate", LocalDate.now().minusDays(2).toString(), "state", "1");
        SignedIn.post("lesson-doctor/api/studyPlan/save", "token", SignedIn.token, "schoolHourId", "sh5",
                "studyDate", LocalDate.now().minusDays(1).toString(), "state", "1");
        // An ended record (isEnd "1", 900 seconds watched) for sh5; the header test expects it to
        // count as one completed plan.
        SignedIn.post("lesson-doctor/api/teachLearnRecord/submit", "token", SignedIn.token, "schoolHourId", "sh5",
                "module", "schoolHour", "moduleId", "sh5", "watchTime", "900", "isEnd", "1");
        // The activity opens only after the seed data is on the server, so its first load already
        // sees both plans.
        plans = new AppDriver().start(PlanHomeActivity.class,
                new Intent(AppDriver.app(), PlanHomeActivity.class).putExtra("style", "practise"));
        content = plans.findViewById(R.id.listContent);
        // Both texts are awaited: the title alone could show before the status counts are filled.
        assertTrue(AppDriver.waitUntil(() -> AppDriver.visibleTexts(content).contains("心电图快速判读")
                && AppDriver.visibleTexts(content).contains("未完成(1)"), 10000));
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** The doctor's plans on the server, each as a map of PlanItemBean's fields. */
    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> serverPlans() throws Exception {
        // Gson parses the response into a raw Map and "data" holds the list, so each plan arrives
        // as a Map with string fields such as schoolHourId, studyDate and state.
        return (List<Map<String, Object>>) new Gson().fromJson(SignedIn.post("lesson-doctor/api/studyPlan/findList",
                "token", SignedIn.token), Map.class).get("data");
    }

    @Test
    public void theHeaderShowsStudyTimeAndCompletedPlans() throws Exception {
        // The expected minutes come from the server's own play record rather than a fixed number,
        // so the test follows whatever total the stub computes.
        Map<?, ?> record = SignedIn.data(SignedIn.post("lesson-doctor/api/studyPlan/findPlayRecord", "token", SignedIn.token));
        // Going through Number and intValue makes a parsed 15.0 compare as "15", which is the form
        // the header shows.
        String minutes = String.valueOf(((Number) record.get("minute")).intValue());
        // recordHour is expected to read "1", the single plan completed by the sh5 record.
        assertTrue(AppDriver.waitUntil(() -> "1".equals(text(R.id.recordHour)) && minutes.equals(text(R.id.minT)), 10000));
    }

    private String text(int id) {
        return ((android.widget.TextView) plans.findViewById(id)).getText().toString();
    }

    /** The server's plan of the lesson, or null. */
    private static Map<String, Object> plan(String schoolHourId) throws Exception {
        for (Map<String, Object> plan : serverPlans()) {
            // Returns the first plan whose schoolHourId matches; once a plan is removed, no entry
            // matches and the loop ends with null.
            if (schoolHourId.equals(plan.get("schoolHourId"))) return plan;
        }
        return null;
    }

    /** The overdue plan's row in the status list. */
    private View overdueRow() {
        RecyclerView list = content.findViewById(R.id.lv_list);
        // Child 0 is taken as the overdue plan's row, which holds while sh1 is the only plan
        // listed first.
        return list.getChildAt(0);
    }

    @Test
    public void anOverduePlanIsRescheduledForToday() throws Exception {
        // The secondary button opens a confirmation dialog; advance lets the fragment transaction
        // run so the dialog exists before the search below.
        overdueRow().findViewById(R.id.secondary_button).performClick();
        AppDriver.advance(100);
        View confirm = null;
        // Every fragment is checked and the last DialogFragment with a live dialog wins; if none
        // is found, confirm stays null and the click below throws.
        for (Fragment fragment : plans.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof DialogFragment && ((DialogFragment) fragment).getDialog() != null) {
                confirm = ((DialogFragment) fragment).getDialog().findViewById(R.id.confirm);
            }
        }
        confirm.performClick();
        // The toast is awaited before reading the server, since the save runs asynchronously.
        assertTrue(AppDriver.waitUntil(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast()), 10000));
        // Rescheduling moves studyDate to today's ISO date and leaves state at "1".
        assertEquals(LocalDate.now().toString(), plan("sh1").get("studyDate"));
        assertEquals("1", plan("sh1").get("state"));
    }

    @Test
    public void aPlanIsRemoved() throws Exception {
        // The primary button removes the plan with no confirmation step in between.
        overdueRow().findViewById(R.id.primary_button).performClick();
        assertTrue(AppDriver.waitUntil(() -> "移除成功".equals(ShadowToast.getTextOfLatestToast()), 10000));
        // A removed plan is gone from findList, so plan returns null.
        assertEquals(null, plan("sh1"));
        // The list refreshes on its own after removal and the lesson title disappears.
        assertTrue(AppDriver.waitUntil(() -> !AppDriver.visibleTexts(content).contains("心电图快速判读"), 10000));
    }

    @Test
    public void removingAPlanRemovedElsewhereIsRefused() throws Exception {
        // Deleting on the server first leaves the screen showing a stale row; the later tap must
        // be refused with the "计划不存在" toast.
        SignedIn.post("lesson-doctor/api/studyPlan/del", "token", SignedIn.token,
                "planIds", (String) plan("sh1").get("planId"));
        overdueRow().findViewById(R.id.primary_button).performClick();
        assertTrue(AppDriver.waitUntil(() -> "计划不存在".equals(ShadowToast.getTextOfLatestToast()), 10000));
    }
}
