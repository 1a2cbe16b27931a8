/*
 * Re-exports five values of app.lazy.Constants under other names, so code using these names reads
 * the same values; the private constructor blocks instances.
 */
package com.hx.hxcloud.base;

import app.lazy.Constants;

/**
 * 第三方平台 id 与本地键（旧版名称）
 */
public final class Constant {

    private Constant() {
    }

    public static final String WeChat_APPID = Constants.WX_APP_ID;
    public static final String Tencent_APPID = Constants.appId;
    public static final String PATH_SAVE_IMG = Constants.CACHE_DIR;
    public static final String VIDEO_OPERATION_PRESS_INT = Constants.VIDEO_OPERATION_PRESS_INT;
    public static final String VIDEO_OPERATION_VOICE_LIGHT_INT = Constants.VIDEO_OPERATION_VOICE_LIGHT_INT;
}
