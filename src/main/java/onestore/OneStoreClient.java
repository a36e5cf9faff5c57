/*
 * Wraps one PurchaseClient and turns its callbacks into OneStoreListener calls. onReady holds the
 * follow-up to run after a good setup, and it is reused when a login succeeds, so a retried setup
 * continues the same payment. Purchase queries, consume and acknowledge run asynchronously and
 * answer through the listener, as do the purchase updates the store pushes here.
 * launchPurchaseFlow reports only a launch that fails; the purchase itself arrives later through
 * onPurchasesUpdated.
 */
package onestore;

import android.app.Activity;

import com.gaa.sdk.iap.IapResult;
import com.gaa.sdk.iap.IapResultListener;
import com.gaa.sdk.iap.ProductDetailsListener;
import com.gaa.sdk.iap.PurchaseClient;
import com.gaa.sdk.iap.PurchaseData;
import com.gaa.sdk.iap.PurchaseFlowParams;
import com.gaa.sdk.iap.StoreInfoListener;

import java.util.List;

import app.util.SdkLog;

/**
 * One connection to the ONE store for one activity. It connects at once: when the store is ready
 * the listener's startPayment runs and the owned purchases are asked for; a store that must be
 * updated or installed reports onNeedUpdate, one that needs its login onNeedLogin, any other
 * failure onError. The key becomes the one PayKeyStore checks receipts with.
 */
public class OneStoreClient implements PurchaseClient.PurchasesUpdatedListener {

    public interface OneStoreListener {
        void onNeedUpdate();

        void onError(String message);

        void onPurchasesUpdated(List<PurchaseData> purchases);

        void onConsumeFinished(PurchaseData purchase, IapResult result);

        void onAcknowledgeFinished(PurchaseData purchase, IapResult result);

        void onNeedLogin();

        void startPayment();
    }

    /**
     * Used by the flows that need a screen: purchase, login, and update or install.
     */
    public Activity activity;
    public OneStoreListener listener;
    public PurchaseClient purchaseClient;
    /**
     * Replaced by each startConnection; launchLoginFlow reconnects with it, so a connection must
     * have been started before a login is launched.
     */
    public Runnable onReady;

    public OneStoreClient(Activity activity, OneStoreListener listener, String base64Key) {
        this.activity = activity;
        this.listener = listener;
        // Set before connecting so later receipt checks use this key; it is a static field, so a
        // newer client replaces it for every caller.
        PayKeyStore.setPublicKey(base64Key);
        purchaseClient = new PurchaseClient(activity, this);
        // On a good setup the listener starts the payment first, then owned in-app purchases are
        // fetched.
        startConnection(() -> {
            listener.startPayment();
            refreshPurchases();
        });
    }

    public void startConnection(Runnable ready) {
        onReady = ready;
        purchaseClient.startConnection(new PurchaseClient.StateListener() {
            @Override
            public void onSetupFinished(IapResult iapResult) {
                // Checked in order: success, then need-update, then need-login; any other code
                // goes to onError with the store's message.
                if (iapResult.isSuccess()) {
                    onReady.run();
                } else if (iapResult.getResponseCode() == PurchaseClient.RESULT_NEED_UPDATE) {
                    listener.onNeedUpdate();
                } else if (iapResult.getResponseCode() == PurchaseClient.RESULT_NEED_LOGIN) {
                    listener.onNeedLogin();
                } else {
                    listener.onError(iapResult.getMessage());
                }
            }
        });
    }

    public void endConnection() {
        purchaseClient.endConnection();
    }

    public void launchUpdateOrInstallFlow(IapResultListener resultListener) {
        purchaseClient.launchUpdateOrInstallFlow(activity, resultListener);
    }

    // after a good login the connection is made again, so the payment goes on
    public void launchLoginFlow(final IapResultListener resultListener) {
        purchaseClient.launchLoginFlowAsync(activity, new IapResultListener() {
            @Override
            public void onResponse(IapResult iapResult) {
                // The caller hears the login result first; only on success does the connection
                // start again with the saved onReady.
                resultListener.onResponse(iapResult);
                if (iapResult.isSuccess()) {
                    startConnection(onReady);
                }
            }
        });
    }

    public void getStoreInfo(StoreInfoListener storeInfoListener) {
        purchaseClient.getStoreInfoAsync(storeInfoListener);
    }

    public void queryProductDetails(List<String> productIds, String productType, ProductDetailsListener detailsListener) {
        purchaseClient.queryProductDetailsAsync(productIds, productType, detailsListener);
    }

    public void launchPurchaseFlow(PurchaseFlowParams params) {
        // The call returns at once; a successful launch reports nothing here.
        IapResult iapResult = purchaseClient.launchPurchaseFlow(activity, params);
        if (!iapResult.isSuccess()) {
            listener.onError(iapResult.getMessage());
        }
    }

    public void refreshPurchases() {
        // Only in-app products are refreshed.
        queryPurchases(PurchaseClient.PRODUCT_TYPE_INAPP);
    }

    public void queryPurchases(String productType) {
        purchaseClient.queryPurchasesAsync(productType, new PurchaseClient.PurchasesResponseListener() {
            @Override
            public void onPurchasesResponse(IapResult iapResult, List<PurchaseData> purchases) {
                if (iapResult.isSuccess()) {
                    listener.onPurchasesUpdated(purchases);
                } else {
                    // A failed query is only logged and never reaches the listener.
                    SdkLog.info("one store query purchases: " + iapResult.getResponseCode());
                }
            }
        });
    }

    public void consumePurchase(final PurchaseData purchaseData) {
        purchaseClient.consumeAsync(purchaseData, new PurchaseClient.ConsumeListener() {
            @Override
            public void onConsumeResponse(IapResult iapResult, PurchaseData consumed) {
                // The purchaseData that was passed in goes on, not the one in the response.
                listener.onConsumeFinished(purchaseData, iapResult);
            }
        });
    }

    public void acknowledgePurchase(final PurchaseData purchaseData) {
        purchaseClient.acknowledgeAsync(purchaseData, new PurchaseClient.AcknowledgeListener() {
            @Override
            public void onAcknowledgeResponse(IapResult iapResult, PurchaseData acknowledged) {
                listener.onAcknowledgeFinished(purchaseData, iapResult);
            }
        });
    }

    @Override
    public void onPurchasesUpdated(IapResult iapResult, List<PurchaseData> purchases) {
        // Purchases pushed by the store after a flow; any non-success result is reported as an
        // error with the store's message.
        if (iapResult.isSuccess()) {
            listener.onPurchasesUpdated(purchases);
        } else {
            listener.onError(iapResult.getMessage());
        }
    }
}
