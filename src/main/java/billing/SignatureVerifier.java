package billing;

import android.text.TextUtils;
import android.util.Base64;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;

import app.util.SdkLog;

/**
 * Checks a store receipt: the signature must be the store's RSA signature of the receipt JSON,
 * made with the private half of the base64 X.509 public key given. No key, no pass.
 */
public class SignatureVerifier {

    /**
     * The default algorithm is SHA1withRSA. verifySignatureOf is the same call under another name.
     */
    public static boolean verify(String base64PublicKey, String signedData, String signature) {
        return verify("SHA1withRSA", base64PublicKey, signedData, signature);
    }

    public static boolean verifySignatureOf(String base64PublicKey, String signedData, String signature) {
        return verify(base64PublicKey, signedData, signature);
    }

    public static boolean verify(String algorithm, String base64PublicKey, String signedData, String signature) {
        // A null or empty key, data or signature fails at once, before any crypto runs.
        if (TextUtils.isEmpty(base64PublicKey) || TextUtils.isEmpty(signedData) || TextUtils.isEmpty(signature)) {
            SdkLog.info("purchase verify: missing data");
            return false;
        }
        try {
            PublicKey key = KeyFactory.getInstance("RSA")
                    .generatePublic(new X509EncodedKeySpec(Base64.decode(base64PublicKey, Base64.DEFAULT)));
            Signature verifier = Signature.getInstance(algorithm);
            verifier.initVerify(key);
            // The signature covers the UTF-8 bytes of the exact text, so reformatting the JSON
            // makes it fail.
            verifier.update(signedData.getBytes("UTF-8"));
            return verifier.verify(Base64.decode(signature, Base64.DEFAULT));
        } catch (Exception e) {
            SdkLog.info("purchase verify failed: " + e);
            return false;
        }
    }
}
