/*
 * Tests the registration screen against a local server: a full sign-up, the local checks that stop
 * a submit, the privacy link, and the refusal to send a code to a mobile that already has an
 * account. For the sign-up, the code is read back from the server's record of sent codes and typed
 * in as a user would type it. After the submit the screen logs in by itself, so the test checks
 * both the new account on the server and the name, password and token stored on the device.
 */
package com.hx.hxcloud.activitys.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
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
import org.robolectric.shadows.ShadowToast;

import app.util.UserInfoStore;
import stubserver.LocalServer;
import stubserver.Seed;

/** Register an account: code, password twice, agreement, then the log-in the screen does itself. */
@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {

    /**
     * Must not belong to a seeded account, because the rejection test relies on hasAccount staying
     * false for this mobile.
     */
    private static final String NEW_MOBILE = "13900000009";

    private LocalServer server;
    private Activity register;

    @Before
    public void open() {
        server = AppDriver.startServer();
        register = new AppDriver().start(RegisterActivity.class, new Intent(AppDriver.app(), RegisterActivity.class));
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private void text(int id, String value) {
        ((EditText) register.findViewById(id)).setText(value);
    }

    /**
     * Leaves the mobile field untouched and always checks the agreement box, so a test that needs
     * the box unchecked clears it afterwards.
     */
    private void fill(String code, String password, String again) {
        text(R.id.EditVerify, code);
        text(R.id.EditPws, password);
        text(R.id.EditPwsAgain, again);
        ((CheckBox) register.findViewById(R.id.cb)).setChecked(true);
    }

    @Test
    public void registrationLogsInAndAsksForSubjects() {
        text(R.id.edit_phone, NEW_MOBILE);
        register.findViewById(R.id.tv_getverify).performClick();
        // The server records a code only for a request it accepts, so this wait also shows that
        // the code was sent.
        assertTrue(AppDriver.waitUntil(() -> server.data().smsCode(NEW_MOBILE) != null, 10000));
        fill(server.data().smsCode(NEW_MOBILE), "newpass1", "newpass1");
        register.findViewById(R.id.Commit).performClick();

        // Peeking leaves the intent queued for the getNextStartedActivity call below.
        assertTrue(AppDriver.waitUntil(() -> shadowOf(AppDriver.app()).peekNextStartedActivity() != null, 10000));
        Intent next = shadowOf(AppDriver.app()).getNextStartedActivity();
        assertEquals(HobbyActivity.class.getName(), next.getComponent().getClassName());
        // The isFirst extra tells the subject picker that it follows a fresh registration.
        assertTrue(next.getBooleanExtra("isFirst", false));
        assertTrue(ShadowToast.showedToast("注册成功"));
        assertTrue(server.data().hasAccount(NEW_MOBILE));
        assertEquals(NEW_MOBILE, UserInfoStore.getDocInfoStore().decodeString("HxUserName"));
        assertEquals("newpass1", UserInfoStore.getDocInfoStore().decodeString("HxUserPwd"));
        assertFalse(TextUtils.isEmpty(UserInfoStore.getDocInfoStore().decodeString("HxUserToken")));
    }

    @Test
    public void passwordsTheScreenRejectsAreNotSent() {
        text(R.id.edit_phone, NEW_MOBILE);
        // The code 123456 is never requested; the mismatch check stops the submit before the code
        // would matter.
        fill("123456", "newpass1", "newpass2");
        register.findViewById(R.id.Commit).performClick();
        assertEquals("两次密码输入不一致", ShadowToast.getTextOfLatestToast());
        // abc has three characters, which is below the six-character minimum that the toast
        // states.
        fill("123456", "abc", "abc");
        register.findViewById(R.id.Commit).performClick();
        assertEquals("为了您的账户安全，密码不得少于6个字符", ShadowToast.getTextOfLatestToast());
        ((CheckBox) register.findViewById(R.id.cb)).setChecked(false);
        // The passwords now match and are long enough, so only the unchecked agreement stops this
        // submit.
        register.findViewById(R.id.Commit).performClick();
        assertEquals("请先阅读并同意《示例学院用户协议》", ShadowToast.getTextOfLatestToast());
        // Half a second of running lets any stray request reach the server before hasAccount is
        // checked.
        AppDriver.waitUntil(() -> false, 500);
        assertFalse(server.data().hasAccount(NEW_MOBILE));
    }

    @Test
    public void privacyLinkOpensThePrivacyPolicy() {
        register.findViewById(R.id.tv_privacy2).performClick();
        // The link starts its screen at once, so no wait is needed.
        Intent next = shadowOf(AppDriver.app()).getNextStartedActivity();
        assertEquals("/lesson-doctor/api/about/6", next.getStringExtra("weburl"));
    }

    @Test
    public void registeredMobileGetsNoCode() {
        text(R.id.edit_phone, Seed.TEST_MOBILE);
        register.findViewById(R.id.tv_getverify).performClick();
        assertTrue(AppDriver.waitUntil(() -> ShadowToast.showedToast("该手机号已注册"), 10000));
        // No code was recorded for the refused mobile.
        assertNull(server.data().smsCode(Seed.TEST_MOBILE));
    }
}
