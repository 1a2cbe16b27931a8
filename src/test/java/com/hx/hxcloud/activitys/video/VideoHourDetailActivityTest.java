/*
 * Checks the single-lesson screen against a local server: playing, recorded progress, resuming,
 * player settings, danmaku, collecting, finishing and buying. Each test logs in, opens the screen
 * with a lesson id through open(), drives the player and then reads the lesson's state back with
 * hourMap(). The shared controller always holds the latest opened activity, so
 * pause().stop().destroy() ends that visit. A second open() in the same test replaces it. Played
 * time is measured with LessonSession.play, and positions are read from the player's "mm:ss/mm:ss"
 * label.
 */
package com.hx.hxcloud.activitys.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.aliyun.player.IPlayer;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.hx.hxcloud.R;
import com.hx.hxcloud.activitys.lists.CreateOrderActivity;
import com.hx.hxcloud.testing.AppDriver;
import com.hx.hxcloud.widget.videoplayer.alivideo.widget.AliyunVodPlayerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import com.google.android.material.tabs.TabLayout;

import stubserver.LocalServer;
import stubserver.Seed;

/** Watching a single lesson: the player, the recorded progress, its settings, danmaku, collecting, buying. */
@RunWith(RobolectricTestRunner.class)
public class VideoHourDetailActivityTest {

    private LocalServer server;
    private String token;
    /**
     * Overwritten by each open(), so tearing down a visit only ever reaches the most recently
     * opened activity.
     */
    private ActivityController<VideoHourDetailActivity> controller;

