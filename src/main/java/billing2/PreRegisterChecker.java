/*
 * Queries the Play account's owned in-app purchases and reports each one with an empty order id to
 * a callback. checkPreRegister builds a new client and connects; the query runs only after setup
 * succeeds. An empty result records the check_pre_register event and closes the connection, and a
 * failed setup closes the connection and calls onCheckFailed.
 */
package billing2;

import android.content.Context;
import android.text.TextUtils;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryPurchasesParams;

import java.util.List;

import app.util.EventUtil;
import app.util.SdkLog;

//预注册用户检查
public class PreRegisterChecker {
    /**
     * Holds the client from the latest checkPreRegister call; the two helper methods act only on
     * that client.
     */
    public BillingClient billingClient;
    
    public void checkPreRegister(Context context, final PreRegisterCallback callback) {
        billingClient = BillingClient
                .newBuilder(context)
                .enablePendingPurchases()
                .setListener(purchasesUpdatedListener)
                .build();
        if (billingClient.getConnectionState() != BillingClient.ConnectionState.CONNECTED)
            billingClient.startConnection(new BillingClientStateListener() {
                @Override
                public void onBillingSetupFinished(BillingResult billingResult) {
                    SdkLog.info("check register billing setup finish");
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        billingClient.queryPurchasesAsync(QueryPurchasesParams
                                .newBuilder()
                                .setProductType(BillingClient.ProductType.INAPP)
                                .build(), new PurchasesResponseListener() {
                            @Override
                            public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> list) {
                                // Here the connection stays open, and the callback fires once for
                                // each purchase with an empty order id. It may fire several times,
                                // or not at all. An empty list records the event and closes the
                                // connection, with no callback.
                                if (list.size() > 0) {

                                    for (Purchase purchase : list) {
                                        if (TextUtils.isEmpty(purchase.getOrderId())) {
                                            callback.onPurchaseChecked(true, purchase);
                                        }
                                    }
                                } else {
                                    //用户没有已拥有的商品
                                    EventUtil.recordEvent(context, "check_pre_register", true);
                                    //关闭连接
                                    billingClient.endConnection();
                                    SdkLog.debug("不是预注册用户");
                                }
                            }
                        });
                    } else {
                        //检查失败,关闭连接
                        billingClient.endConnection();
                        // This is the only path that calls onCheckFailed.
                        callback.onCheckFailed();
                        SdkLog.info("check register billing setup fail");
                    }
                }

                // Only logs; it attempts no reconnect and sends no callback.
                @Override
                public void onBillingServiceDisconnected() {
                    SdkLog.info("check register billing disconnect");
                }
            });
    }

    /**
     * Returns 0 before any check has run, the same value as
     * BillingClient.ConnectionState.DISCONNECTED.
     */
    public int getConnectionState2() {
        if (billingClient != null)
            return billingClient.getConnectionState();
        return 0;
    }

    public void endConnection2() {
        if (billingClient != null)
            billingClient.endConnection();
    }

    /**
     * Purchase updates are ignored, because the check only reads owned purchases. As a field
     * initializer, it is set before checkPreRegister passes it to setListener.
     */
    public PurchasesUpdatedListener purchasesUpdatedListener = new PurchasesUpdatedListener() {
        @Override
        public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {

        }
    };

    /**
     * checkPreRegister only ever passes true for isPreRegister.
     */
    public interface PreRegisterCallback {
        void onPurchaseChecked(boolean isPreRegister, Purchase purchase);
        void onCheckFailed();
    }
}
