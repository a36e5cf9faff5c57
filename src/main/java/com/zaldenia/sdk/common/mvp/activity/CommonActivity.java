/*
 * Adds to BaseActivity a presenter, activity stack tracking, forwarding of lifecycle events to the
 * SDK, and shared handling of server result codes. The presenter is created before super.onCreate,
 * so it already exists when baseInit runs, and it is detached on destroy. Each lifecycle callback
 * logs and then forwards to the SDK's lifecycle listener when one is registered. Subclasses that
 * override the IView result callbacks can call super to keep the shared dialog handling.
 */
package com.zaldenia.sdk.common.mvp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.zaldenia.sdk.SPGameSdk;
import com.zaldenia.sdk.common.mvp.presenter.BasePresenter;
import com.zaldenia.sdk.common.mvp.view.IView;
import com.zaldenia.sdk.common.util.IntentTool;
import com.zaldenia.sdk.model.dialog.LoginTokenDialog;
import com.zaldenia.sdk.model.dialog.NetErrorDialog;
import com.zaldenia.sdk.model.login.UserPolicyDialog;

import app.util.ActivityStackManager;
import app.util.Logger;

/**
 * description:虚拟键盘 onTouchEvent onWindowFocusChanged
 */
public abstract class CommonActivity<T extends BasePresenter> extends BaseActivity implements IView, View.OnClickListener {

    /**
     * May be null if createPresenter returns null; onDestroy checks for that before detaching.
     */
    public T presenter;

    public abstract T createPresenter();

    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Runs only for touches no view consumed. On touch-down it hides the keyboard of the
        // focused view's window; HIDE_NOT_ALWAYS leaves it shown if it was opened with
        // SHOW_FORCED.
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
                inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
        return super.onTouchEvent(event);
    }

    public void setListener(View view) {
        view.setOnClickListener(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This must come before super.onCreate, which calls baseInit, so subclasses can use
        // presenter there.
        presenter = createPresenter();
        super.onCreate(savedInstanceState);
        // Pushed once setup is done; onDestroy removes it through finishActivity.
        ActivityStackManager.getInstance().pushActivity(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.detachView();
        }
        Logger.info("common===>" + "onDestroy");
        if (SPGameSdk.GAME_SDK.getIspLife() != null) {
            SPGameSdk.GAME_SDK.getIspLife().onDestroy(this);
        }
        // Removal from the stack manager comes last, after the presenter is detached and the
        // listener has been notified.
        ActivityStackManager.getInstance().finishActivity(this);
    }

    @Override
    public void onRestart() {
        super.onRestart();
        Logger.info("common===>" + "onRestart");
        if (SPGameSdk.GAME_SDK.getIspLife() != null) {
            SPGameSdk.GAME_SDK.getIspLife().onRestart(this);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        Logger.info("common===>" + "onPause");
        if (SPGameSdk.GAME_SDK.getIspLife() != null) {
            SPGameSdk.GAME_SDK.getIspLife().onPause(this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.info("common===>" + "onResume");
        if (SPGameSdk.GAME_SDK.getIspLife() != null) {
            SPGameSdk.GAME_SDK.getIspLife().onResume(this);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Logger.info("common===>" + "onStart");
        if (SPGameSdk.GAME_SDK.getIspLife() != null) {
            SPGameSdk.GAME_SDK.getIspLife().onStart(this);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        Logger.info("common===>" + "onStop");
        if (SPGameSdk.GAME_SDK.getIspLife() != null) {
            SPGameSdk.GAME_SDK.getIspLife().onStop(this);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent result) {
        super.onActivityResult(requestCode, resultCode, result);
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onCompleted(String typeData) {
    }

    @Override
    public void dismissDialog() {
    }

    /**
     * Code 10008 opens the login token dialog, and 300041 opens the user policy dialog with the
     * string extra lock. Other codes do nothing here.
     */
    @Override
    public void onSuccueesData(int code, String message, Object data, String typeData) {
        // 10008: login token check, 300041: account locked
        if (code == 10008) {
            IntentTool.setIntent(this, LoginTokenDialog.class);
        } else if (code == 300041) {
            IntentTool.setStringIntent(this, UserPolicyDialog.class, "lock");
        }

    }

    /**
     * Only 429 opens the network error dialog; other failure codes are left to subclasses.
     */
    @Override
    public void failData(int code, String data, String typeData) {
        // 429: too many requests
        if (code == 429) {
            IntentTool.setIntent(this, NetErrorDialog.class);
        }
    }

    @Override
    public void noNetwork(String typeData) {
    }

}
