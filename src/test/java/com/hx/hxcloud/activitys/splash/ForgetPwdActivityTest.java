/*
 * Robolectric tests cover resetting a forgotten password against the local stub server. Setup
 * opens LogInActivity, switches to its password pane, types the test mobile and follows the
 * forgot-password link into ForgetPwdActivity. requestCode checks that the mobile was carried
 * over, asks for an SMS code and reads it from the stub's data; reset fills the code and the same
 * password twice and submits. Results are checked with HTTP log-ins, where a null token at index 0
 * marks a refused password.
 */
package com.hx.hxcloud.activitys.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.hx.hxcloud.R;
import com.hx.hxcloud.testing.AppDriver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.LocalServer;
import stubserver.Seed;

/** Reset a forgotten password, reached from the login screen's password pane. */
@RunWith(RobolectricTestRunner.class)
public class ForgetPwdActivityTest {

    private LocalServer server;
    private final AppDriver driver = new AppDriver();
    private Activity forget;

    @Before
    public void open() throws Exception {
        server = AppDriver.startServer();
        Activity login = driver.start(LogInActivity.class, new Intent(AppDriver.app(), LogInActivity.class));
        // The forgot-password link is on the password pane, so the pane is switched to first.
        login.findViewById(R.id.TvSwitch2pwd).performClick();
        ((EditText) login.findViewById(R.id.EditUserName)).setText(Seed.TEST_MOBILE);
        login.findViewById(R.id.TvForgetPwd).performClick();
        forget = driver.followNext();
        assertTrue(forget instanceof ForgetPwdActivity);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private void reset(String code, String password) {
        ((EditText) forget.findViewById(R.id.EditVerify)).setText(code);
        ((EditText) forget.findViewById(R.id.EditPws)).setText(password);
        ((EditText) forget.findViewById(R.id.EditPwsAgain)).setText(password);
        forget.findViewById(R.id.Commit).performClick();
    }

    private String requestCode() {
        assertEquals(Seed.TEST_MOBILE, ((EditText) forget.findViewById(R.id.edit_phone)).getText().toString());
        forget.findViewById(R.id.tv_getverify).performClick();
        // The code is created on the server when the request arrives, so it is polled for until it
        // exists.
        assertTrue(AppDriver.waitUntil(() -> server.data().smsCode(Seed.TEST_MOBILE) != null, 10000));
        return server.data().smsCode(Seed.TEST_MOBILE);
    }

    private View dialogView(int id) {
        for (Fragment fragment : ((FragmentActivity) forget).getSupportFragmentManager().getFragments()) {
            if (fragment instanceof DialogFragment && ((DialogFragment) fragment).getDialog() != null) {
                View view = ((DialogFragment) fragment).getDialog().findViewById(id);
                if (view != null) return view;
            }
        }
        return null;
    }

    @Test
    public void newPasswordWorksAndTheScreenLeadsBackToLogIn() throws Exception {
        reset(requestCode(), "reset4567");
        // A successful reset shows a dialog; its commonDialogTv2 button is what returns to log-in.
        assertTrue(AppDriver.waitUntil(() -> dialogView(R.id.commonDialogTv2) != null, 10000));
        dialogView(R.id.commonDialogTv2).performClick();

        assertEquals(LogInActivity.class.getName(), shadowOf(AppDriver.app()).getNextStartedActivity().getComponent().getClassName());
        // The reset screen finishes itself while starting LogInActivity.
        assertTrue(forget.isFinishing());
        assertNotNull(AppDriver.loginOverHttp(Seed.TEST_MOBILE, "reset4567")[0]);
        // After the reset the old password is refused.
        assertNull(AppDriver.loginOverHttp(Seed.TEST_MOBILE, Seed.TEST_PASSWORD)[0]);
    }

    @Test
    public void wrongCodeKeepsThePassword() throws Exception {
        String code = requestCode();
        // The wrong code is always different from the real one: "111111" if the server sent
        // "000000", otherwise "000000".
        reset(code.equals("000000") ? "111111" : "000000", "reset4567");
        // showedToast matches any toast shown so far, not just the latest.
        assertTrue(AppDriver.waitUntil(() -> ShadowToast.showedToast("验证码错误"), 10000));
        assertNull(dialogView(R.id.commonDialogTv2));
        // A refused reset leaves the original password working.
        assertNotNull(AppDriver.loginOverHttp(Seed.TEST_MOBILE, Seed.TEST_PASSWORD)[0]);
    }
}
