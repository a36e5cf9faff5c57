// Stand-in for the Kakao sharing SDK, which no registry serves: only the members this SDK calls.
// No Kakao web sharer exists here: the address it makes names the template and the app key under a local scheme.
package com.kakao.sdk.share;

import android.net.Uri;

import com.kakao.sdk.common.KakaoSdk;

public class WebSharerClient {
    private static final WebSharerClient instance = new WebSharerClient();

    public static WebSharerClient getInstance() {
        return instance;
    }

    public Uri makeCustomUrl(long templateId) {
        return new Uri.Builder().scheme("kakaosharer").authority("custom")
                .appendQueryParameter("template_id", String.valueOf(templateId))
                .appendQueryParameter("app_key", KakaoSdk.getAppKey())
                .build();
    }
}
