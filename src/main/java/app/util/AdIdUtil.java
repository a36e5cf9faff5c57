package app.util;

import android.content.Context;

import app.sysinfo.DeviceInfo;

/**
 * The Google advertising id. DeviceInfo fetches it once on a worker thread (the lookup may not run
 * on the main thread), so this returns what is cached: "" until the fetch has finished.
 */
public class AdIdUtil {

    public static String getGaid(Context context) {
        String gaid = DeviceInfo.getInstance().advertisingId;
        return gaid == null ? "" : gaid;
    }
}
