/*
 * Drives the login screen's password pane against a local server that is started before and
 * stopped after each test. Each test fills the mobile, password and agreement box, taps the
 * password login button, and then checks dialogs, toasts, started activities and the stored
 * session. After a successful login the fingerprint offer dialog appears, and the success tests
 * must dismiss it with its second button before a next screen is started. AppDriver.waitUntil with
 * a condition that never holds serves as a fixed pause that keeps the app running, which lets
 * tests show that nothing further happens.
 */
package com.hx.hxcloud.activitys.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.hardware.biometrics.BiometricManager;
import android.text.TextUtils;
import android.widget.CheckBox;
import android.widget.EditText;

import com.hx.hxcloud.R;
import com.hx.hxcloud.testing.AppDriver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBiometricManager;
import org.robolectric.shadows.ShadowToast;

import app.util.UserInfoStore;
import stubserver.LocalServer;
import stubserver.Seed;

/** Log in by password on the login screen, against the stand-in server's accounts. */
@RunWith(RobolectricTestRunner.class)
public class LogInActivityTest {

    private LocalServer server;
    private Activity login;

    @Before
    public void open() {
        server = AppDriver.startServer();
        login = new AppDriver().start(LogInActivity.class, new Intent(AppDriver.app(), LogInActivity.class));
        // The screen opens on the SMS pane, and this tap switches to the password fields that
        // logIn fills.
        login.findViewById(R.id.TvSwitch2pwd).performClick();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * All three inputs are set before the tap, so each test picks which local check, if any, stops
     * the request.
     */
    private void logIn(String mobile, String password, boolean agreed) {
        ((EditText) login.findViewById(R.id.EditUserName)).setText(mobile);
        ((EditText) login.findViewById(R.id.EditpPwd)).setText(password);
        ((CheckBox) login.findViewById(R.id.cb)).setChecked(agreed);
        login.findViewById(R.id.LoginBypPwd).performClick();
    }

    /** The offer to protect the account by fingerprint, shown after login on a device that has one. */
    private android.view.View skipFingerprintOffer() {
        // Returns null until a dialog with that view exists, so waitUntil can poll this method as
        // its condition.
        android.app.Dialog dialog = AppDriver.latestDialog();
        return dialog == null ? null : dialog.findViewById(R.id.commonDialogTv2);
    }

    @Test
    public void passwordLoginKeepsTheSessionAndOpensTheApp() {
        logIn(Seed.TEST_MOBILE, Seed.TEST_PASSWORD, true);
        assertTrue(AppDriver.waitUntil(() -> skipFingerprintOffer() != null, 10000));
        skipFingerprintOffer().performClick();
        java.util.List<String> started = new java.util.ArrayList<>();
        // Login may request more than one activity, so each poll drains every queued start into
        // started and then searches all of them; either the main screen or the subject picker
        // counts as the app opening.
        AppDriver.waitUntil(() -> {
            Intent next;
            while ((next = shadowOf(AppDriver.app()).getNextStartedActivity()) != null) {
                started.add(next.getComponent().getClassName());
            }
            return started.stream().anyMatch(name -> name.endsWith("MainActivity") || name.endsWith("HobbyActivity"));
        }, 10000);
        // The waitUntil result above is ignored, so this assertion decides the test, and on
        // failure it prints what was started along with the last toast.
        assertTrue(started + " " + ShadowToast.getTextOfLatestToast(), started.stream().anyMatch(name -> name.endsWith("MainActivity") || name.endsWith("HobbyActivity")));
        // A non-empty token under HxUserToken is what keeps the session.
        assertFalse(TextUtils.isEmpty(UserInfoStore.getDocInfoStore().decodeString("HxUserToken")));
    }

    @Test
    public void loginWithAShortAccountNameOpensTheApp() {
        // Puts the seeded staff number in the mobile field, which shows that password login
        // accepts an account name that is not a mobile.
        logIn(Seed.STAFF_NUMBER, Seed.STAFF_PASSWORD, true);
        assertTrue(AppDriver.waitUntil(() -> skipFingerprintOffer() != null, 10000));
        skipFingerprintOffer().performClick();
        Intent[] next = new Intent[1];
        // The one-element array lets the lambda pass the first started intent out to the assertion
        // below.
        assertTrue(AppDriver.waitUntil(() -> (next[0] = shadowOf(AppDriver.app()).getNextStartedActivity()) != null, 10000));
        assertTrue(next[0].getComponent().getClassName(), next[0].getComponent().getClassName().matches(".*(MainActivity|HobbyActivity)"));
    }

    @Test
    public void nothingOpensWhileTheFingerprintOfferIsShown() {
        logIn(Seed.TEST_MOBILE, Seed.TEST_PASSWORD, true);
        assertTrue(AppDriver.waitUntil(() -> skipFingerprintOffer() != null, 10000));
        // Runs the app for two seconds while the offer stays open.
        AppDriver.waitUntil(() -> false, 2000);
        assertNull(shadowOf(AppDriver.app()).getNextStartedActivity());
    }

    @Test
    public void withoutAFingerprintLoginOpensTheAppOnce() {
        ((ShadowBiometricManager) Shadow.extract(AppDriver.app().getSystemService(BiometricManager.class))).setCanAuthenticate(false);
        // With biometrics reported unavailable, no offer dialog is shown, and login must start the
        // next screen directly.
        logIn(Seed.TEST_MOBILE, Seed.TEST_PASSWORD, true);
        assertTrue(AppDriver.waitUntil(() -> shadowOf(AppDriver.app()).getNextStartedActivity() != null, 10000));
        // After the first start, another two seconds must bring no second start request.
        AppDriver.waitUntil(() -> false, 2000);
        assertNull(shadowOf(AppDriver.app()).getNextStartedActivity());
    }

    @Test
    public void wrongPasswordShowsTheServersRefusal() {
        logIn(Seed.TEST_MOBILE, "wrong-password", true);
        // The toast carries the server's refusal, and only its presence is checked.
        assertTrue(AppDriver.waitUntil(() -> ShadowToast.getLatestToast() != null, 10000));
        assertNull(shadowOf(AppDriver.app()).getNextStartedActivity());
        assertTrue(TextUtils.isEmpty(UserInfoStore.getDocInfoStore().decodeString("HxUserToken")));
    }

    @Test
    public void uncheckedAgreementSendsNothing() {
        logIn(Seed.TEST_MOBILE, Seed.TEST_PASSWORD, false);
        // The agreement check happens locally, so one second is enough to show that no start
        // follows.
        AppDriver.waitUntil(() -> false, 1000);
        assertEquals("请仔细阅读并确认同意《隐私协议》", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(AppDriver.app()).getNextStartedActivity());
    }
}
