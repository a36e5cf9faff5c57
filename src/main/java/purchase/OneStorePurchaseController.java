/*
 * Runs a single in-app purchase through OneStoreClient and reports its receipt. initialize builds
 * the client with this object as listener, and startPayment checks the order and item ids, queries
 * the product and launches the purchase flow with the order id as developer payload. Verified
 * purchases coming back are acknowledged when goods_list marks them as subscriptions and are
 * otherwise consumed. A finished consume or acknowledge saves the receipt through purchasingLogic
 * and sends it to the presenter. Update and login prompts are handled through the client's own
 * flows, and errors report failure to the SDK purchasing listener and close the activity.
 */
package purchase;

import android.app.Activity;
import android.text.TextUtils;

import com.gaa.sdk.iap.IapResult;
import com.gaa.sdk.iap.IapResultListener;
import com.gaa.sdk.iap.ProductDetail;
import com.gaa.sdk.iap.ProductDetailsListener;
import com.gaa.sdk.iap.PurchaseClient;
import com.gaa.sdk.iap.PurchaseData;
import com.gaa.sdk.iap.PurchaseFlowParams;
import com.gaa.sdk.iap.StoreInfoListener;
import com.google.gson.JsonObject;
import com.zaldenia.sdk.SPGameSdk;
import com.zaldenia.sdk.bean.PurchasingBean;
import com.zaldenia.sdk.model.CommonPresenter;

