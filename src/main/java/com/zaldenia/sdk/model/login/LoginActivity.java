/*
 * Hosts the login flow in one container: it shows a LoginFragment first and swaps in the register,
 * forgot-password and reset screens when fragments call openFragment or closeFragment. baseInit
 * registers the activity on SPGameSdk for those calls, and onDestroy removes it. registerFragment,
 * forgetFragment and resetFragment also act as state: a non-null field means that screen was
 * opened and not yet closed, and onConfigurationChanged rebuilds whichever one this marks.
 * emailValue keeps the last data passed to openFragment so a rebuilt reset screen gets the same
 * "emailKey" argument. Lifecycle and focus events go to the SDK's game logic.
 */
package com.zaldenia.sdk.model.login;

import app.resetpassword.LoginFragment;
import app.resetpassword.RegisterFragment;
import app.resetpassword.ResetPasswordFragment;
import app.resetpassword.ResetPasswordSendCodeFragment;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.util.ActivityStackManager;

import com.zaldenia.sdk.R;
import com.zaldenia.sdk.SPGameSdk;
import com.zaldenia.sdk.common.mvp.activity.CommonActivity;
import com.zaldenia.sdk.common.mvp.fragment.CommonFragment;
import com.zaldenia.sdk.common.util.IntentTool;
import com.zaldenia.sdk.model.CommonPresenter;
import com.zaldenia.sdk.model.listener.IFragmentListener;

public class LoginActivity extends CommonActivity<CommonPresenter> implements IFragmentListener {

    /**
     * The base screen. It is the only fragment that receives forwarded activity results.
     */
    public LoginFragment mainFragment;
    public FragmentManager fragmentManager;
    public FragmentTransaction fragmentTransaction;

    public RegisterFragment registerFragment;
    public ResetPasswordSendCodeFragment forgetFragment;
    public ResetPasswordFragment resetFragment;
    /**
     * Overwritten by every openFragment call, whatever its type, so it holds the data of the most
     * recent open.
     */
    public String emailValue;

    @Override
    public Object getLayoutViewId() {
        return R.layout.sp_activity_main;
    }

    @Override
    public void subscribeEvent(Object message) {

    }

