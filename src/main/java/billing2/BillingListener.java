package billing2;

import com.android.billingclient.api.Purchase;

public interface BillingListener {
    void onInitBillingSuccess();

    void onFinish();

    void onUpdateCheckDone();

    void onSuccess(int orderId, String signature);

    void onResultSuccessData(Purchase p);

    void onResultPaySuccessData(Purchase p);

    void onFail(int orderId, String signature);
}
