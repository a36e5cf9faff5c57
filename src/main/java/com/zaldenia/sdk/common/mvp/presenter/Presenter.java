/*
 * Contract for binding a presenter to its view and releasing it.
 */
package com.zaldenia.sdk.common.mvp.presenter;

public interface Presenter<T> {

    void attachView(T baseView);

    void detachView();

}
