/*
 * Drives the auto-login steps for one AutoActivity on the looper of the thread that constructs it.
 * Step 2 reads the saved login type from the activity's extras. For each type it either sends a
 * parameter map straight to the presenter, or first asks Facebook, Google, Kakao or Naver for
 * current credentials. A missing credential sends the user to LoginActivity. Kakao and Naver
 * answer later through UserMeCallback and NaverProfileCallback, which reach back through the
 * public activity field.
 */
package com.zaldenia.sdk.model.auto;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.facebook.AccessToken;
import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.kakao.sdk.user.UserApiClient;
import com.navercorp.nid.NaverIdLoginSDK;
import com.navercorp.nid.oauth.NidOAuthLogin;
import com.zaldenia.sdk.SPGameSdk;
import com.zaldenia.sdk.bean.InitBean;
import com.zaldenia.sdk.common.util.IntentTool;
import com.zaldenia.sdk.model.login.LoginActivity;

import java.util.HashMap;
import java.util.Map;

import app.auth.LoginPrefs;
import app.auth.SocialLoginManager;
import app.util.ActivityStackManager;

import app.autologin.AutoLoginLogic;

public class LoginHandler extends Handler {

    public final AutoActivity activity;

    public LoginHandler(AutoActivity activityParam) {
        this.activity = activityParam;
    }

