package com.hx.hxcloud;

/**
 * Build flags, as the Android build would generate them (the Maven build has no generator).
 */
public final class BuildConfig {
    /** The outer-net (production) build. */
    public static final boolean IS_OUTERNET = true;
    public static final boolean LOG_DEBUG = false;
}
