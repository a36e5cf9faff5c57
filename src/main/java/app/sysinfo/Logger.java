/*
 * Filters log output by a static minimum level: each method writes through android.util.Log only
 * when its rank, from debug 0 to error 3, is at least the current level. initLevel reads the level
 * once from configuration. It keeps the default of 1 when the value is absent, blank or not an
 * integer.
 */
package app.sysinfo;

import android.util.Log;

import com.nirvana.channel.ConfigHelper;

import java.util.regex.Pattern;

public class Logger {

    // 0 = debug, 1 = info, 2 = warn, 3 = error
    private static int level = 1;
    private static String configuredLevel;

    public static void initLevel() {
        // A non-null configuredLevel means the config was already read, so later calls do nothing.
        // A null config result leaves it null, and the next call reads again.
        if (configuredLevel != null) return;
        configuredLevel = ConfigHelper.getConfig("YYLogLevel");
        if (configuredLevel == null || "".equals(configuredLevel.trim())) {
            return;
        }

        // The pattern takes a sign and one to nine digits, so Integer.valueOf cannot throw; any
        // other value keeps the default level.
        Pattern integerPattern = Pattern.compile("^[-\\+]?[\\d]{1,9}$");
        if (integerPattern.matcher(configuredLevel).matches()) {
            setLevel(Integer.valueOf(configuredLevel));
        }
    }

    /**
     * Any int is accepted: 4 or higher silences all four methods, and 0 or below enables all of
     * them.
     */
    public static void setLevel(int level) {
        Logger.level = level;
    }

    public static void debug(String tag, String value) {
        if (level <= 0) {
            Log.d(tag, value);
        }
    }

    public static void info(String tag, String value) {
        if (level <= 1) {
            Log.i(tag, value);
        }
    }

    public static void warn(String tag, String value) {
        if (level <= 2) {
            Log.w(tag, value);
        }
    }

    public static void error(String tag, String value) {
        if (level <= 3) {
            Log.e(tag, value);
        }
    }

}
