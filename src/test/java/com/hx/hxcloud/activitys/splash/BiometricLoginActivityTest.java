/*
 * Robolectric tests cover the quick log-in screen that the splash opens when accounts are saved on
 * the device. Setup saves two accounts, only the first marked protected, and sets the shadow
 * BiometricManager to allow authentication. It then launches the app, confirms the splash dialog,
 * follows into BiometricLoginActivity and waits for both rows. Tests tap or delete rows and use
 * next to check and follow the activity that starts. Choosing the protected account brings up a
 * fingerprint prompt, while choosing the other one goes straight to password log-in.
 */
package com.hx.hxcloud.activitys.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.hardware.biometrics.BiometricManager;
import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.hx.hxcloud.R;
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

/** Quick log-in among the accounts saved on the device, reached from the splash. */
@RunWith(RobolectricTestRunner.class)
public class BiometricLoginActivityTest {

    private LocalServer server;
    private final AppDriver driver = new AppDriver();
    private RecyclerView accounts;

    /** Two saved accounts (the first protected by fingerprint), a device with a fingerprint, the splash. */
    @Before
    public void startAtTheSplash() throws Exception {
        server = AppDriver.startServer();
        // Set to false before the accounts are saved; setup later expects both of them listed.
        UserInfoStore.getDocInfoStore().encode("just_save_single_user_info", false);
        DocInfoBeanSimpe test = new DocInfoBeanSimpe(Seed.TEST_MOBILE, Seed.TEST_PASSWORD, null, "张明");
        // Only this account is protected, so only row 0 should raise the fingerprint prompt.
        test.setProtected(true);
        UserInfoStore.saveUser(UserInfoStore.getDocInfoStore(), test, false);
        UserInfoStore.saveUser(UserInfoStore.getDocInfoStore(), new DocInfoBeanSimpe(Seed.OTHER_MOBILE, Seed.OTHER_PASSWORD, null, "李华"), false);
        ((ShadowBiometricManager) Shadow.extract(AppDriver.app().getSystemService(BiometricManager.class))).setCanAuthenticate(true);

        FragmentActivity splash = (FragmentActivity) driver.launch();
        // The splash shows a dialog first; its confirm button is what leads on to quick log-in.
        assertTrue(AppDriver.waitUntil(() -> dialogView(splash, R.id.dialog_confirm) != null, 5000));
        dialogView(splash, R.id.dialog_confirm).performClick();
        Activity quick = next(BiometricLoginActivity.class);
        accounts = quick.findViewById(R.id.accountsList);
        // The rows bind after the activity starts, so the count is polled until it reaches two.
        assertTrue(AppDriver.waitUntil(() -> accounts.getChildCount() == 2, 5000));
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private static View dialogView(FragmentActivity activity, int id) {
        // Returns the first view with the id from any showing dialog, or null if no dialog holds
        // it.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof DialogFragment && ((DialogFragment) fragment).getDialog() != null) {
                View view = ((DialogFragment) fragment).getDialog().findViewById(id);
                if (view != null) return view;
            }
        }
        return null;
    }

    private Activity next(Class<? extends Activity> expected) throws Exception {
        // The start is peeked so its class can be asserted without consuming it; followNext then
        // takes and starts it.
        assertTrue("no start of " + expected.getSimpleName(), AppDriver.waitUntil(
                () -> shadowOf(AppDriver.app()).peekNextStartedActivity() != null, 10000));
        assertEquals(expected.getName(), shadowOf(AppDriver.app()).peekNextStartedActivity().getComponent().getClassName());
        return driver.followNext();
    }

    private void chooseAccount(int position) {
        // The tap goes to the card inside the row, not to the row itself.
        accounts.getChildAt(position).findViewById(R.id.userInfoCard).performClick();
    }

    @Test
    public void fingerprintLogsTheSavedAccountIn() throws Exception {
        chooseAccount(0);
        assertTrue(AppDriver.waitUntil(() -> ShadowBiometricPrompt.getCurrentPrompt() != null, 5000));
        // A successful fingerprint logs in with the saved password and opens MainActivity.
        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully();

        next(com.hx.hxcloud.activitys.home.MainActivity.class);
        assertEquals(Seed.TEST_MOBILE, UserInfoStore.getDocInfoStore().decodeString("HxUserName"));
        assertEquals(Seed.TEST_DOCTOR_ID, UserInfoStore.getDocInfoStore().decodeString("HxUserId"));
        // The stored token must equal the one from the latest log-in result, not one left over
        // from an earlier session.
        assertEquals(UserInfoStore.getLoginResult().token, UserInfoStore.getDocInfoStore().decodeString("HxUserToken"));
    }

    @Test
    public void cancelledFingerprintOrUnprotectedAccountOpensPasswordLogin() throws Exception {
        chooseAccount(1);
        // The unprotected account opens LogInActivity at once, so the started intent is taken
        // without waiting.
        Intent login = shadowOf(AppDriver.app()).getNextStartedActivity();
        assertEquals(LogInActivity.class.getName(), login.getComponent().getClassName());
        assertEquals(Seed.OTHER_MOBILE, login.getStringExtra("UserName"));

        chooseAccount(0);
        assertTrue(AppDriver.waitUntil(() -> ShadowBiometricPrompt.getCurrentPrompt() != null, 5000));
        // Pressing the prompt's negative button also falls back to password log-in, with the
        // protected account's mobile passed along.
        ShadowBiometricPrompt.authenticateCurrentSessionWithError(
                androidx.biometric.BiometricPrompt.ERROR_NEGATIVE_BUTTON, "使用账户密码重新登录");
        assertEquals(Seed.TEST_MOBILE, next(LogInActivity.class).getIntent().getStringExtra("UserName"));
    }

    @Test
    public void deletingTheLastSavedAccountOpensLogIn() throws Exception {
        // Deleting a row updates the adapter and the store at once: both drop from two to one.
        accounts.getChildAt(0).findViewById(R.id.delCard).performClick();
        assertEquals(1, accounts.getAdapter().getItemCount());
        assertEquals(1, UserInfoStore.getUserList(UserInfoStore.getDocInfoStore()).size());
        // advance lets the list lay out again, so child 0 is the remaining account before it is
        // deleted.
        AppDriver.advance(100);
        accounts.getChildAt(0).findViewById(R.id.delCard).performClick();
        // Removing the last saved account leaves nothing to choose from, so LogInActivity opens
        // and the store is empty.
        next(LogInActivity.class);
        assertTrue(UserInfoStore.getUserList(UserInfoStore.getDocInfoStore()).isEmpty());
    }
}
