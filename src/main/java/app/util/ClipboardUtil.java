package app.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

/**
 * Plain-text clipboard access.
 */
public class ClipboardUtil {

    private static ClipboardManager getManager(Context context) {
        return context == null ? null : (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
    }

    public static void copyText(String text, Context context) {
        ClipboardManager manager = getManager(context);
        if (manager != null) {
            manager.setPrimaryClip(ClipData.newPlainText("text", text));
        }
    }

    /**
     * The first item of the clipboard as text, or "" when there is none.
     */
    public static String getClipboardText(Context context) {
        ClipboardManager manager = getManager(context);
        if (manager == null || !manager.hasPrimaryClip()) {
            return "";
        }
        ClipData clip = manager.getPrimaryClip();
        if (clip == null || clip.getItemCount() == 0) {
            return "";
        }
        CharSequence text = clip.getItemAt(0).coerceToText(context);
        return text == null ? "" : text.toString();
    }
}
