package image;

import com.zaldenia.sdk.SPGameSdk;

import app.util.ToastUtils;

/**
 * Toasts for background tasks that hold no Context: shown with the SDK's application on the UI
 * thread.
 */
public class ToastHelper {

    /**
     * Uses the SDK's application, so the SDK must be set up before any toast is shown.
     */
    public static void show(String message) {
        ToastUtils.showMessageSafe(SPGameSdk.GAME_SDK.getApplication(), message);
    }

    public static void show(int resId) {
        ToastUtils.showResultCode(SPGameSdk.GAME_SDK.getApplication(), resId);
    }
}
