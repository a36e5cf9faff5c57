// Stand-in for the ONE store in-app purchase SDK, which no registry serves: the client that the SDK's own
// onestore.OneStoreClient wraps (its API is in notes/ONESTORE-API.md). No store app runs behind it: it keeps the
// owned purchases in memory and answers every purchase UNPAID unless a test's own call sets it paid.
package com.gaa.sdk.iap;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class PurchaseClient {
    public static final int RESULT_OK = 0;
    public static final int RESULT_USER_CANCELED = 1;
    public static final int RESULT_SERVICE_UNAVAILABLE = 2;
    public static final int RESULT_ERROR = 6;
    public static final int RESULT_ITEM_NOT_OWNED = 8;
    public static final int RESULT_NEED_LOGIN = 10;
    public static final int RESULT_NEED_UPDATE = 11;

    public static final String PRODUCT_TYPE_INAPP = "inapp";
    public static final String PRODUCT_TYPE_ALL = "all";

    public interface StateListener {
        void onSetupFinished(IapResult iapResult);
    }

    public interface PurchasesUpdatedListener {
        void onPurchasesUpdated(IapResult iapResult, List<PurchaseData> purchases);
    }

    public interface PurchasesResponseListener {
        void onPurchasesResponse(IapResult iapResult, List<PurchaseData> purchases);
    }

    public interface ConsumeListener {
        void onConsumeResponse(IapResult iapResult, PurchaseData purchaseData);
    }

    public interface AcknowledgeListener {
        void onAcknowledgeResponse(IapResult iapResult, PurchaseData purchaseData);
    }

    /** Signs a receipt; only tests hand one in, with the key whose public half the SDK verifies with. */
    public interface Signer {
        String sign(String data);
    }

    // The store's state on this device, shared by every client.
    private static final List<PurchaseData> owned = new ArrayList<>();
    private static int setupResult = RESULT_OK;
    private static int purchaseResult = RESULT_USER_CANCELED;
    private static Signer signer;
    private static int purchaseCount;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Context context;
    private final PurchasesUpdatedListener purchasesUpdatedListener;
    private boolean ready;

    public PurchaseClient(Context context, PurchasesUpdatedListener listener) {
        this.context = context;
        this.purchasesUpdatedListener = listener;
    }

    /** Test hook: later purchase flows answer with this code; RESULT_OK makes a purchase signed by signer. */
    public static synchronized void setTestPurchaseResult(int responseCode, Signer receiptSigner) {
        purchaseResult = responseCode;
        signer = receiptSigner;
    }

    /** Test hook: later connections answer with this code (e.g. RESULT_NEED_UPDATE, RESULT_NEED_LOGIN). */
    public static synchronized void setTestSetupResult(int responseCode) {
        setupResult = responseCode;
    }

    /** Test hook: unpaid again, setup OK, nothing owned. */
    public static synchronized void resetForTest() {
        owned.clear();
        setupResult = RESULT_OK;
        purchaseResult = RESULT_USER_CANCELED;
        signer = null;
    }

    public void startConnection(StateListener listener) {
        final int code;
        synchronized (PurchaseClient.class) {
            code = setupResult;
        }
        ready = code == RESULT_OK;
        post(() -> listener.onSetupFinished(result(code)));
    }

    public void endConnection() {
        ready = false;
    }

    public boolean isReady() {
        return ready;
    }

    public void launchUpdateOrInstallFlow(Activity activity, IapResultListener listener) {
        synchronized (PurchaseClient.class) {
            if (setupResult == RESULT_NEED_UPDATE) {
                setupResult = RESULT_OK;
            }
        }
        // Shows no screen and always answers RESULT_OK, clearing a pending RESULT_NEED_UPDATE. The
        // real store opens its own install or update flow here.
        post(() -> listener.onResponse(result(RESULT_OK)));
    }

    public void launchLoginFlowAsync(Activity activity, IapResultListener listener) {
        synchronized (PurchaseClient.class) {
            if (setupResult == RESULT_NEED_LOGIN) {
                setupResult = RESULT_OK;
            }
        }
        // Shows no login screen and always answers RESULT_OK, clearing a pending
        // RESULT_NEED_LOGIN. The real store asks the user to sign in here.
        post(() -> listener.onResponse(result(RESULT_OK)));
    }

    public void getStoreInfoAsync(StoreInfoListener listener) {
        String storeCode = ready ? "LOCAL" : null;
        post(() -> listener.onStoreInfoResponse(result(storeCode != null ? RESULT_OK : RESULT_SERVICE_UNAVAILABLE), storeCode));
    }

    public void queryProductDetailsAsync(List<String> productIds, String productType, ProductDetailsListener listener) {
        List<ProductDetail> details = new ArrayList<>();
        if (ready) {
            String type = PRODUCT_TYPE_ALL.equals(productType) ? PRODUCT_TYPE_INAPP : productType;
            for (String id : productIds) {
                // Every requested id comes back as a product titled by its own id. The real store
                // lists only products registered for the app.
                details.add(new ProductDetail(id, id, type));
            }
        }
        int code = ready ? RESULT_OK : RESULT_SERVICE_UNAVAILABLE;
        post(() -> listener.onProductDetailsResponse(result(code), details));
    }

    public IapResult launchPurchaseFlow(Activity activity, PurchaseFlowParams params) {
        if (!ready) {
            return result(RESULT_SERVICE_UNAVAILABLE);
        }
        int code;
        List<PurchaseData> bought = new ArrayList<>();
        synchronized (PurchaseClient.class) {
            code = purchaseResult;
            if (code == RESULT_OK) {
                try {
                    int n = ++purchaseCount;
                    String json = new JSONObject()
                            .put("orderId", "LOCAL-ORDER-" + n)
                            .put("packageName", context.getPackageName())
                            .put("productId", params.productId)
                            .put("productType", params.productType)
                            .put("purchaseTime", System.currentTimeMillis())
                            .put("purchaseId", "LOCAL-PURCHASE-" + n)
                            .put("purchaseToken", "LOCAL-TOKEN-" + n)
                            .put("developerPayload", params.developerPayload)
                            .put("gameUserId", params.gameUserId)
                            .toString();
                    PurchaseData data = new PurchaseData(json, signer == null ? "" : signer.sign(json));
                    owned.add(data);
                    bought.add(data);
                } catch (Exception e) {
                    code = RESULT_ERROR;
                }
            }
        }
        final int outcome = code;
        post(() -> purchasesUpdatedListener.onPurchasesUpdated(result(outcome), bought));
        return result(RESULT_OK);
    }

    public void queryPurchasesAsync(String productType, PurchasesResponseListener listener) {
        List<PurchaseData> list = new ArrayList<>();
        if (ready) {
            synchronized (PurchaseClient.class) {
                for (PurchaseData data : owned) {
                    if (PRODUCT_TYPE_ALL.equals(productType) || productType.equals(data.getProductType())) {
                        list.add(data);
                    }
                }
            }
        }
        int code = ready ? RESULT_OK : RESULT_SERVICE_UNAVAILABLE;
        post(() -> listener.onPurchasesResponse(result(code), list));
    }

    public void consumeAsync(PurchaseData purchaseData, ConsumeListener listener) {
        int code = ready ? (removeOwned(purchaseData) ? RESULT_OK : RESULT_ITEM_NOT_OWNED) : RESULT_SERVICE_UNAVAILABLE;
        post(() -> listener.onConsumeResponse(result(code), purchaseData));
    }

    public void acknowledgeAsync(PurchaseData purchaseData, AcknowledgeListener listener) {
        int code = RESULT_SERVICE_UNAVAILABLE;
        if (ready) {
            PurchaseData data = findOwned(purchaseData);
            code = data == null ? RESULT_ITEM_NOT_OWNED : RESULT_OK;
            if (data != null) {
                data.acknowledged = true;
                purchaseData.acknowledged = true;
            }
        }
        final int outcome = code;
        post(() -> listener.onAcknowledgeResponse(result(outcome), purchaseData));
    }

    private static synchronized PurchaseData findOwned(PurchaseData purchaseData) {
        for (PurchaseData data : owned) {
            if (data.getPurchaseToken().equals(purchaseData.getPurchaseToken())) {
                return data;
            }
        }
        return null;
    }

    private static synchronized boolean removeOwned(PurchaseData purchaseData) {
        return owned.remove(findOwned(purchaseData));
    }

    private static IapResult result(int code) {
        return new IapResult(code, code == RESULT_OK ? "ok" : "response code " + code);
    }

    private void post(Runnable runnable) {
        handler.post(runnable);
    }
}
