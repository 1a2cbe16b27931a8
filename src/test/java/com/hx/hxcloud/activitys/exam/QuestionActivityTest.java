/*
 * Takes the l1 topic's exam through QuestionActivity and checks the server-side rules around it.
 * Setup logs in, stores the token and user id, and submits watch records for lessons sh5 and sh6
 * over HTTP before any screen opens. call talks to the server directly, and examRecords reads the
 * doctor's exam records through it. next waits for the next started activity and follows it,
 * startExam opens the exam with the extras the rules screen uses, and answer taps a choice on a
 * pager page. Scores come from five questions of 20 points each against a pass mark of 60.
 */
package com.hx.hxcloud.activitys.exam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.hx.hxcloud.R;
import com.hx.hxcloud.activitys.special.SpecialHomeActivity;
import com.hx.hxcloud.activitys.video.SimpleListActivity;
import com.hx.hxcloud.testing.AppDriver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import app.lazy.Constants;
import app.util.UserInfoStore;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import stubserver.LocalServer;
import stubserver.Seed;

/**
 * Taking the exam of a topic (l1: five single-choice questions of 20 points, pass mark 60, three
 * attempts; the right choice of question q is "q-1", the first one): rules, answering, marking,
 * records and review; and the rules the exam rests on.
 */
@RunWith(RobolectricTestRunner.class)
public class QuestionActivityTest {

    private LocalServer server;
    private final AppDriver driver = new AppDriver();
    /**
     * Token from the login, used when reading the exam records directly from the server.
     */
    private String token;

    @Before
    public void logInHavingWatchedTheTopic() throws Exception {
        server = AppDriver.startServer();
        String[] session = AppDriver.loginOverHttp(Seed.TEST_MOBILE, Seed.TEST_PASSWORD);
        token = session[0];
        UserInfoStore.getDocInfoStore().encode("HxUserToken", session[0]);
        UserInfoStore.getDocInfoStore().encode("HxUserId", session[1]);
        // Submitted before any screen opens, so the topic already has these watch records when it
        // loads.
        for (String lesson : new String[]{"sh5", "sh6"}) {
            call("lesson-doctor/api/teachLearnRecord/submit", "token", token, "schoolHourId", lesson,
                    "watchTime", "900", "isEnd", "1");
        }
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** A request as an earlier run of the app made it: POST form when fields are given, else GET. */
    private static JsonObject call(String path, String... fields) {
        FormBody.Builder form = new FormBody.Builder();
        // Fields are name and value pairs in order; an odd count would make fields[i + 1] throw
        // ArrayIndexOutOfBoundsException.
        for (int i = 0; i < fields.length; i += 2) form.add(fields[i], fields[i + 1]);
        Request.Builder request = new Request.Builder().url(Constants.SERVER_URL + path);
        try (Response response = new OkHttpClient().newCall(
                fields.length == 0 ? request.build() : request.post(form.build()).build()).execute()) {
            // try-with-resources closes the response; its body is read fully and parsed as one
            // JSON object.
            return JsonParser.parseString(response.body().string()).getAsJsonObject();
        } catch (java.io.IOException e) {
            // Rethrown as an AssertionError so the helper can be used inside waitUntil lambdas and
            // still fail the test.
            throw new AssertionError(e);
        }
    }

    /** The doctor's exam records of l1 on the server, newest first. */
    private JsonArray examRecords() {
        // isExam=1 selects exam records of l1; the tests take element 0 as the latest attempt.
        return call("lesson-doctor/api/practice/recordList?recordId=l1&isExam=1&token=" + token).getAsJsonArray("data");
    }

    private Activity next(Class<? extends Activity> expected) throws Exception {
        // peek leaves the intent queued for followNext; on timeout, the message names the screen
        // that never started.
        assertTrue("no start of " + expected.getSimpleName(), AppDriver.waitUntil(
                () -> shadowOf(AppDriver.app()).peekNextStartedActivity() != null, 10000));
        assertEquals(expected.getName(), shadowOf(AppDriver.app()).peekNextStartedActivity().getComponent().getClassName());
        return driver.followNext();
    }

    /** The exam screen as the topic's rules screen starts it. */
    private QuestionActivity startExam(String minutes) {
        // The time limit in minutes and the pass mark are passed as strings, as the rules screen
        // passes them.
        QuestionActivity exam = driver.start(QuestionActivity.class, new Intent(AppDriver.app(), QuestionActivity.class)
                .putExtra("teachId", "l1").putExtra("isExamin", true)
                .putExtra("examTime", minutes).putExtra("passingScore", "60"));
        assertTrue(AppDriver.waitUntil(() -> page(exam, 0) != null, 10000));
        return exam;
    }

    private static View page(FragmentActivity activity, int position) {
        Fragment page = activity.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.mViewPager + ":" + position);
        return page == null ? null : page.getView();
    }

