// Stand-in for Bugly's UpgradeInfo (com.tencent.bugly:crashreport_upgrade), which is not served
// here: the upgrade strategy the upgrade server would hand out.
package com.tencent.bugly.beta;

public class UpgradeInfo {
    /** Version code of the offered build. */
    public int versionCode;
}
