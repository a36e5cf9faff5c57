/*
 * Drives one payment from the order to the result. baseInit takes the pay type from the intent and
 * asks the presenter for an order. The payResult answer stores payBean and starts the chosen
 * store; a non-200 code, a null bean, a network failure or any failData call reports fail and
 * finishes. For Google Play, billing is set up, the product is queried, and a purchase whose
 * profile id matches this order's sdk_order_id is sent for a receipt check. That check's answer
 * reports success or fail and finishes, and onDestroy closes whichever store connection was
 * opened.
 */
package com.zaldenia.sdk.model.purchasing;

import android.os.Bundle;
import android.text.TextUtils;

import com.android.billingclient.api.AccountIdentifiers;
import com.android.billingclient.api.Purchase;
import com.zaldenia.sdk.SPGameSdk;
import com.zaldenia.sdk.bean.PurchasingBean;
import com.zaldenia.sdk.common.mvp.activity.CommonActivity;
import com.zaldenia.sdk.common.util.IntentTool;
import com.zaldenia.sdk.model.CommonPresenter;

import java.util.HashMap;
import java.util.Map;

import app.payment.GooglePayStorage;
import app.payment.PaymentFragment;
import app.util.ActivityStackManager;
import app.util.MapEntrySorter;
import billing2.BillingListener;
import billing2.BillingManager2;
import purchase.OneStorePurchaseController;

/**
 * Runs one payment of SPGameSdk.purchasing: pay/pay opens the order, then it is paid through
 * Google Play (strType 2), the ONE store (6) or the web page of third_party_link (11). The
 * result reaches the game's IPurchasingListener; every path ends this screen.
 */
public class PurchasingActivity extends CommonActivity<CommonPresenter> implements BillingListener {

    /**
     * Store selector: 6 is the ONE store, 11 the web page, and any other value Google Play.
     */
    public int payType;
    /**
     * Null until the payResult answer arrives; startPay, onInitBillingSuccess and
     * onResultSuccessData all read it, so none of them may run before that answer.
     */
    public PurchasingBean payBean;
    /**
     * Only the branch of startPay that runs sets one of these two, so at most one is non-null, and
     * onDestroy checks each for null.
     */
    public BillingManager2 billingManager;
    public OneStorePurchaseController oneStore;

    @Override
    public Object getLayoutViewId() {
        // no own layout: the stores show their own screens, the web page goes into the content view
        return null;
    }

    @Override
    public void subscribeEvent(Object obj) {
    }

    @Override
    public CommonPresenter createPresenter() {
        return new CommonPresenter(this, this);
    }

    @Override
    public void baseInit() {
        // Falls back to 2 (Google Play) when the intent carries no type; the chooser subclasses
        // override baseInit and set payType themselves before calling requestPay.
        payType = getIntent().getIntExtra(IntentTool.strType, 2);
        requestPay();
    }

    public void requestPay() {
        // The game's pay parameters go through MapEntrySorter.toMap; the answer is handled in
        // onSuccueesData under typeData payResult, or in failData or dismissDialog.
        presenter.pay(MapEntrySorter.toMap(SPGameSdk.GAME_SDK.getPayParam()));
    }

    public void startPay(int type) {
        GooglePayStorage storage = SPGameSdk.GAME_SDK.getPurchasingLogic();
        String goodsId = SPGameSdk.GAME_SDK.getPayParam().getGoods_id();
        if (type == 6) {
            // The order key is saved under the ONE store slot before the controller starts; the
            // Google Play branch uses saveGpValue instead.
            storage.saveOneKey(this, payBean.getKey());
            oneStore = new OneStorePurchaseController();
            oneStore.initialize(payBean.getSdk_order_id(), goodsId, payBean.getKey(), this, storage, presenter, payBean);
        } else if (type == 11) {
            Bundle bundle = new Bundle();
            bundle.putString("url", payBean.getThird_party_link());
            PaymentFragment fragment = new PaymentFragment();
            fragment.setArguments(bundle);
            // The url is passed in the fragment's arguments, and the fragment goes over
            // android.R.id.content because getLayoutViewId gives no layout.
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
        } else {
            storage.saveGpValue(this, payBean.getKey());
            billingManager = new BillingManager2();
            // read back from the purchase as its obfuscated profile id, the sdk_order_id
            billingManager.setDeveloperId(payBean.getSdk_order_id());
            // Answers come back through BillingListener: onInitBillingSuccess once connected,
            // onFail on any failure.
            billingManager.init(this, this);
        }
    }

