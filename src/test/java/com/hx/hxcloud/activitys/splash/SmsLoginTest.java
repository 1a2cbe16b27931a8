/*
 * Drives the login screen's SMS pane against a local server: a code is requested, read back from
 * the server's record, and typed in for login. The main test then follows login through to the
 * main screen and checks what the app wrote. It covers the stored session, the saved user, the
 * doctor info, the push alias, and the upload of subjects chosen while logged out. Other tests
 * cover a wrong code, an unregistered mobile, empty fields, and turning on fingerprint protection
 * from the dialog shown after login. dialogView finds views inside the login screen's dialog
 * fragments, so waitUntil can poll for a dialog until it appears.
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
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.hx.hxcloud.R;
import com.hx.hxcloud.activitys.home.MainActivity;
import com.hx.hxcloud.bean.CommUnitsBean;
import com.hx.hxcloud.testing.AppDriver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBiometricManager;
import org.robolectric.shadows.ShadowBiometricPrompt;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

import app.util.HxPrefs;
import app.util.UserInfoStore;
import cn.jpush.android.api.JPushInterface;
import stubserver.LocalServer;
import stubserver.Seed;

/** Log in by SMS code on the login screen's first pane. */
@RunWith(RobolectricTestRunner.class)
public class SmsLoginTest {

    private LocalServer server;
    private Activity login;

