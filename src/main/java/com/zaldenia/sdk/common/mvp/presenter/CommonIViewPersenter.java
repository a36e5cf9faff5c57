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
     * Wraps a request so its callbacks reach the view tagged with type, letting one view tell
     * several requests apart.
     */
    public <T> void commonIViewReslut(Observable paramObservable, final String type) {
        // The result of this check is not used here; only the call itself takes place before
        // subscribing.
        SystemUtil.isWifiProxy(SPGameSdk.GAME_SDK.getApplication().getApplicationContext());
        addSubscription(paramObservable, new BeanSubscriber<T>() {
            @Override
            public void onCom() {
                // The view may already be detached when the request ends, so every callback checks
                // it first.
                if (baseView != null)
                    baseView.onCompleted(type);
            }

            @Override
            public void onFail(String paramString, int statu) {
                if (baseView != null) {
                    baseView.failData(statu, paramString, type);
                }
            }

            @Override
            public void onSuccessData(int codeLeve1, String paramString, T t) {


                SdkLog.info("gamecode=" + codeLeve1);
                if (baseView != null) {
                    baseView.onSuccueesData(codeLeve1, paramString, t, type);
                }
            }
        });

    }
}
