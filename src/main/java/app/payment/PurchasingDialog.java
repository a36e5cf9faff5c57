/*
 * Shows a dialog of payment choices that back presses and outside touches cannot close. Each
 * button forwards to PurchasingDialogCallback and first clears notifyOnDismiss. As a result, the
 * listener gets onDismiss only when the dialog is dismissed some other way. The state set before
 * showing can hide one of the choices.
 */
package app.payment;

import android.content.DialogInterface;
import android.view.View;

import com.zaldenia.sdk.R;
import com.zaldenia.sdk.common.mvp.fragment.CommonDialogFragment;
import com.zaldenia.sdk.common.mvp.presenter.BasePresenter;

public class PurchasingDialog extends CommonDialogFragment {

    public PurchasingDialogCallback listener;

    /**
     * Cleared by any button that has a listener, so the dismissal that follows a choice does not
     * also report onDismiss.
     */
    public boolean notifyOnDismiss = true;

    public int state;

  
    /**
     * Only read in init, so it must be set before the dialog builds its view; later changes do not
     * update visibility.
     */
    public void setState(int state){
        this.state = state;
    }

    @Override
    public BasePresenter createPresenter() {
        return new BasePresenter<>(this);
    }

    @Override
    public int getContentView() {
        return R.layout.purchasing_dialog;
    }

    @Override
    public void init() {
        setCancelable(false);

        rootView.findViewById(R.id.open_gp).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener the buttons do nothing, and notifyOnDismiss stays true.
                if (listener != null) {
                    notifyOnDismiss = false;
                    listener.onOpenGooglePay();
                }
            }
        });

        rootView.findViewById(R.id.open_other).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    notifyOnDismiss = false; 
                    listener.onOpenOther();
                }
            }
        });

        rootView.findViewById(R.id.purchasing_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    notifyOnDismiss = false; 
                    listener.onClose();
                }
            }
        });

        rootView.findViewById(R.id.open_one).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    notifyOnDismiss = false;
                    listener.onOpenOne();
                }
            }
        });

        // Hide the entries that are not available for the current state
        if (state == 4) {
            // State 4 hides the "one" entry, 7 hides "other" and 8 hides Google Play, each with
            // its divider; any other value leaves all choices showing.
            rootView.findViewById(R.id.open_one).setVisibility(View.GONE);
            rootView.findViewById(R.id.one_line).setVisibility(View.GONE);
        } else if (state == 7) {
            rootView.findViewById(R.id.open_other).setVisibility(View.GONE);
            rootView.findViewById(R.id.other_line).setVisibility(View.GONE);
        } else if (state == 8) {
            rootView.findViewById(R.id.gp_line).setVisibility(View.GONE);
            rootView.findViewById(R.id.open_gp).setVisibility(View.GONE);
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // super runs first, then the listener is told only when no button choice already went out.
        if (listener != null && notifyOnDismiss) {
            listener.onDismiss();
        }
    }

    public void setListener(PurchasingDialogCallback listener) {
        this.listener = listener;
    }
}
