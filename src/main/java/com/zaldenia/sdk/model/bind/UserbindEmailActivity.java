/*
 * Runs a two-step email flow in one container: an email-input screen, then a bind-email screen
 * opened with the entered address. Both fragments report back through open and close, and each
 * call swaps the container's fragment in a new transaction. Closing the input step finishes the
 * activity and reports a failed binding to the SDK's email-bind result callback when one is set.
 * Starting with type "Y" in the intent suppresses the Unity resume and pause calls. The fragment
 * fields and last email let onConfigurationChanged rebuild the visible step.
 */
package com.zaldenia.sdk.model.bind;

import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.zaldenia.sdk.R;
import com.zaldenia.sdk.SPGameSdk;
import com.zaldenia.sdk.common.mvp.activity.CommonActivity;
import com.zaldenia.sdk.common.mvp.fragment.CommonFragment;
import com.zaldenia.sdk.common.util.IntentTool;
import com.zaldenia.sdk.model.CommonPresenter;
import com.zaldenia.sdk.model.listener.IUnbindEmailListener;

import login.bindemail.BindEmailFragment;
import login.bindemail.UnbindEmailFragment;
import app.util.ActivityStackManager;

public class UserbindEmailActivity extends CommonActivity<CommonPresenter> implements IUnbindEmailListener {

    public UnbindEmailFragment inputEmailFragment;
    public BindEmailFragment bindEmailFragment;

    public FragmentTransaction fragmentTransaction;
    public FragmentManager fragmentManager;
    public String email;

    // set when started with type "Y"; the SDK start/pause hooks are then skipped
    public boolean isSilent = false;

    @Override
    public void baseInit() {
        // TextUtils.equals accepts a null extra, so a missing type simply leaves isSilent false.
        if (TextUtils.equals("Y", getIntent().getStringExtra(IntentTool.strType))) {
            isSilent = true;
        }

        // The input screen is always the first step and first back-stack entry; no warning screen
        // comes before it.
        inputEmailFragment = new UnbindEmailFragment();
        inputEmailFragment.setUnbindEmailListener(this);
        fragmentManager = getSupportFragmentManager();
        fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.sp_main_content, inputEmailFragment).addToBackStack(inputEmailFragment.getClass().getSimpleName()).commitAllowingStateLoss();
    }

    @Override
    public Object getLayoutViewId() {
        return R.layout.sp_activity_main;
    }

    @Override
    public void subscribeEvent(Object object) {

    }

    @Override
    public CommonPresenter createPresenter() {
        return new CommonPresenter(this, this);
    }

    @Override
    public void open(String type, String data) {
        // Saved before the switch, so any type, even an unhandled one, replaces the email used
        // when rebuilding the bind screen.
        email = data;
        fragmentTransaction = fragmentManager.beginTransaction();
        switch (type) {
            case "openBindEmail":
                if (bindEmailFragment == null) {
                    bindEmailFragment = new BindEmailFragment();
                    bindEmailFragment.setUnbindEmailListener(this);
                }
                Bundle bundle = new Bundle();
                bundle.putString("email", data);
                bindEmailFragment.setArguments(bundle);
                // Passes false for the login flow on every open and again on rebuild, so this path
                // always runs the bind screen in that mode.
                bindEmailFragment.setLoginFlow(false);
                // Removes the input fragment, which baseInit has already created, then shows the
                // bind screen as a new back-stack entry.
                fragmentTransaction.remove(inputEmailFragment).replace(R.id.sp_main_content, bindEmailFragment).addToBackStack(bindEmailFragment.getClass().getSimpleName()).commitAllowingStateLoss();

                break;
        }
    }

    @Override
    public void close(String type) {
        fragmentTransaction = fragmentManager.beginTransaction();
        switch (type) {
            case "closeInputEmail":
                // The activity is finished first, then the failure callback runs, and only when
                // the SDK holds a listener.
                ActivityStackManager.getInstance().finishActivity(this);
                if (SPGameSdk.GAME_SDK.getiEmailBindResult() != null) {
                    SPGameSdk.GAME_SDK.getiEmailBindResult().resultBindEmailFail();
                }
                break;

            case "closeBindEmail":
                // Returns to the input step; clearing the field makes the next openBindEmail
                // create a new bind fragment.
                fragmentTransaction.remove(bindEmailFragment).replace(R.id.sp_main_content, inputEmailFragment).setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN).commitAllowingStateLoss();
                bindEmailFragment = null;
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back on the input screen finishes the activity and skips the superclass handling; unlike
        // closeInputEmail, no failure is reported here.
        if (keyCode == KeyEvent.KEYCODE_BACK && inputEmailFragment.isVisible()) {
            ActivityStackManager.getInstance().finishActivity(this);
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onStart() {
        super.onStart();
        // A silent start, with type "Y", leaves Unity's state untouched both here and in onPause.
        if (!isSilent) {
            SPGameSdk.GAME_SDK.getSpGameSdkLogic().resumeUnity(this);
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        if (!isSilent) {
            SPGameSdk.GAME_SDK.getSpGameSdkLogic().pauseUnity(this);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        CommonFragment fragment;
        // The bind step wins if it was reached, otherwise the input step is rebuilt; either way
        // the new fragment is pushed onto the back stack.
        if (bindEmailFragment != null) {
            bindEmailFragment = new BindEmailFragment();
            bindEmailFragment.setUnbindEmailListener(this);
            Bundle bundle = new Bundle();
            bundle.putString("email", email);
            bindEmailFragment.setArguments(bundle);
            bindEmailFragment.setLoginFlow(false);
            fragment = bindEmailFragment;
        } else {
            inputEmailFragment = new UnbindEmailFragment();
            inputEmailFragment.setUnbindEmailListener(this);
            fragment = inputEmailFragment;
        }
        fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.sp_main_content, fragment).addToBackStack(fragment.getClass().getSimpleName()).commitAllowingStateLoss();
    }
}
