/*
 * Hashes the UTF-8 bytes of a string with MD5 and hex-encodes the digest; null input or a failing
 * digest gives "", and getMD5Str is the same call.
 */
package app.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * MD5 as 32 lowercase hex characters, for request signs and password hashes.
 */
public class Md5Util {

    public static String md5(String text) {
        if (text == null) {
            return "";
        }
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Masking with 0xff turns a negative byte such as -1 into 255, so each byte gives
                // exactly two digits, here "ff".
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }

    public static String getMD5Str(String text) {
        return md5(text);
    }
}
