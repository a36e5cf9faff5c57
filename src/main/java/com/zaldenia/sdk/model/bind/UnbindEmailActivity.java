/*
 * Runs a three-step unbind flow in one container: a warning screen, then an email-input screen,
 * then a bind-email screen. Each fragment gets this activity as its IUnbindEmailListener and calls
 * open or close with a type string to move forward or back, and each call swaps the container's
 * fragment in a new transaction. The fragment fields and the last email passed to open are kept so
 * onConfigurationChanged can rebuild whichever step was showing. Unity is resumed in onStart and
 * paused in onPause through the SDK logic.
 */
package com.zaldenia.sdk.model.bind;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.zaldenia.sdk.R;
import com.zaldenia.sdk.SPGameSdk;
import com.zaldenia.sdk.common.mvp.activity.CommonActivity;
import com.zaldenia.sdk.common.mvp.fragment.CommonFragment;
import com.zaldenia.sdk.model.CommonPresenter;
import com.zaldenia.sdk.model.listener.IUnbindEmailListener;

import login.bindemail.BindEmailFragment;
import login.bindemail.UnbindEmailFragment;
import login.bindemail.UnbindWarnFragment;

public class UnbindEmailActivity extends CommonActivity<CommonPresenter> implements IUnbindEmailListener {

    /**
     * A non-null step field marks that step as reached, and onConfigurationChanged relies on that;
     * close sets a field back to null.
     */
    public UnbindWarnFragment mainFragment;
    public UnbindEmailFragment inputEmailFragment;
    public BindEmailFragment bindEmailFragment;

    public FragmentTransaction fragmentTransaction;
    public FragmentManager fragmentManager;
    /**
     * Holds the data from the latest open call, whatever its type, so a rebuilt bind screen gets
     * the same "email" argument.
     */
    public String email;

    @Override
    public void baseInit() {
        mainFragment = new UnbindWarnFragment();
        mainFragment.setUnbindEmailListener(this);
        fragmentManager = getSupportFragmentManager();
        fragmentTransaction = fragmentManager.beginTransaction();
        // The warning screen is the first back-stack entry, tagged with its class simple name like
        // every later step.
        fragmentTransaction.replace(R.id.sp_main_content, mainFragment).addToBackStack(mainFragment.getClass().getSimpleName()).commitAllowingStateLoss();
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
        // Stored before the switch, so an unknown type still overwrites the saved email while
        // leaving the fragments unchanged.
        email = data;
        fragmentTransaction = fragmentManager.beginTransaction();
        switch (type) {
            case "openInputEmail":
                // The input fragment is created once and reused on later opens until
                // close("closeInputEmail") clears it.
                if (inputEmailFragment == null) {
                    inputEmailFragment = new UnbindEmailFragment();
                    inputEmailFragment.setUnbindEmailListener(this);
                }
                fragmentTransaction.remove(mainFragment).replace(R.id.sp_main_content, inputEmailFragment).addToBackStack(inputEmailFragment.getClass().getSimpleName()).commitAllowingStateLoss();
                break;
            case "openBindEmail":
                if (bindEmailFragment == null) {
                    bindEmailFragment = new BindEmailFragment();
                    bindEmailFragment.setUnbindEmailListener(this);
                }
                // Arguments are rebuilt on every open, so the bind screen always receives the most
                // recent email.
                Bundle bundle = new Bundle();
                bundle.putString("email", data);
                bindEmailFragment.setArguments(bundle);
                // Removes inputEmailFragment, so this case expects open("openInputEmail") to have
                // run first and that field to be non-null.
                fragmentTransaction.remove(inputEmailFragment).replace(R.id.sp_main_content, bindEmailFragment).addToBackStack(bindEmailFragment.getClass().getSimpleName()).commitAllowingStateLoss();

                break;
        }
    }

    @Override
    public void close(String type) {
        fragmentTransaction = fragmentManager.beginTransaction();
        switch (type) {
            case "closeInputEmail":
                // Goes back to the warning screen without adding a back-stack entry; nulling the
                // input field afterwards makes the next open build a fresh one.
                fragmentTransaction.remove(inputEmailFragment).replace(R.id.sp_main_content, mainFragment).setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN).commitAllowingStateLoss();
                inputEmailFragment = null;
                break;
            case "closeBindEmail":
                // Shows the input step again, so inputEmailFragment must still be set when the
                // bind step closes.
                fragmentTransaction.remove(bindEmailFragment).replace(R.id.sp_main_content, inputEmailFragment).setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN).commitAllowingStateLoss();
                bindEmailFragment = null;
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While the warning screen is visible, a back press skips the superclass handling and is
        // reported as not consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK && mainFragment.isVisible()) {
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onStart() {
        super.onStart();
        SPGameSdk.GAME_SDK.getSpGameSdkLogic().resumeUnity(this);

    }

    @Override
    public void onPause() {
        super.onPause();
        SPGameSdk.GAME_SDK.getSpGameSdkLogic().pauseUnity(this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The warning fragment is always rebuilt, then the deepest reached step wins: bind over
        // input over warning. For example, after openInputEmail then openBindEmail both fields are
        // set, so a new bind fragment is shown with the saved email.
        mainFragment = new UnbindWarnFragment();
        mainFragment.setUnbindEmailListener(this);
        CommonFragment fragment = mainFragment;
        if (bindEmailFragment != null) {
            bindEmailFragment = new BindEmailFragment();
            bindEmailFragment.setUnbindEmailListener(this);
            Bundle bundle = new Bundle();
            bundle.putString("email", email);
            bindEmailFragment.setArguments(bundle);
            fragment = bindEmailFragment;
        } else if (inputEmailFragment != null) {
            inputEmailFragment = new UnbindEmailFragment();
            inputEmailFragment.setUnbindEmailListener(this);
            fragment = inputEmailFragment;
        }
        fragmentTransaction = fragmentManager.beginTransaction();
        // The rebuilt step replaces the container's content and is pushed onto the back stack as a
        // new entry.
        fragmentTransaction.replace(R.id.sp_main_content, fragment).addToBackStack(fragment.getClass().getSimpleName()).commitAllowingStateLoss();
    }
}
