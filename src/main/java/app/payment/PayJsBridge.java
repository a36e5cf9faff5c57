/*
 * Callbacks a payment web page calls from JavaScript to report results or start Google Play.
 */
package app.payment;

import android.webkit.JavascriptInterface;

public interface PayJsBridge {
    @JavascriptInterface
    void onFail(String json);

    @JavascriptInterface
    void onSuccess(String json);

    @JavascriptInterface
    void openGooglePay();
}
