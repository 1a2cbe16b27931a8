/*
 * Drives the membership-code activation screen against a local stub server. Each test opens
 * SimpleListActivity in the ActivateCode style, enters a code and waits for the screen's
 * server-driven reaction. enterCode triggers the check. activateWithIdNumber waits for that check
 * to relabel the button, then fills the form and taps it. result reads the error line the check
 * writes. The server is started before the login in setUp and stopped after every test.
 */
package app.member;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.hx.hxcloud.R;
import com.hx.hxcloud.activitys.lists.Session;
import com.hx.hxcloud.activitys.video.SimpleListActivity;
import com.hx.hxcloud.testing.AppDriver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.LocalServer;
import stubserver.Seed;

/** Activating a membership code (style ActivateCode): checked first, then activated with name and ID number. */
@RunWith(RobolectricTestRunner.class)
public class ImproveInfoFragmentTest {

    private LocalServer server;
    private final AppDriver driver = new AppDriver();

    @Before
    public void setUp() throws Exception {
        server = AppDriver.startServer();
        Session.logIn();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private Activity open() {
        // The style extra selects which screen SimpleListActivity shows; ActivateCode is the
        // activation form used by every test here.
        return driver.start(SimpleListActivity.class,
                new Intent(AppDriver.app(), SimpleListActivity.class).putExtra("style", "ActivateCode"));
    }

    /** Types the code and moves on from the field, which checks it. */
    private static void enterCode(Activity screen, String code) {
        EditText field = screen.findViewById(R.id.codeEditText);
        field.setText(code);
        // Setting the text alone does not check the code; the editor action with IME_ACTION_NEXT
        // is what makes the screen send it to the server.
        field.onEditorAction(EditorInfo.IME_ACTION_NEXT);
    }

    /** Enters the red code, waits for the activate button, fills in name and ID number and taps it. */
    private static void activateWithIdNumber(Activity screen, String idNumber) {
        enterCode(screen, Seed.RED_CODE);
        TextView confirm = screen.findViewById(R.id.confirmBtn);
        // The button label changes to the activate text only after the server accepts the code.
        // Waiting up to ten seconds for it keeps the form from being filled and tapped before the
        // check has finished.
        assertTrue(AppDriver.waitUntil(() -> "立即激活".equals(confirm.getText().toString()), 10000));
        ((EditText) screen.findViewById(R.id.nameImprove)).setText("张明");
        ((EditText) screen.findViewById(R.id.IdCardImprove)).setText(idNumber);
        confirm.performClick();
    }

    private static String result(Activity screen) {
        return ((TextView) screen.findViewById(R.id.resultErrTv)).getText().toString();
    }

    @Test
    public void aValidCodeIsCheckedThenActivatedOnce() throws Exception {
        Activity screen = open();
        activateWithIdNumber(screen, "440304199001010011");
        // A successful activation finishes the screen and leaves the success toast as the latest
        // one.
        assertTrue(AppDriver.waitUntil(screen::isFinishing, 10000));
        assertEquals("验证成功", ShadowToast.getTextOfLatestToast());

        // A fresh screen checks the same code again; the server now reports it as already used,
        // which proves the first activation consumed it.
        Activity again = open();
        enterCode(again, Seed.RED_CODE);
        assertTrue(AppDriver.waitUntil(() -> "兑换码已被使用".equals(result(again)), 10000));
    }

    @Test
    public void anOldFifteenDigitIdNumberIsAccepted() {
        Activity screen = open();
        // A 15-digit ID number goes through the same path as the 18-digit one and must also
        // succeed.
        activateWithIdNumber(screen, "440304900101001");
        assertTrue(AppDriver.waitUntil(screen::isFinishing, 10000));
        assertEquals("验证成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anUnknownCodeIsRefusedAndCannotBeActivated() {
        Activity screen = open();
        enterCode(screen, "HX0000NONE");
        assertTrue(AppDriver.waitUntil(() -> "兑换码不存在".equals(result(screen)), 10000));
        // Once the server has refused the code, tapping the button does not activate anything; the
        // latest toast asks for a correct code instead.
        screen.findViewById(R.id.confirmBtn).performClick();
        assertEquals("请输入正确的验证码", ShadowToast.getTextOfLatestToast());
    }
}
