/*
 * Shows the dialog_score layout as a dialog whose sp_btn_update_now button only dismisses it, and
 * supplies no presenter.
 */
package app.points;

import android.view.View;

import com.zaldenia.sdk.R;
import com.zaldenia.sdk.common.mvp.fragment.CommonDialogFragment;
import com.zaldenia.sdk.common.mvp.presenter.BasePresenter;

public class ScoreDialogFragment extends CommonDialogFragment {
    @Override
    public int getContentView() {
        return R.layout.dialog_score;
    }

    @Override
    public void init() {
        rootView.findViewById(R.id.sp_btn_update_now).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Closes the dialog; the button does nothing else.
                dismiss();
            }
        });
    }

    @Override
    public BasePresenter createPresenter() {
        return null;
    }

}