    @Before
    public void open() {
        server = AppDriver.startServer();
        login = new AppDriver().start(LogInActivity.class, new Intent(AppDriver.app(), LogInActivity.class));
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Asks for a code for mobile and returns it as the SMS would bring it. */
    private String requestCode(String mobile) {
        ((EditText) login.findViewById(R.id.edit_phone)).setText(mobile);
        login.findViewById(R.id.tv_getverify).performClick();
        // Waiting for the sent-code toast makes sure the server has recorded the code before it is
        // read back.
        assertTrue(AppDriver.waitUntil(() -> ShadowToast.showedToast("验证码已发送"), 10000));
        return server.data().smsCode(mobile);
    }

    private void logIn(String code) {
        ((EditText) login.findViewById(R.id.EditVerify)).setText(code);
        ((CheckBox) login.findViewById(R.id.cb)).setChecked(true);
        // Only the code and agreement are set here, so the mobile from requestCode or the test is
        // still in its field.
        login.findViewById(R.id.LoginByVerify).performClick();
    }

    @Test
    public void codeLoginKeepsTheSessionAndPushesSubjectsChosenWhileLoggedOut() {
        // Subjects picked while logged out are kept in prefs under this key, and after login the
        // app must send them to the server for the account.
        HxPrefs.putObject("HxNotLoginSelectHobby", Collections.singletonList(new CommUnitsBean("u3", "普外科")));
        logIn(requestCode(Seed.OTHER_MOBILE));
        // The offer's second button skips protection, which lets the app go on to the main screen.
        assertTrue(AppDriver.waitUntil(() -> dialogView(R.id.commonDialogTv2) != null, 10000));
        dialogView(R.id.commonDialogTv2).performClick();

        // Each poll consumes one start request, so earlier starts of other screens are passed over
        // until MainActivity appears.
        assertTrue(AppDriver.waitUntil(() -> {
            Intent next = shadowOf(AppDriver.app()).getNextStartedActivity();
            return next != null && next.getComponent().getClassName().equals(MainActivity.class.getName());
        }, 10000));
        assertEquals(Collections.singletonList("u3"), server.data().subjectsOf(Seed.OTHER_MOBILE));
        assertNull("the code is used up", server.data().smsCode(Seed.OTHER_MOBILE));
        assertEquals(Seed.OTHER_MOBILE, UserInfoStore.getDocInfoStore().decodeString("HxUserName"));
        // The stored user id must match the seeded id of this account.
        assertEquals("d2", UserInfoStore.getDocInfoStore().decodeString("HxUserId"));
        assertEquals(UserInfoStore.getDocInfoStore().decodeString("HxUserToken"), UserInfoStore.getLoginResult().token);
        // Even after an SMS login, the saved user must carry the account's seeded password.
        assertEquals(Seed.OTHER_PASSWORD, UserInfoStore.getSingleUser(UserInfoStore.getDocInfoStore()).pwd);
        assertTrue(HxPrefs.getString("HxDocInfo").contains("李华"));
        // The push alias is set to the logged-in mobile.
        assertEquals(Seed.OTHER_MOBILE, JPushInterface.getCurrentAlias());
        assertTrue(login.isFinishing());
    }

    @Test
    public void wrongCodeShowsTheServersRefusal() {
        String code = requestCode(Seed.OTHER_MOBILE);
        // Picks a six-digit code certain to differ from the one sent: 000000, unless that was the
        // code sent, in which case 111111.
        logIn(code.equals("000000") ? "111111" : "000000");
        assertTrue(AppDriver.waitUntil(() -> ShadowToast.showedToast("验证码错误"), 10000));
        assertTrue(TextUtils.isEmpty(UserInfoStore.getDocInfoStore().decodeString("HxUserToken")));
        // The login button must be enabled again after a refusal so the user can retry.
        assertTrue(login.findViewById(R.id.LoginByVerify).isEnabled());
    }

    @Test
    public void unknownMobileGetsNoCode() {
        ((EditText) login.findViewById(R.id.edit_phone)).setText("13912345678");
        login.findViewById(R.id.tv_getverify).performClick();
        assertTrue(AppDriver.waitUntil(() -> ShadowToast.showedToast("该手机号未注册"), 10000));
        assertNull(server.data().smsCode("13912345678"));
    }

    @Test
    public void emptyMobileOrCodeSendsNothing() {
        // With the mobile empty, the code request is stopped locally.
        login.findViewById(R.id.tv_getverify).performClick();
        assertEquals("手机号不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) login.findViewById(R.id.edit_phone)).setText(Seed.OTHER_MOBILE);
        // With the mobile filled but the code empty, login is stopped locally.
        logIn("");
        assertEquals("请输入正确的验证码", ShadowToast.getTextOfLatestToast());
        AppDriver.waitUntil(() -> false, 500);
        // No code was recorded, which shows that neither tap reached the server.
        assertNull(server.data().smsCode(Seed.OTHER_MOBILE));
        assertNull(shadowOf(AppDriver.app()).getNextStartedActivity());
    }

    @Test
    public void onADeviceWithAFingerprintTheAccountCanBeProtected() {
        ((ShadowBiometricManager) Shadow.extract(AppDriver.app().getSystemService(BiometricManager.class))).setCanAuthenticate(true);
        // With biometrics reported available, the offer's first button accepts protection and
        // opens the system prompt.
        logIn(requestCode(Seed.TEST_MOBILE));
        assertTrue(AppDriver.waitUntil(() -> dialogView(R.id.commonDialogTv1) != null, 10000));
        dialogView(R.id.commonDialogTv1).performClick();
        assertTrue(AppDriver.waitUntil(() -> ShadowBiometricPrompt.getCurrentPrompt() != null, 5000));
        // The saved user is not marked protected when the prompt opens, only after a successful
        // authentication.
        assertFalse(UserInfoStore.getSingleUser(UserInfoStore.getDocInfoStore()).getProtected());
        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully();
        assertTrue(AppDriver.waitUntil(() -> UserInfoStore.getSingleUser(UserInfoStore.getDocInfoStore()).getProtected(), 5000));
    }

    /**
     * Looks only at the support-library DialogFragments of the login screen and returns the first
     * view with the id, or null when none is showing.
     */
    private View dialogView(int id) {
        for (Fragment fragment : ((FragmentActivity) login).getSupportFragmentManager().getFragments()) {
            if (fragment instanceof DialogFragment && ((DialogFragment) fragment).getDialog() != null) {
                View view = ((DialogFragment) fragment).getDialog().findViewById(id);
                if (view != null) return view;
            }
        }
        return null;
    }
}
