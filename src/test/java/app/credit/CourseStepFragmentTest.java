/*
 * Exercises the credit tab of the main screen through its steps against a stub server started for
 * each test: choosing a course, studying, taking the exam and claiming the credit. setUp logs in
 * the seeded account, keeps its token and presets two stored flags before any screen opens.
 * openCreditTab waits until the tab's title shows the step the server reports. row scrolls a
 * page's list until a row with a given title appears, and waitForText searches a page for exact
 * text. Server state is arranged with Session calls before the tab opens and checked with Session
 * queries afterwards.
 */
package app.credit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.hx.hxcloud.R;
import com.hx.hxcloud.activitys.home.MainActivity;
import com.hx.hxcloud.activitys.lists.CreateOrderActivity;
import com.hx.hxcloud.activitys.lists.HospitalListActivity;
import com.hx.hxcloud.activitys.lists.Session;
import com.hx.hxcloud.activitys.video.SimpleListActivity;
import com.hx.hxcloud.testing.AppDriver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import app.util.HxPrefs;
import app.util.UserInfoStore;
import stubserver.LocalServer;
import stubserver.Seed;

/** The credit tab: its step from the server, choosing (identity first), study, exam and claim pages. */
@RunWith(RobolectricTestRunner.class)
public class CourseStepFragmentTest {

    /**
     * An 18-digit number that the identity dialog accepts; the refused case below ends in a letter
     * instead.
     */
    private static final String ID_NUMBER = "440304199001010011";

    private LocalServer server;
    private final AppDriver driver = new AppDriver();
    private String token;

    @Before
    public void setUp() throws Exception {
        server = AppDriver.startServer();
        // One test replaces this token after logging in a new member account.
        token = Session.logIn();
        HxPrefs.putBoolean("com.hx.hxcloud.credit_member_first_in", false);
        UserInfoStore.getDefaultStore().putBoolean("guide_page_at_homepage_fragment_2", true);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** The main screen's second tab, once the step from the server is shown in the title. */
    private CourseStepFragment openCreditTab(String stepTitle) {
        // Each call starts a fresh main activity and clicks its second tab button to show the
        // credit fragment.
        FragmentActivity main = (FragmentActivity) driver.start(MainActivity.class, new Intent(AppDriver.app(), MainActivity.class));
        main.findViewById(R.id.home_tabs_btn2).performClick();
        // A one-element array lets the lambda record the fragment it finds, because captured
        // locals must be effectively final.
        CourseStepFragment[] tab = new CourseStepFragment[1];
        assertTrue(AppDriver.waitUntil(() -> {
            for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
                if (fragment instanceof CourseStepFragment && fragment.getView() != null) tab[0] = (CourseStepFragment) fragment;
            }
            // The title must equal stepTitle exactly, so if the server reports any other step, the
            // wait times out after 10 s.
            return tab[0] != null && stepTitle.equals(((TextView) tab[0].requireView().findViewById(R.id.tv_title)).getText().toString());
        }, 10000));
        return tab[0];
    }

    /** Waits for a row of the page's list whose title is title, scrolling down to it, and returns it. */
    private static View row(Fragment page, String title) {
        RecyclerView list = page.requireView().findViewById(R.id.swipe_target);
        View[] found = new View[1];
        boolean ok = AppDriver.waitUntil(() -> {
            for (int i = 0; i < list.getChildCount(); i++) {
                if (AppDriver.visibleTexts(list.getChildAt(i)).contains(title)) found[0] = list.getChildAt(i);
            }
            // Scrolls by half the list's height on each poll while the title is not among the
            // laid-out rows. Children are re-read every time, so the last matching child wins.
            if (found[0] == null) list.scrollBy(0, list.getHeight() / 2);
            return found[0] != null;
        }, 10000);
        assertTrue("no row " + title, ok);
        return found[0];
    }

    private static TextView dialogText(int id) {
        // Looks the id up in the most recent dialog; findViewById gives null if that dialog has no
        // such view.
        return AppDriver.latestDialog().findViewById(id);
    }

