// Stand-in for the Naver sign-in SDK, which no registry serves: only the members this SDK calls.
// No Naver service runs behind it: authenticate answers, on the main thread, with a token derived from the
// client id and a sign-in counter, kept in the stand-in's preferences so it outlives the process.
package com.navercorp.nid;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.navercorp.nid.oauth.OAuthLoginCallback;

import java.util.UUID;

public class NaverIdLoginSDK {
    public static final NaverIdLoginSDK INSTANCE = new NaverIdLoginSDK();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private SharedPreferences prefs;
    private String clientId;

    public void initialize(Context context, String clientId, String clientSecret, String clientName) {
        this.prefs = context.getApplicationContext().getSharedPreferences("naver_sdk_standin", Context.MODE_PRIVATE);
        this.clientId = clientId;
    }

    public void authenticate(Context context, OAuthLoginCallback callback) {
        if (prefs == null || TextUtils.isEmpty(clientId)) {
            handler.post(() -> callback.onFailure(-1, "NaverIdLoginSDK is not initialized"));
            return;
        }
        int count = prefs.getInt("login_count", 0) + 1;
        String token = UUID.nameUUIDFromBytes((clientId + ":" + count).getBytes()).toString();
        prefs.edit().putInt("login_count", count).putString("access_token", token).apply();
        handler.post(callback::onSuccess);
    }

    /** The token of the last sign-in, or null. */
    public String getAccessToken() {
        return prefs == null ? null : prefs.getString("access_token", null);
    }

    /** The signed-in user's id, derived from the client id. */
    public String getUserId() {
        return "naver-" + Integer.toHexString(String.valueOf(clientId).hashCode());
    }
}
