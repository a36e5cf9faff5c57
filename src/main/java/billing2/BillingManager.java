/*
 * Wraps a Play Billing client to query one product, launch its purchase flow, and then verify,
 * acknowledge and consume the resulting purchases, reporting outcomes through a BillingListener.
 * One of the init methods must run first: it stores the activity and listener, builds the client
 * once with this object as both purchase and connection listener, and starts the connection. Once
 * setup succeeds, owned in-app purchases are checked again and consumed. New purchases arrive in
 * onPurchasesUpdated, pass through handlePurchase, and end in consumePurchase, with activity,
 * callback, developerId and checkSignature read as shared state by these asynchronous callbacks.
 */
package billing2;

import android.app.Activity;
import android.text.TextUtils;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.zaldenia.sdk.SPGameSdk;

import java.util.ArrayList;
import java.util.List;

import app.util.SdkLog;
import billing.SignatureVerifier;

public class BillingManager implements PurchasesUpdatedListener, BillingClientStateListener {

    public BillingClient billingClient;
    public Activity activity;
    public BillingListener callback;
    /**
     * Gates verifySignedData; when false, every purchase counts as verified.
     */
    public boolean checkSignature = true;
    public String developerId;

    // -1 while no billing client has been created
    public int getConnectionState() {
        if (billingClient != null) {
            return billingClient.getConnectionState();
        }
        return -1;
    }

    /**
     * Turns signature checking back on, then reuses any existing client, so a second call only
     * swaps the activity and listener and reconnects.
     */
    public BillingClient initBillingClient(Activity activity, BillingListener billingListener) {
        this.checkSignature = true;
        this.activity = activity;
        this.callback = billingListener;
        if (billingClient == null) {
            billingClient = BillingClient.newBuilder(activity).enablePendingPurchases().setListener(this).build();
        }
        billingClient.startConnection(this);
        return billingClient;
    }

    /**
     * Same as initBillingClient but lets the caller turn signature checking off; the flag keeps
     * its value until the next init call.
     */
    public BillingClient initBillingClientWithCheck(Activity activity, BillingListener billingListener, boolean _isCheckRSA) {
        this.checkSignature = _isCheckRSA;
        this.activity = activity;
        this.callback = billingListener;
        if (billingClient == null) {
            billingClient = BillingClient.newBuilder(activity).enablePendingPurchases().setListener(this).build();
        }
        billingClient.startConnection(this);
        return billingClient;
    }

    public void disconnect() {
        if (billingClient != null) {
            billingClient.endConnection();
        }
    }

    public void setDeveloperId(String developerId) {
        this.developerId = developerId;
    }

