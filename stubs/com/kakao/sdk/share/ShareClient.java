// Stand-in for the Kakao sharing SDK, which no registry serves: only the members this SDK calls.
// A custom share answers, on the main thread, with an intent that hands the template and its arguments to
// KakaoTalk (or with an error when KakaoTalk is not installed).
package com.kakao.sdk.share;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.kakao.sdk.common.KakaoSdk;
import com.kakao.sdk.share.model.SharingResult;

import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public class ShareClient {
    private static final ShareClient instance = new ShareClient();
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static ShareClient getInstance() {
        return instance;
    }

    public boolean isKakaoTalkSharingAvailable(Context context) {
        return KakaoSdk.isKakaoTalkInstalled(context);
    }

    public void shareCustom(Context context, long templateId, Map<String, String> templateArgs,
                            Map<String, String> serverCallbackArgs,
                            Function2<? super SharingResult, ? super Throwable, Unit> callback) {
        if (!isKakaoTalkSharingAvailable(context)) {
            handler.post(() -> callback.invoke(null, new IllegalStateException("KakaoTalk is not installed")));
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SEND).setPackage("com.kakao.talk").setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, WebSharerClient.getInstance().makeCustomUrl(templateId).toString())
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("template_args", toBundle(templateArgs));
        intent.putExtra("server_callback_args", toBundle(serverCallbackArgs));
        handler.post(() -> callback.invoke(new SharingResult(intent), null));
    }

    private static Bundle toBundle(Map<String, String> map) {
        Bundle bundle = new Bundle();
        if (map != null) {
            for (Map.Entry<String, String> e : map.entrySet()) {
                bundle.putString(e.getKey(), String.valueOf(e.getValue()));
            }
        }
        return bundle;
    }
}
