/*
 * Drives VideoDetailActivity for courses, lives and teaching courses against the local server,
 * after logging in with LessonSession before each test. open starts the activity with the id, type
 * and an empty time extra through a kept ActivityController, and waits until the lessons list has
 * rows. Tests seed state over HTTP (watch records, passed exams), act on the views, then read back
 * what the server stored: study time, comments, collections, plan entries and credit status. Short
 * clock advances and fixed waits let dialogs, page switches and replies take effect before each
 * check.
 */
package com.hx.hxcloud.activitys.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.aliyun.player.source.UrlSource;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.hx.hxcloud.R;
import com.hx.hxcloud.activitys.lists.CreateOrderActivity;
import com.hx.hxcloud.activitys.lists.Session;
import com.hx.hxcloud.testing.AppDriver;
import com.hx.hxcloud.widget.videoplayer.alivideo.widget.AliyunVodPlayerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import stubserver.LocalServer;
import stubserver.Seed;

/** The course, live and teaching-course detail screen as its starters open it (extras id, type, time). */
@RunWith(RobolectricTestRunner.class)
public class VideoDetailActivityTest {

    private LocalServer server;
    /**
     * The login token, used to query the server as the same doctor the screen is logged in as.
     */
    private String token;
    /**
     * Replaced by each open. It lets a test take the first screen through pause, stop and destroy
     * before opening the same course again.
     */
    private ActivityController<VideoDetailActivity> controller;

