/*
 * Base for SDK activities. onCreate sets the layout from getLayoutViewId, stores the activity as
 * mContext, and then calls baseInit, so subclasses can reach their views inside baseInit. On
 * restart and resume it hides the navigation and status bars when the SDK's close-bar flag is set.
 * Whatever layout form is given, rootView ends up as the window decor's root view.
 */
package com.zaldenia.sdk.common.mvp.activity;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import com.zaldenia.sdk.SPGameSdk;

/**
 * description:activity的基类
 */
public abstract class BaseActivity extends AppCompatActivity {
    public View rootView;

    public Context mContext;

    /**
     * 隐藏系统导航栏
     */
    public void hideSystemNavigationBar() {
        // Immersive sticky lets the bars reappear briefly on a swipe and then hide again. On
        // Android P and later the cutout mode is set to short edges on the window attributes. Any
        // failure is swallowed.
        try {
            View decorView = getWindow().getDecorView();
            if (decorView == null) return;
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
            WindowManager.LayoutParams params = getWindow().getAttributes();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                params.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            }

        } catch (Exception e) {
        }
    }


    public abstract void baseInit();

    public abstract void subscribeEvent(Object obj);

    public abstract Object getLayoutViewId();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayoutView();
        mContext = this;
        baseInit();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onRestart() {
        super.onRestart();
        if (SPGameSdk.GAME_SDK.isCloseBar()) {
            hideSystemNavigationBar();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (SPGameSdk.GAME_SDK.isCloseBar()) {
            hideSystemNavigationBar();
        }
    }

    /**
     * 设置Activity内容布局
     */
    public void setContentLayoutView() {
        // getLayoutViewId may return a layout resource id (Integer) or a View; any other type sets
        // no content. It is called up to three times, so it must return the same value each time.
        // rootView is then replaced by the decor root view.
        try {
            if (getLayoutViewId() instanceof Integer) {
                setContentView((int) getLayoutViewId());
            } else if (getLayoutViewId() instanceof View) {
                rootView = (View) getLayoutViewId();
                setContentView(rootView);
            }
            rootView = getWindow().getDecorView().getRootView();
        } catch (Exception e) {
        }
    }

}
