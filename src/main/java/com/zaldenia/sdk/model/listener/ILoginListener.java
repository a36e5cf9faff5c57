/*
 * Callback for login results: success with a user id and token, failure, logout and close, plus
 * two deprecated email-binding results.
 */
package com.zaldenia.sdk.model.listener;

public interface ILoginListener {
    /**
     * 登录成功
     * @param userId
     * @param token
     */
    public void loginSuccess(String userId, String token);

    /**
     * 登录失败
     */
    public void loginFail();

    /**
     * 登出
     */
    public void logOut();

    /**
     * LoginActivity calls this, when a listener is set, just before it finishes on closeLogin.
     */
    public void loginClose();

    @Deprecated
    void resultBindEmailFail();
    @Deprecated
    void resultBindEmailSuccess();
}
