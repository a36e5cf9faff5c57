/*
 * Shared presenter that subscribes to an Rx Observable and turns each BeanSubscriber callback into
 * the matching IView call. The caller's type string goes back with every callback, so one view
 * serving several requests can tell their results apart.
 */
package com.zaldenia.sdk.common.mvp.presenter;

import com.zaldenia.sdk.SPGameSdk;
import com.zaldenia.sdk.common.mvp.view.IView;
import com.zaldenia.sdk.common.util.SystemUtil;

import app.sdk.request.BeanSubscriber;

import app.util.SdkLog;

import rx.Observable;

/**
 * 通用 Persenter （基类）
 */
public abstract class CommonIViewPersenter extends BasePresenter<IView> {


    public CommonIViewPersenter(IView iview) {
        super(iview);
    }

    /**
     * The observable is raw, so T is chosen by the caller and only carried through to
     * onSuccueesData as an Object.
     */
    public <T> void commonIViewReslut(Observable observable, final String type) {
        SystemUtil.isWifiProxy(SPGameSdk.GAME_SDK.getApplication().getApplicationContext());
        addSubscription(observable, new BeanSubscriber<T>() {
            @Override
            public void onCom() {
                // baseView is checked before every call, so a callback that arrives with no view
                // attached is dropped.
                if (baseView != null)
                    baseView.onCompleted(type);
            }

            @Override
            public void onFail(String msg, int errorCode) {
                if (baseView != null) {
                    baseView.failData(errorCode, msg, type);
                }
            }

            @Override
            public void onSuccessData(int code, String msg, T data) {


                // The code is logged before the view sees it, so it is logged even when no view is
                // attached.
                SdkLog.info("gamecode=" + code);
                if (baseView != null) {
                    baseView.onSuccueesData(code, msg, data, type);
                }
            }
        });

    }
}
