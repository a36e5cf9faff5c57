// Stand-in for the Naver sign-in SDK, which no registry serves: only the members this SDK calls.
package com.navercorp.nid.oauth;

public interface OAuthLoginCallback {
    void onSuccess();

    void onFailure(int httpStatus, String message);

    void onError(int errorCode, String message);
}
