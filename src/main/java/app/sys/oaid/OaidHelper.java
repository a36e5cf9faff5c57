package app.sys.oaid;

import android.content.Context;

/**
 * OAID (the advertising id of Chinese Android builds) is only handed out by the MSA SDK, which
 * this SDK does not bundle. So it is reported as unsupported and DeviceInfo falls back to its
 * other ids.
 */
public class OaidHelper {

    private static final String DIAGNOSTICS = "OAID: no MSA SDK in this build";

    public static boolean isSupported(Context context) {
        return false;
    }

    public static String getDiagnostics() {
        return DIAGNOSTICS;
    }

    public static void fetchOaid(Context context, OaidCallback callback) {
        if (callback != null) {
            callback.onError(new UnsupportedOperationException(DIAGNOSTICS));
        }
    }
}
