package com.hx.hxcloud.activitys.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.hx.hxcloud.R;
import com.hx.hxcloud.testing.AppDriver;
import com.hx.hxcloud.widget.videoplayer.alivideo.widget.AliyunVodPlayerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.LocalServer;
import stubserver.Seed;

/** The course and live detail screen as its starters open it (extras id, type, time). */
@RunWith(RobolectricTestRunner.class)
public class VideoDetailActivityTest {

    private LocalServer server;
    private String token;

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
        VideoDetailActivity activity = new AppDriver().start(VideoDetailActivity.class, intent);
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
        assertEquals("高血压规范化诊疗专题", shown(activity.findViewById(R.id.mViewPager), R.id.projctName));
        assertEquals(2, ((RecyclerView) activity.findViewById(R.id.VideoInfoLessonsListV)).getAdapter().getItemCount());
        assertTrue(player(activity).getLocalSource().getUri().endsWith("sh5.mp4"));
        assertEquals(2, player(activity).getStyle());
    }

    @Test
    public void aLiveOnAirPlaysItsStreamWithRecommendedLives() {
        VideoDetailActivity activity = open("lv1", "live");
        assertEquals("心衰管理新进展", shown(activity.findViewById(R.id.mViewPager), R.id.projctName));
        assertTrue(player(activity).getLocalSource().getUri().startsWith("rtmp://"));
        assertEquals(1, player(activity).getStyle());
        // Recommended lives come with it.
        assertTrue(AppDriver.waitUntil(() -> ((RecyclerView) activity.findViewById(R.id.VideoInfoRelatedListV))
                .getAdapter().getItemCount() > 0, 5000));
    }

    @Test
    public void anUnknownTypeIsShownAsACourse() {
        VideoDetailActivity activity = open("l1", "unknown");
        assertEquals("高血压规范化诊疗专题", shown(activity.findViewById(R.id.mViewPager), R.id.projctName));
    }

    @Test
    public void aPaidCourseNotBoughtIsLocked() {
        VideoDetailActivity activity = open("l2", "lesson");
        assertNull(player(activity).getLocalSource());
        RecyclerView lessons = activity.findViewById(R.id.VideoInfoLessonsListV);
        lessons.getChildAt(1).performClick();
        AppDriver.waitUntil(() -> false, 500);
        assertNull(player(activity).getLocalSource());
    }

    @Test
    public void addingTheCourseToThePlanKeepsItsLessonsThere() throws Exception {
        VideoDetailActivity activity = open("l1", "lesson");
        View add = activity.findViewById(R.id.projctAddStudy);
        assertEquals(View.VISIBLE, add.getVisibility());
        add.performClick();
        assertTrue(AppDriver.waitUntil(() -> {
            try {
                String plans = LessonSession.post("lesson-doctor/api/studyPlan/findList", "token", token).toString();
                return plans.contains("sh5") && plans.contains("sh6");
            } catch (Exception e) {
                return false;
            }
        }, 5000));
    }

    @Test
    public void collectingALessonOfTheCourse() throws Exception {
        VideoDetailActivity activity = open("l1", "lesson");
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
    }
}