    @Test
    public void choosingAPricedCourseAsksForNameAndIdNumberFirstThenOpensItsOrder() throws Exception {
        CourseStepFragment tab = openCreditTab("选课");
        // Tapping choose on a priced course opens the identity dialog before any order is made.
        row(tab.courseFragment, "影像诊断基础").findViewById(R.id.item_choose).performClick();

        assertTrue(AppDriver.waitUntil(() -> AppDriver.latestDialog() != null, 2000));
        ((EditText) dialogText(R.id.nameEdit)).setText("张明");
        ((EditText) dialogText(R.id.idEdit)).setText(ID_NUMBER);
        dialogText(R.id.confirmButton).performClick();

        // peekNextStartedActivity only looks at the intent without removing it, so
        // getNextStartedActivity on the next line still returns it.
        assertTrue(AppDriver.waitUntil(() -> shadowOf(AppDriver.app()).peekNextStartedActivity() != null, 10000));
        Intent next = shadowOf(AppDriver.app()).getNextStartedActivity();
        assertEquals(CreateOrderActivity.class.getName(), next.getComponent().getClassName());
        // The order exists on the server with status "0", and the entered ID number has been saved
        // to the doctor's profile.
        assertEquals("0", server.data().orderStatus(next.getStringExtra("orderId")));
        assertEquals(ID_NUMBER, Session.doctor(token).get("identity").getAsString());

        // A course that needs a code is chosen by its seeded code.
        row(tab.courseFragment, "儿童发热的处理").findViewById(R.id.item_choose).performClick();
        // The code dialog is looked up among the course page's child fragments, not as the latest
        // dialog.
        View[] input = new View[1];
        assertTrue(AppDriver.waitUntil(() -> {
            for (Fragment fragment : tab.courseFragment.getChildFragmentManager().getFragments()) {
                if (fragment instanceof DialogFragment && fragment.getView() != null) input[0] = fragment.getView();
            }
            return input[0] != null;
        }, 5000));
        ((EditText) ((ViewGroup) input[0].findViewById(R.id.mNumCodeView)).getChildAt(0)).setText(Seed.MODULE_CODE);
        input[0].findViewById(R.id.tvConfirm).performClick();
        RecyclerView courses = tab.courseFragment.requireView().findViewById(R.id.swipe_target);
        // Once the code is accepted, the course leaves the choosing list.
        assertTrue(AppDriver.waitUntil(() -> !AppDriver.visibleTexts(courses).contains("儿童发热的处理"), 10000));

        // Step 2 shows the study page, where both chosen courses are expected.
        tab.requireView().findViewById(R.id.step2).performClick();
        row(tab.studyFragment, "影像诊断基础");
        row(tab.studyFragment, "儿童发热的处理");
    }

    @Test
    public void withoutAHospitalChoosingAsksForOneFromTheHospitalList() throws Exception {
        // Logs in a new member, whose first choice is expected to ask for a hospital through a
        // common dialog.
        token = Session.logIn(Seed.NEW_MEMBER_MOBILE, Seed.NEW_MEMBER_PASSWORD);
        CourseStepFragment tab = openCreditTab("选课");
        row(tab.courseFragment, "影像诊断基础").findViewById(R.id.item_choose).performClick();
        assertTrue(AppDriver.waitUntil(() -> Session.dialogView(tab.requireActivity(), R.id.commonDialogTv2) != null, 2000));
        TextView ok = (TextView) Session.dialogView(tab.requireActivity(), R.id.commonDialogTv2);
        assertEquals("确定", ok.getText().toString());
        ok.performClick();

        // Confirming starts the hospital list, and the test starts that activity itself from the
        // recorded intent.
        Intent pick = shadowOf(AppDriver.app()).getNextStartedActivity();
        assertEquals(HospitalListActivity.class.getName(), pick.getComponent().getClassName());
        Activity hospitals = driver.start(HospitalListActivity.class, pick);
        RecyclerView list = hospitals.findViewById(R.id.swipe_target);
        assertTrue(AppDriver.waitUntil(() -> list.getChildCount() > 0, 10000));
        // The first visible text of the first row is taken as the name of the hospital being
        // picked.
        String name = AppDriver.visibleTexts(list.getChildAt(0)).get(0);
        list.getChildAt(0).performClick();
        // Clicking a row sets a result and finishes the list.
        assertTrue(hospitals.isFinishing());
        // Robolectric does not deliver activity results by itself, so the list's result code and
        // intent are passed back to the credit tab's activity with the original request intent.
        shadowOf(tab.requireActivity()).receiveResult(pick, shadowOf(hospitals).getResultCode(), shadowOf(hospitals).getResultIntent());

        // The saved hospital name is polled on the server; any error during polling counts as not
        // saved yet.
        assertTrue(AppDriver.waitUntil(() -> {
            try {
                return name.equals(Session.doctor(token).get("hospitalName").getAsString());
            } catch (Exception e) {
                return false;
            }
        }, 10000));

        // then identity, and the course tapped before the hospital question is chosen
        assertTrue(AppDriver.waitUntil(() -> AppDriver.latestDialog() != null && dialogText(R.id.idEdit) != null, 10000));
        ((EditText) dialogText(R.id.nameEdit)).setText("王芳");
        ((EditText) dialogText(R.id.idEdit)).setText(ID_NUMBER);
        // After the identity is given, the course tapped before the hospital question gets an
        // order with status "0".
        dialogText(R.id.confirmButton).performClick();
        assertTrue(AppDriver.waitUntil(() -> shadowOf(AppDriver.app()).peekNextStartedActivity() != null, 10000));
        Intent order = shadowOf(AppDriver.app()).getNextStartedActivity();
        assertEquals(CreateOrderActivity.class.getName(), order.getComponent().getClassName());
        assertEquals("0", server.data().orderStatus(order.getStringExtra("orderId")));
    }

