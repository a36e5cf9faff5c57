package app.sdk.request;

import android.util.Base64;

/**
 * Base64编解码. decode accepts the line breaks of the PEM-style key in RsaPublicKeyHolder;
 * encode writes one line.
 */
public class Base64Util {

    public static byte[] decode(String data) {
        return Base64.decode(data, Base64.DEFAULT);
    }

    public static String encode(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }
}
