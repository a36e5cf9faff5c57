package app.util;

import android.content.Context;

/**
 * Older name of ToastUtils, kept for its callers.
 */
public class ToastUtil {

    /**
     * Both forward to ToastUtils unchanged, so the null and empty rules are the same.
     */
    public static void showMessageSafe(Context context, String message) {
        ToastUtils.showMessageSafe(context, message);
    }

    public static void showResultCode(Context context, int resId) {
        ToastUtils.showResultCode(context, resId);
    }
}
