package app.util;

import android.content.Context;
import android.util.DisplayMetrics;

public class DisplayHelper {

    /**
     * The display size in pixels as "width*height".
     */
    public static String getScreenInfo(Context context) {
        if (context == null) {
            return "";
        }
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels + "*" + dm.heightPixels;
    }
}