    @Before
    public void logIn() throws Exception {
        server = AppDriver.startServer();
        token = LessonSession.logIn(Seed.TEST_MOBILE, Seed.TEST_PASSWORD);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private VideoDetailActivity open(String id, String type) {
        Intent intent = new Intent(AppDriver.app(), VideoDetailActivity.class).putExtra("id", id).putExtra("type", type)
                .putExtra("time", "");
        controller = Robolectric.buildActivity(VideoDetailActivity.class, intent).setup();
        VideoDetailActivity activity = controller.get();
        // A lessons adapter with rows shows the detail answer is bound, so titles and the player's
        // source can be read safely afterwards.
        assertTrue(AppDriver.waitUntil(() -> activity.findViewById(R.id.VideoInfoLessonsListV) != null
                && ((RecyclerView) activity.findViewById(R.id.VideoInfoLessonsListV)).getAdapter().getItemCount() > 0, 10000));
        return activity;
    }

    private static String shown(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static AliyunVodPlayerView player(VideoDetailActivity activity) {
        return activity.findViewById(R.id.mAliyunVodPlayerView);
    }

    @Test
    public void aCourseShowsItsLessonsAndPlaysTheFirstOne() {
        // The member's course: l1 is free to continuing-education members.
        VideoDetailActivity activity = open("l1", "lesson");
        // The title sits on the first page of the view pager, so it is looked up under the pager.
        assertEquals("高血压规范化诊疗专题", shown(activity.findViewById(R.id.mViewPager), R.id.projctName));
        // Each counter is labelled by what is bound into it.
        int[] counters = {R.id.numberTv0, R.id.numberTv1, R.id.numberTv2, R.id.numberTv3, R.id.numberTv4};
        String[] labels = {"购买", "浏览", "评分", "收藏", "分享"};
        // Each counter's label is the next sibling in its parent; for i = 2, the view after
        // numberTv2 must read 评分.
        for (int i = 0; i < counters.length; i++) {
            View counter = activity.findViewById(R.id.mViewPager).findViewById(counters[i]);
            ViewGroup box = (ViewGroup) counter.getParent();
            assertEquals(labels[i], ((TextView) box.getChildAt(box.indexOfChild(counter) + 1)).getText().toString());
        }
        // Course l1 has two lessons. The first one is loaded at once, with a source ending in
        // sh5.mp4 and player style 2.
        assertEquals(2, ((RecyclerView) activity.findViewById(R.id.VideoInfoLessonsListV)).getAdapter().getItemCount());
        assertTrue(player(activity).getLocalSource().getUri().endsWith("sh5.mp4"));
        assertEquals(2, player(activity).getStyle());
    }

    @Test
    public void aLiveOnAirPlaysItsStreamWithRecommendedLives() {
        VideoDetailActivity activity = open("lv1", "live");
        assertEquals("心衰管理新进展", shown(activity.findViewById(R.id.mViewPager), R.id.projctName));
        // A live loads an rtmp stream and player style 1, where course l1 above gets style 2.
        assertTrue(player(activity).getLocalSource().getUri().startsWith("rtmp://"));
        assertEquals(1, player(activity).getStyle());
        // Recommended lives come with it.
        assertTrue(AppDriver.waitUntil(() -> ((RecyclerView) activity.findViewById(R.id.VideoInfoRelatedListV))
                .getAdapter().getItemCount() > 0, 5000));
    }

    @Test
    public void anUnknownTypeIsShownAsACourse() {
        // An unrecognised type falls back to the course view, so l1 shows its course title.
        VideoDetailActivity activity = open("l1", "unknown");
        assertEquals("高血压规范化诊疗专题", shown(activity.findViewById(R.id.mViewPager), R.id.projctName));
    }

    @Test
    public void aPaidCourseNotBoughtIsLockedAndOpensItsOrder() {
        VideoDetailActivity activity = open("l2", "lesson");
        // Course l2 is paid and not bought: the player gets no source on opening, and still none
        // after its second lesson is tapped and half a second passes.
        assertNull(player(activity).getLocalSource());
        RecyclerView lessons = activity.findViewById(R.id.VideoInfoLessonsListV);
        lessons.getChildAt(1).performClick();
        AppDriver.waitUntil(() -> false, 500);
        assertNull(player(activity).getLocalSource());
        // The lesson offers the course to buy, and buying opens its order.
        LessonSession.dialogText(activity, "购买").performClick();
        // started drains the recorded Intents until one for CreateOrderActivity appears, skipping
        // any others.
        Intent order = LessonSession.started(CreateOrderActivity.class, 3000);
        assertEquals("l2", order.getStringExtra("videoId"));
        assertEquals("lesson", order.getStringExtra("module"));

        // Choosing it for credit makes its unpaid order, which opens.
        VideoDetailActivity teach = open("l2", "teach");
        // Opened as type teach, the same course's credit step makes an unpaid order. Its non-empty
        // orderId and the module teach come in the order Intent.
        confirmIdentityAt(teach);
        Intent chosen = LessonSession.started(CreateOrderActivity.class, 5000);
        assertTrue(chosen.getStringExtra("orderId").length() > 0);
        assertEquals("teach", chosen.getStringExtra("orderModule"));
    }

    /** What the server holds of the doctor's study of the course's first lesson (watchTime, playDate in seconds). */
    private JsonObject firstLessonStudy(String courseId) throws Exception {
        // Finds the schoolHourId of the course's first lesson from the course detail, then asks
        // for that lesson's study record and returns its hourMap.
        String schoolHourId = LessonSession.get("lesson-doctor/api/lesson/getById/" + courseId + "?token=" + token)
                .getAsJsonObject("data").getAsJsonArray("listHourModule").get(0).getAsJsonObject().get("schoolHourId").getAsString();
        return LessonSession.post("lesson-doctor/api/rewrite/schoolHour/findById/" + schoolHourId,
                "schoolHourId", schoolHourId, "token", token).getAsJsonObject("data").getAsJsonObject("hourMap");
    }

    @Test
    public void studyingALessonOnTheCourseDetailRaisesItsStudyTime() throws Exception {
        VideoDetailActivity activity = open("l1", "lesson");
        // A fixed 1.5-second pause before the play button is looked up and tapped.
        AppDriver.waitUntil(() -> false, 1500);
        LessonSession.text(player(activity), "播放").performClick();
        assertTrue(player(activity).isPlaying());
        // play(100) moves the app's clock 100 seconds in one-second steps, with short real sleeps
        // so network replies can arrive.
        LessonSession.play(100);
        LessonSession.text(player(activity), "暂停").performClick();
        // Pausing leads to the study being reported; the wait polls the server for up to five
        // seconds, treating any failed request as not yet.
        assertTrue(AppDriver.waitUntil(() -> {
            try {
                return firstLessonStudy("l1").get("watchTime").getAsInt() > 0;
            } catch (Exception e) {
                return false;
            }
        }, 5000));
        int watched = firstLessonStudy("l1").get("watchTime").getAsInt();
        // The bounds allow for timing slack: 100 s of clock must give 80 to 120 s watched and a
        // position of 60 to 100 s.
        assertTrue("watched " + watched, watched >= 80 && watched <= 120);
        int position = firstLessonStudy("l1").get("playDate").getAsInt();
        assertTrue("position " + position, position >= 60 && position <= 100);

        // Left and opened again, 100 s more: only this visit's time is added to the first's.
        controller.pause().stop().destroy();
        VideoDetailActivity again = open("l1", "lesson");
        AppDriver.waitUntil(() -> false, 1500);
        LessonSession.text(player(again), "播放").performClick();
        LessonSession.play(100);
        LessonSession.text(player(again), "暂停").performClick();
        assertTrue(AppDriver.waitUntil(() -> {
            try {
                return firstLessonStudy("l1").get("watchTime").getAsInt() > watched;
            } catch (Exception e) {
                return false;
            }
        }, 5000));
        int both = firstLessonStudy("l1").get("watchTime").getAsInt();
        // Two visits of 100 s must total 160 to 240 s. With 100 s recorded per visit, counting the
        // first visit twice would reach 300 s and fail.
        assertTrue("watched " + both, both >= 2 * 80 && both <= 2 * 120);
    }

    @Test
    public void aReportKeepsItsReasonAndTheLessonCanStillBeRated() throws Exception {
        // sh6 watched ten minutes, enough to rate it.
        Session.call("POST", "lesson-doctor/api/teachLearnRecord/submit", new okhttp3.FormBody.Builder()
                .add("token", token).add("schoolHourId", "sh6").add("watchTime", "600").build());
        VideoDetailActivity activity = open("l1", "lesson");
        ((RecyclerView) activity.findViewById(R.id.VideoInfoLessonsListV)).getChildAt(1).performClick();
        // Lets the switch to the second lesson (sh6) take effect before the player is given a
        // source.
        AppDriver.advance(100);
        // A video the player cannot load shows its tips, whose 反馈 opens the report.
        player(activity).setLocalSource(new UrlSource());
        AppDriver.advance(100);
        // With a source it cannot load, the player shows tips whose 反馈 button opens the report
        // dialog.
        LessonSession.text(player(activity), "反馈").performClick();
        AppDriver.advance(100);
        Dialog report = AppDriver.latestDialog();
        // Submitting with no reason chosen gives the toast and keeps the dialog open, so the same
        // dialog is used again after a reason is checked.
        report.findViewById(R.id.submit).performClick();
        assertEquals("请选择或者填写举报内容", ShadowToast.getTextOfLatestToast());
        ((RadioButton) report.findViewById(R.id.reportItem1)).setChecked(true);
        report.findViewById(R.id.submit).performClick();
        // Waits until the report is stored as sh6's only comment; its content must be the report
        // prefix followed by the checked reason.
        assertTrue(AppDriver.waitUntil(() -> {
            try {
                return LessonSession.get("lesson-doctor/api/comment/getList?recordId=sh6&pageNo=1&pageSize=20")
                        .getAsJsonArray("data").size() == 1;
            } catch (Exception e) {
                return false;
            }
        }, 5000));
        JsonObject comment = LessonSession.get("lesson-doctor/api/comment/getList?recordId=sh6&pageNo=1&pageSize=20")
                .getAsJsonArray("data").get(0).getAsJsonObject();
        assertEquals("举报:违法违禁！", comment.get("content").getAsString());

        // Opened again, the lesson is still offered for rating.
        VideoDetailActivity again = open("l1", "lesson");
        ((RecyclerView) again.findViewById(R.id.VideoInfoLessonsListV)).getChildAt(1).performClick();
        ((ViewPager) again.findViewById(R.id.mViewPager)).setCurrentItem(1);
        AppDriver.advance(100);
        // On the reopened screen's comment page, with the second lesson chosen, the button still
        // opens the dialog with a star bar, so the stored report is not treated as a rating.
        again.findViewById(R.id.btnCreateComment).performClick();
        AppDriver.advance(100);
        Dialog rating = AppDriver.latestDialog();
        assertTrue(rating != null && rating.findViewById(R.id.startBar) != null);
    }

    @Test
    public void aLessonWatchedBrieflyCannotBeRatedAfterAWatchedOne() throws Exception {
        // As the player records them: sh5 watched ten minutes, sh6 one.
        for (String[] watched : new String[][]{{"sh5", "600"}, {"sh6", "60"}}) {
            // Records watch times on the server before opening: 600 s for sh5 and 60 s for sh6.
            Session.call("POST", "lesson-doctor/api/teachLearnRecord/submit", new okhttp3.FormBody.Builder()
                    .add("token", token).add("schoolHourId", watched[0]).add("watchTime", watched[1]).build());
        }
        VideoDetailActivity activity = open("l1", "lesson");
        ((RecyclerView) activity.findViewById(R.id.VideoInfoLessonsListV)).getChildAt(1).performClick();
        AppDriver.advance(100);
        // With sh6 playing, tapping the counter box numberRel2 is refused with the toast about
        // watching long enough.
        activity.findViewById(R.id.mViewPager).findViewById(R.id.numberRel2).performClick();
        assertEquals("请观看足够时长再评分", ShadowToast.getTextOfLatestToast());
        // The comment page's 写评论… refuses it too, and offers the rating for the lesson watched enough.
        ShadowToast.reset();
        ((ViewPager) activity.findViewById(R.id.mViewPager)).setCurrentItem(1);
        AppDriver.advance(100);
        // The toasts were reset just before, so the latest toast must come from this tap.
        activity.findViewById(R.id.btnCreateComment).performClick();
        assertEquals("请观看足够时长再评分", ShadowToast.getTextOfLatestToast());
        ((RecyclerView) activity.findViewById(R.id.VideoInfoLessonsListV)).getChildAt(0).performClick();
        AppDriver.advance(100);
        // After switching to the first lesson, sh5 with 600 s recorded, the same button opens the
        // rating dialog.
        activity.findViewById(R.id.btnCreateComment).performClick();
        AppDriver.advance(100);
        Dialog rating = AppDriver.latestDialog();
        assertTrue(rating != null && rating.findViewById(R.id.startBar) != null);
    }

    @Test
    public void addingTheCourseToThePlanKeepsItsLessonsThere() throws Exception {
        VideoDetailActivity activity = open("l1", "lesson");
        View add = activity.findViewById(R.id.projctAddStudy);
        // For course l1 the add-to-plan button is shown on opening.
        assertEquals(View.VISIBLE, add.getVisibility());
        add.performClick();
        assertTrue(AppDriver.waitUntil(() -> {
            try {
                // The plan list is checked as raw JSON text; both lesson ids of l1 must appear in
                // it.
                String plans = LessonSession.post("lesson-doctor/api/studyPlan/findList", "token", token).toString();
                return plans.contains("sh5") && plans.contains("sh6");
            } catch (Exception e) {
                return false;
            }
        }, 5000));
        // showedToast matches any toast shown so far, not only the latest one.
        assertTrue(AppDriver.waitUntil(() -> ShadowToast.showedToast("请到学习计划中设置学习时间哦"), 5000));
    }

    @Test
    public void collectingAndRatingALessonOfTheCourse() throws Exception {
        // sh6 watched ten minutes, enough to rate it.
        Session.call("POST", "lesson-doctor/api/teachLearnRecord/submit", new okhttp3.FormBody.Builder()
                .add("token", token).add("schoolHourId", "sh6").add("watchTime", "600").build());
        VideoDetailActivity activity = open("l1", "lesson");
        // Tapping the box numberRel3 collects the lesson playing, sh5, whose id must show up
        // quoted in the collection list, and its counter numberTv3 must read 1.
        activity.findViewById(R.id.numberRel3).performClick();
        assertTrue(AppDriver.waitUntil(() -> {
            try {
                return LessonSession.get("lesson-doctor/api/collection/list?pageNo=1&pageSize=20&token=" + token)
                        .toString().contains("\"sh5\"");
            } catch (Exception e) {
                return false;
            }
        }, 5000));
        assertEquals("1", shown(activity.findViewById(R.id.mViewPager), R.id.numberTv3));

        // Rated from the comment page while the second lesson plays: the rating is taken once for
        // that lesson, its comment shows and is counted.
        ((RecyclerView) activity.findViewById(R.id.VideoInfoLessonsListV)).getChildAt(1).performClick();
        ((ViewPager) activity.findViewById(R.id.mViewPager)).setCurrentItem(1);
        AppDriver.advance(100);
        TabLayout tabs = activity.findViewById(R.id.mTabLayout);
        // The comment tab reads 评论(0) once sh6's comments are bound, which is checked before
        // rating so the later count of 1 comes from this submit.
        assertTrue(AppDriver.waitUntil(() -> "评论(0)".equals(String.valueOf(tabs.getTabAt(1).getText())), 5000));
        activity.findViewById(R.id.btnCreateComment).performClick();
        AppDriver.advance(100);
        Dialog rating = AppDriver.latestDialog();
        ((RatingBar) rating.findViewById(R.id.startBar)).setRating(4);
        ((EditText) rating.findViewById(R.id.commentEdit)).setText("讲解系统，条理清楚");
        // After submitting four stars with a text, the text must appear on screen and the tab must
        // count one comment.
        rating.findViewById(R.id.submit).performClick();
        assertTrue(AppDriver.waitUntil(() -> AppDriver.visibleTexts(activity.getWindow().getDecorView())
                .contains("讲解系统，条理清楚"), 5000));
        assertEquals("评论(1)", String.valueOf(tabs.getTabAt(1).getText()));
        // Asked again, the page now opens its comment input.
        activity.findViewById(R.id.btnCreateComment).performClick();
        AppDriver.advance(100);
        Dialog next = AppDriver.latestDialog();
        // A second tap opens a dialog with the input v_edit but no star bar, because the lesson is
        // already rated.
        assertTrue(next != null && next.findViewById(R.id.v_edit) != null && next.findViewById(R.id.startBar) == null);
        JsonArray comments = LessonSession.get("lesson-doctor/api/comment/getList?recordId=sh6&pageNo=1&pageSize=20")
                .getAsJsonArray("data");
        assertEquals(1, comments.size());
        // The server stores sh6's single comment with its score as the string 4.
        assertEquals("4", comments.get(0).getAsJsonObject().get("score").getAsString());
    }

    /** Where the doctor stands with the teaching course's credit, as the server tells the detail (status_1). */
    private int teachStatus(String id) throws Exception {
        // Reads status_1 from the teaching course's detail; the tests expect 2 after choosing the
        // course and 6 after claiming the credit.
        return LessonSession.get("lesson-doctor/api/teach/getById/" + id + "?token=" + token)
                .getAsJsonObject("data").get("status_1").getAsInt();
    }

    /** Taps the course's credit step and confirms name and ID number in the dialog it opens. */
    private static void confirmIdentityAt(VideoDetailActivity activity) {
        // The credit-state text is tappable and opens the name and ID number dialog; it is the
        // latest dialog right after the tap.
        activity.findViewById(R.id.mViewPager).findViewById(R.id.projctState1tV).performClick();
        Dialog dialog = AppDriver.latestDialog();
        ((EditText) dialog.findViewById(R.id.tv_dialog_edit_1)).setText("张明");
        ((EditText) dialog.findViewById(R.id.tv_dialog_edit_2)).setText("110105198001011238");
        dialog.findViewById(R.id.dialog_enter).performClick();
    }

    @Test
    public void aTeachingCourseShowsItsCreditAndPlays() {
        // As the credit lists open it: the course's teachId and type teach.
        VideoDetailActivity activity = open("l1", "teach");
        View page = activity.findViewById(R.id.mViewPager);
        String name = shown(page, R.id.projctName);
        // A teaching course's title starts with the course name and ends with its credit, 2分.
        assertTrue(name, name.startsWith("高血压规范化诊疗专题") && name.endsWith("2分"));
        // Before the course is chosen, the credit step reads 选课学习, and the first lesson sh5 is
        // loaded.
        assertEquals("选课学习", shown(page, R.id.projctState1tV));
        assertTrue(player(activity).getLocalSource().getUri().endsWith("sh5.mp4"));
    }

    @Test
    public void applyingForCreditChoosesTheCourseAndClaimsItOncePassed() throws Exception {
        VideoDetailActivity activity = open("l1", "teach");
        confirmIdentityAt(activity);
        // Confirming identity chooses the course: the step turns to 学习中 and the server's status_1
        // becomes 2.
        assertTrue(AppDriver.waitUntil(() -> "学习中".equals(shown(activity.findViewById(R.id.mViewPager),
                R.id.projctState1tV)), 5000));
        assertEquals(2, teachStatus("l1"));

        // Studied and passed elsewhere (player, exam screen): the detail now offers the claim.
        Session.watch(token, "sh5", "sh6");
        // Both lessons are recorded as watched and the exam is passed with five answered
        // questions. On reopening, the step offers the claim, and confirming again claims it, so
        // status_1 becomes 6.
        Session.passExam(token, "l1", "eq1", "eq2", "eq3", "eq4", "eq5");
        VideoDetailActivity again = open("l1", "teach");
        assertEquals("可申领", shown(again.findViewById(R.id.mViewPager), R.id.projctState1tV));
        confirmIdentityAt(again);
        assertTrue(AppDriver.waitUntil(() -> "已申领".equals(shown(again.findViewById(R.id.mViewPager),
                R.id.projctState1tV)), 5000));
        assertEquals(6, teachStatus("l1"));
    }
}
