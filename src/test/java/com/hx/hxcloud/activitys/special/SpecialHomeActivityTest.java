/*
 * Robolectric tests open SpecialHomeActivity for topic l2 against the local stub server and cover
 * its lesson list, buying it and unlocking it with an invitation code. Setup logs in over HTTP and
 * writes the returned token and user id into the doc store, so the topic opens for a signed-in
 * doctor. open waits until the bottom bar shows and the title is filled before any test acts.
 * codeDialog and enterCode find the code dialog among the activity's fragments and submit a code.
 * Tests that use a code call requireInvitationCode before opening the topic, so the loaded topic
 * already asks for one.
 */
package com.hx.hxcloud.activitys.special;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.hx.hxcloud.R;
import com.hx.hxcloud.activitys.lists.CreateOrderActivity;
import com.hx.hxcloud.testing.AppDriver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import app.util.UserInfoStore;
import stubserver.LocalServer;
import stubserver.Seed;

/** A special topic: its lessons, buying it, and unlocking it with an invitation code. */
@RunWith(RobolectricTestRunner.class)
public class SpecialHomeActivityTest {

    private LocalServer server;
    private final AppDriver driver = new AppDriver();

    @Before
    public void logIn() throws Exception {
        server = AppDriver.startServer();
        // session[0] is the token and session[1] the user id, matching the keys they are stored
        // under.
        String[] session = AppDriver.loginOverHttp(Seed.TEST_MOBILE, Seed.TEST_PASSWORD);
        UserInfoStore.getDocInfoStore().encode("HxUserToken", session[0]);
        UserInfoStore.getDocInfoStore().encode("HxUserId", session[1]);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Opens a topic as the lists do (extra moduleId) and waits for its lessons. */
    private SpecialHomeActivity open(String moduleId) {
        SpecialHomeActivity topic = driver.start(SpecialHomeActivity.class,
                new Intent(AppDriver.app(), SpecialHomeActivity.class).putExtra("moduleId", moduleId));
        // The bottom bar and the title only fill in once the topic's details have loaded, so
        // waiting on both keeps later clicks from landing on an empty screen.
        assertTrue(AppDriver.waitUntil(() -> topic.findViewById(R.id.bottomLay).getVisibility() == View.VISIBLE
                && ((android.widget.TextView) topic.findViewById(R.id.tv_title)).getText().length() > 0, 10000));
        return topic;
    }

    private static View codeDialog(SpecialHomeActivity topic) {
        // The dialog is found through the fragment's own view rather than getDialog(); the first
        // DialogFragment with a view is returned, or null while none is shown.
        for (Fragment fragment : topic.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof DialogFragment && fragment.getView() != null) return fragment.getView();
        }
        return null;
    }

    /** Types a code into the invitation-code dialog and confirms it. */
    private static void enterCode(SpecialHomeActivity topic, String code) {
        // The dialog appears only after the join click is handled, so the test polls for it.
        assertTrue("no code dialog", AppDriver.waitUntil(() -> codeDialog(topic) != null, 10000));
        View dialog = codeDialog(topic);
        ((EditText) ((ViewGroup) dialog.findViewById(R.id.mNumCodeView)).getChildAt(0)).setText(code);
        dialog.findViewById(R.id.tvConfirm).performClick();
    }

