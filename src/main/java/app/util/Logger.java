package app.util;

/**
 * Short form of SdkLog used by the base activity and GlinkLogic.
 */
public class Logger {

    /**
     * Both go through SdkLog, so they print only when logOpen is set.
     */
    public static void info(String msg) {
        SdkLog.info(msg);
    }

    public static void debug(String msg) {
        SdkLog.debug(msg);
    }
}
