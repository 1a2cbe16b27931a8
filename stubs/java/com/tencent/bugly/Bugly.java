// Stand-in for Bugly (com.tencent.bugly:crashreport_upgrade), which is not served here: crash
// reporting goes to Tencent's servers, which this build does not reach, so nothing is collected or
// sent. init starts Beta's upgrade check when Beta.autoInit is on, as the SDK does.
package com.tencent.bugly;

import android.content.Context;

public class Bugly {
    private Bugly() {
    }

    /** Would start crash reporting (no report server here) and starts the upgrade module. */
    public static void init(Context context, String appId, boolean isDebug) {
        if (com.tencent.bugly.beta.Beta.autoInit) {
            com.tencent.bugly.beta.Beta.init(context);
        }
    }

    /** Would tag this device's reports as development ones; no reports are made here. */
    public static void setIsDevelopmentDevice(Context context, boolean isDevelopmentDevice) {
    }
}
