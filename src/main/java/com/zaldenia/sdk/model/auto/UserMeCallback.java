/*
 * Kotlin callback for the Kakao profile request that LoginHandler step 2 starts. A non-null user
 * hands the work to KakaoTokenRunnable on the UI thread, which fills the shared params map. A null
 * user, whatever the throwable, signs out of Google, opens LoginActivity and closes the auto-login
 * screen.
 */
package com.zaldenia.sdk.model.auto;

import com.kakao.sdk.user.model.User;
import com.zaldenia.sdk.common.util.IntentTool;
import com.zaldenia.sdk.model.login.LoginActivity;

import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import app.auth.SocialLoginManager;
import app.util.ActivityStackManager;

public class UserMeCallback implements Function2<User, Throwable, Unit> {
    public final LoginHandler loginHandler;
    public final Map params;

    public UserMeCallback(LoginHandler handler, Map paramsMap) {
        this.loginHandler = handler;
        this.params = paramsMap;
    }

    @Override
    public Unit invoke(User user, Throwable throwable) {
        if (user != null) {
            loginHandler.activity.runOnUiThread(new KakaoTokenRunnable(this, user));
        } else {
            SocialLoginManager.signOutGoogle(loginHandler.activity);
            IntentTool.setIntent(loginHandler.activity, LoginActivity.class);
            ActivityStackManager.getInstance().finishActivity(loginHandler.activity);
        }
        return null;
    }
}
