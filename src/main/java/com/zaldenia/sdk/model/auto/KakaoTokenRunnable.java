/*
 * Runs on the UI thread after the Kakao profile call returns a user. It fills the parameter map it
 * shares with UserMeCallback with the current Kakao access token, the user id and the Kakao login
 * type, then sends that map to the presenter under "KakaoLoginResult".
 */
package com.zaldenia.sdk.model.auto;

import com.kakao.sdk.auth.AuthApiClient;
import com.kakao.sdk.user.model.User;

import app.autologin.AutoLoginLogic;

public class KakaoTokenRunnable implements Runnable {
    public final UserMeCallback userMeCallback;
    public final User user;

    public KakaoTokenRunnable(UserMeCallback callback, User userParam) {
        this.userMeCallback = callback;
        this.user = userParam;
    }

    @Override
    public void run() {
        // The token is read from Kakao's token manager when this runs, not from the User object.
        userMeCallback.params.put("auth_token",
                AuthApiClient.getInstance().getTokenManagerProvider().getManager().getToken().getAccessToken());
        userMeCallback.params.put("kakao_id", user.getId());
        userMeCallback.params.put("login_type", AutoLoginLogic.LOGIN_TYPES[4]);
        userMeCallback.loginHandler.activity.presenter
                .login(userMeCallback.params, "KakaoLoginResult");
    }
}
