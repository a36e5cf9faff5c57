package app.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Date helpers over millisecond timestamps, in the device's time zone.
 */
public class DateUtils {

    private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;
    /**
     * Google Play refunds a purchase that is not acknowledged within three days, so a pending
     * order older than that is no longer worth sending.
     */
    private static final long STALE_ORDER_MILLIS = 3 * DAY_MILLIS;

    private static long dayNumber(long timeMillis) {
        return (timeMillis + TimeZone.getDefault().getOffset(timeMillis)) / DAY_MILLIS;
    }

    /**
     * Calendar days from one time to another: 1 as soon as "to" is on the next day.
     */
    public static long daysBetween(long from, long to) {
        return dayNumber(to) - dayNumber(from);
    }

    /**
     * True when at least interval calendar days have passed since lastTime.
     */
    public static boolean daysBetween(long lastTime, int interval) {
        return daysBetween(lastTime, System.currentTimeMillis()) >= interval;
    }

    public static boolean isMoreThanOneDayAgo(long timeMillis) {
        return System.currentTimeMillis() - timeMillis > DAY_MILLIS;
    }

    public static boolean isStaleTimestamp(long timeMillis) {
        return System.currentTimeMillis() - timeMillis > STALE_ORDER_MILLIS;
    }

    /**
     * Today's date, "yyyy-MM-dd".
     */
    public static String today() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
    }

    /**
     * The current date and time, "yyyy-MM-dd HH:mm:ss".
     */
    public static String currentDateTime() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }
}
