/*
 * Checks the Mine tab of MainActivity under Robolectric. Each test starts a stub server and signs
 * in the seeded account with SignedIn.logIn. MainActivity is built on an ActivityController so
 * tests can pause and resume it. openMineTab waits until the profile name shows and then drains
 * the recorded starts, so the next intent always belongs to the click under test. text, click and
 * assertOpens read labels and check which screen a click opens. The tests cover counters and
 * entries, the settings page's account protection, the version check, log out, logging in again, a
 * home notice after log out, and account deletion.
 */
package app.credit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.biometrics.BiometricManager;
import android.view.View;
import android.widget.TextSwitcher;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.hx.hxcloud.R;
import com.hx.hxcloud.activitys.exam.RecordForPractiseActivity;
import com.hx.hxcloud.activitys.home.MainActivity;
import com.hx.hxcloud.activitys.home.UserInfoActivity;
import com.hx.hxcloud.activitys.lists.CollectionListFragment;
import com.hx.hxcloud.activitys.lists.CreditManageActivity;
import com.hx.hxcloud.activitys.lists.SingleChatActivity;
import com.hx.hxcloud.activitys.splash.LogInActivity;
import com.hx.hxcloud.activitys.video.SimpleListActivity;
import com.hx.hxcloud.activitys.web.ContentWebActivity;
import com.hx.hxcloud.activitys.web.NoticeWebActivity;
import com.hx.hxcloud.bean.DocInfoBeanSimpe;
import com.hx.hxcloud.bean.docInfoBean;
import com.hx.hxcloud.smack.service.ChatService;
import com.hx.hxcloud.testing.AppDriver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBiometricManager;
import org.robolectric.shadows.ShadowBiometricPrompt;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

import app.util.AppUtils;
import app.util.HxPrefs;
import app.util.UserInfoStore;
import cn.jpush.android.api.JPushInterface;
import stubserver.LocalServer;
import stubserver.Seed;

/** The Mine tab of the main screen: counters, entries, cache, service call, log out, account deletion. */
@RunWith(RobolectricTestRunner.class)
public class MineFragmentTest {