    @Override
    public void baseInit() {
        // The listener is swapped before the login fragment is shown, so that fragment's
        // openFragment and closeFragment calls reach this activity.
        SPGameSdk.GAME_SDK.setIspGameListener(null);
        SPGameSdk.GAME_SDK.setiFragmentListener(this);
        SPGameSdk.GAME_SDK.getAutoLoginLogic().init(this);
        SPGameSdk.GAME_SDK.getTokenLogic().init(this);
        // Must run before the replace below, because replace needs a non-null fragment.
        initMainFragment();
        fragmentManager = getSupportFragmentManager();
        fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.sp_main_content, mainFragment);
        // Not added to the back stack. Back from the login screen is handled in onKeyDown instead.
        fragmentTransaction.commit();
    }

    public final void initMainFragment() {
        mainFragment = new LoginFragment();
    }

    @Override
    public CommonPresenter createPresenter() {
        return new CommonPresenter(this,this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results that arrive before baseInit has created the login fragment are dropped.
        if(mainFragment == null){
            return;
        }
        mainFragment.onActivityResult(requestCode,resultCode,data);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // A fresh instance of the current screen replaces the old one, so its view is inflated
        // again for the new configuration.
        super.onConfigurationChanged(newConfig);
        if(mainFragment == null){
            mainFragment = new LoginFragment();
        }
        CommonFragment commonFragment = mainFragment;
        // Priority is register, then reset, then forget, then login. Example: after openForget and
        // then openReset both fields are set; the reset branch wins and gets emailValue as its
        // "emailKey".
        if(registerFragment != null){
            commonFragment = new RegisterFragment();
            registerFragment = (RegisterFragment)commonFragment;
        }else if(resetFragment != null){
            commonFragment = new ResetPasswordFragment();
            resetFragment = (ResetPasswordFragment)commonFragment;
            Bundle bundle = new Bundle();
            bundle.putString("emailKey",emailValue);
            commonFragment.setArguments(bundle);
        }else if(forgetFragment != null){
            commonFragment = new ResetPasswordSendCodeFragment();
            forgetFragment = (ResetPasswordSendCodeFragment)commonFragment;
        }
        if(commonFragment == null){
            return;
        }
        // A committed FragmentTransaction can't be reused, so every swap begins a new one.
        fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.sp_main_content, commonFragment);
        fragmentTransaction.commit();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing the listener stops the SDK from calling back into an activity that has been
        // destroyed.
        SPGameSdk.GAME_SDK.setiFragmentListener(null);
    }

    @Override
    public void openFragment(String type, String data) {
        emailValue = data;
        // The transaction is begun for every type but committed only in the three fragment cases;
        // openAgreement and unknown types leave it unused.
        fragmentTransaction = fragmentManager.beginTransaction();
        switch (type){
            case IFragmentListener.openRegister:
                registerFragment = new RegisterFragment();
                // addToBackStack lets system back return to the previous screen.
                // commitAllowingStateLoss still commits after the state has been saved, but the
                // change may be lost on restore.
                fragmentTransaction.replace(R.id.sp_main_content, registerFragment).setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                        .addToBackStack(null)
                        .commitAllowingStateLoss();
            break;
            case IFragmentListener.openAgreement:
                // The agreement opens as a separate activity, so no fragment field records it.
                IntentTool.setIntent(this,AgreementActivity.class);
                break;
            case IFragmentListener.openForget:
                forgetFragment = new ResetPasswordSendCodeFragment();
                fragmentTransaction.replace(R.id.sp_main_content, forgetFragment).setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                        .addToBackStack(null)
                        .commitAllowingStateLoss();
                break;
            case IFragmentListener.openReset:
                resetFragment = new ResetPasswordFragment();
                Bundle bundle = new Bundle();
                // The reset screen reads the email under "emailKey"; onConfigurationChanged uses
                // the same key when it rebuilds this screen.
                bundle.putString("emailKey",data);
                resetFragment.setArguments(bundle);
                fragmentTransaction.replace(R.id.sp_main_content, resetFragment).setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                        .addToBackStack(null)
                        .commitAllowingStateLoss();
                break;
            default:
                break;
        }
    }

    @Override
    public void closeFragment(String type) {
        fragmentTransaction = fragmentManager.beginTransaction();
        switch (type){
            // Notifies the login listener, when one is set, and then finishes this whole activity.
            case IFragmentListener.closeLogin:
                SPGameSdk gameSdk = SPGameSdk.GAME_SDK;
                if(gameSdk.getiLoginListener() != null){
                    gameSdk.getiLoginListener().loginClose();
                }
                ActivityStackManager.getInstance().finishActivity(this);
                break;
            case IFragmentListener.closeAgreement:
                // Requires registerFragment to be non-null, meaning the register screen was opened
                // before the agreement.
                fragmentTransaction.replace(R.id.sp_main_content, registerFragment).setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                        .commitAllowingStateLoss();
                break;
            case IFragmentListener.closeForget:
                // Setting the field to null after the swap keeps onConfigurationChanged from
                // rebuilding the closed screen.
                fragmentTransaction.remove(forgetFragment).replace(R.id.sp_main_content, mainFragment).setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                        .commitAllowingStateLoss();
                forgetFragment = null;
                break;
            case IFragmentListener.closeReset:
                // Goes back to the forget screen, so it needs forgetFragment to still be set from
                // an earlier openForget.
                fragmentTransaction.remove(resetFragment).replace(R.id.sp_main_content, forgetFragment).setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                        .commitAllowingStateLoss();
                resetFragment = null;
                break;
            case IFragmentListener.closeRegister:
                fragmentTransaction.remove(registerFragment).replace(R.id.sp_main_content, mainFragment).setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                        .commitAllowingStateLoss();
                registerFragment = null;
                break;
            default:
                break;
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back on the visible login screen ends the login flow. Super is skipped, so the default
        // back handling doesn't run too. On other screens, super handles back and pops the back
        // stack.
        if (keyCode == KeyEvent.KEYCODE_BACK && mainFragment != null &&
                mainFragment.isVisible()) {
            closeFragment(IFragmentListener.closeLogin);
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    public void onPause() {
        super.onPause();
        // Lifecycle callbacks already run on the UI thread, so runOnUiThread runs this Runnable at
        // once.
        LoginActivity.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SPGameSdk.GAME_SDK.getSpGameSdkLogic().pauseUnity(LoginActivity.this);
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        LoginActivity.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SPGameSdk.GAME_SDK.getSpGameSdkLogic().resumeUnity(LoginActivity.this);
            }
        });
    }


    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        LoginActivity.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SPGameSdk.GAME_SDK.getSpGameSdkLogic().onWindowFocusChanged(true);
            }
        });
    }


}
