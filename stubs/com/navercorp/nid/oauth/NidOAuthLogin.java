// Stand-in for the Naver sign-in SDK, which no registry serves: only the members this SDK calls.
// The profile call answers, on the main thread, with the signed-in user's id, or a 401 failure without a token.
package com.navercorp.nid.oauth;

import android.os.Handler;
import android.os.Looper;

import com.navercorp.nid.NaverIdLoginSDK;
import com.navercorp.nid.profile.NidProfileCallback;
import com.navercorp.nid.profile.data.NidProfileResponse;

public class NidOAuthLogin {
    private final Handler handler = new Handler(Looper.getMainLooper());

    public void callProfileApi(NidProfileCallback<NidProfileResponse> callback) {
        if (NaverIdLoginSDK.INSTANCE.getAccessToken() == null) {
            handler.post(() -> callback.onFailure(401, "no access token"));
            return;
        }
        NidProfileResponse response = new NidProfileResponse("success", NaverIdLoginSDK.INSTANCE.getUserId());
        handler.post(() -> callback.onSuccess(response));
    }
}