    public void payFail() {
        // The game is told first, then the activity is finished.
        SPGameSdk.GAME_SDK.getiPurchasingListener().fail();
        ActivityStackManager.getInstance().finishActivity(this);
    }

    @Override
    public void onSuccueesData(int code, String msg, Object data, String typeData) {
        super.onSuccueesData(code, msg, data, typeData);
        // typeData tells which request answered; tags other than payResult and
        // googlePlayReceiptResult only run the super handler.
        if (TextUtils.equals(typeData, "payResult")) {
            payBean = (PurchasingBean) data;
            // Both conditions are needed; for example, code 200 with null data still fails the
            // payment.
            if (code == 200 && payBean != null) {
                startPay(payType);
            } else {
                payFail();
            }
        } else if (TextUtils.equals(typeData, "googlePlayReceiptResult")) {
            if (code == 200) {
                SPGameSdk.GAME_SDK.getiPurchasingListener().success();
            } else {
                SPGameSdk.GAME_SDK.getiPurchasingListener().fail();
            }
            ActivityStackManager.getInstance().finishActivity(this);
        }
    }

    // the presenter's answer when there is no network: nothing was sent
    @Override
    public void dismissDialog() {
        payFail();
    }

    @Override
    public void failData(int code, String msg, String typeData) {
        super.failData(code, msg, typeData);
        payFail();
    }

    @Override
    public void onInitBillingSuccess() {
        // Uses the goods id of the current pay parameters together with the sku type that the
        // order returned.
        billingManager.queryProductIfValid(SPGameSdk.GAME_SDK.getPayParam().getGoods_id(), payBean.getSkuType());
    }

    @Override
    public void onFinish() {
    }

    @Override
    public void onUpdateCheckDone() {
    }

    @Override
    public void onSuccess(int code, String msg) {
    }

    @Override
    public void onResultPaySuccessData(Purchase purchase) {
        // stored as SPGameSdk stores it, so a check that does not finish is replayed later
        SPGameSdk.GAME_SDK.onResultPaySuccessData(purchase);
    }

    @Override
    public void onResultSuccessData(Purchase purchase) {
        AccountIdentifiers ids = purchase.getAccountIdentifiers();
        // a purchase left from an earlier payment goes the way of the lost-order recovery
        if (ids == null || !TextUtils.equals(ids.getObfuscatedProfileId(), payBean.getSdk_order_id())) {
            SPGameSdk.GAME_SDK.onResultSuccessData(purchase);
            return;
        }
        // The start-bill flag is set to N before the receipt is sent.
        SPGameSdk.GAME_SDK.getPurchasingLogic().saveStartBillFlag(this, "N");
        Map<String, Object> map = new HashMap<>();
        map.put("flow_order_id", purchase.getOrderId());
        map.put("sdk_order_id", payBean.getSdk_order_id());
        map.put("token", purchase.getPurchaseToken());
        // Only the first product id of the purchase is sent.
        map.put("product_id", purchase.getProducts().get(0));
        Map<String, Object> receipt = new HashMap<>();
        receipt.put("mOriginalJson", purchase.getOriginalJson());
        receipt.put("mSignature", purchase.getSignature());
        // The answer arrives tagged googlePlayReceiptResult, the branch of onSuccueesData that
        // closes the screen.
        presenter.googlePlayReceipt(map, "googlePlayReceiptResult", receipt);
    }

    @Override
    public void onFail(int code, String msg) {
        // Any billing failure code ends the payment the same way a failed order does.
        payFail();
    }

    @Override
    public void onDestroy() {
        // Store connections are closed after the base teardown.
        super.onDestroy();
        if (billingManager != null) {
            billingManager.endConnection();
        }
        if (oneStore != null) {
            oneStore.disconnect();
        }
    }
}
