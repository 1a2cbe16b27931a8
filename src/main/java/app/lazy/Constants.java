package app.lazy;

import android.os.Environment;

import java.io.File;

/**
 * 全局常量：服务器地址、第三方平台 id、本地存储键
 */
public final class Constants {

    private Constants() {
    }

    /**
     * The server the app talks to. It is a setting, the system property "hxcloud.server.url"
     * (Maven passes the property of the same name), and points at this machine by default.
     */
    public static final String SERVER_URL = System.getProperty("hxcloud.server.url", "http://127.0.0.1:18080/");

    /** Host part of SERVER_URL; the chat (XMPP) server lives on the same host. */
    public static final String SERVER_HOST = android.net.Uri.parse(SERVER_URL).getHost();

    /** Port of the chat (XMPP) server on SERVER_HOST: the setting "hxcloud.xmpp.port", 5222 by default. */
    public static final int XMPP_PORT = Integer.getInteger("hxcloud.xmpp.port", 5222);

    public static final String DEV_BASE_URL = SERVER_URL;
    public static final String TEST_BASE_URL = SERVER_URL;
    public static final String RELEASE_BASE_URL = SERVER_URL;
    public static final String PROD_BASE_URL = SERVER_URL;

    public static final String DEV_DOWNLOAD_URL = SERVER_HOST;
    public static final String TEST_DOWNLOAD_URL = SERVER_HOST;
    public static final String RELEASE_DOWNLOAD_URL = SERVER_HOST;
    public static final String PROD_DOWNLOAD_URL = SERVER_HOST;

    /** Relative image and page paths in the beans hang under these, after the base URL. */
    public static final String API_PATH = "lesson-doctor/";
    public static final String UPLOAD_PATH = "upload/";

    /** WeChat and QQ app ids: placeholders, as the code's other platform keys are. */
    public static final String WX_APP_ID = "YOUR_WECHAT_APP_ID";
    public static final String appId = "YOUR_QQ_APP_ID";
    /** Baidu cloud player access key (placeholder). */
    public static final String ACCESS_KEY = "YOUR_BAIDU_ACCESS_KEY";

    /** 缓存目录 */
    public static final String CACHE_DIR = Environment.getExternalStorageDirectory().getAbsolutePath()
            + File.separator + "hxcloud" + File.separator + "cache";
    public static final String CACHE_PATH = CACHE_DIR;

    /** HxPrefs keys */
    public static final String LOGIN_FLAG = "login_flag";
    public static final String LOGIN_TYPE = "login_type";
    public static final String KEY_DOCTOR_LEVEL = "doctor_level";
    public static final String KEY_APPROVING = "approving";
    public static final String m_have_interact = "m_have_interact";
    public static final String VIDEO_OPERATION_PRESS_INT = "video_operation_press";
    public static final String VIDEO_OPERATION_VOICE_LIGHT_INT = "video_operation_voice_light";

    /** 聊天消息广播 */
    public static final String ACTION_SEND_MESSAGE = "com.hx.hxcloud.ACTION_SEND_MESSAGE";
    public static final String EXTRA_MESSAGE_ID = "message_id";
    public static final String EXTRA_MESSAGE_BODY = "message_body";
}
