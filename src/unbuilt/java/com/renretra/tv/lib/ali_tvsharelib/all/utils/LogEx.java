/*
 * Leveled logging front end that formats each line with an app tag, the process and thread ids,
 * and the calling source location, then hands it to each writer in the current configuration.
 * Every level method (v, d, i, w, e, log) checks need against the configured minimum level before
 * formatting anything. The configuration starts as a default LogExCfg and can be replaced once
 * through init, which also reads package data from SharelibCtx. Stack-walking helpers give caller
 * locations to log lines and to AssertEx, and the tag overloads build identity-hash tags for
 * objects.
 */
package com.renretra.tv.lib.ali_tvsharelib.all.utils;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Process;

import com.renretra.tv.lib.ali_tvsharelib.SharelibCtx;

import java.io.PrintWriter;
import java.io.StringWriter;

public class LogEx {
    /**
     * Returned when a requested stack depth lies past the end of the trace, so callers always get
     * an element and can read its names.
     */
    private static final StackTraceElement DEFAULT_STE = new StackTraceElement("ERR", "ERR", "ERR", 10000);
    private static LogExDef.LogExCfg mCfg = new LogExDef.LogExCfg();
    /**
     * Only the first init call takes effect; later calls are ignored, even when they pass a
     * different configuration.
     */
    private static boolean mInited = false;

    static {
        // Prepares the default configuration before any log call can reach writeLog.
        mCfg.ensure();
    }

    public static LogExDef.LogExCfg cfg() {
        return mCfg;
    }

    public static void d(String tag, String msg) {
        if (need(LogExDef.LogLvl.DEBUG)) {
            writeLog(LogExDef.LogLvl.DEBUG, tag, msg);
        }
    }

    public static void e(String tag, String msg) {
        if (need(LogExDef.LogLvl.ERROR)) {
            writeLog(LogExDef.LogLvl.ERROR, tag, msg);
        }
    }

    public static String getCaller() {
        StackTraceElement ste;
        // Starts two frames above this method, so if A calls B and B calls getCaller(), the result
        // describes A. Frames whose method names contain '$' are skipped.
        int ste_idx = -1;
        do {
            ste_idx++;
            ste = getStackTraceElementIf(ste_idx + 2);
        } while (ste.getMethodName().contains("$"));
        return "[" + ste.getFileName() + ":" + ste.getMethodName() + ":" + ste.getLineNumber() + "]";
    }

    public static String getMethodName() {
        return getStackTraceElementIf(1).getMethodName();
    }

    private static StackTraceElement getStackTraceElementIf(int idx) {
        Exception excep = new Exception();
        // Skips this helper's own frame. Index 0 then means the method that called
        // getStackTraceElementIf, so getMethodName, which asks for 1, returns the name of its own
        // caller.
        idx++;
        StackTraceElement[] results = excep.getStackTrace();
        if (results.length < 0 || idx >= results.length) {
            return DEFAULT_STE;
        }
        return results[idx];
    }

    public static String getThrowableString(Throwable input) {
        String result;
        if (input != null) {
            StringWriter sw = new StringWriter();
            PrintWriter pw = new PrintWriter(sw);
            do {
                input.printStackTrace(pw);
                input = input.getCause();
            } while (input != null);
            pw.close();
            result = sw.toString();
        } else {
            // A null throwable gives "null param" rather than an exception.
            result = "null param";
        }
        return result;
    }

    public static void i(String tag, String msg) {
        if (need(LogExDef.LogLvl.INFO)) {
            writeLog(LogExDef.LogLvl.INFO, tag, msg);
        }
    }

    public static void init(LogExDef.LogExCfg cfg) {
        if (!mInited) {
            mInited = true;
            if (cfg == null) {
                cfg = new LogExDef.LogExCfg();
            }
            mCfg = cfg;
            mCfg.ensure();
            String pkgName = SharelibCtx.ctx().getPackageName();
            // The package name and version go out through w, so they appear only if WARN passes
            // the minimum level.
            w("", "package name: " + pkgName);
            try {
                PackageInfo packageInfo = SharelibCtx.ctx().getPackageManager().getPackageInfo(pkgName, 0);
                w("", "version name : " + packageInfo.versionName + ", version code: " + packageInfo.versionCode);
            } catch (PackageManager.NameNotFoundException e) {
                w("", "getPackageInfo failed: " + e.toString());
            }
        }
    }

