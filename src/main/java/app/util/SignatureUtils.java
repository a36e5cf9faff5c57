/*
 * Reads a package's first signing certificate through PackageManager, digests it with SHA-1 or
 * SHA-256 and formats the digest as colon-separated uppercase hex pairs. getCertificate and digest
 * are package-visible, and KeyHashUtil also uses them with Base64 in place of hex. A failure at
 * any step yields "".
 */
package app.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.security.MessageDigest;

/**
 * Fingerprints of an app's signing certificate, in the "AB:CD:..." form keytool prints.
 */
public class SignatureUtils {

    public static String getSha1(Context context, String packageName) {
        return fingerprint(getCertificate(context, packageName), "SHA-1");
    }

    public static String getSha256(Context context, String packageName) {
        return fingerprint(getCertificate(context, packageName), "SHA-256");
    }

    /**
     * The first signing certificate of the package, or null.
     */
    static byte[] getCertificate(Context context, String packageName) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            if (info.signatures == null || info.signatures.length == 0) {
                return null;
            }
            // Only index 0 is used, so a package with several signers is fingerprinted by its
            // first one; a missing package is caught and gives null.
            return info.signatures[0].toByteArray();
        } catch (Exception e) {
            return null;
        }
    }

    static byte[] digest(byte[] data, String algorithm) {
        try {
            return MessageDigest.getInstance(algorithm).digest(data);
        } catch (Exception e) {
            return null;
        }
    }

    private static String fingerprint(byte[] certificate, String algorithm) {
        byte[] digest = certificate == null ? null : digest(certificate, algorithm);
        if (digest == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (byte b : digest) {
            // A colon goes before every pair but the first, so a 20-byte SHA-1 digest gives 59
            // characters.
            if (sb.length() > 0) {
                sb.append(':');
            }
            sb.append(String.format("%02X", b & 0xff));
        }
        return sb.toString();
    }
}