    /** Answers question `position` with its choice `choice` (0 is the right one). */
    private static void answer(FragmentActivity exam, int position, int choice) {
        // Pages are created as the pager moves, so the test waits for each one before answering.
        assertTrue(AppDriver.waitUntil(() -> page(exam, position) != null, 3000));
        ViewGroup choices = page(exam, position).findViewById(R.id.mRadioGroup);
        choices.getChildAt(choice).performClick();
        // Advancing lets the click be handled, including any move to the next page, before the
        // next answer.
        AppDriver.advance(100);
    }

    /** The answer sheet, once shown. */
    private static RecyclerView sheet(Activity activity) {
        // The answer sheet's list lives inside the stepeContent view.
        return activity.findViewById(R.id.stepeContent).findViewById(R.id.mListV);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static boolean shows(Activity activity, String text) {
        List<String> texts = AppDriver.visibleTexts(activity.getWindow().getDecorView());
        return texts.stream().anyMatch(each -> each.contains(text));
    }

    @Test
    public void examOfTheTopicIsMarkedRecordedAndReviewed() throws Exception {
        SpecialHomeActivity topic = driver.start(SpecialHomeActivity.class,
                new Intent(AppDriver.app(), SpecialHomeActivity.class).putExtra("moduleId", "l1"));
        // The Joined view becomes visible once the topic has loaded for this doctor.
        assertTrue(AppDriver.waitUntil(() -> topic.findViewById(R.id.Joined).getVisibility() == View.VISIBLE, 10000));
        topic.findViewById(R.id.btnItem3).performClick();

        Activity rules = next(SimpleListActivity.class);
        assertTrue(AppDriver.waitUntil(() -> shows(rules, "60分及格"), 5000));
        rules.findViewById(R.id.bottomBtn).performClick();

        QuestionActivity exam = (QuestionActivity) next(QuestionActivity.class);
        assertTrue(AppDriver.waitUntil(() -> page(exam, 0) != null, 10000));
        assertTrue(((ImageView) exam.findViewById(R.id.back_img)).getDrawable() != null);
        // All five answered right: 5 × 20 = 100, above the pass mark.
        for (int i = 0; i < 5; i++) answer(exam, i, 0);
        exam.findViewById(R.id.right_btn1).performClick();
        assertTrue(AppDriver.waitUntil(() -> shows(exam, "恭喜您通过本次考试"), 10000));
        assertEquals("100", text(exam, R.id.tv_score));
        // The newest record must carry the score 100 and isBy 1 for a pass.
        JsonObject record = examRecords().get(0).getAsJsonObject();
        assertEquals("100", record.get("myScore").getAsString());
        assertEquals("1", record.get("isBy").getAsString());

        SpecialHomeActivity passed = driver.start(SpecialHomeActivity.class,
                new Intent(AppDriver.app(), SpecialHomeActivity.class).putExtra("moduleId", "l1"));
        assertTrue(AppDriver.waitUntil(() -> passed.findViewById(R.id.Joined).getVisibility() == View.VISIBLE, 10000));
        // After a pass, btnItem4 starts the certificate page.
        passed.findViewById(R.id.btnItem4).performClick();
        Intent certificate = shadowOf(AppDriver.app()).getNextStartedActivity();
        assertEquals("证书", certificate.getStringExtra("title"));
        // The certificate URL's extra key is not asserted, so every extra is searched for a value
        // ending with the certificate path and this token.
        String address = certificate.getExtras().keySet().stream().map(key -> String.valueOf(certificate.getExtras().get(key)))
                .filter(value -> value.endsWith("lesson-doctor/api/certificate/l1?token=" + token)).findFirst().orElse(null);
        try (Response page = new OkHttpClient().newCall(new Request.Builder().url(address).build()).execute()) {
            String html = page.body().string();
            // The HTML is given as the assertion message, so a failure shows what the page
            // contained.
            assertTrue(html, html.contains("高血压规范化诊疗专题") && html.contains("100分"));
        }

        Activity records = driver.start(SimpleListActivity.class, new Intent(AppDriver.app(), SimpleListActivity.class)
                .putExtra("style", "SingleRecord").putExtra("recordId", "l1").putExtra("isExam", 1));
        RecyclerView list = records.findViewById(R.id.swipe_target);
        assertTrue(AppDriver.waitUntil(() -> list.getChildCount() == 1, 10000));
        list.getChildAt(0).performClick();
        PractiseResultActivity result = (PractiseResultActivity) next(PractiseResultActivity.class);
        // Also waits for the pager adapter, so the review pages exist before the answer sheet is
        // used.
        assertTrue(AppDriver.waitUntil(() -> shows(result, "恭喜您通过本次考试")
                && ((androidx.viewpager.widget.ViewPager) result.findViewById(R.id.mViewPager)).getAdapter() != null, 10000));
        assertEquals("100", text(result, R.id.tv_score));
        assertTrue(((ImageView) result.findViewById(R.id.back_img)).getDrawable() != null);

        result.findViewById(R.id.bottomBtn).performClick();
        // The bottom button opens the answer sheet, with one cell for each of the five questions.
        assertTrue(AppDriver.waitUntil(() -> sheet(result) != null && sheet(result).getChildCount() == 5, 5000));
        sheet(result).getChildAt(1).performClick();
        // Tapping cell 1 jumps to the second question, so the step counter reads 2/5.
        assertTrue(AppDriver.waitUntil(() -> text(result, R.id.steps).equals("2/5"), 5000));
        assertEquals(View.VISIBLE, result.findViewById(R.id.mViewPager).getVisibility());
    }

    @Test
    public void wrongAnswersFailUnderThePassMark() throws Exception {
        QuestionActivity exam = startExam("30");
        // The first two are answered right and the last three wrong: 2 × 20 = 40, under the pass
        // mark of 60.
        for (int i = 0; i < 5; i++) answer(exam, i, i < 2 ? 0 : 1);
        exam.findViewById(R.id.right_btn1).performClick();
        assertTrue(AppDriver.waitUntil(() -> shows(exam, "考试未通过"), 10000));
        assertEquals("40", text(exam, R.id.tv_score));
        JsonObject record = examRecords().get(0).getAsJsonObject();
        assertEquals("40", record.get("myScore").getAsString());
        // isBy is 0 for a failed attempt.
        assertEquals("0", record.get("isBy").getAsString());

        // the answer sheet's review marks the chosen (wrong) option and the right one
        exam.findViewById(R.id.stepIcon).performClick();
        assertTrue(AppDriver.waitUntil(() -> sheet(exam) != null && sheet(exam).getChildCount() == 5, 5000));
        sheet(exam).getChildAt(2).performClick();
        assertTrue(AppDriver.waitUntil(() -> text(exam, R.id.steps).equals("3/5"), 5000));
        assertEquals(View.VISIBLE, exam.findViewById(R.id.mViewPager).getVisibility());
        // Page 2 is the third question, which was answered with choice 1.
        ViewGroup choices = page(exam, 2).findViewById(R.id.mRadioGroup);
        // The right option is drawn in color_01b054 and the chosen wrong option in color_ee0000.
        assertEquals(ContextCompat.getColor(exam, R.color.color_01b054), ((TextView) choices.getChildAt(0)).getCurrentTextColor());
        assertEquals(ContextCompat.getColor(exam, R.color.color_ee0000), ((TextView) choices.getChildAt(1)).getCurrentTextColor());
    }

    @Test
    public void unansweredQuestionsAreNamedAndCountAsWrong() throws Exception {
        QuestionActivity exam = startExam("30");
        // Only three of the five questions are answered, so two are left open.
        for (int i = 0; i < 3; i++) answer(exam, i, 0);
        exam.findViewById(R.id.right_btn1).performClick();
        assertTrue(AppDriver.waitUntil(() -> exam.getSupportFragmentManager().getFragments().stream()
                .anyMatch(f -> f instanceof app.dialog.ConfirmDialog && f.getView() != null), 3000));
        app.dialog.ConfirmDialog dialog = (app.dialog.ConfirmDialog) exam.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof app.dialog.ConfirmDialog).findFirst().get();
        // Before handing in, the dialog names the open questions 4 and 5.
        assertTrue(((TextView) dialog.getView().findViewById(R.id.content)).getText().toString().startsWith("第4题,第5题,未完成"));
        // The second dialog button confirms the hand-in.
        dialog.getView().findViewById(R.id.dialogTv2).performClick();
        assertTrue(AppDriver.waitUntil(() -> examRecords().size() == 1, 10000));
        // Three right answers give 3 × 20 = 60, exactly the pass mark; the unanswered questions
        // count as wrong.
        assertEquals("60", examRecords().get(0).getAsJsonObject().get("myScore").getAsString());
        assertTrue(AppDriver.waitUntil(() -> shows(exam, "恭喜您通过本次考试"), 10000));
    }

