/*
 * Shows the dialog_network layout as a dialog that the back key or an outside tap cannot close.
 * Its sp_btn_update_now button only dismisses it, and it has no presenter.
 */
package app.ui;

import android.view.View;

import com.zaldenia.sdk.R;
import com.zaldenia.sdk.common.mvp.fragment.CommonDialogFragment;
import com.zaldenia.sdk.common.mvp.presenter.BasePresenter;

public class NetworkDialogFragment extends CommonDialogFragment implements View.OnClickListener{

    @Override
    public int getContentView() {
        return R.layout.dialog_network;
    }

    @Override
    public void init() {
        setCancelable(false);
        rootView.findViewById(R.id.sp_btn_update_now).setOnClickListener(this);
    }

    @Override
    public BasePresenter createPresenter() {
        return null;
    }

    @Override
    public void onClick(View view) {
        dismiss();
    }
}