    private LocalServer server;
    /**
     * Kept so tests can run pause and resume, which reloads what the Mine tab fetches on resume.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity main;
    private View mine;

    @Before
    public void openMineTab() throws Exception {
        server = AppDriver.startServer();
        SignedIn.logIn(Seed.TEST_MOBILE, Seed.TEST_PASSWORD);
        controller = Robolectric.buildActivity(MainActivity.class, new Intent(AppDriver.app(), MainActivity.class)).setup();
        main = controller.get();
        main.findViewById(R.id.home_tabs_btn4).performClick();
        // Waiting for the name 张明 means the profile reply has been applied before any test reads
        // the tab.
        assertTrue(AppDriver.waitUntil(() -> main.getMineFragment().getView() != null
                && "张明".equals(text(R.id.userName)), 10000));
        mine = main.getMineFragment().requireView();
        while (shadowOf(AppDriver.app()).getNextStartedActivity() != null) ;
    }

    @After
    public void stopServer() {
        // System properties are JVM-wide, so the upgrade setting a test may have set is cleared
        // before the next test.
        System.clearProperty("bugly.upgrade.versionCode");
        server.stop();
    }

    private String text(int id) {
        // Goes through the fragment each time instead of the cached mine view, and fails if the
        // view is gone.
        return ((TextView) main.getMineFragment().requireView().findViewById(id)).getText().toString();
    }

    private Intent click(int id) {
        mine.findViewById(id).performClick();
        // Advances 100 so a start posted by the click is recorded before it is read. The result is
        // null if nothing started.
        AppDriver.advance(100);
        return shadowOf(AppDriver.app()).getNextStartedActivity();
    }

    private void assertOpens(int id, Class<?> screen, String style) {
        Intent next = click(id);
        assertNotNull("nothing opened", next);
        assertEquals(screen.getName(), next.getComponent().getClassName());
        // style is compared only when one is given. Screens opened without that extra pass null.
        if (style != null) assertEquals(style, next.getStringExtra("style"));
    }

    @Test
    public void mineTabShowsTheCountersAndOpensItsEntries() throws Exception {
        assertEquals("滨江市第一人民医院", text(R.id.hospital_info));
        // The expected unread count comes from the signed-in profile's msgCount, not from a fixed
        // number.
        String unread = String.valueOf(SignedIn.profile().msgCount);
        assertTrue(AppDriver.waitUntil(() -> unread.equals(text(R.id.cardItem1No)), 5000));
        assertEquals(View.VISIBLE, mine.findViewById(R.id.cardItem1Img).getVisibility());
        assertEquals("0", text(R.id.cardItem2No));
        assertEquals("0", text(R.id.cardItem3No));
        // Each card shows exactly two texts in this order: the count, then the label.
        assertEquals(List.of(unread, "消息"), AppDriver.visibleTexts(mine.findViewById(R.id.cardItem1)));
        assertEquals(List.of("0", "订单"), AppDriver.visibleTexts(mine.findViewById(R.id.cardItem2)));
        assertEquals(List.of("0", "收藏"), AppDriver.visibleTexts(mine.findViewById(R.id.cardItem3)));
        assertEquals(List.of("学习记录"), AppDriver.visibleTexts(mine.findViewById(R.id.SettingStudyRecord)));

        assertOpens(R.id.cardItem1, SimpleListActivity.class, "notice");
        assertOpens(R.id.cardItem2, SimpleListActivity.class, "order");
        assertOpens(R.id.cardItem3, CollectionListFragment.class, null);
        assertOpens(R.id.cardItemCredit, CreditManageActivity.class, null);
        assertOpens(R.id.SettingStudyRecord, SimpleListActivity.class, "his");
        assertOpens(R.id.SettingOrderRecord, SimpleListActivity.class, "order");
        assertOpens(R.id.SettingExamRecord, RecordForPractiseActivity.class, null);
        assertOpens(R.id.SettingFeedback, SingleChatActivity.class, null);
        assertOpens(R.id.SettingAboutUs, ContentWebActivity.class, null);
        assertOpens(R.id.Privacy_Policy, ContentWebActivity.class, null);
        assertOpens(R.id.userInfoLayout, UserInfoActivity.class, null);

        // Pause and resume reload the membership data, after which item 4 shows 云课程.
        controller.pause().resume();
        assertTrue(AppDriver.waitUntil(() -> "云课程".equals(text(R.id.item4_tv)), 10000));
        assertEquals(View.VISIBLE, mine.findViewById(R.id.membershipItem4).getVisibility());

        mine.findViewById(R.id.SettingShare).performClick();
        AppDriver.advance(100);
        boolean shareShown = false;
        // The share sheet counts as shown if any DialogFragment is in the Mine fragment's child
        // fragment manager.
        for (Fragment fragment : main.getMineFragment().getChildFragmentManager().getFragments()) {
            shareShown |= fragment instanceof DialogFragment;
        }
        assertTrue(shareShown);

        Intent dial = click(R.id.tel_kf);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The dial number is the stored mmkv_service_phone, or "" when none is stored, after tel:.
        assertEquals("tel:" + HxPrefs.getStringOr("mmkv_service_phone", ""), dial.getData().toString());

        File cached = new File(main.getCacheDir(), "old-image.jpg");
        assertTrue(cached.createNewFile());
        mine.findViewById(R.id.SettingCacheClear).performClick();
        // Checked right after the click, so clearing the cache must delete the file before
        // performClick returns.
        assertFalse(cached.exists());
        assertEquals("清除成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void settingsIconOpensTheSettingsPageWhoseSwitchProtectsTheSavedAccount() {
        // The stored profile supplies the name, password, avatar and doctor name for the saved
        // single user.
        docInfoBean doctor = HxPrefs.getObject("HxDocInfo", docInfoBean.class);
        // The account as the login screen keeps it, on a device with a fingerprint.
        UserInfoStore.saveUser(UserInfoStore.getDocInfoStore(),
                new DocInfoBeanSimpe(doctor.userName, doctor.pwd, doctor.avatarUrl, doctor.doctorName), false);
        // Makes the biometric manager report that it can authenticate, so the switch goes on to a
        // biometric prompt.
        ShadowBiometricManager fingerprint = Shadow.extract(AppDriver.app().getSystemService(BiometricManager.class));
        fingerprint.setCanAuthenticate(true);

        Intent next = click(R.id.settingImg);
        assertEquals("settingPage", next.getStringExtra("style"));
        FragmentActivity settings = new AppDriver().start(SimpleListActivity.class, next);
        SwitchCompat protect = settings.findViewById(R.id.account_switch);
        // Off at first because the user was saved with false just above.
        assertFalse(protect.isChecked());
        protect.performClick();
        AppDriver.advance(100);
        // Completes the prompt that the switch opened. Only after it succeeds is the saved user
        // marked protected.
        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully();
        AppDriver.advance(100);
        assertTrue(UserInfoStore.getSingleUser(UserInfoStore.getDocInfoStore()).getProtected());
    }

    @Test
    public void versionEntrySaysThereIsNoUpgradeOrOffersThePublishedOne() {
        // With no upgrade property set, the check finds nothing newer and shows the up-to-date
        // toast.
        click(R.id.SettingCurrentVersion);
        assertEquals("你已经是最新版了", ShadowToast.getTextOfLatestToast());

        // A newer build published through the Bugly stand-in's upgrade server setting.
        System.setProperty("bugly.upgrade.versionCode", "160");
        // Same click with the property set: a dialog offering the update must be showing.
        click(R.id.SettingCurrentVersion);
        AlertDialog offer = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(offer.isShowing());
        assertEquals("立即更新", offer.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
    }

    @Test
    public void logOutEndsTheSessionAndOpensLogIn() {
        // The alias set by the login in openMineTab must exist, so the null after log out shows it
        // was cleared.
        assertNotNull(JPushInterface.getCurrentAlias());
        mine.findViewById(R.id.SettingExit).performClick();
        // The doctor's profile (name, avatar, credits) goes with the session; checked before the
        // looper runs the Mine page's own profile reply, which may still be on its way.
        assertNull(HxPrefs.getObject("HxDocInfo", docInfoBean.class));
        AppDriver.advance(100);
        assertEquals(LogInActivity.class.getName(),
                shadowOf(AppDriver.app()).getNextStartedActivity().getComponent().getClassName());
        // The token becomes an empty string, not null.
        assertEquals("", AppUtils.getUserToken());
        assertNull(JPushInterface.getCurrentAlias());
        // Log out stops ChatService, and this stop is the next one the shadow recorded.
        assertEquals(ChatService.class.getName(),
                shadowOf(AppDriver.app()).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void afterLoggingOutAndBackInExitAndDeletionAreOfferedAgain() throws Exception {
        assertOpens(R.id.SettingExit, LogInActivity.class, null);
        // Resuming after log out hides the exit entry.
        controller.pause().resume();
        assertEquals(View.GONE, mine.findViewById(R.id.SettingExit).getVisibility());
        // Signs in again and resumes, then reopens the tab so the Mine page refreshes for the new
        // session.
        SignedIn.logIn(Seed.TEST_MOBILE, Seed.TEST_PASSWORD);
        controller.pause().resume();
        main.findViewById(R.id.home_tabs_btn4).performClick();
        assertEquals(View.VISIBLE, mine.findViewById(R.id.SettingExit).getVisibility());
        assertEquals(View.VISIBLE, mine.findViewById(R.id.destroyUserinfo).getVisibility());
    }

    @Test
    public void aNoticeLeftOnTheHomeTabAfterLoggingOutStillOpens() {
        TextSwitcher notices = main.getHomeFragment().requireView().findViewById(R.id.VerticalTv);
        // Waits until a notice text is showing so there is one to click after log out.
        assertTrue(AppDriver.waitUntil(() -> ((TextView) notices.getCurrentView()).getText().length() > 0, 10000));
        assertOpens(R.id.SettingExit, LogInActivity.class, null);
        controller.pause().resume();
        // The notice loaded while signed in must still open NoticeWebActivity after log out.
        notices.getCurrentView().performClick();
        assertEquals(NoticeWebActivity.class.getName(),
                shadowOf(AppDriver.app()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void deletingTheAccountRemovesItOnTheServer() {
        // The Mine page's own profile reply may land after the deletion and store the profile
        // again, so the clearing is seen as it happens.
        boolean[] profileCleared = {false};
        // Records only the moment HxDocInfo reads back as null, even if a later reply stores it
        // again.
        SharedPreferences.OnSharedPreferenceChangeListener watch = (prefs, key) -> {
            if ("HxDocInfo".equals(key) && HxPrefs.getObject(key, docInfoBean.class) == null) profileCleared[0] = true;
        };
        // The listener fires only if HxDocInfo is stored in the hx_cloud preferences.
        // SharedPreferences holds listeners weakly, so watch is kept in a local for the whole
        // test.
        AppDriver.app().getSharedPreferences("hx_cloud", Context.MODE_PRIVATE).registerOnSharedPreferenceChangeListener(watch);
        mine.findViewById(R.id.destroyUserinfo).performClick();
        AppDriver.advance(100);
        View delete = null;
        // If several dialog fragments have a dialog, the last one found supplies the button.
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof DialogFragment && ((DialogFragment) fragment).getDialog() != null) {
                delete = ((DialogFragment) fragment).getDialog().findViewById(R.id.commonDialogTv1);
            }
        }
        // commonDialogTv1 of the confirm dialog must read 注销 before it is clicked.
        assertEquals("注销", ((TextView) delete).getText().toString());
        delete.performClick();
        // Deletion goes through the server, so the test polls until a start is recorded.
        assertTrue(AppDriver.waitUntil(() -> shadowOf(AppDriver.app()).peekNextStartedActivity() != null, 10000));
        assertEquals(LogInActivity.class.getName(),
                shadowOf(AppDriver.app()).getNextStartedActivity().getComponent().getClassName());
        // The seeded mobile's account must be gone on the server, not just locally.
        assertFalse(server.data().hasAccount(Seed.TEST_MOBILE));
        assertEquals("", AppUtils.getUserToken());
        assertTrue(profileCleared[0]);
        assertNull(JPushInterface.getCurrentAlias());
        // The chat service is started with the logout action rather than stopped.
        assertEquals("com.xmpp.action_logout", shadowOf(AppDriver.app()).getNextStartedService().getAction());
    }
}