    @Test
    public void theSubmitDialogRecreatedWithTheScreenStillCloses() throws Exception {
        // Built with a controller so the test can recreate the activity while the dialog is open.
        org.robolectric.android.controller.ActivityController<QuestionActivity> controller =
                org.robolectric.Robolectric.buildActivity(QuestionActivity.class, new Intent(AppDriver.app(), QuestionActivity.class)
                        .putExtra("teachId", "l1").putExtra("isExamin", true)
                        .putExtra("examTime", "30").putExtra("passingScore", "60")).setup();
        assertTrue(AppDriver.waitUntil(() -> page(controller.get(), 0) != null, 10000));
        answer(controller.get(), 0, 0);
        controller.get().findViewById(R.id.right_btn1).performClick();
        assertTrue(AppDriver.waitUntil(() -> confirmDialog(controller.get()) != null, 3000));

        // recreate rebuilds the activity, and the confirm dialog fragment must be restored with
        // it.
        controller.recreate();
        assertTrue(AppDriver.waitUntil(() -> confirmDialog(controller.get()) != null, 3000));
        // The first dialog button dismisses the restored dialog without handing in the paper.
        confirmDialog(controller.get()).getView().findViewById(R.id.dialogTv1).performClick();
        AppDriver.advance(100);
        // confirmDialog keeps only dialogs with a view, so a dismissed dialog yields null.
        assertEquals(null, confirmDialog(controller.get()));
    }

