package app.credit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.hx.hxcloud.R;
import com.hx.hxcloud.activitys.splash.LogInActivity;
import com.hx.hxcloud.activitys.video.SimpleListActivity;
import com.hx.hxcloud.activitys.web.ContentWebActivity;
import com.hx.hxcloud.smack.service.ChatService;
import com.hx.hxcloud.testing.AppDriver;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import app.util.AppUtils;
import cn.jpush.android.api.JPushInterface;
import stubserver.LocalServer;
import stubserver.Seed;

/** The settings page (SimpleListActivity style "settingPage"): agreements and log out. */
@RunWith(RobolectricTestRunner.class)
public class SettingsFragmentTest {

    private LocalServer server;

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void settingsOpenTheAgreementsAndLogOut() throws Exception {
        server = AppDriver.startServer();
        SignedIn.logIn(Seed.TEST_MOBILE, Seed.TEST_PASSWORD);
        Activity settings = new AppDriver().start(SimpleListActivity.class,
                new Intent(AppDriver.app(), SimpleListActivity.class).putExtra("style", "settingPage"));
        assertEquals("v1.5.0", ((TextView) settings.findViewById(R.id.SettingCurrentVersion)
                .findViewById(R.id.tv_right)).getText().toString());
        assertEquals(List.of("当前版本", "v1.5.0"), AppDriver.visibleTexts(settings.findViewById(R.id.SettingCurrentVersion)));
        // Tapped, it checks for an upgrade; none is published.
        settings.findViewById(R.id.SettingCurrentVersion).performClick();
        assertEquals("你已经是最新版了", ShadowToast.getTextOfLatestToast());

        settings.findViewById(R.id.Privacy_Policy).performClick();
        Intent privacy = shadowOf(AppDriver.app()).getNextStartedActivity();
        assertEquals(ContentWebActivity.class.getName(), privacy.getComponent().getClassName());
        assertEquals("隐私协议", privacy.getStringExtra("title"));

        settings.findViewById(R.id.SettingExit).performClick();
        assertEquals(LogInActivity.class.getName(),
                shadowOf(AppDriver.app()).getNextStartedActivity().getComponent().getClassName());
        assertTrue(settings.isFinishing());
        assertEquals("", AppUtils.getUserToken());
        assertNull(JPushInterface.getCurrentAlias());
        assertEquals(ChatService.class.getName(),
                shadowOf(AppDriver.app()).getNextStoppedService().getComponent().getClassName());
    }
}
