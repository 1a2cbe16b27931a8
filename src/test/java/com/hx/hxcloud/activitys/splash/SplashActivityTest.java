/*
 * Checks the splash screen's fingerprint gate for a saved account marked protected. Setup gets a
 * real session from the local server, stores it, saves the account as protected, reports
 * biometrics available and launches the app. It then requires a prompt to be showing and no next
 * screen to be requested yet. Each test answers the prompt one way and checks which screen the
 * splash starts.
 */
package com.hx.hxcloud.activitys.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.biometrics.BiometricManager;

import com.hx.hxcloud.bean.DocInfoBeanSimpe;
import com.hx.hxcloud.testing.AppDriver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBiometricManager;
import org.robolectric.shadows.ShadowBiometricPrompt;

import app.util.UserInfoStore;
import stubserver.LocalServer;
import stubserver.Seed;

/** The splash's fingerprint check for the one account saved on the device, protected by fingerprint. */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    private LocalServer server;

    @Before
    public void launchWithAProtectedSavedAccount() throws Exception {
        server = AppDriver.startServer();
        // session[0] is the token and session[1] the user id, and both are stored under the keys
        // the app reads its session from.
        String[] session = AppDriver.loginOverHttp(Seed.TEST_MOBILE, Seed.TEST_PASSWORD);
        UserInfoStore.getDocInfoStore().encode("HxUserToken", session[0]);
        UserInfoStore.getDocInfoStore().encode("HxUserId", session[1]);
        UserInfoStore.getDefaultStore().putString("version_name", "1.5.0");
        DocInfoBeanSimpe saved = new DocInfoBeanSimpe(Seed.TEST_MOBILE, Seed.TEST_PASSWORD, null, "张明");
        saved.setProtected(true);
        // The saved account is marked protected, which makes the splash ask for a fingerprint.
        UserInfoStore.saveUser(UserInfoStore.getDocInfoStore(), saved, true);
        ((ShadowBiometricManager) Shadow.extract(AppDriver.app().getSystemService(BiometricManager.class))).setCanAuthenticate(true);

        new AppDriver().launch();
        assertTrue(AppDriver.waitUntil(() -> ShadowBiometricPrompt.getCurrentPrompt() != null, 10000));
        // The splash must wait until the prompt is answered before it starts any screen.
        assertTrue(shadowOf(AppDriver.app()).peekNextStartedActivity() == null);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private String nextScreen() {
        // Peeking first makes a missing start fail this assertion with a clear message instead of
        // a null intent.
        assertTrue(AppDriver.waitUntil(() -> shadowOf(AppDriver.app()).peekNextStartedActivity() != null, 5000));
        return shadowOf(AppDriver.app()).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void fingerprintOpensTheApp() {
        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully();
        // A successful fingerprint with a valid session leads to the ad page.
        assertEquals(AdPageActivity.class.getName(), nextScreen());
    }

    @Test
    public void failedFingerprintLandsOnLogIn() {
        // A lockout error ends the prompt without success, and the splash falls back to login.
        ShadowBiometricPrompt.authenticateCurrentSessionWithError(
                android.hardware.biometrics.BiometricPrompt.BIOMETRIC_ERROR_LOCKOUT, "尝试次数过多");
        assertEquals(LogInActivity.class.getName(), nextScreen());
    }
}
