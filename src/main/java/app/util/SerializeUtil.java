package app.util;

import android.text.TextUtils;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Java serialization to and from a Base64 string, to keep a Serializable bean in preferences.
 */
public class SerializeUtil {

    /**
     * Null when obj is null or not serializable.
     */
    public static String serialize(Object obj) {
        if (obj == null) {
            return null;
        }
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(obj);
            // Closing flushes the object stream. Taking the bytes before this could miss buffered
            // data.
            out.close();
            // NO_WRAP keeps the text on one line. The DEFAULT decoding in deserialize reads it as
            // well.
            return Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP);
        } catch (Exception e) {
            SdkLog.info("serialize failed: " + e.getMessage());
            return null;
        }
    }

    /**
     * Null when the string is empty or cannot be read back.
     */
    public static Object deserialize(String str) {
        if (TextUtils.isEmpty(str)) {
            return null;
        }
        try {
            // The stored object's class must still be present and compatible, otherwise reading
            // fails and null is returned.
            ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(str, Base64.DEFAULT)));
            Object obj = in.readObject();
            in.close();
            return obj;
        } catch (Exception e) {
            SdkLog.info("deserialize failed: " + e.getMessage());
            return null;
        }
    }
}
