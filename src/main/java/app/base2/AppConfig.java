package app.base2;

import com.hx.hxcloud.BuildConfig;

/**
 * 构建开关
 */
public final class AppConfig {

    private AppConfig() {
    }

    /** isTest and isRelease pick the server in ApiClient; all four point at the configured one. */
    public static final boolean isTest = false;
    public static final boolean isRelease = false;

    /** Request/response logging. */
    public static final boolean DEBUG = BuildConfig.LOG_DEBUG;
    public static final boolean debug = BuildConfig.LOG_DEBUG;

    /** Comment dialog: rating only, no text. */
    public static final boolean simpleMode = false;
    public static final boolean commentDisabled = false;
    public static final boolean hideCommentActions = false;
    public static final boolean isQuestionDisabled = false;

    /** Credit history starts in 2019 on the outer-net build, else in 2016 (as BuildConfig.IS_OUTERNET). */
    public static final boolean laterStartYear = BuildConfig.IS_OUTERNET;
    public static final boolean shortCreditHistory = BuildConfig.IS_OUTERNET;
}
