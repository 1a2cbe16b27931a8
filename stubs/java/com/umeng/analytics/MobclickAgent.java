// Stand-in for UMeng's MobclickAgent (com.umeng.umsdk:common), which is not served here: UMeng is an
// analytics service, and this build records and sends nothing.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {
    private MobclickAgent() {
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static void onPageStart(String pageName) {
    }

    public static void onPageEnd(String pageName) {
    }
}
