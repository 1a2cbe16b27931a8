/*
 * Static wrappers over the Java crypto APIs for AES-CBC with PKCS5 padding, HMAC-SHA256, MD5 and
 * SHA-256 digests, and RSA signing and public-key decryption. Each nested class stands alone.
 * Argument checks go through AssertEx.logic, so bad input throws an Error while crashes are
 * allowed. RSA keys arrive as Base64 strings, PKCS#8 for private and X.509 for public, and
 * formatPrivateKey and formatPublicKey parse them before use. AES decrypt and the RSA methods
 * declare checked exceptions, while AES encrypt, both digests and the HMAC wrap them in
 * RuntimeException.
 */
package com.renretra.tv.lib.ali_tvsharelib.all.utils;

import android.util.Base64;

import java.security.GeneralSecurityException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.Mac;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class CipherUtils {

    public static class AES {
        /**
         * PKCS5 padding rounds the output up to whole 16-byte AES blocks, so 20 bytes of plaintext
         * encrypt to 32 bytes and 32 bytes encrypt to 48.
         */
        private static final String DEFAULT_CIPHER_ALGORITHM = "AES/CBC/PKCS5Padding";

        public static byte[] decrypt(byte[] data, SecretKey key, IvParameterSpec iv) throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
            AssertEx.logic(data != null && data.length > 0);
            AssertEx.logic(key != null);
            AssertEx.logic(iv != null);
            Cipher cipher = Cipher.getInstance(DEFAULT_CIPHER_ALGORITHM);
            // Mode 2 is Cipher.DECRYPT_MODE. A wrong key or IV, or altered data, usually surfaces
            // from doFinal as BadPaddingException.
            cipher.init(2, key, iv);
            return cipher.doFinal(data);
        }

        public static byte[] encrypt(byte[] data, SecretKey key, IvParameterSpec iv) {
            AssertEx.logic(data != null && data.length > 0);
            AssertEx.logic(key != null);
            AssertEx.logic(iv != null);
            try {
                Cipher cipher = Cipher.getInstance(DEFAULT_CIPHER_ALGORITHM);
                // Mode 1 is Cipher.ENCRYPT_MODE.
                cipher.init(1, key, iv);
                return cipher.doFinal(data);
            } catch (GeneralSecurityException e) {
                LogEx.e("", "GeneralSecurityException: " + e.toString());
                // Checked failures are logged and rethrown unchecked, so callers of encrypt need
                // no throws clause.
                throw new RuntimeException(e);
            }
        }

        public static byte[] decrypt(byte[] data, byte[] keyBytes) throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
            AssertEx.logic(data != null && data.length > 0);
            AssertEx.logic(keyBytes != null && keyBytes.length > 0);
            return decrypt(data, new SecretKeySpec(keyBytes, "AES"), new IvParameterSpec(keyBytes));
        }

        public static byte[] encrypt(byte[] data, byte[] keyBytes) {
            AssertEx.logic(data != null && data.length > 0);
            AssertEx.logic(keyBytes != null && keyBytes.length > 0);
            return encrypt(data, new SecretKeySpec(keyBytes, "AES"), new IvParameterSpec(keyBytes));
        }
    }

    public static class HmacSHA256 {
        private static final String ALGORITHM = "HmacSHA256";

        /**
         * No AssertEx checks run here. A null or empty key makes SecretKeySpec throw
         * IllegalArgumentException, which is not caught. The result is always a 32-byte MAC.
         */
        public static byte[] hash(byte[] data, byte[] key) {
            try {
                Mac mac = Mac.getInstance(ALGORITHM);
                mac.init(new SecretKeySpec(key, ALGORITHM));
                return mac.doFinal(data);
            } catch (NoSuchAlgorithmException e) {
                throw new RuntimeException("NoSuchAlgorithmException: " + e.toString());
            } catch (InvalidKeyException e2) {
                throw new RuntimeException("InvalidKeyException: " + e2.toString());
            }
        }
    }

    public static class MD5 {
        public static String md5(String src) {
            AssertEx.logic(StrUtil.isValidStr(src));
            // getBytes uses the platform default charset, so the same text can hash differently
            // under another default. The 16-byte digest is then turned into text by
            // StrUtil.hex2String.
            return StrUtil.hex2String(md5_raw(src.getBytes()));
        }

        public static byte[] md5_raw(byte[] data) {
            AssertEx.logic(data != null && data.length > 0);
            try {
                // A new MessageDigest is created on each call, so no digest state carries over
                // between calls.
                return MessageDigest.getInstance("MD5").digest(data);
            } catch (NoSuchAlgorithmException e) {
                throw new RuntimeException("sha-256 failed: " + e.toString());
            }
        }

        /**
         * Has no check of its own; the non-empty assertion in md5_raw still applies.
         */
        public static String md5(byte[] data) {
            return StrUtil.hex2String(md5_raw(data));
        }
    }

    public static class RSA {
        private static final String ENCRYPT_ALGORITHM = "RSA/ECB/PKCS1Padding";
        private static final String ENCRYPT_ALGORITHM_FACTORY = "RSA";
        private static final String SIGN_ALGORITHMS = "SHA1WithRSA";

        public static String decrypt(String raw, String publicKey) throws InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
            AssertEx.logic(StrUtil.isValidStr(raw));
            AssertEx.logic(StrUtil.isValidStr(publicKey));
            // The bytes of raw are the Base64 text itself, which the byte[] overload decodes. The
            // decrypted bytes become a String in the platform default charset.
            return new String(decrypt(raw.getBytes(), publicKey));
        }

        public static PrivateKey formatPrivateKey(String encodedRSAPrivateKey) throws NoSuchAlgorithmException, InvalidKeySpecException {
            AssertEx.logic(StrUtil.isValidStr(encodedRSAPrivateKey));
            // Flag 0 is Base64.DEFAULT. The decoded bytes must be a PKCS#8 DER key; bad Base64
            // throws IllegalArgumentException from Base64.decode.
            return KeyFactory.getInstance(ENCRYPT_ALGORITHM_FACTORY).generatePrivate(new PKCS8EncodedKeySpec(Base64.decode(encodedRSAPrivateKey, 0)));
        }

        public static PublicKey formatPublicKey(String encodedRSAPublicKey) throws NoSuchAlgorithmException, InvalidKeySpecException {
            AssertEx.logic(StrUtil.isValidStr(encodedRSAPublicKey));
            return KeyFactory.getInstance(ENCRYPT_ALGORITHM_FACTORY).generatePublic(new X509EncodedKeySpec(Base64.decode(encodedRSAPublicKey, 0)));
        }

        public static String sign(byte[] data, String privateKey) throws InvalidKeyException, NoSuchAlgorithmException, SignatureException, InvalidKeySpecException {
            AssertEx.logic("no content", data != null && data.length > 0);
            AssertEx.logic(StrUtil.isValidStr(privateKey));
            Signature signature = Signature.getInstance(SIGN_ALGORITHMS);
            signature.initSign(formatPrivateKey(privateKey));
            signature.update(data);
            // Base64.DEFAULT inserts line breaks into long output and ends it with a newline. A
            // 256-byte signature becomes 344 Base64 characters plus those breaks.
            return Base64.encodeToString(signature.sign(), 0);
        }

        public static byte[] decrypt(byte[] raw, String publicKey) throws InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
            AssertEx.logic(raw != null && raw.length > 0);
            AssertEx.logic(StrUtil.isValidStr(publicKey));
            Cipher cipher = Cipher.getInstance(ENCRYPT_ALGORITHM);
            // Decrypt mode is set up with the public key parsed from X.509 Base64 text.
            cipher.init(2, formatPublicKey(publicKey));
            // With PKCS1 padding, the decoded block must not exceed the modulus size, for example
            // 256 bytes for a 2048-bit key; longer input fails in doFinal.
            return cipher.doFinal(Base64.decode(raw, 0));
        }
    }

    public static class SHA256 {
        public static byte[] sha256(byte[] data) {
            AssertEx.logic(data != null && data.length > 0);
            try {
                // Always returns a 32-byte digest.
                return MessageDigest.getInstance("SHA-256").digest(data);
            } catch (NoSuchAlgorithmException e) {
                throw new RuntimeException("sha-256 failed: " + e.toString());
            }
        }
    }
}
