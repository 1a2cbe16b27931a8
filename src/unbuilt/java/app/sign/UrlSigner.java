/*
 * Builds signed request URLs and encrypts payloads. A URL is a decrypted key prefix, then host,
 * "210", the app id, a timestamp in seconds and a hash signature, then urlPath as the skey query
 * value. getInstance returns a new signer on each call, but the decrypted key lives in a static
 * field and is shared by all instances.
 */
package app.sign;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import app.tools.Codec;
import app.tools.CryptoUtils;
import util.DisplayUtils;
import app.tools.HashUtils;
import app.appinfo.AppInfo;
import app.config.Constants;

public class UrlSigner {
    /**
     * Shared by all instances and filled on first use; while it stays empty each getKey tries
     * decryption again.
     */
    private static String key;
    private String encodedKey = Constants.encodedKey;

    public UrlSigner(Context context) {

    }

    public static synchronized UrlSigner getInstance(Context context) {
        return new UrlSigner(context);
    }

    /**
     * Base64-decodes the stored key and decrypts it with the fixed secret; any error is only
     * logged and key stays as it was.
     */
    private void decryptKey() {
        try {
            byte[] encrypt = android.util.Base64.decode(encodedKey, android.util.Base64.DEFAULT);
            String secret = "REPLACE_WITH_KEY";
            byte[] k = CryptoUtils.decrypt(encrypt,secret.getBytes("utf-8"));
            key = new String(k);
        } catch (Throwable throwable) {
            DisplayUtils.logError(throwable);
        }
    }
    private String getKey() {
        if (TextUtils.isEmpty(key)) {
            decryptKey();
        }
        return key;
    }
    public String buildUrl(String host, String urlPath) {

        String appId = AppInfo.appId;
        String appSecret = AppInfo.appSecret;
        // Seconds, not milliseconds, are used both in the path and in the signature.
        long timestamp = System.currentTimeMillis() / 1000;
        String signature = "";
        try {
            signature = sign(appId, appSecret, timestamp);
        } catch (Throwable throwable) {
            DisplayUtils.logError(throwable);
        }
        // If getKey returns null, StringBuilder appends the text "null" as the prefix.
        return new StringBuilder().append(getKey()).append(host).append("/").append("210")
                .append("/").append(appId).append("/").append(timestamp).append("/").append(signature)
                .append("?skey=").append(urlPath).toString();
    }

    public String sign(String appId, String appSecret, long timestamp) {
        try {
            // The hash input is appId, timestamp and appSecret joined with no separator: "a1",
            // 1000 and "s" give "a11000s"; any failure returns "".
            return HashUtils.hash(new StringBuilder().append(appId).append(timestamp).append(appSecret).toString());
        } catch (Throwable throwable) {
            DisplayUtils.logError(throwable);
        }
        return "";
    }

    public byte[] encrypt(byte[] result, String skey) {
        byte[] keyBytes = null;
        try {
            // keyBytes stays null if encoding throws, and it is still passed to encrypt.
            keyBytes = Codec.encode(skey.getBytes("utf-8"));
        } catch (Throwable throwable) {
            DisplayUtils.logError(throwable);
        }
        return CryptoUtils.encrypt(keyBytes, result);
    }
}
