/*
 * Robolectric tests cover HobbyActivity, which lists five subjects from the local stub server and
 * opens MainActivity once a choice is confirmed. Logged out, the choice is kept in HxPrefs under
 * HxNotLoginSelectHobby as quoted subject ids. After an HTTP log-in with the token and user id
 * stored, the first choice is saved on the server and can be read back with subjectsOf. open waits
 * for all five rows, and pick taps a row and lets the click take effect. Row positions map to ids
 * in order, so row 0 is u1 and row 4 is u5.
 */
package com.hx.hxcloud.activitys.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.text.Layout;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.hx.hxcloud.R;
import com.hx.hxcloud.activitys.home.MainActivity;
import com.hx.hxcloud.testing.AppDriver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.Arrays;

import app.util.HxPrefs;
import app.util.UserInfoStore;
import stubserver.LocalServer;
import stubserver.Seed;

/** The first choice of subjects: kept on the device while logged out, saved on the server after a log-in. */
@RunWith(RobolectricTestRunner.class)
public class HobbyActivityTest {

    private LocalServer server;
    private Activity hobby;
    private RecyclerView subjects;

    @Before
    public void startServer() {
        server = AppDriver.startServer();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private void open(Intent intent) {
        hobby = new AppDriver().start(HobbyActivity.class, intent);
        subjects = hobby.findViewById(R.id.m_recycle_view);
        // The stub serves five subjects; the tests pick rows by position only once all five are
        // bound.
        assertTrue(AppDriver.waitUntil(() -> subjects.getChildCount() == 5, 10000));
    }

    private void pick(int position) {
        subjects.getChildAt(position).performClick();
        // advance lets the tap's update run before the confirm button's state is checked.
        AppDriver.advance(100);
    }

    private void assertOpensMain() {
        assertTrue(AppDriver.waitUntil(() -> shadowOf(AppDriver.app()).peekNextStartedActivity() != null, 10000));
        assertEquals(MainActivity.class.getName(), shadowOf(AppDriver.app()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void loggedOutChoiceIsKeptOnTheDevice() {
        open(new Intent(AppDriver.app(), HobbyActivity.class));
        assertEquals(View.GONE, hobby.findViewById(R.id.back_img).getVisibility());
        // Confirm stays disabled until at least one subject is chosen.
        assertFalse(hobby.findViewById(R.id.tv_bottom).isEnabled());
        pick(1);
        assertTrue(hobby.findViewById(R.id.tv_bottom).isEnabled());
        pick(1);
        assertFalse("a second tap takes the subject back", hobby.findViewById(R.id.tv_bottom).isEnabled());
        // Rows 0 and 2 are chosen while row 1 stays deselected, so the kept ids should be u1 and
        // u3 but not u2.
        pick(0);
        pick(2);
        hobby.findViewById(R.id.tv_bottom).performClick();

        assertOpensMain();
        String kept = HxPrefs.getString("HxNotLoginSelectHobby");
        // The ids are matched with their quotes so that u1 cannot match inside a longer id.
        assertTrue(kept, kept.contains("\"u1\"") && kept.contains("\"u3\"") && !kept.contains("\"u2\""));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void firstChoiceAfterLogInIsSavedOnTheServer() throws Exception {
        String[] session = AppDriver.loginOverHttp(Seed.OTHER_MOBILE, Seed.OTHER_PASSWORD);
        UserInfoStore.getDocInfoStore().encode("HxUserToken", session[0]);
        UserInfoStore.getDocInfoStore().encode("HxUserId", session[1]);
        open(new Intent(AppDriver.app(), HobbyActivity.class).putExtra("isFirst", true).putExtra("title", "感兴趣学科"));
        assertEquals("no 登录 for a signed-in doctor", View.GONE, hobby.findViewById(R.id.right_btn1).getVisibility());
        // Rows 3 and 4 map to u4 and u5.
        pick(3);
        pick(4);
        // on the 320 dp screen each cell and name, chosen (医学影像科) or not (心血管内科), shows whole
        for (int i = 0; i < subjects.getChildCount(); i++) {
            // Each cell must end inside the list's padded width on this screen.
            assertTrue(subjects.getChildAt(i).getRight() <= subjects.getWidth() - subjects.getPaddingRight());
            TextView name = subjects.getChildAt(i).findViewById(R.id.item_content);
            Layout text = name.getLayout();
            // The last text line's bottom must fit inside the name view's height less its padding,
            // so no name is cut off.
            assertTrue(name.getText().toString(), text.getLineBottom(text.getLineCount() - 1)
                    <= name.getHeight() - name.getTotalPaddingTop() - name.getTotalPaddingBottom());
        }
        hobby.findViewById(R.id.tv_bottom).performClick();

        assertOpensMain();
        // The server holds exactly u4 and u5, in that order, for the logged-in doctor.
        assertEquals(Arrays.asList("u4", "u5"), server.data().subjectsOf(Seed.OTHER_MOBILE));
        // The choice is also written to the device preference, which now contains u5.
        assertTrue(HxPrefs.getString("HxNotLoginSelectHobby").contains("\"u5\""));
    }
}