    @Test
    public void topicShowsItsLessonsAndBuyingItOpensTheUnpaidOrder() {
        SpecialHomeActivity topic = open("l2");
        // The lesson title is searched in the whole window, since the lesson list sits outside the
        // title view.
        assertTrue(AppDriver.waitUntil(() -> AppDriver.visibleTexts(topic.getWindow().getDecorView()).contains("胸部CT判读入门"), 5000));
        assertTrue(AppDriver.visibleTexts(topic.findViewById(R.id.tv_title)).contains("影像诊断基础"));
        assertEquals(View.VISIBLE, topic.findViewById(R.id.unJoin).getVisibility());
        assertEquals("测验", ((android.widget.TextView) topic.findViewById(R.id.btnItem2)).getText().toString());
        assertEquals("考试", ((android.widget.TextView) topic.findViewById(R.id.btnItem3)).getText().toString());
        assertEquals("证书", ((android.widget.TextView) topic.findViewById(R.id.btnItem4)).getText().toString());
        // The join button carries the topic's price in its label.
        assertEquals("立即报名(RMB:29.9)", ((android.widget.TextView) topic.findViewById(R.id.joinBuy)).getText().toString());

        topic.findViewById(R.id.joinBuy).performClick();
        // An order screen starts only after the server has created the order, so the start is
        // polled for.
        assertTrue(AppDriver.waitUntil(() -> shadowOf(AppDriver.app()).peekNextStartedActivity() != null, 10000));
        Intent order = shadowOf(AppDriver.app()).getNextStartedActivity();
        assertEquals(CreateOrderActivity.class.getName(), order.getComponent().getClassName());
        // The new order is still unpaid: the stub reports status "0" for its orderId.
        assertEquals("0", server.data().orderStatus(order.getStringExtra("orderId")));
    }

    @Test
    public void theRightInvitationCodeUnlocksTheTopic() {
        // The code is registered before the topic opens, so the join button leads to the code
        // dialog instead of an order.
        server.data().requireInvitationCode("l2", "246810");
        SpecialHomeActivity topic = open("l2");
        topic.findViewById(R.id.joinBuy).performClick();
        enterCode(topic, "246810");
        assertTrue(AppDriver.waitUntil(() -> topic.findViewById(R.id.Joined).getVisibility() == View.VISIBLE, 10000));
        assertEquals(View.GONE, topic.findViewById(R.id.unJoin).getVisibility());
        assertEquals("报名成功", ShadowToast.getTextOfLatestToast());
        // No activity is started on this path, so no order screen is opened.
        assertNull(shadowOf(AppDriver.app()).getNextStartedActivity());
    }

    @Test
    public void theCodeDialogRecreatedWithTheScreenCloses() {
        server.data().requireInvitationCode("l2", "246810");
        // The controller is built directly, rather than through open, so the test can recreate the
        // same activity later.
        ActivityController<SpecialHomeActivity> controller = Robolectric.buildActivity(SpecialHomeActivity.class,
                new Intent(AppDriver.app(), SpecialHomeActivity.class).putExtra("moduleId", "l2")).setup();
        assertTrue(AppDriver.waitUntil(() -> controller.get().findViewById(R.id.bottomLay).getVisibility() == View.VISIBLE, 10000));
        controller.get().findViewById(R.id.joinBuy).performClick();
        assertTrue(AppDriver.waitUntil(() -> codeDialog(controller.get()) != null, 10000));
        // recreate replaces the activity; from here on controller.get() returns the new instance.
        controller.recreate();
        AppDriver.advance(100);
        // The code dialog does not come back with the recreated screen.
        assertNull(codeDialog(controller.get()));
        assertTrue(AppDriver.waitUntil(() -> controller.get().findViewById(R.id.bottomLay).getVisibility() == View.VISIBLE, 10000));
        // After the recreate, the join button on the new instance opens a working dialog and the
        // code still unlocks the topic.
        controller.get().findViewById(R.id.joinBuy).performClick();
        enterCode(controller.get(), "246810");
        assertTrue(AppDriver.waitUntil(() -> controller.get().findViewById(R.id.Joined).getVisibility() == View.VISIBLE, 10000));
    }

    @Test
    public void aWrongInvitationCodeIsRefused() {
        server.data().requireInvitationCode("l2", "246810");
        SpecialHomeActivity topic = open("l2");
        topic.findViewById(R.id.joinBuy).performClick();
        enterCode(topic, "135790");
        assertTrue(AppDriver.waitUntil(() -> "邀请码错误".equals(ShadowToast.getTextOfLatestToast()), 10000));
        // The always-false condition just lets one second pass, so a late response would already
        // have changed the screen before unJoin is checked.
        AppDriver.waitUntil(() -> false, 1000);
        assertEquals(View.VISIBLE, topic.findViewById(R.id.unJoin).getVisibility());
        assertNull(shadowOf(AppDriver.app()).getNextStartedActivity());
    }
}
