/*
 * Single-method callback notified of a logout.
 */
package com.zaldenia.sdk.model.listener;

public interface ILogOutListener {
    /**
     * 登出
     */
    public void logOut();
}
