/*
 * Runtime assertion helpers that log failures and, depending on a process-wide switch, crash.
 * logic and its overloads send a false condition to logic_fail, which logs the caller and a stack
 * trace and then throws an Error while mAllowCrash is true, which is the default. warn and its
 * overload send a false condition to warn_fail, which only logs.
 */
package com.renretra.tv.lib.ali_tvsharelib.all.utils;

public class AssertEx {
    private static final String EMPTY_ASSERT_MESSAGE = "[empty]";
    private static boolean mAllowCrash = true;

    /**
     * A null arr throws NullPointerException at arr.length. Each leftover item is logged on its
     * own line and then joined into the failure text, so {"a","b"} gives "a;b;".
     */
    public static void checkEmptyArr(Object[] arr, String desc) {
        int remainSize = arr.length;
        if (remainSize > 0) {
            String s = "";
            for (Object i : arr) {
                LogEx.e("", "remain item: " + i);
                s = ((s + i) + ";");
            }
            logic(desc + " should be empty, remain: " + s, false);
        }
    }

    public static boolean isAllowCrash() {
        return mAllowCrash;
    }

    public static void logic(String message, boolean result) {
        if (!result) {
            logic_fail(message);
        }
    }

    private static void logic_fail(String msg) {
        // getCaller skips stack frames whose method names contain '$' before reporting a location.
        String info = "failed in " + LogEx.getCaller(1) + ", msg: " + msg;
        if (!mAllowCrash) {
            info = info + "(will NOT crash)";
        }
        LogEx.e("", info);
        LogEx.printStackTrace(info);
        // An Error is not caught by catch (Exception) blocks, so a failed assertion passes through
        // ordinary exception handlers.
        if (mAllowCrash) {
            throw new Error(info);
        }
    }

    public static void setAllowCrash(boolean allow) {
        mAllowCrash = allow;
    }

    private String tag() {
        return LogEx.tag(this);
    }

    public static void warn(String msg, boolean result) {
        if (!result) {
            warn_fail(msg);
        }
    }

    private static void warn_fail(String msg) {
        String info = "warn in " + LogEx.getCaller(1) + ", msg: " + msg;
        // Writes the same warning ten times, then one stack trace. It never throws, whatever
        // mAllowCrash says.
        for (int i = 0; i < 10; i++) {
            LogEx.w("", info);
        }
        LogEx.printStackTrace(info);
    }

    public static void logic(boolean result) {
        if (!result) {
            logic_fail(EMPTY_ASSERT_MESSAGE);
        }
    }

    public static void warn(boolean result) {
        if (!result) {
            warn_fail(EMPTY_ASSERT_MESSAGE);
        }
    }
}
