// Stand-in for a channel library's settings reader, which no registry serves: only the members this SDK calls.
// A setting is the application's manifest <meta-data> of that name; null when there is none.
package com.nirvana.channel;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.nirvana.android.ActivityManager;

public class ConfigHelper {
    public static String getConfig(String key) {
        Context context = ActivityManager.getContext();
        if (context == null) {
            return null;
        }
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Object value = info.metaData == null ? null : info.metaData.get(key);
            return value == null ? null : String.valueOf(value);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
