package com.zaldenia.sdk.model.pointsmall;

import android.view.View;

import com.zaldenia.sdk.R;
import com.zaldenia.sdk.common.mvp.fragment.CommonDialogFragment;
import com.zaldenia.sdk.common.mvp.presenter.BasePresenter;

/**
 * Shown when the points do not reach a gift: offers to invite friends for more points. The invite
 * button tells the listener (which shares the invite link) and closes the dialog.
 */
public class InviteFragment extends CommonDialogFragment {

    public interface OnInviteClickListener {
        void onInviteClick();
    }

    public OnInviteClickListener inviteClickListener;

    public void setOnInviteClickListener(OnInviteClickListener listener) {
        this.inviteClickListener = listener;
    }

    @Override
    public int getContentView() {
        return R.layout.points_invite_dialog;
    }

    @Override
    public void init() {
        rootView.findViewById(R.id.points_invite).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the listener runs, so the share starts with the
                // dialog already closing.
                dismiss();
                // Without a listener the invite button only closes the dialog.
                if (inviteClickListener != null) {
                    inviteClickListener.onInviteClick();
                }
            }
        });
        rootView.findViewById(R.id.points_invite_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    @Override
    public BasePresenter createPresenter() {
        // This dialog sends no requests, so it has no presenter.
        return null;
    }
}
