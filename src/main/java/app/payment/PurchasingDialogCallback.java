/*
 * Receives PurchasingDialog choices; onDismiss fires only when it closes without a button.
 */
package app.payment;

public interface PurchasingDialogCallback {
    void onClose();

    void onOpenGooglePay();

    void onOpenOther();

    void onDismiss();

    void onOpenOne();
}
