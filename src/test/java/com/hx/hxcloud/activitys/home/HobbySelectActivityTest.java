/*
 * Drives HobbySelectActivity against a local stub server that is started before each test and
 * stopped after it. open() either puts a token in both token stores or leaves the screen signed
 * out. The first test logs in over HTTP and follows a subject from the offered list. It then
 * checks the server's stored subject ids and the contrast of the new tag, unfollows a tag in edit
 * mode, and follows it again. The other two tests check that an expired token is wiped and log-in
 * opened, and that editing without a token asks for log-in.
 */
package com.hx.hxcloud.activitys.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.graphics.ColorUtils;
import androidx.recyclerview.widget.RecyclerView;

import com.hx.hxcloud.R;
import com.hx.hxcloud.activitys.splash.LogInActivity;
import com.hx.hxcloud.testing.AppDriver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import app.util.HxPrefs;
import app.util.UserInfoStore;
import stubserver.LocalServer;
import stubserver.Seed;

/**
 * Following and unfollowing subjects from the course tab's "+", and the way back to log-in when the
 * session is over or there is none.
 */
@RunWith(RobolectricTestRunner.class)
public class HobbySelectActivityTest {

    private LocalServer server;
    private Activity select;

    @Before
    public void startServer() {
        server = AppDriver.startServer();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * The token goes into both UserInfoStore and HxPrefs because the expired-session test later
     * asserts that both were emptied; with null neither store is written, so the screen starts
     * without a session.
     */
    private void open(String token) {
        if (token != null) {
            UserInfoStore.getDocInfoStore().encode("HxUserToken", token);
            HxPrefs.putString("HxUserToken", token);
        }
        select = new AppDriver().start(HobbySelectActivity.class,
                new Intent(AppDriver.app(), HobbySelectActivity.class).putExtra("name", "HomeFragment3"));
    }

    private ViewGroup tags() {
        return select.findViewById(R.id.mWarpHubby);
    }

    /** The row of the offered list showing this subject, or null. */
    private View offered(String name) {
        RecyclerView list = select.findViewById(R.id.recycler_list);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (name.equals(((TextView) row.findViewById(R.id.item_content)).getText().toString())) return row;
        }
        return null;
    }

    /**
     * Followed tags are looked up by their view tag, so each tag view's tag object must equal the
     * subject name.
     */
    private View tag(String name) {
        return tags().findViewWithTag(name);
    }

    /**
     * Waits up to 10 s for a start to be recorded, then consumes it with getNextStartedActivity,
     * so a later call sees only a newer start.
     */
    private String openedScreen() {
        assertTrue(AppDriver.waitUntil(() -> shadowOf(AppDriver.app()).peekNextStartedActivity() != null, 10000));
        return shadowOf(AppDriver.app()).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void followAndUnfollowSubjects() throws Exception {
        open(AppDriver.loginOverHttp(Seed.TEST_MOBILE, Seed.TEST_PASSWORD)[0]);
        // The seeded account starts with two followed tags, and 普外科 among the offered rows.
        assertTrue(AppDriver.waitUntil(() -> tags().getChildCount() == 2 && offered("普外科") != null, 10000));

        offered("普外科").performClick();
        // Following moves the subject: it appears as a tag and leaves the offered list, and the
        // server's list grows to three ids.
        assertTrue(AppDriver.waitUntil(() -> tag("普外科") != null && offered("普外科") == null, 10000));
        assertEquals(Arrays.asList("u1", "u2", "u3"), server.data().subjectsOf(Seed.TEST_MOBILE));
        TextView followed = (TextView) tag("普外科");
        // 4.5 is the WCAG AA minimum contrast ratio for normal text; the tag's background must be
        // a GradientDrawable for this cast.
        assertTrue(ColorUtils.calculateContrast(followed.getCurrentTextColor(),
                ((GradientDrawable) followed.getBackground()).getColor().getDefaultColor()) >= 4.5);

        // In edit mode the button reads 完成, and clicking a tag unfollows it instead of opening
        // anything.
        select.findViewById(R.id.EditTv).performClick();
        assertEquals("完成", ((TextView) select.findViewById(R.id.EditTv)).getText().toString());
        tag("心血管内科").performClick();
        // Unfollowing 心血管内科 drops id u1 from the server and returns the subject to the offered
        // list, leaving two tags.
        assertTrue(AppDriver.waitUntil(() -> !server.data().subjectsOf(Seed.TEST_MOBILE).contains("u1")
                && offered("心血管内科") != null, 10000));
        assertEquals(2, tags().getChildCount());

        offered("心血管内科").performClick();
        assertTrue(AppDriver.waitUntil(() -> server.data().subjectsOf(Seed.TEST_MOBILE).contains("u1"), 10000));
    }

    @Test
    public void expiredSessionClearsTheTokenAndOpensLogIn() {
        open("expired-token");
        // The screen's request with the expired token must end with both stores set to the empty
        // string and the log-in screen started.
        assertEquals(LogInActivity.class.getName(), openedScreen());
        assertEquals("", UserInfoStore.getDocInfoStore().decodeString("HxUserToken"));
        assertEquals("", HxPrefs.getString("HxUserToken"));
    }

    @Test
    public void editingWithoutASessionAsksForLogIn() {
        open(null);
        // Without a session the offered list still loads, but pressing edit starts log-in and the
        // label stays 编辑.
        assertTrue(AppDriver.waitUntil(() -> offered("儿科") != null, 10000));
        select.findViewById(R.id.EditTv).performClick();
        assertEquals(LogInActivity.class.getName(), openedScreen());
        assertEquals("编辑", ((TextView) select.findViewById(R.id.EditTv)).getText().toString());
    }
}