    // 1: prepare the success fragment, 2: run the saved login type, 3: report the finished login
    @Override
    public void handleMessage(Message message) {
        super.handleMessage(message);
        // Checked first so that no step runs after onStop or onDestroy; a message that arrives
        // while stopped is dropped, not deferred.
        if(AutoActivity.isStopped(this.activity)) return;
        int i = message.what;
        if (i == 1) {
            AutoActivity autoActivity = this.activity;
            // Step 1 starts a transaction that is never committed and only sets arguments on the
            // success fragment; it then queues step 2 after 1000 ms.
            AutoActivity.setTransaction(autoActivity,
                    AutoActivity.getHostFragmentManager(autoActivity).beginTransaction());
            Bundle bundle=new Bundle();
            bundle.putString("userName",AutoActivity.getExtras(this.activity).getString("username_key"));
            bundle.putString("login_type",AutoActivity.getExtras(activity).getString("login_type"));
            AutoActivity.getSuccessFragment(this.activity).setArguments(bundle);

            AutoActivity.getHandler(this.activity).sendEmptyMessageDelayed(2, 1000);
        } else if (i == 2) {
            // Disabled once the request starts, because cancelAutoLogin can only remove queued
            // messages, not a request already under way.
            this.activity.autoFragment.disableCancelButton();
            Map<String,Object> map=new HashMap<>();
            // Missing or empty extras match no branch, so no request is sent and the screen stays
            // open.
            if ((AutoActivity.getExtras(activity) != null)&&(!AutoActivity.getExtras(activity).isEmpty())) {
                // Each branch compares the saved type with one entry of
                // AutoLoginLogic.LOGIN_TYPES. The type key must be present, because toString is
                // called on its value. This branch sends the saved username and password.
                if(TextUtils.equals(AutoActivity.getExtras(activity).get(AutoLoginLogic.LOGIN_TYPE_KEY).toString(),AutoLoginLogic.LOGIN_TYPES[0])){
                    map.put("username",AutoActivity.getExtras(activity).get("username"));
                    map.put("password",AutoActivity.getExtras(activity).get("password"));
                    map.put("login_type",AutoLoginLogic.LOGIN_TYPES[0]);
                    activity.presenter.login(map,"LoginResult");

                }else if(TextUtils.equals(AutoActivity.getExtras(activity).get(AutoLoginLogic.LOGIN_TYPE_KEY).toString(),AutoLoginLogic.LOGIN_TYPES[1])){
                    SPGameSdk sdk = SPGameSdk.GAME_SDK;
                    InitBean initBean = sdk.getInitBean();
                    // With init data present and fb_open equal to 0, the token and id that
                    // AutoActivity's "FacebookResult" branch stored are used; otherwise, including
                    // when the init data is null, the live Facebook SDK token is used.
                    if (initBean!=null&&initBean.getFb_open() == 0){
                        Map tokenMap = sdk.getTokenLogic().getFacebookLoginData(this.activity);
                        // A null or empty stored map, like a missing or expired live token below,
                        // logs out of Facebook and falls back to LoginActivity.
                        if (tokenMap == null){
                            LoginManager.getInstance().logOut();
                            IntentTool.setIntent(activity, LoginActivity.class);
                            ActivityStackManager.getInstance().finishActivity(activity);
                            return;
                        }else if (tokenMap.isEmpty()){
                            LoginManager.getInstance().logOut();
                            IntentTool.setIntent(activity, LoginActivity.class);
                            ActivityStackManager.getInstance().finishActivity(activity);
                            return;
                        }
                        map.put("facebook_token",tokenMap.get(LoginPrefs.facebookTokenKey));
                        map.put("facebook_id",tokenMap.get(LoginPrefs.facebookUserIdKey));
                        map.put("login_type",AutoLoginLogic.LOGIN_TYPES[1]);
                        activity.presenter.login(map,"FacebookResult");
                    }else {
                        AccessToken accessToken = AccessToken.getCurrentAccessToken();
                        if(accessToken==null) {
                            LoginManager.getInstance().logOut();
                            IntentTool.setIntent(activity, LoginActivity.class);
                            ActivityStackManager.getInstance().finishActivity(activity);
                            return;
                        }else if (accessToken.isExpired()){
                            LoginManager.getInstance().logOut();
                            IntentTool.setIntent(activity, LoginActivity.class);
                            ActivityStackManager.getInstance().finishActivity(activity);
                            return;
                        }
                        map.put("facebook_token",accessToken.getToken());
                        map.put("facebook_id",accessToken.getUserId());
                        map.put("login_type",AutoLoginLogic.LOGIN_TYPES[1]);
                        activity.presenter.login(map,"FacebookResult");
                    }

                } else if(TextUtils.equals(AutoActivity.getExtras(activity).get(AutoLoginLogic.LOGIN_TYPE_KEY).toString(),AutoLoginLogic.LOGIN_TYPES[3])){
                    // Google sends the last signed-in account's ID token and id; with no such
                    // account it signs out of Google and opens LoginActivity.
                    GoogleSignInAccount account=GoogleSignIn.getLastSignedInAccount(activity);
                    if(null==account){
                        SocialLoginManager.signOutGoogle(activity);
                        IntentTool.setIntent(activity, LoginActivity.class);
                        ActivityStackManager.getInstance().finishActivity(activity);
                    }else {
                        map.put("auth_token",account.getIdToken());
                        map.put("google_id",account.getId());
                        map.put("login_type",AutoLoginLogic.LOGIN_TYPES[3]);
                        activity.presenter.login(map,"GoogleLoginResult");
                    }
                }else if(TextUtils.equals(AutoActivity.getExtras(activity).get(AutoLoginLogic.LOGIN_TYPE_KEY).toString(),AutoLoginLogic.LOGIN_TYPES[4])){
                    // When Kakao Talk login is unavailable on the device, the user goes straight
                    // to LoginActivity. Otherwise the profile request goes on in UserMeCallback,
                    // which fills this same map later.
                    if(!UserApiClient.getInstance().isKakaoTalkLoginAvailable(activity)){
                        IntentTool.setIntent(activity, LoginActivity.class);
                        ActivityStackManager.getInstance().finishActivity(activity);
                    }else {
                        UserApiClient.getInstance().me(new UserMeCallback(this,map));
                    }
                }else if(TextUtils.equals(AutoActivity.getExtras(activity).get(AutoLoginLogic.LOGIN_TYPE_KEY).toString(),AutoLoginLogic.LOGIN_TYPES[5])){
                    // An empty Naver access token skips the profile call; a non-empty one is
                    // handed to NaverProfileCallback for the login map.
                    String accessToken = NaverIdLoginSDK.INSTANCE.getAccessToken();
                    if(!TextUtils.isEmpty(accessToken)){
                        new NidOAuthLogin().callProfileApi(new NaverProfileCallback(this,accessToken));
                    }else {
                        IntentTool.setIntent(activity, LoginActivity.class);
                        ActivityStackManager.getInstance().finishActivity(activity);
                    }
                }else if(TextUtils.equals(AutoActivity.getExtras(activity).get(AutoLoginLogic.LOGIN_TYPE_KEY).toString(),AutoLoginLogic.LOGIN_TYPES[2])){
                    // Guest login sends only an empty "tourist" entry and the type, and its result
                    // comes back under "LoginResult" like the password login.
                    map.put("tourist","");
                    map.put("login_type",AutoLoginLogic.LOGIN_TYPES[2]);
                    activity.presenter.login(map,"LoginResult");
                }
            }
        } else if (i == 3) {
            // The listener receives the stored uuid and login code, and the float view and notice
            // are shown only when a listener exists; the screen closes in both cases.
            SPGameSdk sdk = SPGameSdk.GAME_SDK;
            if (sdk.getiLoginListener() != null) {
                sdk.getiLoginListener().loginSuccess(sdk.getTokenLogic().getUserUuid(this.activity), sdk.getTokenLogic().getLoginCode(this.activity));
                sdk.showFloatView();
                sdk.openNotice(this.activity);
            }
            ActivityStackManager.getInstance().finishActivity(activity);
        }
    }
}
