// Stand-in for Bugly's Beta (com.tencent.bugly:crashreport_upgrade), which is not served here: the
// upgrade and hot-patch module. This build reaches no upgrade server and has no patch loader, so
// the settings are kept but no upgrade or patch is ever fetched: getUpgradeInfo() answers whatever
// upgradeInfo holds, which is null (no upgrade offered) unless something sets it.
package com.tencent.bugly.beta;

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

    private Beta() {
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
