/*
 * Wraps a Google Play BillingClient to look up one product, open its purchase screen, and then
 * verify, acknowledge and consume the result, reporting each step to a BillingListener. init or
 * initWithCheck must run first: they store the activity and listener, build the client once with
 * this object as its purchase and connection listener, and connect. Once setup succeeds, owned
 * in-app purchases are queried and consumed. A purchase started by queryProductIfValid returns
 * through onPurchasesUpdated to handlePurchase, which reports onResultPaySuccessData before
 * consumePurchase reports onResultSuccessData.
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
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.zaldenia.sdk.SPGameSdk;

import java.util.ArrayList;
import java.util.List;

import app.util.SdkLog;
import billing.SignatureVerifier;

public class BillingManager2 implements PurchasesUpdatedListener, BillingClientStateListener {
    /**
     * Built by the first init or initWithCheck call and reused after that; the query, launch and
     * consume methods use it without a null check, so they must not run before init.
     */
    public BillingClient billingClient;
    //购买时作为 obfuscatedProfileId 传入
    public String developerId;

    /**
     * Used to launch the purchase screen and to look up the purchase flag and public key. Each
     * init call replaces it, while the client keeps the context it was first built with.
     */
    public Activity activity;
    /**
     * The setup and query paths check this for null, but the purchase, acknowledge and consume
     * callbacks call it directly, so it must be set before any purchase arrives.
     */
    public BillingListener listener;
    /**
     * init resets this to true, so only initWithCheck can switch signature checking off.
     */
    public boolean checkRsa = true;

    /**
     * Returns with no listener callback when the product id or type is null or empty; otherwise
     * the product-details query runs and launches the purchase screen on success.
     */
    public void queryProductIfValid(String productId, String productType) {
        if (TextUtils.isEmpty(productId)) {
            return;
        }

        if (TextUtils.isEmpty(productType)) {
            return;
        }
        queryProductV5(productId, productType);
    }

    /**
     * Older lookup path using SkuDetails: it queries one id and passes the first match to
     * launchFlowV4, or reports onFail(100) when the query fails or returns nothing.
     */
    public final void querySkuDetails(String productId, String productType) {
        SdkLog.info("googleQuerySkuV4");
        List<String> skuList = new ArrayList<>();
        skuList.add(productId);
        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
        params.setSkusList(skuList);
        //"1" 表示订阅商品
        if (!TextUtils.equals(productType, "1")) {
            // Any other value, including null, is treated as a one-time in-app product.
            params.setType(BillingClient.SkuType.INAPP);
        } else {
            params.setType(BillingClient.SkuType.SUBS);
        }

        // 执行查询请求
        billingClient.querySkuDetailsAsync(params.build(),
                new SkuDetailsResponseListener() {
                    @Override
                    public void onSkuDetailsResponse(BillingResult billingResult,
                                                     List<SkuDetails> skuDetailsList) {
                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                            if (skuDetailsList.size() > 0) {
                                launchFlowV4(skuDetailsList.get(0));
                            } else {
                                if (listener != null) {
                                    listener.onFail(100, "该商品不存在");
                                    SdkLog.info("该商品不存在");
                                }
                            }
                        } else {
                            if (listener != null) {
                                listener.onFail(100, "该商品不存在");
                                SdkLog.info("该商品不存在");
                            }
                        }
                    }
                });
    }

    /**
     * Queries one product's details asynchronously; an OK result with at least one entry launches
     * launchFlowV5 with the first entry, and anything else reports onFail(100). For example,
     * productType "1" queries a subscription, while "0" or null queries an in-app item.
     */
    public final void queryProductV5(String productId, String productType) {
        SdkLog.info("googleQueryProductV5");
        List<QueryProductDetailsParams.Product> productList = new ArrayList<>();
        QueryProductDetailsParams.Product.Builder params = QueryProductDetailsParams.Product.newBuilder();
        params.setProductId(productId);
        //"1" 表示订阅商品
        if (!TextUtils.equals(productType, "1")) {
            params.setProductType(BillingClient.ProductType.INAPP);
        } else {
            params.setProductType(BillingClient.ProductType.SUBS);
        }
        productList.add(params.build());
        QueryProductDetailsParams queryProductDetailsParams =
                QueryProductDetailsParams.newBuilder()
                        .setProductList(productList)
                        .build();
        // 执行查询请求
        billingClient.queryProductDetailsAsync(queryProductDetailsParams,
                new ProductDetailsResponseListener() {
                    @Override
                    public void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> productDetailsList) {
                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                            if (productDetailsList.size() > 0) {
                                launchFlowV5(productDetailsList.get(0));
                            } else {
                                if (listener != null) {
                                    listener.onFail(100, "该商品不存在");
                                    SdkLog.info("该商品不存在");
                                }
                            }
                        } else {
                            if (listener != null) {
                                listener.onFail(100, "该商品不存在");
                                SdkLog.info("BillingResponseCode : " + billingResult.getResponseCode());
                                SdkLog.info("该商品不存在");
                            }
                        }
                    }
                });
    }

    public final void launchFlowV5(ProductDetails productDetails) {
        SdkLog.info("launchBillingFlowV5");
        SPGameSdk spGameSdk = SPGameSdk.GAME_SDK;
        String obfuscatedAccountId = spGameSdk.getTokenLogic().getUserUuid(spGameSdk.getApplication().getApplicationContext());
        List<BillingFlowParams.ProductDetailsParams> productDetailsParamsList =
                new ArrayList<>();
        // When offer details exist, the first offer's token is used; when
        // getSubscriptionOfferDetails is null, an empty token is set instead.
        productDetailsParamsList.add(
                BillingFlowParams.ProductDetailsParams.newBuilder()
                        .setOfferToken(productDetails.getSubscriptionOfferDetails() == null ? "" : productDetails.getSubscriptionOfferDetails().get(0).getOfferToken())
                        .setProductDetails(productDetails)
                        .build()
        );
        BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                .setProductDetailsParamsList(productDetailsParamsList)
                .setObfuscatedAccountId(obfuscatedAccountId)
                .setObfuscatedProfileId(developerId)
                .build();
        // Launch the billing flow
        BillingResult billingResult = billingClient.launchBillingFlow(activity, billingFlowParams);
        // OK only means the screen opened; the purchase outcome arrives later in
        // onPurchasesUpdated.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            SdkLog.info("开始购买");
        } else {
            if (listener != null) {
                listener.onFail(100, "no billing");
            }
            SdkLog.info("购买失败" + billingResult.getResponseCode());
        }
    }

    /**
     * Same launch and error reporting as launchFlowV5, built from SkuDetails.
     */
    public final void launchFlowV4(SkuDetails skuDetails) {
        SdkLog.info("launchBillingFlowV4");
        SPGameSdk spGameSdk = SPGameSdk.GAME_SDK;
        String obfuscatedAccountId = spGameSdk.getTokenLogic().getUserUuid(spGameSdk.getApplication().getApplicationContext());

        BillingFlowParams flowParams = BillingFlowParams.newBuilder()
                .setSkuDetails(skuDetails)
                .setObfuscatedAccountId(obfuscatedAccountId)
                .setObfuscatedProfileId(developerId)
                .build();
        // Launch the billing flow
        BillingResult billingResult = billingClient.launchBillingFlow(activity, flowParams);
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            SdkLog.info("开始购买");
        } else {
            if (listener != null) {
                listener.onFail(100, "no billing");
            }
            SdkLog.info("购买失败" + billingResult.getResponseCode());
        }
    }

    /**
     * Consumes the purchase by its token. OK reports onResultSuccessData; a disconnected or
     * unavailable service reports onFail(1024); any other result passes the library's code and
     * debug message to onFail.
     */
    public final void consumePurchase(final Purchase purchase, String developerPayload) {
        // 消耗该商品
        ConsumeParams consumeParams = ConsumeParams.newBuilder()
                .setPurchaseToken(purchase.getPurchaseToken())
                .build();
        billingClient.consumeAsync(consumeParams, new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    listener.onResultSuccessData(purchase);
                } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.SERVICE_DISCONNECTED) {
                    listener.onFail(1024, "consumeAsync network fail");
                } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE) {
                    listener.onFail(1024, "consumeAsync network fail");
                } else {
                    listener.onFail(billingResult.getResponseCode(), billingResult.getDebugMessage());
                }
            }
        });
    }

    /**
     * Forces signature checking on. If the client is already connected, no setup callback fires,
     * so onInitBillingSuccess and the owned-purchase sweep do not run again.
     */
    public BillingClient init(Activity acty, BillingListener billingListener) {
        checkRsa = true;
        activity = acty;
        listener = billingListener;
        if (billingClient == null)
            billingClient = BillingClient
                .newBuilder(acty)
                .enablePendingPurchases()
                .setListener(this)
                .build();
        if (billingClient.getConnectionState() != BillingClient.ConnectionState.CONNECTED)
            billingClient.startConnection(this);
        return billingClient;
    }

    /**
     * checkRsa 为 false 时购买不做签名校验
     */
    public BillingClient initWithCheck(Activity acty, BillingListener billingListener, boolean checkRsa) {
        // Unlike init, when the client is already connected this calls onBillingSetupFinished with
        // a built OK result, so the listener still gets onInitBillingSuccess and owned purchases
        // are swept again.
        this.checkRsa = checkRsa;
        activity = acty;
        listener = billingListener;
        if (billingClient == null)
            billingClient = BillingClient
                    .newBuilder(acty)
                    .enablePendingPurchases()
                    .setListener(this)
                    .build();
        if (billingClient.getConnectionState() != BillingClient.ConnectionState.CONNECTED)
            billingClient.startConnection(this);
        else
            onBillingSetupFinished(BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.OK).build());
        return billingClient;
    }

    /**
     * The field keeps the client, so getConnectionState then returns that client's own state
     * rather than -1.
     */
    public void endConnection() {
        if (billingClient != null)
            billingClient.endConnection();
    }

    public void setDeveloperId(String developerId) {
        this.developerId = developerId;
    }

    /**
     * Runs when connection setup finishes, or directly from initWithCheck. On failure it reports
     * onFail(0) and stops. On success it reports readiness and then queries purchases still owned,
     * so any left unconsumed are consumed now.
     */
    @Override
    public void onBillingSetupFinished(BillingResult billingResult) {
        // Set up the billing client state once connected.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            // The billing client is ready. You can query purchases, details and prices here.
            if (listener != null)
                listener.onInitBillingSuccess();
            SdkLog.info("google初始化成功");
        } else {
            if (listener != null) {
                listener.onFail(0, "google初始化失败");
                SdkLog.info("google初始化失败");
            }
            return;
        }

        // Only in-app purchases are queried here. Each purchase that passes verifySignature is
        // consumed and reported only through onResultSuccessData, never onResultPaySuccessData; a
        // purchase that fails the check is skipped with no callback.
        billingClient.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.INAPP).build(), new PurchasesResponseListener() {
            @Override
            public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchases) {
                //在此处进行购买的签名认证
                for (Purchase purchase : purchases) {
                    if (verifySignature(purchase.getOriginalJson(), purchase.getSignature())) {
                        SdkLog.info("查找到未消耗商品 ： " + purchase.getOriginalJson());
                        consumePurchase(purchase, purchase.getDeveloperPayload());
                    }
                }
            }
        });
    }

    /**
     * No reconnection is attempted; the connection is started again only by a later init or
     * initWithCheck call.
     */
    @Override
    public void onBillingServiceDisconnected() {
        // 连接断开时不做处理
    }

    /**
     * OK with purchases hands each one to handlePurchase, and OK with a null list reports
     * onUpdateCheckDone. A disconnected or unavailable service sets the purchase flag to "Y" and
     * reports onFail(1024). User cancel and all other errors report onFail(100).
     */
    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            if (purchases != null) {
                for (Purchase purchase : purchases)
                    handlePurchase(purchase);
            } else {
                listener.onUpdateCheckDone();
            }
        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
            listener.onFail(100, "user cancel");
        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.SERVICE_DISCONNECTED) {
            SPGameSdk.GAME_SDK.getPurchasingLogic().setPurchaseFlag(activity, "Y");
            listener.onFail(1024, "PurchasesUpdated network fail");
        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE) {
            SPGameSdk.GAME_SDK.getPurchasingLogic().setPurchaseFlag(activity, "Y");
            listener.onFail(1024, "PurchasesUpdated network fail");
        } else {
            listener.onFail(100, billingResult.getDebugMessage());
        }
    }

    /**
     * The flag is set before the state check, so pending purchases also set it but get no
     * callback. A purchased item that fails verifySignature is reported as onFail(100) and is not
     * acknowledged.
     */
    public void handlePurchase(final Purchase purchase) {
        SPGameSdk.GAME_SDK.getPurchasingLogic().setPurchaseFlag(activity, "Y");
        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
            if (!verifySignature(purchase.getOriginalJson(), purchase.getSignature())) {
                SdkLog.info("购买签名校验失败");
                listener.onFail(100, "purchase signature invalid");
                return;
            }
            // Only unacknowledged purchases call acknowledgePurchase first; acknowledged ones go
            // straight to reporting and consuming.
            if (!purchase.isAcknowledged()) {
                AcknowledgePurchaseParams acknowledgePurchaseParams =
                        AcknowledgePurchaseParams.newBuilder()
                                .setPurchaseToken(purchase.getPurchaseToken())
                                .build();
                billingClient.acknowledgePurchase(acknowledgePurchaseParams, new AcknowledgePurchaseResponseListener() {
                    @Override
                    public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                        // onResultPaySuccessData fires before consumePurchase, so the listener
                        // learns of the payment even if consuming later fails.
                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                            listener.onResultPaySuccessData(purchase);
                            consumePurchase(purchase, developerId);
                        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.SERVICE_DISCONNECTED) {
                            listener.onFail(1024, "acknowledge network fail");
                        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE) {
                            listener.onFail(1024, "acknowledge network fail");
                        } else {
                            listener.onFail(billingResult.getResponseCode(), billingResult.getDebugMessage());
                        }
                    }
                });
            } else {
                listener.onResultPaySuccessData(purchase);
                consumePurchase(purchase, developerId);
            }
        }
    }

    /**
     * Checks the purchase JSON against its signature using the public key that the purchasing
     * logic returns for the activity. When checkRsa is false every purchase passes, so the setup
     * sweep consumes all owned purchases.
     */
    public final boolean verifySignature(String purchaseData, String signature) {
        if (checkRsa) {
            SdkLog.info("购买校验");
            return SignatureVerifier.verifySignatureOf(SPGameSdk.GAME_SDK.getPurchasingLogic().getPublicKey(activity)
                    , purchaseData, signature);
        } else {
            SdkLog.info("购买不校验");
            return true;
        }
    }

    /**
     * Returns -1 before init has built a client, a value that matches none of the library's
     * connection states.
     */
    public int getConnectionState() {
        if (billingClient != null)
            return billingClient.getConnectionState();
        return -1;
    }


}
