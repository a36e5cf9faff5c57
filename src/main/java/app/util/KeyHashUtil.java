package app.util;

import android.content.Context;
import android.util.Base64;

public class KeyHashUtil {

    /**
     * The key hash Facebook and Kakao ask for: Base64 of the SHA-1 of the app's signing
     * certificate.
     */
    public static String getKeyHash(Context context) {
        // Each step passes on null after a failure, and any failure ends as an empty string, never
        // null.
        byte[] certificate = context == null ? null : SignatureUtils.getCertificate(context, context.getPackageName());
        byte[] digest = certificate == null ? null : SignatureUtils.digest(certificate, "SHA-1");
        return digest == null ? "" : Base64.encodeToString(digest, Base64.NO_WRAP);
    }
}
