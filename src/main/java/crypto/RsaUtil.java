/*
 * Encrypts a UTF-8 string with an RSA public key supplied as encoded text. generatePublicKey turns
 * the text into a PublicKey; encryptWithPublicKey then runs RSA with PKCS#1 v1.5 padding over the
 * plaintext in block-sized chunks and joins the ciphertexts. Any failure is logged and the caller
 * gets null instead of an exception.
 */
package crypto;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

import app.lazy.Logger;

public class RsaUtil {

    /**
     * @param plainText 明文
     * @param keyText 公钥
     */
    public static byte[] encryptWithPublicKey(String plainText, String keyText) {
        // Declared outside the try so the finally block can close it on every path, including
        // after the early return.
        ByteArrayOutputStream outputStream = null;
        try {
            // 获得公钥
            PublicKey publicKey = generatePublicKey("RSA", keyText);

            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, publicKey);
            byte[] pwd = plainText.getBytes("UTF-8");

            // 处理明文超过限制
            int blockSize = cipher.getBlockSize();
            outputStream = new ByteArrayOutputStream();
            int offset = 0;
            while (offset < pwd.length) {
                int remaining = pwd.length - offset;
                // Each chunk is a separate RSA operation, and the last chunk takes only the
                // remainder. With a block size of 100, a 250-byte input is encrypted as 100, 100
                // and 50 bytes, giving three ciphertexts written back to back.
                byte[] cache = cipher.doFinal(pwd, offset, remaining < blockSize ? remaining : blockSize);
                outputStream.write(cache);
                offset += blockSize;
            }
            return outputStream.toByteArray();
        } catch (Exception e) {
            // Key parsing, cipher setup and encryption failures all end here, and the method falls
            // through to return null.
            Logger.d(e);
        } finally {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    Logger.d(e);
                }
            }
        }
        return null;
    }

    /**
     * The decoded bytes must be an X.509 SubjectPublicKeyInfo encoding. KeyFactory throws if the
     * algorithm name is unknown or the bytes do not fit that algorithm.
     */
    public static PublicKey generatePublicKey(String algorithm, String pubKey) throws NoSuchAlgorithmException, Exception {
        byte[] keyBytes = CodecUtils.decode(pubKey);
        X509EncodedKeySpec x509EncodedKeySpec = new X509EncodedKeySpec(keyBytes);
        KeyFactory keyFactory = KeyFactory.getInstance(algorithm);
        return keyFactory.generatePublic(x509EncodedKeySpec);
    }
}
