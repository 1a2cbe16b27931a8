// Stand-in for QQ Connect's Tencent (com.tencent.tauth:qqopensdk), which is not served here: the
// handle for QQ login and share. The app's code only creates it (share calls go through the app's
// own share tool); one handle is kept per app id, as the SDK does.
package com.tencent.tauth;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class Tencent {
    private static final Map<String, Tencent> instances = new HashMap<>();

    private Tencent() {
    }

    public static synchronized Tencent createInstance(String appId, Context context) {
        Tencent tencent = instances.get(appId);
        if (tencent == null) {
            tencent = new Tencent();
            instances.put(appId, tencent);
        }
        return tencent;
    }

    /** authority names the app's FileProvider, through which QQ would read shared files. */
    public static Tencent createInstance(String appId, Context context, String authority) {
        return createInstance(appId, context);
    }
}
