// Stand-in for the app's private native signing library (libmyndk, loaded through Cmd5Utils), which
// is not available here. Its callers (AppUtils.signParams, ApiClient, CommonUtil) treat the result
// as the MD5 digest of the given text in hex, which they upper-case; this computes exactly that.
package com.cxy.myndk;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Cmd5Utils {
    /** The MD5 digest of the text's UTF-8 bytes, as 32 lower-case hex digits. */
    public String stringFromJNI(String text) {
        MessageDigest md5;
        try {
            md5 = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
        byte[] digest = md5.digest(text.getBytes(StandardCharsets.UTF_8));
        StringBuilder hex = new StringBuilder(digest.length * 2);
        for (byte b : digest) {
            hex.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
        }
        return hex.toString();
    }
}
