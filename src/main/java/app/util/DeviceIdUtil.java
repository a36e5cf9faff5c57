package app.util;

import android.content.Context;

import app.sysinfo.DeviceInfo;

public class DeviceIdUtil {

    /**
     * The stored device id, made once by DeviceInfo from the best source available.
     */
    public static String getDeviceId(Context context) {
        if (context == null) {
            return "";
        }
        return DeviceInfo.getInstance().getDeviceId(context);
    }
}
