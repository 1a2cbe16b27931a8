/*
 * Drives the settings screen of SimpleListActivity (style "settingPage") against a local server,
 * after a real HTTP login through SignedIn.logIn. The tests cover the version row and its upgrade
 * check, the privacy agreement link, logging out, an upgrade offer that is shown back on the main
 * screen, and the fingerprint protection switch. Each test assigns the shared server field itself,
 * and the @After method stops that server and clears the upgrade version system property so that
 * no test sees another test's published upgrade.
 */
package app.credit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.hardware.biometrics.BiometricManager;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.hx.hxcloud.R;
import com.hx.hxcloud.activitys.home.MainActivity;
import com.hx.hxcloud.activitys.splash.LogInActivity;
import com.hx.hxcloud.activitys.video.SimpleListActivity;
import com.hx.hxcloud.activitys.web.ContentWebActivity;
import com.hx.hxcloud.bean.DocInfoBeanSimpe;
import com.hx.hxcloud.bean.docInfoBean;
import com.hx.hxcloud.smack.service.ChatService;
import com.hx.hxcloud.testing.AppDriver;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBiometricManager;
import org.robolectric.shadows.ShadowBiometricPrompt;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import app.util.AppUtils;
import app.util.HxPrefs;
import app.util.UserInfoStore;
import cn.jpush.android.api.JPushInterface;
import stubserver.LocalServer;
import stubserver.Seed;

/** The settings page (SimpleListActivity style "settingPage"): agreements and log out. */
@RunWith(RobolectricTestRunner.class)
public class SettingsFragmentTest {

    private LocalServer server;

    @After
    public void stopServer() {
        // Runs after every test, including tests that never set it; clearing a property that is
        // not set is a no-op.
        System.clearProperty("bugly.upgrade.versionCode");
        server.stop();
    }

