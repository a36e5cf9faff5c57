/*
 * hasRecordedEvent reads back what recordEvent stored, and a key never written reads as false; a
 * null context reads false and writes nothing.
 */
package app.util;

import android.content.Context;

/**
 * One-time events: a boolean per event key in the private "sdk_event" preferences file.
 */
public class EventUtil {

    private static final String FILE_NAME = "sdk_event";

    public static boolean hasRecordedEvent(Context context, String key) {
        if (context == null) {
            return false;
        }
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).getBoolean(key, false);
    }

    public static void recordEvent(Context context, String key, boolean recorded) {
        if (context == null) {
            return;
        }
        // apply() updates the in-memory copy at once and writes to disk in the background, so a
        // read right after already sees the new value.
        context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).edit().putBoolean(key, recorded).apply();
    }
}