    public static void log(LogExDef.LogLvl lvl, String tag, String msg) {
        if (need(lvl)) {
            writeLog(lvl, tag, msg);
        }
    }

    public static boolean need(LogExDef.LogLvl lvl) {
        // A level passes when its ordinal is at or above mMinLvl's, so the declaration order of
        // the LogLvl constants sets severity. A null level never passes.
        return lvl != null && lvl.ordinal() >= mCfg.mMinLvl.ordinal();
    }

    public static void printStackTrace(String msg) {
        // Wraps the message in a fresh Exception, so the logged trace shows the call path up to
        // this point at WARN level.
        w("", new Exception(msg));
    }

    public static String tag(Object obj) {
        // The identity hash is formatted as 8 zero-padded lowercase hex digits, so a hash of 255
        // becomes "000000ff". Distinct objects can share a hash, so tags can repeat.
        return String.format("%08x", new Object[]{Integer.valueOf(System.identityHashCode(obj))});
    }

    public static void v(String tag, String msg) {
        if (need(LogExDef.LogLvl.VERBOSE)) {
            writeLog(LogExDef.LogLvl.VERBOSE, tag, msg);
        }
    }

    public static void w(String tag, String msg) {
        if (need(LogExDef.LogLvl.WARN)) {
            writeLog(LogExDef.LogLvl.WARN, tag, msg);
        }
    }

    private static void writeLog(LogExDef.LogLvl lvl, String tag, String msg) {
        StringBuilder prefix = new StringBuilder();
        StringBuilder result = new StringBuilder("[");
        prefix.append(mCfg.mAppTag);
        prefix.append('-');
        prefix.append(Process.myPid());
        prefix.append("-T");
        prefix.append(Thread.currentThread().getId());
        // element 2 is the caller of the public logging method
        StackTraceElement ste = getStackTraceElementIf(2);
        // mNeedClsName chooses between the fully qualified class name and the source file name,
        // giving for example "[Foo.java:run:42]".
        result.append(mCfg.mNeedClsName ? ste.getClassName() : ste.getFileName());
        result.append(':');
        result.append(ste.getMethodName());
        result.append(':');
        result.append(ste.getLineNumber());
        result.append(']');
        // The tag brackets are left out when the tag is rejected, as with the "" that AssertEx
        // passes.
        if (StrUtil.isValidStr(tag)) {
            result.append('[');
            result.append(tag);
            result.append(']');
        }
        result.append(' ');
        result.append(msg);
        // Every writer receives the same prefix and body; with no writers configured, the line
        // goes nowhere.
        for (LogExDef.ILogWriter writer : mCfg.mWriters) {
            writer.writeLog(lvl, prefix.toString(), result.toString());
        }
    }

    public static void e(String tag, Throwable input) {
        if (need(LogExDef.LogLvl.ERROR)) {
            writeLog(LogExDef.LogLvl.ERROR, tag, getThrowableString(input));
        }
    }

    public static String getCaller(int begin_depth) {
        StackTraceElement ste;
        // Walks the same way as getCaller() but starts begin_depth frames further up. getCaller(0)
        // matches getCaller(), and getCaller(1) reports one frame higher.
        int ste_idx = begin_depth - 1;
        do {
            ste_idx++;
            ste = getStackTraceElementIf(ste_idx + 2);
        } while (ste.getMethodName().contains("$"));
        return "[" + ste.getFileName() + ":" + ste.getMethodName() + ":" + ste.getLineNumber() + "]";
    }

    public static String tag(Object obj, String desc) {
        return String.format("%08x-%s", new Object[]{Integer.valueOf(System.identityHashCode(obj)), desc});
    }

    public static void w(String tag, Throwable input) {
        if (need(LogExDef.LogLvl.WARN)) {
            writeLog(LogExDef.LogLvl.WARN, tag, getThrowableString(input));
        }
    }

    public static String tag(String prefix, Object obj) {
        // With prefix "Net" and hash 0x1a2b, this yields "Net-00001a2b".
        return String.format("%s-%08x", new Object[]{prefix, Integer.valueOf(System.identityHashCode(obj))});
    }

    public static String tag(String prefix, Object obj, String desc) {
        return String.format("%s-%08x-%s", new Object[]{prefix, Integer.valueOf(System.identityHashCode(obj)), desc});
    }
}
