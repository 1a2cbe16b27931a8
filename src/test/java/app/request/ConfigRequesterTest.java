/*
 * Covers what MainActivity requests when it starts: the server's settings, stored in preferences
 * that other screens read, and the upgrade check. Login goes over HTTP, and the token and user id
 * are written to the doc-info store before any screen starts, so the main screen opens signed in.
 * Whether an upgrade is published is controlled by system properties set inside the test. stop
 * clears those properties before stopping the server, so a later test starts with no upgrade
 * published.
 */
package app.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.hx.hxcloud.activitys.home.MainActivity;
import com.hx.hxcloud.testing.AppDriver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.util.AppUtils;
import app.util.HxPrefs;
import app.util.UserInfoStore;
import stubserver.LocalServer;
import stubserver.Seed;

/** What the main screen asks for when it starts: the server's settings and the upgrade check. */
@RunWith(RobolectricTestRunner.class)
public class ConfigRequesterTest {

    private LocalServer server;
    private final AppDriver driver = new AppDriver();

    @Before
    public void logIn() throws Exception {
        server = AppDriver.startServer();
        String[] session = AppDriver.loginOverHttp(Seed.TEST_MOBILE, Seed.TEST_PASSWORD);
        UserInfoStore.getDocInfoStore().encode("HxUserToken", session[0]);
        UserInfoStore.getDocInfoStore().encode("HxUserId", session[1]);
    }

    @After
    public void stop() {
        System.clearProperty("bugly.upgrade.versionCode");
        System.clearProperty("bugly.upgrade.newFeature");
        server.stop();
    }

    /** The upgrade dialog, if one shows. */
    private static AlertDialog upgradeOffer() {
        // Scans every dialog shown so far and returns the showing AlertDialog whose positive
        // button has the update label, or null when none qualifies.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof AlertDialog && dialog.isShowing()
                    && "立即更新".contentEquals(((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).getText())) {
                return (AlertDialog) dialog;
            }
        }
        return null;
    }

    private MainActivity openMain() {
        return driver.start(MainActivity.class, new Intent(AppDriver.app(), MainActivity.class));
    }

    @Test
    public void serverSettingsAreStoredWhereTheScreensReadThem() {
        openMain();
        // The service phone is read with an empty default, so the wait passes only once the
        // fetched value has been stored.
        assertTrue(AppDriver.waitUntil(() -> "400-800-1234".equals(HxPrefs.getStringOr("mmkv_service_phone", "")), 10000));
        // Both project type names come from the same settings response, read back through
        // AppUtils.
        assertEquals("国家级继续医学教育项目", AppUtils.getIProjectType());
        assertEquals("省级继续医学教育项目", AppUtils.getIiProjectType());
    }

    @Test
    public void upgradeIsOfferedOnTheMainScreenOnlyWhenThereIsOne() {
        openMain();
        // Lets six seconds pass with no condition so an upgrade check has time to finish; with
        // nothing published, no offer may appear.
        AppDriver.waitUntil(() -> false, 6000);
        assertNull(upgradeOffer());

        // Published through the Bugly stand-in's upgrade server setting.
        System.setProperty("bugly.upgrade.versionCode", "160");
        System.setProperty("bugly.upgrade.newFeature", "修复已知问题");
        // A second main screen runs the check again, now finding version 160 published, and must
        // offer it with the feature text as the dialog message.
        openMain();
        assertTrue(AppDriver.waitUntil(() -> upgradeOffer() != null, 6000));
        TextView message = upgradeOffer().findViewById(android.R.id.message);
        assertEquals("修复已知问题", message.getText().toString());
    }
}
