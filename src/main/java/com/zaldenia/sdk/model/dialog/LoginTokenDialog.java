/*
 * Asks the user whether to log out, with one button for logging out and one for dismissing.
 * Logging out clears the saved auto-login and login token, marks the SDK as logged out, drops the
 * role info, tells the login listener, closes the floating view, reloads data and then finishes
 * the dialog. Dismissing just finishes it.
 */
package com.zaldenia.sdk.model.dialog;

import android.view.View;

import com.zaldenia.sdk.R;
import com.zaldenia.sdk.SPGameSdk;
import com.zaldenia.sdk.common.mvp.activity.CommonActivity;
import com.zaldenia.sdk.model.CommonPresenter;

import app.util.ActivityStackManager;

public class LoginTokenDialog extends CommonActivity<CommonPresenter> {

    @Override
    public Object getLayoutViewId() {
        return R.layout.dialog_logintoken;
    }

    @Override
    public void baseInit() {
        setListener(findViewById(R.id.login_out));
        setListener(findViewById(R.id.login_dis));
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Any exception from these steps is caught and ignored, so the steps after the failing one
        // are skipped and the dialog stays open.
        try {
            if (v.getId() == R.id.login_out) {
                // Stored credentials are cleared before the SDK state changes and before the
                // listener hears logOut.
                SPGameSdk.GAME_SDK.getAutoLoginLogic().clearAutoLogin(this);
                SPGameSdk.GAME_SDK.getTokenLogic().clearLoginToken(this);
                SPGameSdk.GAME_SDK.setLogin(false);
                SPGameSdk.GAME_SDK.setRoleInfo(null);
                SPGameSdk.GAME_SDK.getiLoginListener().logOut();
                SPGameSdk.GAME_SDK.closeFloatView();
                SPGameSdk.GAME_SDK.loadData();
                ActivityStackManager.getInstance().finishActivity(this);
            } else if (v.getId() == R.id.login_dis) {
                ActivityStackManager.getInstance().finishActivity(this);
            }
        } catch (Exception e) {

        }
    }

    @Override
    public void subscribeEvent(Object object) {

    }

    @Override
    public CommonPresenter createPresenter() {
        return new CommonPresenter(this, this);
    }
}
