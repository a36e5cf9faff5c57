// Stand-in for the Kakao sign-in SDK, which no registry serves: only the members this SDK calls.
package com.kakao.sdk.auth.model;

public class OAuthToken {
    private final String accessToken;

    public OAuthToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getAccessToken() {
        return accessToken;
    }
}
