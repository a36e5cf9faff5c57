package com.zaldenia.sdk.model.purchasing;

import com.zaldenia.sdk.common.util.IntentTool;

import app.payment.PurchasingDialog;
import app.payment.PurchasingDialogCallback;

/**
 * The store chooser: PurchasingDialog shows the ways to pay that the pay state allows (strType;
 * 10 shows all), and the chosen one runs as in PurchasingActivity. Closing it fails the payment.
 */
public class PurchasingDialogAct extends PurchasingActivity implements PurchasingDialogCallback {

    public PurchasingDialog dialog;

    @Override
    public void baseInit() {
        dialog = new PurchasingDialog();
        // Without strType, every way to pay is offered.
        dialog.setState(getIntent().getIntExtra(IntentTool.strType, 10));
        dialog.setListener(this);
        dialog.show(getSupportFragmentManager(), "purchasing");
    }

    /**
     * Overrides the store from the intent with the chosen one, then opens the order as
     * PurchasingActivity does.
     */
    public void choose(int type) {
        payType = type;
        dialog.dismiss();
        requestPay();
    }

    @Override
    public void onClose() {
        payFail();
    }

    @Override
    public void onDismiss() {
        payFail();
    }

    @Override
    public void onOpenGooglePay() {
        choose(2);
    }

    @Override
    public void onOpenOther() {
        choose(11);
    }

    @Override
    public void onOpenOne() {
        choose(6);
    }
}
