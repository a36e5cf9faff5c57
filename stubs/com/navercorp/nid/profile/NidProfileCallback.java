// Stand-in for the Naver sign-in SDK, which no registry serves: only the members this SDK calls.
package com.navercorp.nid.profile;

public interface NidProfileCallback<T> {
    void onSuccess(T result);

    void onFailure(int httpStatus, String message);

    void onError(int errorCode, String message);
}
