/*
 * Tests the launch path from the manifest's launcher through the splash to the main screen,
 * against a local server. next waits for the app to request a screen, checks its class, and has
 * the shared driver create that screen so the test can keep driving it. One test walks a first
 * start through the consent dialog, the introduction and the subject picker. The others seed a
 * stored session: a valid one passes through the ad page, and an unknown token lands on login. The
 * helpers find dialog views, call the consent page's script bridge by reflection, and check the
 * main screen's four tabs.
 */
package com.hx.hxcloud.activitys.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.hx.hxcloud.R;
import com.hx.hxcloud.activitys.home.MainActivity;
import com.hx.hxcloud.activitys.web.ContentWebActivity;
import com.hx.hxcloud.testing.AppDriver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Method;

import app.util.UserInfoStore;
import stubserver.LocalServer;
import stubserver.Seed;

/** The start: the manifest's Application and launcher, the splash's choices, the main screen. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    private LocalServer server;
    /**
     * Shared by launch and next; followNext turns the queued start request into the running
     * activity.
     */
    private final AppDriver driver = new AppDriver();

    @Before
    public void startServer() {
        server = AppDriver.startServer();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Waits, with the app's clock and the network running, until the app asks for the given screen. */
    private Activity next(Class<? extends Activity> expected) throws Exception {
        assertTrue("no start of " + expected.getSimpleName(), AppDriver.waitUntil(
                () -> shadowOf(AppDriver.app()).peekNextStartedActivity() != null, 15000));
        // Peeking leaves the request queued so that followNext can consume it.
        Intent next = shadowOf(AppDriver.app()).peekNextStartedActivity();
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return driver.followNext();
    }

    private static View dialogView(FragmentActivity activity, int id) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof DialogFragment && ((DialogFragment) fragment).getDialog() != null) {
                View view = ((DialogFragment) fragment).getDialog().findViewById(id);
                if (view != null) return view;
            }
        }
        return null;
    }

    /** Calls the page's bridge method as the page's script does and checks the page it opens. */
    private static void assertOpensAgreement(WebView web, String method, String page) throws Exception {
        // AndroidWebView is the name the page's script calls the bridge by.
        Object bridge = shadowOf(web).getJavascriptInterface("AndroidWebView");
        Method call = bridge.getClass().getMethod(method);
        // A WebView exposes a bridge method to page script only when it carries this annotation,
        // so invoking it by reflection alone would not show that the page can reach it.
        assertTrue(call.isAnnotationPresent(JavascriptInterface.class));
        call.invoke(bridge);
        Intent opened = shadowOf(AppDriver.app()).getNextStartedActivity();
        assertEquals(ContentWebActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(page, opened.getStringExtra("weburl"));
    }

    private static void assertMainScreenWithFourTabs(Activity main) {
        assertTrue(main instanceof MainActivity);
        for (int tab : new int[]{R.id.home_tabs_btn1, R.id.home_tabs_btn2, R.id.home_tabs_btn3, R.id.home_tabs_btn4}) {
            assertEquals(View.VISIBLE, main.findViewById(tab).getVisibility());
        }
        // At least one fragment shows that a tab's content was attached.
        assertTrue(((FragmentActivity) main).getSupportFragmentManager().getFragments().size() > 0);
    }

    @Test
    public void firstStartWithPrivacyConsentReachesTheMainScreen() throws Exception {
        FragmentActivity splash = (FragmentActivity) driver.launch();
        assertTrue(splash instanceof SplashActivity);
        assertTrue(AppDriver.waitUntil(() -> dialogView(splash, R.id.dialog_confirm) != null, 5000));
        // getGlobalVisibleRect returns true only when part of the button is on screen, so the
        // dialog must be laid out and not merely built.
        assertTrue(dialogView(splash, R.id.dialog_confirm).getGlobalVisibleRect(new Rect()));
        // The dialog's links call window.AndroidWebView.userPro() and privatePro().
        WebView terms = (WebView) dialogView(splash, R.id.dialog_web);
        assertOpensAgreement(terms, "userPro", "/lesson-doctor/api/about/2");
        assertOpensAgreement(terms, "privatePro", "/lesson-doctor/api/about/6");
        dialogView(splash, R.id.dialog_confirm).performClick();

        Activity introduce = next(IntroduceActivity.class);
        introduce.findViewById(R.id.step_over).performClick();

        Activity hobby = next(HobbyActivity.class);
        RecyclerView subjects = hobby.findViewById(R.id.m_recycle_view);
        // Subjects come from the server, and childCount also requires rows to be laid out so that
        // getChildAt(0) is not null.
        assertTrue(AppDriver.waitUntil(() -> subjects.getAdapter().getItemCount() > 0 && subjects.getChildCount() > 0, 10000));
        subjects.getChildAt(0).performClick();
        // Confirms the chosen subject, after which the picker starts the main screen.
        hobby.findViewById(R.id.tv_bottom).performClick();

        assertMainScreenWithFourTabs(next(MainActivity.class));
    }

    @Test
    public void savedSessionGoesStraightToTheMainScreen() throws Exception {
        // A real token and id from the server let the stored session pass the app's check.
        String[] session = AppDriver.loginOverHttp(Seed.TEST_MOBILE, Seed.TEST_PASSWORD);
        UserInfoStore.getDocInfoStore().encode("HxUserToken", session[0]);
        UserInfoStore.getDocInfoStore().encode("HxUserId", session[1]);
        UserInfoStore.getDefaultStore().putString("version_name", "1.5.0");

        driver.launch();
        Activity ad = next(AdPageActivity.class);
        assertNotNull(ad);
        // the ad's picture comes from the server, and only then the countdown runs
        TextView count = ad.findViewById(R.id.timeTv);
        // The countdown reaching 2 shows that it is running; by then the image must be visible and
        // no next screen may have been requested.
        assertTrue(AppDriver.waitUntil(() -> "2".equals(count.getText().toString()), 10000));
        assertEquals(View.VISIBLE, ad.findViewById(R.id.ad_image).getVisibility());
        assertTrue(shadowOf(AppDriver.app()).peekNextStartedActivity() == null);
        assertMainScreenWithFourTabs(next(MainActivity.class));
    }

    @Test
    public void failedSessionCheckLandsOnLogIn() throws Exception {
        // A token the server does not know makes the session check fail.
        UserInfoStore.getDocInfoStore().encode("HxUserToken", "expired-token");
        UserInfoStore.getDocInfoStore().encode("HxUserId", "d1");

        driver.launch();
        next(LogInActivity.class);
    }
}
