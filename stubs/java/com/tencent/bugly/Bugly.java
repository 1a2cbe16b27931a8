// Stand-in for Bugly (com.tencent.bugly:crashreport_upgrade), which is not served here: crash
// reporting goes to Tencent's servers, which this build does not reach, so nothing is collected or
// sent.
package com.tencent.bugly;

import android.content.Context;

public class Bugly {
    private Bugly() {
    }

    /** Would start crash reporting and the upgrade/patch module; no report server here. */
    public static void init(Context context, String appId, boolean isDebug) {
    }

    /** Would tag this device's reports as development ones; no reports are made here. */
    public static void setIsDevelopmentDevice(Context context, boolean isDevelopmentDevice) {
    }
}
