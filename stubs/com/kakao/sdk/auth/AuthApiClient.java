// Stand-in for the Kakao sign-in SDK, which no registry serves: only the members this SDK calls.
// The token manager keeps the last sign-in's token in the stand-in's preferences, so it outlives the process.
package com.kakao.sdk.auth;

import android.content.SharedPreferences;

import com.kakao.sdk.auth.model.OAuthToken;
import com.kakao.sdk.common.KakaoSdk;

public class AuthApiClient {
    private static final AuthApiClient instance = new AuthApiClient();
    private final TokenManagerProvider provider = new TokenManagerProvider();

    public static AuthApiClient getInstance() {
        return instance;
    }

    public TokenManagerProvider getTokenManagerProvider() {
        return provider;
    }

    public static class TokenManagerProvider {
        private final TokenManager manager = new TokenManager();

        public TokenManager getManager() {
            return manager;
        }
    }

    public static class TokenManager {
        /** The saved token, or null when no one signed in (or before KakaoSdk.init). */
        public OAuthToken getToken() {
            SharedPreferences prefs = KakaoSdk.getPrefs();
            String token = prefs == null ? null : prefs.getString("access_token", null);
            return token == null ? null : new OAuthToken(token);
        }

        public void setToken(OAuthToken token) {
            KakaoSdk.getPrefs().edit().putString("access_token", token.getAccessToken()).apply();
        }
    }
}
