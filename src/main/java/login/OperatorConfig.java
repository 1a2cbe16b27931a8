/*
 * Keeps one app ID and key pair for each of three operator codes as static, process-wide state,
 * and setOperatorCredentials fills the pair that matches a code.
 */
package login;

import android.text.TextUtils;

public class OperatorConfig {
    public static String currentOperator;

    protected static String cmAppId = "";
    protected static String cmAppKey = "";
    protected static String ctAppId = "";
    protected static String ctAppKey = "";
    protected static String cuAppId = "";
    protected static String cuAppKey = "";

    /**
     * The code is compared exactly with TextUtils.equals, so a null or unrecognised code changes
     * nothing, and a repeated call for the same code replaces the earlier pair.
     */
    public static void setOperatorCredentials(String operator, String appId, String appKey) {
        if (TextUtils.equals(operator, "cm")) {
            OperatorConfig.cmAppId = appId;
            OperatorConfig.cmAppKey = appKey;
        } else if (TextUtils.equals(operator, "ct")) {
            OperatorConfig.ctAppId = appId;
            OperatorConfig.ctAppKey = appKey;
        } else if (TextUtils.equals(operator, "cu")) {
            OperatorConfig.cuAppId = appId;
            OperatorConfig.cuAppKey = appKey;
        }
    }

    public static SdkConfig getSdkConfig() {
        return null;
    }
}
