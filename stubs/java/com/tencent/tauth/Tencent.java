// Stand-in for QQ Connect's Tencent (com.tencent.tauth:qqopensdk), which is not served here: the
// handle for QQ login and share. One handle is kept per app id, as the SDK does. Sharing hands the
// link to the installed QQ app through the system's send intent, started for a result under the
// SDK's request codes; onActivityResultData turns that result into the listener's answer. Without
// QQ installed the listener gets an error at once.
package com.tencent.tauth;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.tencent.connect.share.QQShare;
import com.tencent.connect.share.QzoneShare;

import java.util.HashMap;
import java.util.Map;

public class Tencent {
    private static final Map<String, Tencent> instances = new HashMap<>();

    /** The SDK's request codes for a QQ and a QZone share. */
    public static final int REQUEST_QQ_SHARE = 10103;
    public static final int REQUEST_QZONE_SHARE = 10104;

    private static final String QQ_PACKAGE = "com.tencent.mobileqq";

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

    /** The listener of the share in flight; onActivityResultData answers it. */
    private static IUiListener pendingListener;

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        send(activity, params.getString(QQShare.SHARE_TO_QQ_TITLE),
                params.getString(QQShare.SHARE_TO_QQ_SUMMARY),
                params.getString(QQShare.SHARE_TO_QQ_TARGET_URL), REQUEST_QQ_SHARE, listener);
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        send(activity, params.getString(QzoneShare.SHARE_TO_QQ_TITLE),
                params.getString(QzoneShare.SHARE_TO_QQ_SUMMARY),
                params.getString(QzoneShare.SHARE_TO_QQ_TARGET_URL), REQUEST_QZONE_SHARE, listener);
    }

    private void send(Activity activity, String title, String summary, String url, int requestCode,
                      IUiListener listener) {
        if (TextUtils.isEmpty(url)) {
            listener.onError(new UiError(-6, "targetUrl is empty", null));
            return;
        }
        StringBuilder text = new StringBuilder();
        if (!TextUtils.isEmpty(title)) text.append(title).append('\n');
        if (!TextUtils.isEmpty(summary)) text.append(summary).append('\n');
        text.append(url);
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.setPackage(QQ_PACKAGE);
        if (!TextUtils.isEmpty(title)) intent.putExtra(Intent.EXTRA_SUBJECT, title);
        intent.putExtra(Intent.EXTRA_TEXT, text.toString());
        try {
            pendingListener = listener;
            activity.startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            pendingListener = null;
            listener.onError(new UiError(-4, "QQ is not installed", e.getMessage()));
        }
    }

    /**
     * Answers the share's listener from its activity result. Returns false when the request code
     * is not a QQ share's.
     */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        if (requestCode != REQUEST_QQ_SHARE && requestCode != REQUEST_QZONE_SHARE) {
            return false;
        }
        IUiListener target = listener != null ? listener : pendingListener;
        pendingListener = null;
        if (target != null) {
            if (resultCode == Activity.RESULT_OK) {
                target.onComplete(data != null ? data.getExtras() : null);
            } else {
                target.onCancel();
            }
        }
        return true;
    }
}
