// Stand-in for Bugly's Beta (com.tencent.bugly:crashreport_upgrade), which is not served here: the
// upgrade and hot-patch module. This build reaches no upgrade server and has no patch loader, so
// the settings are kept but no upgrade or patch is ever fetched: getUpgradeInfo() answers whatever
// upgradeInfo holds, which is null (no upgrade offered) unless something sets it. Once Bugly.init
// has started the module, an offered upgrade is shown, as the SDK shows it, in a dialog on the
// first allowed activity (canShowUpgradeActs; any when empty) that comes to the front initDelay
// or more after the start; "立即更新" opens the download address, "下次再说" closes it. Each
// offer is shown once.
package com.tencent.bugly.beta;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;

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
    public static UpgradeInfo upgradeInfo;

    /** The application the module was started in. */
    private static Application startedIn;
    private static long startedAt;
    /** The offer shown last, so that it is not shown again. */
    private static UpgradeInfo shown;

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
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityResumed(Activity activity) {
                long wait = Math.max(0, startedAt + initDelay - SystemClock.uptimeMillis());
                new Handler(Looper.getMainLooper()).postDelayed(() -> offer(activity), wait);
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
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

    private static void offer(Activity activity) {
        UpgradeInfo info = upgradeInfo;
        if (!autoCheckUpgrade || info == null || info == shown || activity.isFinishing()
                || (!canShowUpgradeActs.isEmpty() && !canShowUpgradeActs.contains(activity.getClass()))) {
            return;
        }
        shown = info;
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

    /** Would ask the upgrade server again; there is none here, so the strategy stays as it is. */
    public static void checkUpgrade() {
    }
}
