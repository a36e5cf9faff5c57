package app.util;

import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.zaldenia.sdk.CodeType;

/**
 * Toasts that can be called from any thread and with a null context. One toast is kept, so a new
 * message replaces the one still showing.
 */
public class ToastUtils {

    /**
     * Bound to the main looper so toasts can be posted from any background thread.
     */
    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());
    /**
     * Only read and written inside runOnMain runnables, so it is touched on the main thread alone.
     */
    private static Toast toast;

    private static void runOnMain(Runnable runnable) {
        // On the main thread the runnable runs at once, before the call returns. Otherwise it is
        // queued.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            MAIN_HANDLER.post(runnable);
        }
    }

    /**
     * Drops the kept toast, for example when the game activity restarts.
     */
    public static void reset() {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                if (toast != null) {
                    toast.cancel();
                    toast = null;
                }
            }
        });
    }

    public static void showMessageSafe(Context context, final String message) {
        // A null context or empty message shows nothing.
        if (context == null || TextUtils.isEmpty(message)) {
            return;
        }
        // The application context is kept so that a posted toast holds no activity that may be
        // finishing.
        final Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        runOnMain(new Runnable() {
            @Override
            public void run() {
                // Cancels the previous toast so that quick repeated calls show only the latest.
                if (toast != null) {
                    toast.cancel();
                }
                toast = Toast.makeText(appContext, message, Toast.LENGTH_SHORT);
                toast.show();
            }
        });
    }

    public static void showResultCode(Context context, int resId) {
        // String id 0 means no text and is skipped. An id missing from the resources is only
        // logged.
        if (context == null || resId == 0) {
            return;
        }
        try {
            showMessageSafe(context, context.getString(resId));
        } catch (Resources.NotFoundException e) {
            SdkLog.info("toast string not found: " + resId);
        }
    }

    /**
     * Shows the text CodeType gives for a server code. Codes without a text (string id 0) and the
     * 429 entry, which is handled by a dialog, show nothing.
     */
    public static void showCodeMessage(Context context, int code) {
        int stringId = CodeType.COMMON_TYPE.getStringId(code);
        if (stringId == 0 || stringId == CodeType.Many_Requests.getStringId()) {
            return;
        }
        showResultCode(context, stringId);
    }

    /**
     * The calls below all end in showMessageSafe or showResultCode and follow their rules.
     */
    public static void showErrorCode(Context context, int code) {
        showCodeMessage(context, code);
    }

    public static void showTextRes(Context context, int resId) {
        showResultCode(context, resId);
    }

    public static void showMessage(Context context, String message) {
        showMessageSafe(context, message);
    }

    public static void showError(Context context, String message) {
        showMessageSafe(context, message);
    }

    public static void showTip(Context context, String message) {
        showMessageSafe(context, message);
    }
}
