/*
 * Callbacks a screen gets from its presenter; each carries the typeData string the request was
 * started with.
 */
package com.zaldenia.sdk.common.mvp.view;

/**
 * 通用View基类
 */

public interface IView {

    /**
     * @see #onSuccueesData(int, String, Object,String) 返回后的操作
     */
    void onCompleted(String typeData);

    void noNetwork(String typeData);

    void failData(int code, String msg, String typeData);

    void dismissDialog();

    void onSuccueesData(int code, String msg, Object result, String typeData);

}
