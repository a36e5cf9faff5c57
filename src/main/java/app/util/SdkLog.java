package app.util;

import android.util.Log;

import com.zaldenia.sdk.common.manager.ConfigManager;

/**
 * SDK log over android.util.Log. info, debug and error print only when the "logOpen" meta-data
 * is true; infoAlways always prints.
 */
public class SdkLog {

    private static final String TAG = "SPGameSdk";

    /**
     * Any exception while reading the config counts as logging off, so calls before setup print
     * nothing.
     */
    private static boolean isLogOpen() {
        try {
            return ConfigManager.CONFIG_MANAGER.getSdkParam().isLogOpen();
        } catch (Exception e) {
            // No context yet to read the meta-data from.
            return false;
        }
    }

    public static void info(String msg) {
        if (isLogOpen()) {
            Log.i(TAG, String.valueOf(msg));
        }
    }

    /**
     * Parts are joined with no separator, e.g. ("id=", 5) prints "id=5". No arguments print an
     * empty line.
     */
    public static void debug(Object... msgs) {
        if (isLogOpen()) {
            StringBuilder sb = new StringBuilder();
            if (msgs != null) {
                for (Object msg : msgs) {
                    sb.append(msg);
                }
            }
            Log.d(TAG, sb.toString());
        }
    }

    public static void error(String msg) {
        if (isLogOpen()) {
            Log.e(TAG, String.valueOf(msg));
        }
    }

    /**
     * Ignores logOpen and always prints.
     */
    public static void infoAlways(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void infoAlways(String msg, Throwable throwable) {
        Log.i(TAG, String.valueOf(msg), throwable);
    }
}
