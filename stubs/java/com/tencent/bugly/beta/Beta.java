// Stand-in for Bugly's Beta (com.tencent.bugly:crashreport_upgrade), which is not served here: the
// upgrade and hot-patch module. This build reaches no upgrade server and has no patch loader. The
// upgrade server's part is played by system properties: a build is published by setting
// bugly.upgrade.versionCode (and optionally bugly.upgrade.versionName, .title, .newFeature,
// .apkUrl); it is offered when its versionCode is above the app's (the manifest's), otherwise no
// upgrade is. Once Bugly.init has started the module, an offered upgrade is shown, as the SDK shows
// it, in a dialog on the first allowed activity (canShowUpgradeActs; any when empty) that comes to
// the front initDelay or more after the start; "立即更新" opens the download address, "下次再说"
// closes it. Each offer is shown once at start. checkUpgrade, the user's own check, shows the offer
// on the activity in front, or on the next allowed one when the front one is not, or toasts that
// the app is the latest version, as the SDK does when no upgrade listener is set.
package com.tencent.bugly.beta;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.widget.Toast;

import com.tencent.bugly.beta.interfaces.BetaPatchListener;
import com.tencent.tinker.entry.DefaultApplicationLike;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class Beta {
    public static boolean autoInit = true;
    public static boolean autoCheckUpgrade = true;
    public static long upgradeCheckPeriod = 0;
    public static long initDelay = 3000;
    public static int largeIconId = 0;
    public static int smallIconId = 0;
    public static int defaultBannerId = 0;
    public static File storageDir;
    public static boolean showInterruptedStrategy = true;
    /** Activities on which the upgrade dialog may show. */
    public static List<Class<?>> canShowUpgradeActs = new ArrayList<>();
    public static boolean enableHotfix = false;
    public static boolean canAutoDownloadPatch = true;
    public static boolean canAutoPatch = true;
    public static boolean canNotifyUserRestart = false;
    public static BetaPatchListener betaPatchListener;
    /** Notification text shown while an upgrade downloads. */
    public static String strNotificationDownloading = "正在下载";

    /** The upgrade strategy last received; null while no upgrade is offered. */
    private static UpgradeInfo upgradeInfo;

    /** The application the module was started in. */
    private static Application startedIn;
    private static long startedAt;
    /** The version code of the offer shown at start, so that it is not shown again. */
    private static int shown;
    /** The activity in front, where the user's own check shows its answer. */
    private static Activity resumed;
    /** The user's own check found an offer where none may show; the next allowed activity shows it. */
    private static boolean checkPending;

    private Beta() {
    }

    /** Starts the upgrade module once; Bugly.init calls it. */
    public static synchronized void init(Context context) {
        if (context == null || startedIn == context.getApplicationContext()) {
            return;
        }
        Application application = (Application) context.getApplicationContext();
        startedIn = application;
        startedAt = SystemClock.uptimeMillis();
        shown = 0;
        checkPending = false;
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityResumed(Activity activity) {
                resumed = activity;
                long wait = Math.max(0, startedAt + initDelay - SystemClock.uptimeMillis());
                new Handler(Looper.getMainLooper()).postDelayed(() -> offer(activity, false), wait);
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
                if (resumed == activity) {
                    resumed = null;
                }
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    /** The upgrade server's answer: the published build when it is newer than the app, else null. */
    private static UpgradeInfo fetch() {
        String versionCode = System.getProperty("bugly.upgrade.versionCode");
        if (TextUtils.isEmpty(versionCode) || startedIn == null) {
            return null;
        }
        int appVersionCode;
        try {
            appVersionCode = startedIn.getPackageManager()
                    .getPackageInfo(startedIn.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
        UpgradeInfo info = new UpgradeInfo();
        info.versionCode = Integer.parseInt(versionCode.trim());
        if (info.versionCode <= appVersionCode) {
            return null;
        }
        info.versionName = System.getProperty("bugly.upgrade.versionName");
        info.title = System.getProperty("bugly.upgrade.title");
        info.newFeature = System.getProperty("bugly.upgrade.newFeature");
        info.apkUrl = System.getProperty("bugly.upgrade.apkUrl");
        return info;
    }

    /** Asks for the strategy and shows an offer on the activity; manual for the user's own check. */
    private static void offer(Activity activity, boolean manual) {
        boolean asked = manual;
        manual |= checkPending;
        if (!manual && !autoCheckUpgrade) {
            return;
        }
        UpgradeInfo info = upgradeInfo = fetch();
        if (info == null) {
            checkPending = false;
            if (asked) {
                Toast.makeText(activity, "你已经是最新版了", Toast.LENGTH_SHORT).show();
            }
            return;
        }
        if (activity.isFinishing()
                || (!canShowUpgradeActs.isEmpty() && !canShowUpgradeActs.contains(activity.getClass()))) {
            checkPending = manual;
            return;
        }
        if (!manual && info.versionCode == shown) {
            return;
        }
        checkPending = false;
        if (!manual) {
            shown = info.versionCode;
        }
        String title = TextUtils.isEmpty(info.title) ? "发现新版本" : info.title;
        if (!TextUtils.isEmpty(info.versionName)) {
            title = title + " " + info.versionName;
        }
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(info.newFeature)
                .setPositiveButton("立即更新", (dialog, which) -> {
                    if (!TextUtils.isEmpty(info.apkUrl)) {
                        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(info.apkUrl)));
                    }
                })
                .setNegativeButton("下次再说", null)
                .show();
    }

    /** Would hook Tinker's patch loading into the given like; there is no patch loader here. */
    public static void installTinker(DefaultApplicationLike applicationLike) {
    }

    public static UpgradeInfo getUpgradeInfo() {
        return upgradeInfo;
    }

    /** The user's own check: offers a published newer build on the activity in front, or says there is none. */
    public static void checkUpgrade() {
        if (resumed != null) {
            offer(resumed, true);
        }
    }
}
