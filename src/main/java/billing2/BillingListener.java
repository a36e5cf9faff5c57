/*
 * Callback contract through which billing code reports setup, purchase, consumption and
 * update-check results, and failures with a code and message.
 */
package billing2;

import com.android.billingclient.api.Purchase;

public interface BillingListener {
    void onInitBillingSuccess();

    void onFinish();

    void onUpdateCheckDone();

    void onSuccess(int code, String msg);

    void onResultSuccessData(Purchase p);

    void onResultPaySuccessData(Purchase p);

    void onFail(int code, String msg);
}
