// Stand-in for Bugly's UpgradeInfo (com.tencent.bugly:crashreport_upgrade), which is not served
// here: the upgrade strategy the upgrade server would hand out.
package com.tencent.bugly.beta;

public class UpgradeInfo {
    /** Version code of the offered build. */
    public int versionCode;
    public String versionName;
    /** Title of the upgrade dialog. */
    public String title;
    /** What the new build brings, shown in the dialog. */
    public String newFeature;
    /** Where the new build is downloaded from. */
    public String apkUrl;
}