    @Test
    public void aMalformedIdNumberIsRefusedAndNothingIsSent() throws Exception {
        CourseStepFragment tab = openCreditTab("选课");
        row(tab.courseFragment, "影像诊断基础").findViewById(R.id.item_choose).performClick();
        assertTrue(AppDriver.waitUntil(() -> AppDriver.latestDialog() != null, 2000));
        ((EditText) dialogText(R.id.idEdit)).setText("44030419900101001A");
        dialogText(R.id.confirmButton).performClick();
        // A fixed one-second pause gives any request time to go out before the checks run.
        AppDriver.waitUntil(() -> false, 1000);

        assertEquals("请输入正确的身份证号", ShadowToast.getTextOfLatestToast());
        // The doctor record has no identity field, which shows nothing was saved.
        assertTrue(!Session.doctor(token).has("identity"));
    }

    @Test
    public void aChosenCourseIsRemovedFromTheStudyPageAfterConfirming() throws Exception {
        // Choosing l1 on the server first makes the tab open at the study step.
        Session.chooseCredit(token, "l1");
        CourseStepFragment tab = openCreditTab("学习");
        row(tab.studyFragment, "高血压规范化诊疗专题").findViewById(R.id.item_Cancel).performClick();
        assertTrue(AppDriver.waitUntil(() -> Session.dialogView(tab.requireActivity(), R.id.commonDialogTv1) != null, 2000));
        // In this dialog, commonDialogTv1 is the view that confirms removing the course.
        Session.dialogView(tab.requireActivity(), R.id.commonDialogTv1).performClick();

        assertTrue(AppDriver.waitUntil(() -> {
            try {
                // Polls the chosen list (type 2) until it is empty; a failed call counts as not
                // yet.
                return Session.call("POST", "lesson-doctor/api/bizCourses/findList", new okhttp3.FormBody.Builder()
                        .add("token", token).add("type", "2").build()).getAsJsonObject("data").getAsJsonArray("list").size() == 0;
            } catch (Exception e) {
                return false;
            }
        }, 10000));
    }

    @Test
    public void aStudiedCourseWaitsOnTheExamPageWhichOpensItsExam() throws Exception {
        Session.chooseCredit(token, "l1");
        // Watching sh5 and sh6 on the server makes the tab open at the exam step.
        Session.watch(token, "sh5", "sh6");
        CourseStepFragment tab = openCreditTab("考试");
        View exam = row(tab.examFragment, "高血压规范化诊疗专题").findViewById(R.id.item_Exam);
        assertEquals("考试", ((TextView) exam).getText().toString());
        // A positive width shows the exam button was laid out, not just present in the tree.
        assertTrue(exam.getWidth() > 0);
        exam.performClick();

        Intent next = shadowOf(AppDriver.app()).getNextStartedActivity();
        assertEquals(SimpleListActivity.class.getName(), next.getComponent().getClassName());
        // The exam button opens the exam notice list for l1.
        assertEquals("examNotice", next.getStringExtra("style"));
        assertEquals("l1", next.getStringExtra("id"));
    }

    @Test
    public void aClaimWithoutIdNumberShowsTheRefusalThenTheCreditIsClaimed() throws Exception {
        Session.chooseCredit(token, "l1");
        Session.watch(token, "sh5", "sh6");
        // Passing the exam with five question ids puts the tab at the claim step.
        Session.passExam(token, "l1", "eq1", "eq2", "eq3", "eq4", "eq5");
        CourseStepFragment tab = openCreditTab("申领");
        TextView claim = (TextView) waitForText(tab.applyFragment, "可申领");
        claim.performClick();
        // The first claim is refused with a toast while the doctor has no ID number.
        assertTrue(AppDriver.waitUntil(() -> "请先完善姓名和身份证号".equals(ShadowToast.getTextOfLatestToast()), 10000));

        // Sets the ID number on the server directly, then clicks the same claim view again.
        Session.call("POST", "lesson-doctor/api/doctor/updateInfo", new okhttp3.FormBody.Builder()
                .add("token", token).add("identity", ID_NUMBER).build());
        claim.performClick();
        assertTrue(AppDriver.waitUntil(() -> Session.dialogView(tab.requireActivity(), R.id.commonDialogTitleTv) != null, 10000));
        assertEquals("您的申领请求已提交",
                ((TextView) Session.dialogView(tab.requireActivity(), R.id.commonDialogTitleTv)).getText().toString());
        waitForText(tab.applyFragment, "已申领");
        // After the claim, the doctor's credit on the server reads 8.
        assertEquals("8", Session.doctor(token).get("credit").getAsString());
    }

    /**
     * Polls for up to 10 s and fails with the missing text in the message.
     */
    private static View waitForText(Fragment page, String text) {
        View[] found = new View[1];
        assertTrue("no " + text, AppDriver.waitUntil(() -> {
            found[0] = find(page.requireView(), text);
            return found[0] != null;
        }, 10000));
        return found[0];
    }

    private static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) return null;
        // The text must match exactly, unlike LessonScreen.find, which only needs it to be
        // contained; invisible subtrees are skipped.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