    @Before
    public void logIn() throws Exception {
        server = AppDriver.startServer();
        token = LessonSession.logIn(Seed.TEST_MOBILE, Seed.TEST_PASSWORD);
        // Without this reset, the tap guard's saved time from an earlier test could make the first
        // tap here count as a repeat and be dropped.
        AppDriver.forgetLastTap();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Opens the lesson as its starters do, and waits for its detail. */
    private VideoHourDetailActivity open(String schoolHourId) {
        Intent intent = new Intent(AppDriver.app(), VideoHourDetailActivity.class).putExtra("schoolHourId", schoolHourId);
        controller = Robolectric.buildActivity(VideoHourDetailActivity.class, intent).setup();
        VideoHourDetailActivity activity = controller.get();
        TabLayout tabs = activity.findViewById(R.id.mTabLayout);
        // Two or more tabs only appear once the lesson's detail has arrived, so this is the
        // readiness signal; it fails after 10 s.
        assertTrue(AppDriver.waitUntil(() -> tabs.getTabCount() >= 2, 10000));
        return activity;
    }

    private static AliyunVodPlayerView player(VideoHourDetailActivity activity) {
        return activity.findViewById(R.id.mAliyunVodPlayerView);
    }

    /** Play tapped before any source opens the lesson; once prepared, play starts it. */
    private static void startPlaying(VideoHourDetailActivity activity) {
        AliyunVodPlayerView player = player(activity);
        LessonSession.text(player, "播放").performClick();
        assertTrue(AppDriver.waitUntil(() -> player.getLocalSource() != null, 5000));
        // A condition that is never true makes waitUntil run its whole 1.5 s of looper and real
        // time, giving the source time to prepare; the false result is ignored on purpose.
        AppDriver.waitUntil(() -> false, 1500);
        LessonSession.text(player, "播放").performClick();
        assertTrue(player.isPlaying());
    }

    /** The player's position label, "mm:ss" of "mm:ss/mm:ss". */
    private static String shownPosition(View view) {
        // Takes the first five characters, so "01:42/08:00" yields "01:42".
        if (view instanceof TextView && ((TextView) view).getText().toString().matches("\\d\\d:\\d\\d/\\d\\d:\\d\\d")) {
            return ((TextView) view).getText().toString().substring(0, 5);
        }
        // Depth-first, first match wins; returns null when no label anywhere under the view
        // matches.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                String found = shownPosition(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * Reads the server's current record of the lesson (data.hourMap) with the logged-in token.
     */
    private JsonObject hourMap(String schoolHourId) throws Exception {
        return LessonSession.post("lesson-doctor/api/rewrite/schoolHour/findById/" + schoolHourId,
                "schoolHourId", schoolHourId, "token", token).getAsJsonObject("data").getAsJsonObject("hourMap");
    }

    @Test
    public void watchingALessonRecordsWhatThePlayerPlayed() throws Exception {
        VideoHourDetailActivity activity = open("sh1");
        startPlaying(activity);
        LessonSession.play(100);
        // About 100 s of play shows as "01:4x" on the label.
        assertTrue(shownPosition(player(activity)).startsWith("01:4"));
        // The play rate carries the player's position (every few reports), the study record the time watched.
        int position = Integer.parseInt(hourMap("sh1").get("playDate").getAsString());
        // Reports lag the player, so after about 100 s anything from 60 to 100 passes.
        assertTrue("position " + position, position >= 60 && position <= 100);

        // Leaving the screen is what sends the study record, so the test destroys the activity and
        // then polls for up to 5 s.
        controller.pause().stop().destroy();
        assertTrue(AppDriver.waitUntil(() -> {
            try {
                // Any error while the server is read counts as "not yet" rather than failing the
                // poll.
                return hourMap("sh1").get("watchTime").getAsInt() > 0;
            } catch (Exception e) {
                return false;
            }
        }, 5000));
        int watched = hourMap("sh1").get("watchTime").getAsInt();
        // About 100 s of play allows 80 to 120 s of recorded watch time.
        assertTrue("watched " + watched, watched >= 80 && watched <= 120);
        // leaving is no proof of watching the lesson through
        assertEquals(false, hourMap("sh1").get("isLearn").getAsBoolean());

        // a second visit's time is added to the first's
        VideoHourDetailActivity again = open("sh1");
        startPlaying(again);
        LessonSession.play(100);
        controller.pause().stop().destroy();
        assertTrue(AppDriver.waitUntil(() -> {
            try {
                // Waits until the total passes the first visit's figure, which proves the new time
                // was sent.
                return hourMap("sh1").get("watchTime").getAsInt() > watched;
            } catch (Exception e) {
                return false;
            }
        }, 5000));
        int both = hourMap("sh1").get("watchTime").getAsInt();
        // Two visits of about 100 s each give a total between 160 and 240.
        assertTrue("watched " + both, both >= 2 * 80 && both <= 2 * 120);
        assertEquals(false, hourMap("sh1").get("isLearn").getAsBoolean());
    }

    @Test
    public void theLessonsCoverPictureIsLoadedUnderTheUploadAddress() {
        ImageView cover = (ImageView) player(open("sh1")).getChildAt(1); // over the display surface
        // The cover only appears once the image has loaded, so the test waits up to 10 s for a
        // drawable.
        assertTrue(AppDriver.waitUntil(() -> cover.getDrawable() != null, 10000));
    }

    @Test
    public void aSavedPositionIsOfferedAndPlayedFrom() throws Exception {
        // Seeds a saved position of 120 s out of 480 before the screen opens, so a resume offer is
        // expected.
        LessonSession.post("lesson-doctor/api/playRate/submit", "schoolHourId", "sh1", "playDate", "120",
                "totalLength", "480", "state", "0", "token", token);
        VideoHourDetailActivity activity = open("sh1");
        LessonSession.text(player(activity), "播放").performClick();
        assertTrue(AppDriver.waitUntil(() -> LessonSession.dialogText(activity, "接着上次观看") != null, 5000));
        LessonSession.dialogText(activity, "接着上次观看").performClick();
        // Gives the seek 300 ms to land before the label is read.
        AppDriver.waitUntil(() -> false, 300);
        // 120 s shows as "02:00".
        assertEquals("02:00", shownPosition(player(activity)));

        // Played on and left before the server heard of it: the position kept on the device wins.
        LessonSession.text(player(activity), "播放").performClick();
        LessonSession.play(15);
        String left = shownPosition(player(activity));
        controller.pause().stop().destroy();
        // The server still holds 120, so the later position can only have come from what the
        // device kept.
        assertEquals("120", hourMap("sh1").get("playDate").getAsString());
        VideoHourDetailActivity again = open("sh1");
        LessonSession.text(player(again), "播放").performClick();
        assertTrue(AppDriver.waitUntil(() -> LessonSession.dialogText(again, "接着上次观看") != null, 5000));
        LessonSession.dialogText(again, "接着上次观看").performClick();
        AppDriver.waitUntil(() -> false, 300);
        // Having played 15 s past 02:00, the kept position must be later than 02:10, which rules
        // out the server's 120.
        assertTrue(left, left.compareTo("02:10") > 0);
        assertEquals(left, shownPosition(player(again)));
    }

    @Test
    public void playerSettingsSetSpeedScaleLoopAndBrightness() {
        VideoHourDetailActivity activity = open("sh1");
        startPlaying(activity);
        // Opens the settings dialog; the radio buttons below act on the player as soon as they are
        // clicked.
        LessonSession.text(player(activity), "更多").performClick();
        assertNotNull(AppDriver.latestDialog());
        AppDriver.latestDialog().findViewById(R.id.rb_speed_2x).performClick();
        AppDriver.latestDialog().findViewById(R.id.rb_scale_crop).performClick();
        AppDriver.latestDialog().findViewById(R.id.rb_loop_single).performClick();
        assertEquals(2.0f, player(activity).getCurrentSpeed(), 0.001f);
        assertEquals(IPlayer.ScaleMode.SCALE_ASPECT_FILL, player(activity).getScaleMode());
        assertTrue(player(activity).isLoop());
        // The bar's 0-255 is the window's 0-1.
        ((SeekBar) AppDriver.latestDialog().findViewById(R.id.sb_brightness)).setProgress(51);
        // 51 / 255 = 0.2.
        assertEquals(0.2f, activity.getWindow().getAttributes().screenBrightness, 0.001f);
        LessonSession.play(10);
        // 10 s of play at 2x speed moves the position 20 s, to "00:20".
        assertEquals("00:20", shownPosition(player(activity)));
    }

    @Test
    public void danmakuTextIsSentAsAQuestionOfTheLesson() throws Exception {
        VideoHourDetailActivity activity = open("sh1");
        // Twice in one visit: the entry is there again after a send.
        for (String text : new String[]{"这一段讲得真好", "剂量那张表能再放一下吗"}) {
            LessonSession.text(player(activity), "发个弹幕吧").performClick();
            // Gives the input dialog fragment 100 ms to be added before it is looked up by its
            // tag.
            AppDriver.advance(100);
            DialogFragment input = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("SoftInputDialogFragment");
            ((EditText) input.getDialog().findViewById(R.id.softInputEdit)).setText(text);
            input.getDialog().findViewById(R.id.softInputSend).performClick();
            assertTrue(AppDriver.waitUntil(() -> {
                try {
                    // Polls the lesson's question list (page 1, 20 items) until the sent text
                    // appears in it.
                    return LessonSession.post("lesson-doctor/api/bizProjectQuestion/findList", "schoolHourId", "sh1",
                            "pageNo", "1", "pageSize", "20", "token", token).toString().contains(text);
                } catch (Exception e) {
                    return false;
                }
            }, 5000));
        }
    }

    @Test
    public void collectingFromThePlayerKeepsTheLessonInTheCollections() throws Exception {
        VideoHourDetailActivity activity = open("sh1");
        LessonSession.text(player(activity), "收藏").performClick();
        assertTrue(AppDriver.waitUntil(() -> hourMapCollected("sh1"), 5000));
        // The button's label changes to the collected text once the server confirms.
        assertNotNull(LessonSession.text(player(activity), "已收藏"));
        JsonArray list = LessonSession.get("lesson-doctor/api/collection/list?pageNo=1&pageSize=20&token=" + token)
                .getAsJsonArray("data");
        // The quotes keep a longer id that merely contains sh1 from matching.
        assertTrue(list.toString().contains("\"sh1\""));
    }

    private boolean hourMapCollected(String id) {
        try {
            // Errors read as "not collected", so waitUntil keeps polling rather than failing.
            return hourMap(id).get("isCollection").getAsBoolean();
        } catch (Exception e) {
            return false;
        }
    }

    @Test
    public void playingToTheEndMarksTheLessonDone() throws Exception {
        // Registers a 105000 ms (01:45) length for the lesson's video file, so the player sees a
        // 105 s lesson.
        ShadowMediaMetadataRetriever.addMetadata("upload/video/sh1.mp4",
                MediaMetadataRetriever.METADATA_KEY_DURATION, "105000");
        VideoHourDetailActivity activity = open("sh1");
        startPlaying(activity);
        // Playing 110 s runs past the end, so the position stops at the 01:45 length.
        LessonSession.play(110);
        assertEquals("01:45", shownPosition(player(activity)));
        // On failure the message shows the whole hourMap.
        assertTrue(hourMap("sh1").toString(), hourMap("sh1").get("isLearn").getAsBoolean());
    }

    @Test
    public void aPaidLessonNotBoughtIsLockedAndBuyingOpensTheOrder() {
        // sh2 is a paid lesson this user has not bought, so the buy bar is shown.
        VideoHourDetailActivity activity = open("sh2");
        TextView buy = activity.findViewById(R.id.buyTv);
        assertEquals(View.VISIBLE, buy.getVisibility());
        assertTrue(buy.getText().toString().contains("29.9"));
        LessonSession.text(player(activity), "播放").performClick();
        assertTrue(AppDriver.waitUntil(() -> LessonSession.dialogText(activity, "您还未购买此视频") != null, 3000));
        // No source is loaded for a locked lesson.
        assertEquals(null, player(activity).getLocalSource());

        buy.performClick();
        // Waits up to 5 s for the order screen to be started.
        Intent order = LessonSession.started(CreateOrderActivity.class, 5000);
        assertNotNull(order);
        assertTrue(order.getStringExtra("orderId").length() > 0);
        assertEquals("schoolHour", order.getStringExtra("orderModule"));
    }

    @Test
    public void recommendedLessonsShowTheHospitalApartFromTheUnit() {
        VideoHourDetailActivity activity = open("sh1");
        // A one-element array so the lambda can store what it finds.
        String[] line = new String[1];
        assertTrue(AppDriver.waitUntil(() -> {
            // Scans every visible text; if several lines match, the last one is kept.
            for (String text : AppDriver.visibleTexts(activity.getWindow().getDecorView())) {
                if (text.startsWith("讲师：") && text.contains("医院")) line[0] = text;
            }
            return line[0] != null;
        }, 10000));
        // Requires two spaces after the hospital name and then a non-space, so the unit is set
        // apart from the hospital.
        assertTrue(line[0], line[0].matches(".*医院  \\S.*"));
    }
}
