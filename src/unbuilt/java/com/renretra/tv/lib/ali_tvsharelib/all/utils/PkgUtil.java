/*
 * Answers package questions through the PackageManager of SharelibCtx's context. It offers package
 * lookup that yields null for unknown names, a check that this app shares the system signature,
 * and flag tests on this app's ApplicationInfo.
 */
package com.renretra.tv.lib.ali_tvsharelib.all.utils;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.renretra.tv.lib.ali_tvsharelib.SharelibCtx;

public class PkgUtil {
    public static PackageInfo getPkgInfo(String pkgname, int flags) {
        AssertEx.logic(StrUtil.isValidStr(pkgname));
        PackageInfo ret = null;
        try {
            ret = SharelibCtx.ctx().getPackageManager().getPackageInfo(pkgname, flags);
        } catch (PackageManager.NameNotFoundException e) {
        }
        return ret;
    }

    // Compares this package's signature with the system uid (1000).
    public static boolean hasSystemSignature() {
        ApplicationInfo appInfo;
        boolean ret = false;
        try {
            appInfo = SharelibCtx.ctx().getPackageManager().getApplicationInfo(SharelibCtx.ctx().getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            LogEx.e("", "getPackageInfo failed: " + e.toString());
            appInfo = null;
        }
        // checkSignatures returns 0 (PackageManager.SIGNATURE_MATCH) only when both sides are
        // signed alike. Any other result, or a failed lookup, leaves ret false.
        if ((appInfo == null || SharelibCtx.ctx().getPackageManager().checkSignatures(appInfo.uid, 1000) != 0) ? false : true) {
            ret = true;
        }
        return ret;
    }

    public static boolean isDebuggable() {
        // Flag 2 is ApplicationInfo.FLAG_DEBUGGABLE.
        return (SharelibCtx.ctx().getApplicationInfo().flags & 2) == 2;
    }

    public static boolean isPersistent() {
        // Flag 8 is ApplicationInfo.FLAG_PERSISTENT.
        return (SharelibCtx.ctx().getApplicationInfo().flags & 8) == 8;
    }

    private String tag() {
        return LogEx.tag(this);
    }

    public static PackageInfo getPkgInfo(String pkgname) {
        // Flags 0 request no optional PackageInfo fields such as activities or signatures.
        return getPkgInfo(pkgname, 0);
    }
}