    private static app.dialog.ConfirmDialog confirmDialog(FragmentActivity activity) {
        // Fragments without a created view are skipped, so a dialog that has been removed or not
        // yet shown does not match.
        return (app.dialog.ConfirmDialog) activity.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof app.dialog.ConfirmDialog && f.getView() != null).findFirst().orElse(null);
    }

    @Test
    public void whenTheTimeRunsOutThePaperIsHandedIn() throws Exception {
        QuestionActivity exam = startExam("1");
        answer(exam, 0, 0);
        // 61 seconds of virtual time pass the one-minute limit given to startExam.
        AppDriver.advance(61_000);
        // The time label switches to the end text when the limit is reached.
        assertTrue(AppDriver.waitUntil(() -> text(exam, R.id.time).equals("考试结束"), 5000));
        assertTrue(AppDriver.waitUntil(() -> examRecords().size() == 1, 10000));
        // One right answer gives 1 × 20 = 20 for the paper handed in by the timer.
        assertEquals("20", examRecords().get(0).getAsJsonObject().get("myScore").getAsString());
    }

    /** Waits for the screen's confirm dialog and taps its second button. */
    private static void confirmSecond(FragmentActivity activity) {
        assertTrue(AppDriver.waitUntil(() -> activity.getSupportFragmentManager().getFragments().stream()
                .anyMatch(f -> f instanceof app.dialog.ConfirmDialog && f.getView() != null), 3000));
        // Taps the second button of the first ConfirmDialog found, which hands the paper in.
        activity.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof app.dialog.ConfirmDialog)
                .findFirst().get().getView().findViewById(R.id.dialogTv2).performClick();
    }

    @Test
    public void aPaperHandedInEarlyIsNotHandedInAgainWhenTheTimeRunsOut() throws Exception {
        QuestionActivity exam = startExam("1");
        for (int i = 0; i < 3; i++) answer(exam, i, 0);
        exam.findViewById(R.id.right_btn1).performClick();
        confirmSecond(exam);
        assertTrue(AppDriver.waitUntil(() -> examRecords().size() == 1, 10000));
        // The timer then runs past its limit; the record count must stay at 1, so the paper is not
        // handed in twice.
        AppDriver.advance(61_000);
        AppDriver.waitUntil(() -> false, 1000);
        assertEquals(1, examRecords().size());

        // handed in from the exit dialog of the back button
        QuestionActivity again = startExam("1");
        answer(again, 0, 0);
        // The back image opens the exit dialog, whose second button also hands the paper in.
        again.findViewById(R.id.back_img).performClick();
        confirmSecond(again);
        assertTrue(AppDriver.waitUntil(() -> examRecords().size() == 2, 10000));
        AppDriver.advance(61_000);
        AppDriver.waitUntil(() -> false, 1000);
        // Two exams give exactly two records, one per hand-in, even after the second timer
        // expires.
        assertEquals(2, examRecords().size());
    }

    @Test
    public void noExamIsOfferedWithoutAttemptsLeft() throws Exception {
        // Three exam submissions made over HTTP, each with a wrong choice, use up all three
        // attempts.
        for (int attempt = 0; attempt < 3; attempt++) {
            call("lesson-doctor/api/teachExamRecord/submit", "token", token, "teachId", "l1", "isExam", "1",
                    "listQuestionItemUser[0].questionId", "eq1", "listQuestionItemUser[0].itemId", "eq1-2");
        }
        SpecialHomeActivity topic = driver.start(SpecialHomeActivity.class,
                new Intent(AppDriver.app(), SpecialHomeActivity.class).putExtra("moduleId", "l1"));
        assertTrue(AppDriver.waitUntil(() -> topic.findViewById(R.id.Joined).getVisibility() == View.VISIBLE, 10000));
        topic.findViewById(R.id.btnItem3).performClick();
        // With no attempts left, the rules button shows a dialog instead of starting the exam.
        assertTrue(AppDriver.waitUntil(() -> AppDriver.latestDialog() != null, 3000));
        assertTrue(AppDriver.visibleTexts(AppDriver.latestDialog().getWindow().getDecorView())
                .contains("您已用完所有考试次数,不可再次考试"));
        // No exam has been passed, so the certificate button only shows a toast.
        topic.findViewById(R.id.btnItem4).performClick();
        AppDriver.advance(100);
        assertEquals("暂未出具证书", ShadowToast.getTextOfLatestToast());
        // A null intent means no screen was started.
        assertEquals(null, shadowOf(AppDriver.app()).getNextStartedActivity());
    }
}
