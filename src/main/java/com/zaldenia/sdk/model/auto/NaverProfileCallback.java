/*
 * Receives the Naver profile result for an auto-login started by LoginHandler step 2. Only a
 * response whose message is exactly "success" builds a map from the stored token, the profile id
 * and the Naver login type and sends it to the presenter under "naverResult". Every other outcome,
 * including onError and onFailure, clears the saved auto-login through AutoActivity.goToLogin,
 * opens LoginActivity and shows a fixed toast.
 */
package com.zaldenia.sdk.model.auto;

import com.navercorp.nid.profile.NidProfileCallback;
import com.navercorp.nid.profile.data.NidProfileResponse;

import java.util.HashMap;
import java.util.Map;

import app.util.ToastUtil;

import app.autologin.AutoLoginLogic;

public class NaverProfileCallback implements NidProfileCallback<NidProfileResponse> {
    public final LoginHandler loginHandler;
    public final String accessToken;

    public NaverProfileCallback(LoginHandler handler, String tokenParam) {
        this.loginHandler = handler;
        this.accessToken = tokenParam;
    }

    @Override // com.navercorp.nid.profile.NidProfileCallback
    public void onSuccess(NidProfileResponse nidProfileResponse) {
        // The comparison is case-sensitive, and a null message fails it rather than throwing.
        if ("success".equals(nidProfileResponse.getMessage())) {
            String naverId = nidProfileResponse.getProfile().getId();
            Map<String,Object> naverMap = new HashMap<>();
            naverMap.put("naver_token", accessToken);
            naverMap.put("naver_id", naverId);
            naverMap.put("login_type", AutoLoginLogic.LOGIN_TYPES[5]);
            loginHandler.activity.presenter.login(naverMap, "naverResult");
        } else {
            AutoActivity.goToLogin(this.loginHandler.activity);
            ToastUtil.showMessageSafe(this.loginHandler.activity, "Naver Login Fail");
        }
    }

    @Override // com.navercorp.nid.profile.NidProfileCallback
    public void onError(int errorCode, String errorDescription) {
        AutoActivity.goToLogin(this.loginHandler.activity);
        ToastUtil.showMessageSafe(this.loginHandler.activity, "Naver Login Fail");
    }

    @Override // com.navercorp.nid.profile.NidProfileCallback
    public void onFailure(int errorCode, String errorDescription) {
        AutoActivity.goToLogin(this.loginHandler.activity);
        ToastUtil.showMessageSafe(this.loginHandler.activity, "Naver Login Fail");
    }
}
