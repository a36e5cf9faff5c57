package com.zaldenia.sdk.model.pointsmall;

/**
 * The portrait mall's not-enough-points dialog: InviteFragment, whose invite button calls
 * shareInvite.
 */
public class PointsInviteDialog extends InviteFragment {

    public interface PointsInviteListener {
        void shareInvite();
    }

    /**
     * The listener is called only on the invite click, so a null listener fails there and not
     * here.
     */
    public void setInviteListener(final PointsInviteListener listener) {
        setOnInviteClickListener(new OnInviteClickListener() {
            @Override
            public void onInviteClick() {
                listener.shareInvite();
            }
        });
    }
}
