/*
 * Hosts the update screen: on init it takes the "bundle" extra from the launching intent, passes
 * it unchanged to a new UpdateFragment as its arguments, and places that fragment in the
 * sp_main_content container of the sp_activity_main layout.
 */
package com.zaldenia.sdk.model.update;

import android.os.Bundle;
import android.view.KeyEvent;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.zaldenia.sdk.R;
import com.zaldenia.sdk.common.mvp.activity.CommonActivity;
import com.zaldenia.sdk.model.CommonPresenter;

import update.UpdateFragment;

public class UpdateActivity extends CommonActivity<CommonPresenter> {
    public UpdateFragment updateFragment;
    public FragmentManager fragmentManager;
    public FragmentTransaction fragmentTransaction;
    public Bundle bundle;


    @Override
    public Object getLayoutViewId() {
        return R.layout.sp_activity_main;
    }

    @Override
    public CommonPresenter createPresenter() {
        // No presenter is created; this activity only hosts the fragment.
        return null;
    }

    @Override
    public void subscribeEvent(Object msg) {

    }

    @Override
    public void baseInit() {
        bundle  = getIntent().getBundleExtra("bundle");
        updateFragment = new UpdateFragment();
        updateFragment.setArguments(bundle);
        fragmentManager = getSupportFragmentManager();
        fragmentTransaction = fragmentManager.beginTransaction();
        // replace removes any fragment already in the container, so only UpdateFragment is left
        // there.
        fragmentTransaction.replace(R.id.sp_main_content, updateFragment)
                .commit();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returns false without calling super, so key presses, Back included, skip the default
        // activity key handling.
        return false;
    }

}
