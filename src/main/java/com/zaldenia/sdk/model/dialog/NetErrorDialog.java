/*
 * Shows a network-error notice that closes itself about three seconds after it opens, using a
 * countdown timer started in baseInit and cancelled in onDestroy.
 */
package com.zaldenia.sdk.model.dialog;

import android.os.CountDownTimer;

import com.zaldenia.sdk.R;
import com.zaldenia.sdk.common.mvp.activity.CommonActivity;
import com.zaldenia.sdk.model.CommonPresenter;

import app.util.ActivityStackManager;

public class NetErrorDialog extends CommonActivity<CommonPresenter> {
    @Override
    public Object getLayoutViewId() {
        return R.layout.dialog_net_error;
    }

    @Override
    public void baseInit() {
        // The timer field is set when the activity is constructed, before baseInit runs, so this
        // check passes and the countdown starts.
        if (dismissTimer != null){
            dismissTimer.start();
        }

    }

    /**
     * Counts down 3000 ms with 1000 ms ticks; the ticks do nothing and only onFinish closes the
     * dialog.
     */
    public CountDownTimer dismissTimer = new CountDownTimer(3000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {

        }

        @Override
        public void onFinish() {
            ActivityStackManager.getInstance().finishActivity(NetErrorDialog.this);
        }
    };

    @Override
    public void subscribeEvent(Object object) {
    }

    @Override
    public CommonPresenter createPresenter() {
        return new CommonPresenter(this, this);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling stops a pending onFinish from trying to finish an activity that is already
        // destroyed.
        if (dismissTimer != null){
            dismissTimer.cancel();
        }
    }
}
