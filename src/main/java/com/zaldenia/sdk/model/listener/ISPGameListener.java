/*
 * Callback for initialization success or failure and payment success or failure.
 */
package com.zaldenia.sdk.model.listener;

public interface ISPGameListener {
    /**
     * success
     */
    void successInit();
    /**
     * fail
     */
    void failInit();

    void paySuccess();
    void payFail();
}