import app.payment.GooglePayStorage;
import app.util.ActivityStackManager;
import app.util.SdkLog;
import onestore.OneStoreClient;
import onestore.PayKeyStore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OneStorePurchaseController  implements OneStoreClient.OneStoreListener {

    /**
     * The activity is finished on failure and supplies the game user id for the purchase flow.
     */
    public Activity activity;
    public GooglePayStorage purchasingLogic;
    public CommonPresenter presenter;
    /**
     * Holds goods_list, a JSON object keyed by product id whose subscribe field chooses between
     * acknowledging and consuming.
     */
    public PurchasingBean payBean;
    public OneStoreClient client;
    /**
     * orderId is sent as the developer payload and returns as sdk_order_id in the receipt; itemId
     * is the one product id queried.
     */
    public String orderId, itemId;

    @Override
    public void onNeedUpdate() {
        client.launchUpdateOrInstallFlow(new IapResultListener() {
            @Override
            public void onResponse(IapResult iapResult) {
                // After a successful update or install the connection is reopened, and only once
                // it is connected are payment restarted and purchases refreshed. A failed response
                // is only logged and leaves the activity open.
                if (iapResult.isSuccess()) {
                    client.startConnection(() -> {
                        startPayment();
                        client.refreshPurchases();
                    });
                } else {
                    SdkLog.info("launchUpdateOrInstall() got an error response code: " + iapResult.getResponseCode());
                }
            }
        });
    }

    @Override
    public void onError(String message) {
        SdkLog.info("one pay error : "+message);
        // Validation and verification failures end here: the SDK purchasing listener gets fail()
        // and the purchase activity is finished.
        SPGameSdk.GAME_SDK.getiPurchasingListener().fail();
        ActivityStackManager.getInstance().finishActivity(activity);
    }

    @Override
    public void onPurchasesUpdated(List<PurchaseData> purchases) {

        for(PurchaseData purchaseData : purchases) {
            // Each purchase is checked with PayKeyStore.verifyPurchase over its original JSON and
            // signature. A failed check calls onError and the loop moves on to the next purchase.
            if(PayKeyStore.verifyPurchase(purchaseData.getOriginalJson(), purchaseData.getSignature())) {
                // A missing payBean, or a product id absent from goods_list, returns from the
                // whole method, so later purchases in the list are left untouched.
                if(payBean == null) {
                    return;
                }
                String productId = purchaseData.getProductId();
                JsonObject jsonObject = payBean.getGoods_list().getAsJsonObject(productId);
                if(jsonObject == null) {
                    return;
                }
                String subscribe = jsonObject.get("subscribe").getAsString();
                // A subscribe value of "1" marks a subscription, which is acknowledged only if it
                // is not yet acknowledged; any other value is treated as consumable.
                if(TextUtils.equals("1",subscribe)){
                    if(!purchaseData.isAcknowledged()){
                        client.acknowledgePurchase(purchaseData);
                    }
                }else{
                    client.consumePurchase(purchaseData);
                }
            } else {
                SdkLog.info("no pay purchases");
                onError("pay fail");
            }
        }
    }

    @Override
    public void onConsumeFinished(PurchaseData purchase, IapResult result) {
        SdkLog.info("one pay json onConsumeFinished"+purchase.getOriginalJson());
        Map<String, Object> reqBean = new HashMap<>();
        // The receipt needs the developer payload (the order id set in startPurchaseFlow) and a
        // product id. Without either, the method returns and nothing is saved or reported.
        if(TextUtils.isEmpty(purchase.getDeveloperPayload())) {
            return;
        }
        reqBean.put("sdk_order_id", purchase.getDeveloperPayload());
        if(TextUtils.isEmpty(purchase.getProductId())) {
            return;
        }
        reqBean.put("product_id", purchase.getProductId());
        // flow_order_id is the store's order id, separate from sdk_order_id, which carries the
        // developer payload.
        reqBean.put("flow_order_id", purchase.getOrderId());

        reqBean.put("token", purchase.getPurchaseToken());
        reqBean.put("purchase_id", purchase.getPurchaseId());
        // The raw purchase JSON and signature travel in a separate map passed to the presenter
        // alongside the receipt fields.
        Map<String, Object> o = new HashMap<>();
        o.put("mOriginalJson", purchase.getOriginalJson());
        o.put("mSignature", purchase.getSignature());

        // When purchasingLogic is null only the presenter call runs; otherwise the receipt is
        // saved first.
        if(purchasingLogic !=null) {
            purchasingLogic.saveReceiptOrder(reqBean, "onepay", purchase.getOriginalJson(), purchase.getSignature());
        }
        // Consumables go to checkOneStore, while the acknowledge path below sends the same fields
        // to checkOneStoreSub.
        presenter.checkOneStore(reqBean, "googlePlayReceiptResult", o);
    }

    @Override
    public void onAcknowledgeFinished(PurchaseData purchase, IapResult result) {
        SdkLog.info("one pay json onAcknowledgeFinished"+purchase.getOriginalJson());
        // In-app purchases are queried again before any checks, so the query runs even when the
        // payload or product id check below returns early.
        client.queryPurchases(PurchaseClient.PRODUCT_TYPE_INAPP);
        Map<String, Object> reqBean = new HashMap<>();
        if(TextUtils.isEmpty(purchase.getDeveloperPayload())) {
            return;
        }
        reqBean.put("sdk_order_id", purchase.getDeveloperPayload());
        if(TextUtils.isEmpty(purchase.getProductId())) {
            return;
        }
        reqBean.put("product_id", purchase.getProductId());
        reqBean.put("flow_order_id", purchase.getOrderId());
        reqBean.put("token", purchase.getPurchaseToken());
        reqBean.put("purchase_id", purchase.getPurchaseId());
        Map<String, Object> o = new HashMap<>();
        o.put("mOriginalJson", purchase.getOriginalJson());
        o.put("mSignature", purchase.getSignature());
        if(purchasingLogic !=null) {
            purchasingLogic.saveReceiptOrder(reqBean, "onepay", purchase.getOriginalJson(), purchase.getSignature());
        }
        presenter.checkOneStoreSub(reqBean, "googlePlayReceiptResult", o);
    }

    @Override
    public void onNeedLogin() {
        client.launchLoginFlow(new IapResultListener() {
            @Override
            public void onResponse(IapResult iapResult) {
                SdkLog.info("iapResult="+iapResult.getMessage());
                // Only response code -202 ends the purchase with failure. Any other login result
                // is just logged, and nothing is restarted here.
                if (iapResult.getResponseCode() == -202) {
                    SPGameSdk.GAME_SDK.getiPurchasingListener().fail();
                    ActivityStackManager.getInstance().finishActivity(activity);
                }
            }
        });
    }

    /**
     * startPayment and the callbacks dereference client, which is only created here. RSAkey goes
     * to the new OneStoreClient.
     */
    public void initialize(String orderId, String itemId, String RSAkey, Activity activity, GooglePayStorage purchasingLogic,
                           CommonPresenter presenter, PurchasingBean payBean) {
        this.activity = activity;
        this.orderId = orderId;
        this.itemId = itemId;
        this.purchasingLogic = purchasingLogic;
        this.presenter =presenter;
        this.payBean =payBean;
        client = new OneStoreClient(activity,this,RSAkey);
    }

    @Override
    public void startPayment() {
        // The store info reply is only logged; the id checks and product query below do not wait
        // for it.
        client.getStoreInfo(new StoreInfoListener() {
            @Override
            public void onStoreInfoResponse(IapResult iapResult, String storeCode) {
                if (iapResult.isSuccess()) {
                    SdkLog.info("iapResult="+"onPurchaseClientSetupFinished: storeCode: " + storeCode);
                }
            }
        });
        if (orderId == null) {
            onError("pay fail");
            return;
        }
        if (itemId == null) {
            onError("pay fail");
            return;
        }
        // orderId is passed as devId, so it becomes the purchase's developer payload.
        queryProductDetails(orderId, itemId);
    }
    public void disconnect() {
        // Does nothing when initialize has not yet created a client.
        if (client != null)
            client.endConnection();
    }

    public final void queryProductDetails(final String devId, String itemId) {

        if (client == null) {
            onError("pay fail");
            return;
        }
        List<String> productIds = new ArrayList<>();
        // Only itemId is queried, with PRODUCT_TYPE_ALL so that both in-app and subscription
        // products can match.
        productIds.add(itemId);

        client.queryProductDetails(productIds, PurchaseClient.PRODUCT_TYPE_ALL, new ProductDetailsListener() {

            @Override
            public void onProductDetailsResponse(IapResult iapResult,
                                                 List<ProductDetail> productDetails) {
                if (iapResult.isSuccess()) {
                    // A successful reply with no details and a failed reply both end in onError.
                    if (productDetails.isEmpty()) {
                        // 존재하지 않는 상품입니다.
                        SdkLog.info("\u5546\u54c1\u4e0d\u5b58\u5728");
                        onError("pay fail");
                    } else {

                        // One purchase flow is launched per returned detail, each carrying the
                        // same devId payload.
                        for(int i = 0; i < productDetails.size(); i++){
                            ProductDetail product = productDetails.get(i);
                            startPurchaseFlow(product.getProductId(), product.getTitle(),
                                    product.getType(), devId);
                        }
                    }
                } else {
                    SdkLog.info("\u5546\u54c1\u4e0d\u5b58\u5728");
                    onError("pay fail");
                }
            }
        });
    }

    public final void startPurchaseFlow(final String productId, String title, String productType, String devId) {

        // Product type comes from the queried detail, the game user id comes from the SDK token
        // logic for this activity, and promotions are disabled.
        PurchaseFlowParams purchaseFlowParams = PurchaseFlowParams.newBuilder()
                .setProductId(productId)
                .setProductType(productType)
                .setDeveloperPayload(devId)
                .setProductName(title)
                .setGameUserId(SPGameSdk.GAME_SDK.getTokenLogic().getUserUuid(activity))
                .setPromotionApplicable(false)
                .build();
        client.launchPurchaseFlow(purchaseFlowParams);
    }
}