    @Test
    public void settingsOpenTheAgreementsAndLogOut() throws Exception {
        // The server has to be up first because logIn makes plain HTTP calls to it.
        server = AppDriver.startServer();
        // Leaves behind the stored token, user id, JPush alias and HxDocInfo profile that the exit
        // row is later checked to clear.
        SignedIn.logIn(Seed.TEST_MOBILE, Seed.TEST_PASSWORD);
        Activity settings = new AppDriver().start(SimpleListActivity.class,
                new Intent(AppDriver.app(), SimpleListActivity.class).putExtra("style", "settingPage"));
        // The version text sits in the tv_right child of the SettingCurrentVersion row; the next
        // assertion checks that the whole row shows exactly the label and then the version, in
        // that order.
        assertEquals("v1.5.0", ((TextView) settings.findViewById(R.id.SettingCurrentVersion)
                .findViewById(R.id.tv_right)).getText().toString());
        assertEquals(List.of("当前版本", "v1.5.0"), AppDriver.visibleTexts(settings.findViewById(R.id.SettingCurrentVersion)));
        // Tapped, it checks for an upgrade; none is published.
        settings.findViewById(R.id.SettingCurrentVersion).performClick();
        // The upgrade property is unset here, so the check finds no newer build and reports that
        // with a toast.
        assertEquals("你已经是最新版了", ShadowToast.getTextOfLatestToast());

        settings.findViewById(R.id.Privacy_Policy).performClick();
        // getNextStartedActivity removes the intent from the shadow application's queue, so the
        // later exit check reads only the activity started after this one.
        Intent privacy = shadowOf(AppDriver.app()).getNextStartedActivity();
        assertEquals(ContentWebActivity.class.getName(), privacy.getComponent().getClassName());
        assertEquals("隐私协议", privacy.getStringExtra("title"));
        // The web URL is a server-relative path, not a full address.
        assertEquals("/lesson-doctor/api/about/6", privacy.getStringExtra("weburl"));

        // Exit is tapped last because it finishes the screen and clears the session that the
        // earlier steps use.
        settings.findViewById(R.id.SettingExit).performClick();
        assertEquals(LogInActivity.class.getName(),
                shadowOf(AppDriver.app()).getNextStartedActivity().getComponent().getClassName());
        assertTrue(settings.isFinishing());
        // The token becomes an empty string rather than null, while the stored profile and the
        // push alias are removed entirely.
        assertEquals("", AppUtils.getUserToken());
        assertNull(HxPrefs.getObject("HxDocInfo", docInfoBean.class));
        assertNull(JPushInterface.getCurrentAlias());
        // Logging out also stops the chat service, which is read from the shadow's stopped-service
        // queue in the same way as started activities.
        assertEquals(ChatService.class.getName(),
                shadowOf(AppDriver.app()).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void versionRowOffersAPublishedUpgradeBackOnTheMainScreen() throws Exception {
        server = AppDriver.startServer();
        SignedIn.logIn(Seed.TEST_MOBILE, Seed.TEST_PASSWORD);
        // A newer build published through the Bugly stand-in's upgrade server setting, offered at
        // start on the main screen and put off.
        System.setProperty("bugly.upgrade.versionCode", "160");
        // Built with a controller instead of AppDriver.start so the test can pause and later
        // resume the main screen around the settings screen.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class,
                new Intent(AppDriver.app(), MainActivity.class)).setup();
        // Advancing 6000 ms lets the delayed start-up upgrade check show its dialog; pressing the
        // negative button puts the upgrade off.
        AppDriver.advance(6000);
        ((AlertDialog) AppDriver.latestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // Paused so the main screen is not in the foreground while the settings screen is open.
        main.pause();

        // Upgrade dialogs show only on the main screen, so the settings page's check offers it there.
        Activity settings = new AppDriver().start(SimpleListActivity.class,
                new Intent(AppDriver.app(), SimpleListActivity.class).putExtra("style", "settingPage"));
        settings.findViewById(R.id.SettingCurrentVersion).performClick();
        // The check on the settings screen shows no dialog of its own.
        assertNull(AppDriver.latestDialog());
        settings.finish();
        // Resuming main and advancing 0 ms runs the already posted work, which shows the upgrade
        // dialog again with the positive button "立即更新".
        main.resume();
        AppDriver.advance(0);
        assertEquals("立即更新", ((AlertDialog) AppDriver.latestDialog())
                .getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
    }

    @Test
    public void aCancelledOrMissedFingerprintPutsTheSwitchBackWithoutAskingAgain() throws Exception {
        server = AppDriver.startServer();
        SignedIn.logIn(Seed.TEST_MOBILE, Seed.TEST_PASSWORD);
        // The profile saved by logIn supplies the name, password, avatar and doctor name for one
        // stored user, saved with its protected flag set to false; the switch is what later turns
        // that flag on.
        docInfoBean doctor = HxPrefs.getObject("HxDocInfo", docInfoBean.class);
        UserInfoStore.saveUser(UserInfoStore.getDocInfoStore(),
                new DocInfoBeanSimpe(doctor.userName, doctor.pwd, doctor.avatarUrl, doctor.doctorName), false);
        // The shadow of the system BiometricManager; setCanAuthenticate(true) makes the device
        // report that biometric authentication is available.
        ShadowBiometricManager fingerprint = Shadow.extract(AppDriver.app().getSystemService(BiometricManager.class));
        fingerprint.setCanAuthenticate(true);
        Activity settings = new AppDriver().start(SimpleListActivity.class,
                new Intent(AppDriver.app(), SimpleListActivity.class).putExtra("style", "settingPage"));
        SwitchCompat protect = settings.findViewById(R.id.account_switch);

        // Each action is followed by a 100 ms advance, first so the prompt is shown before the
        // shadow acts on it, and then so the result callback is delivered.
        protect.performClick();
        AppDriver.advance(100);
        // Pressing the negative button ends the session with an error; the switch goes back off
        // and no prompt stays open, so the user is not asked again.
        ShadowBiometricPrompt.authenticateCurrentSessionWithError(androidx.biometric.BiometricPrompt.ERROR_NEGATIVE_BUTTON, "取消");
        AppDriver.advance(100);
        assertFalse(protect.isChecked());
        assertNull(ShadowBiometricPrompt.getCurrentPrompt());

        protect.performClick();
        AppDriver.advance(100);
        // One failed match does not end the session, so the same prompt can still succeed, and
        // that success turns the switch on.
        ShadowBiometricPrompt.failCurrentSessionOnce();
        AppDriver.advance(100);
        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully();
        AppDriver.advance(100);
        // Protection is saved on the single stored user, not only shown by the switch.
        assertTrue(protect.isChecked());
        assertTrue(UserInfoStore.getSingleUser(UserInfoStore.getDocInfoStore()).getProtected());
    }
}
