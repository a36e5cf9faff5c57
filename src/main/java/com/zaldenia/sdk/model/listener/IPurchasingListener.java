/*
 * Callback for payment success or failure, plus makeUpsuccess and makeUpFail.
 */
package com.zaldenia.sdk.model.listener;

public interface IPurchasingListener {
    /**
     * pay success
     */
    void success();

    /**
     * pay Fail
     */
    void fail();

    void makeUpsuccess();

    void makeUpFail();
}
