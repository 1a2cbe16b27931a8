// Stand-in for UMeng's UMConfigure (com.umeng.umsdk:common), which is not served here: UMeng is an
// analytics service, and this build records and sends nothing.
package com.umeng.commonsdk;

import android.content.Context;

public class UMConfigure {
    public static final int DEVICE_TYPE_PHONE = 1;

    private UMConfigure() {
    }

    /** Would start the analytics SDK; nothing is collected here. */
    public static void init(Context context, String appKey, String channel, int deviceType, String pushSecret) {
    }
}
