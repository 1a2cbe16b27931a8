// Stand-in for the codec helper of the operator login SDK that crypto/RsaUtil was copied from, which
// is not served here. Its one caller (RsaUtil.generatePublicKey) hands it the public key text and
// builds an X.509 key spec from the bytes, so decode is the Base64 decoding of that text.
package crypto;

import android.util.Base64;

public class CodecUtils {

    /** The bytes of the Base64 text (line breaks allowed). */
    public static byte[] decode(String text) {
        return Base64.decode(text, Base64.DEFAULT);
    }
}
