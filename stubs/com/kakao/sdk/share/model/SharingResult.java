// Stand-in for the Kakao sharing SDK, which no registry serves: only the members this SDK calls.
package com.kakao.sdk.share.model;

import android.content.Intent;

public class SharingResult {
    private final Intent intent;

    public SharingResult(Intent intent) {
        this.intent = intent;
    }

    /** The intent that hands the share to KakaoTalk. */
    public Intent getIntent() {
        return intent;
    }
}
