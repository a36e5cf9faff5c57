/*
 * Consumes verified purchases reported by OneStoreClient and saves their receipts through the SDK
 * purchasing logic, with no presenter check and no user-facing failure. initialize reads the key
 * from getOneKey, hands it to PayKeyStore and to a new client with this listener. Errors, login
 * and update prompts, an empty purchase list and finished consumes or acknowledgements all close
 * the connection rather than reporting anything.
 */
package purchase;

import android.app.Activity;
import android.text.TextUtils;

import com.gaa.sdk.iap.IapResult;
import com.gaa.sdk.iap.PurchaseClient;
import com.gaa.sdk.iap.PurchaseData;
import com.zaldenia.sdk.SPGameSdk;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.util.SdkLog;
import onestore.OneStoreClient;
import onestore.PayKeyStore;

public class OneStoreRecoveryController implements OneStoreClient.OneStoreListener {

    /**
     * Stays null until initialize finds a non-empty key. The purchase and acknowledge callbacks
     * use it without a null check.
     */
    public OneStoreClient client;

    @Override
    public void onNeedUpdate() {
        // No update is started here; the connection is closed right away.
        if(client!=null) {
            client.endConnection();
        }
    }

    @Override
    public void onError(String message) {
        // Errors are not reported to the SDK or the activity; the connection is simply closed.
        if(client!=null) {
            client.endConnection();
        }
    }

    @Override
    public void onPurchasesUpdated(List<PurchaseData> purchases) {

        for(PurchaseData purchaseData : purchases) {
            // Every verified purchase is consumed whatever its type, since no goods list is
            // consulted. A failed check calls onError, which closes the connection while the loop
            // continues.
            if(PayKeyStore.verifyPurchase(purchaseData.getOriginalJson(), purchaseData.getSignature())) {
                client.consumePurchase(purchaseData);
            } else {
                SdkLog.info("no pay purchases");
                onError("pay fail");
            }
        }
        // An empty list leaves nothing to settle, so the connection closes here; otherwise closing
        // is left to the consume and error callbacks.
        if(purchases.isEmpty()){
            client.endConnection();
        }
    }

    @Override
    public void onConsumeFinished(PurchaseData purchase, IapResult result) {
        SdkLog.info("one pay json onConsumeFinished"+purchase.getOriginalJson());

        Map<String, Object> reqBean = new HashMap<>();
        // The early returns for an empty payload or product id also skip the endConnection at the
        // end of the method.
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

        // The receipt is only saved through the SDK purchasing logic, and that step is skipped
        // when it is null.
        if(SPGameSdk.GAME_SDK.getPurchasingLogic() !=null) {
            SPGameSdk.GAME_SDK.getPurchasingLogic().saveReceiptOrder(reqBean, "onepay", purchase.getOriginalJson(), purchase.getSignature());
        }
        if(client!=null){
            client.endConnection();
        }
    }

    @Override
    public void onAcknowledgeFinished(PurchaseData purchase, IapResult result) {
        SdkLog.info("one pay json onAcknowledgeFinished"+purchase.getOriginalJson());
        // The in-app query is issued, and the connection is then closed at the end of this method
        // unless an early return comes first.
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
        if(SPGameSdk.GAME_SDK.getPurchasingLogic() !=null) {
            SPGameSdk.GAME_SDK.getPurchasingLogic().saveReceiptOrder(reqBean, "onepay", purchase.getOriginalJson(), purchase.getSignature());
        }
        if(client!=null){
            client.endConnection();
        }
    }

    @Override
    public void onNeedLogin() {
        if(client!=null) {
            client.endConnection();
        }
    }

    @Override
    public void startPayment() {

    }

    public void initialize(Activity activity) {
        String s = SPGameSdk.GAME_SDK.getPurchasingLogic().getOneKey(activity);
        // With an empty key, neither PayKeyStore nor client is set, so client stays null.
        if(TextUtils.isEmpty(s)) {
            return;
        }
        // The same key goes to PayKeyStore, which onPurchasesUpdated calls for verifyPurchase, and
        // to the new client.
        PayKeyStore.setPublicKey(s);
        client = new OneStoreClient(activity,this,s);
    }

}