    /**
     * Looks up a single product and, if it is found, launches its purchase. An empty skuId or
     * goodType returns silently with no callback, and an init method must have run, since
     * billingClient is used directly.
     */
    public void querySkuDetails(String skuId, String goodType) {
        if (TextUtils.isEmpty(skuId)) {
            return;
        }
        if (TextUtils.isEmpty(goodType)) {
            return;
        }
        List<String> skuList = new ArrayList<>();
        skuList.add(skuId);
        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
        params.setSkusList(skuList);
        // goodType "1" selects subscriptions; any other non-empty value, e.g. "2", queries in-app
        // products.
        if (!TextUtils.equals(goodType, "1")) {
            params.setType(BillingClient.SkuType.INAPP);
        } else {
            params.setType(BillingClient.SkuType.SUBS);
        }
        billingClient.querySkuDetailsAsync(
                params.build(),
                new SkuDetailsResponseListener() {
                    @Override
                    public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                            // Only the first match is purchased; an empty list is reported as code
                            // 100.
                            if (skuDetailsList.size() > 0) {
                                launchPurchase(skuDetailsList.get(0));
                            } else {
                                if (callback != null) {
                                    callback.onFail(100, "该商品不存在");
                                    SdkLog.info("该商品不存在");
                                }
                            }
                        } else {
                            if (callback != null) {
                                // The billing response code is passed through as the failure code.
                                callback.onFail(billingResult.getResponseCode(), "查询商品失败");
                                SdkLog.info("查询商品失败");
                            }
                        }
                    }
                });
    }

    /**
     * Opens the purchase screen. OK here only means the flow started; the outcome of the purchase
     * itself arrives later in onPurchasesUpdated.
     */
    public void launchPurchase(SkuDetails skuDetails) {
        // The account id is the SDK's current user uuid and the profile id is developerId, which
        // is null if it was never set.
        BillingFlowParams flowParams = BillingFlowParams.newBuilder()
                .setSkuDetails(skuDetails)
                .setObfuscatedAccountId(SPGameSdk.GAME_SDK.getTokenLogic().getUserUuid(SPGameSdk.GAME_SDK.getApplication().getApplicationContext()))
                .setObfuscatedProfileId(developerId)
                .build();

        BillingResult billingResult = billingClient.launchBillingFlow(
                activity,
                flowParams);

        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            SdkLog.info("开始购买");
        } else {
            // Any launch failure is reported as code 100 whatever the actual billing code, which
            // is only logged.
            if (callback != null) {
                callback.onFail(100, "no billing");
            }
            SdkLog.info("购买失败" + billingResult.getResponseCode());
        }
    }

    /**
     * Checks the purchase JSON against its signature using the public key from the SDK's
     * purchasing logic; returns true without checking when checkSignature is false.
     */
    public final boolean verifySignedData(String signedData, String signature) {
        if (checkSignature) {
            SdkLog.info("购买校验");
            return SignatureVerifier.verify(SPGameSdk.GAME_SDK.getPurchasingLogic().getPublicKey(activity), signedData, signature);
        } else {
            SdkLog.info("购买不校验");
            return true;
        }
    }

    @Override
    public void onBillingSetupFinished(BillingResult billingResult) {
        // The listener hears of success before the owned-purchase query below is sent.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            if (callback != null) {
                callback.onInitBillingSuccess();
            }
            SdkLog.info("google初始化成功");

            // Each successful connection scans owned in-app purchases so unconsumed ones get
            // consumed and reported; subscriptions are not queried here.
            billingClient.queryPurchasesAsync(BillingClient.SkuType.INAPP, new PurchasesResponseListener() {
                @Override
                public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchases) {
                    for (Purchase purchase : purchases) {
                        SdkLog.info("查找到商品: " + purchase.getOrderId());
                        // Purchases that fail verification are skipped without any callback.
                        if (verifySignedData(purchase.getOriginalJson(), purchase.getSignature())) {
                            consumePurchase(purchase, purchase.getDeveloperPayload());
                        }
                    }
                }
            });
        } else {
            if (callback != null) {
                callback.onFail(0, "google初始化失败");
                SdkLog.info("google初始化失败");
            }
        }
    }

    @Override
    public void onBillingServiceDisconnected() {
    }

    /**
     * Consumes the purchase by its token, which lets the item be bought again, then reports it
     * through onResultSuccessData. Both service-unavailable and disconnected map to code 1024, and
     * any other failure passes through its own code and debug message.
     */
    public final void consumePurchase(final Purchase purchase, String developerId) {
        ConsumeParams consumeParams = ConsumeParams.newBuilder()
                .setPurchaseToken(purchase.getPurchaseToken())
                .build();
        billingClient.consumeAsync(consumeParams, new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    callback.onResultSuccessData(purchase);
                } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE) {
                    callback.onFail(1024, "network fail");
                } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.SERVICE_DISCONNECTED) {
                    callback.onFail(1024, "network fail");
                } else {
                    callback.onFail(billingResult.getResponseCode(), billingResult.getDebugMessage());
                }
            }
        });
    }

    /**
     * Receives the results of the flow started by launchPurchase. Each purchase in an OK list goes
     * through handlePurchase, while an OK result with a null list triggers onUpdateCheckDone
     * instead.
     */
    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            if (purchases != null) {
                SdkLog.info("onPurchasesUpdated 支付成功，去确认购买");
                for (Purchase purchase : purchases) {
                    handlePurchase(purchase);
                }
            } else {
                callback.onUpdateCheckDone();
            }
        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
            SdkLog.info("onPurchasesUpdated 用户取消支付");
            callback.onFail(100, "user cancel");
        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE) {
            // Network-type failures set the purchasing state to "Y" in the SDK's purchasing logic
            // before reporting code 1024, as handlePurchase also does on entry.
            SPGameSdk.GAME_SDK.getPurchasingLogic().setPurchasingState(activity, "Y");
            SdkLog.info("onPurchasesUpdated 网络中断导致支付失败");
            callback.onFail(1024, "network fail");
        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.SERVICE_DISCONNECTED) {
            SPGameSdk.GAME_SDK.getPurchasingLogic().setPurchasingState(activity, "Y");
            SdkLog.info("onPurchasesUpdated 谷歌支付服务未连接");
            callback.onFail(1024, "network fail");
        } else {
            // Other codes, e.g. ITEM_ALREADY_OWNED, fall through to code 100 with the debug
            // message.
            callback.onFail(100, billingResult.getDebugMessage());
        }
    }

    /**
     * Sets the purchasing state to "Y" for every purchase. Only PURCHASED purchases are then
     * verified, acknowledged if needed, reported through onResultPaySuccessData and consumed;
     * purchases in other states, such as PENDING, get no callback here.
     */
    public void handlePurchase(final Purchase purchase) {
        SPGameSdk.GAME_SDK.getPurchasingLogic().setPurchasingState(activity, "Y");
        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
            if (!verifySignedData(purchase.getOriginalJson(), purchase.getSignature())) {
                SdkLog.info("购买校验失败");
                callback.onFail(100, "verify fail");
                return;
            }
            // Purchases that are already acknowledged skip the acknowledge call and go straight to
            // reporting and consuming.
            if (!purchase.isAcknowledged()) {
                AcknowledgePurchaseParams acknowledgePurchaseParams =
                        AcknowledgePurchaseParams.newBuilder()
                                .setPurchaseToken(purchase.getPurchaseToken())
                                .build();

                billingClient.acknowledgePurchase(acknowledgePurchaseParams, new AcknowledgePurchaseResponseListener() {
                    @Override
                    public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                            // One purchase fires both success callbacks: onResultPaySuccessData
                            // here, and onResultSuccessData once consumption succeeds.
                            callback.onResultPaySuccessData(purchase);
                            consumePurchase(purchase, developerId);
                        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE) {
                            callback.onFail(1024, "network fail");
                        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.SERVICE_DISCONNECTED) {
                            callback.onFail(1024, "network fail");
                        } else {
                            callback.onFail(billingResult.getResponseCode(), billingResult.getDebugMessage());
                        }
                    }
                });
            } else {
                callback.onResultPaySuccessData(purchase);
                consumePurchase(purchase, developerId);
            }
        }
    }
}
