// Stand-in for the Kakao sign-in and sharing SDK, which no registry serves: only the members this SDK calls.
// No Kakao service runs behind it; sign-in is answered from local, deterministic data.
package com.kakao.sdk.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

public class KakaoSdk {
    private static Context appContext;
    private static String appKey;

    public static void init(Context context, String key) {
        appContext = context.getApplicationContext();
        appKey = key;
    }

    /** The app key given to init, or null before init. */
    public static String getAppKey() {
        return appKey;
    }

    /** Where the stand-in keeps its sign-in state; null before init. */
    public static SharedPreferences getPrefs() {
        return appContext == null ? null : appContext.getSharedPreferences("kakao_sdk_standin", Context.MODE_PRIVATE);
    }

    /** Whether the KakaoTalk app is installed. */
    public static boolean isKakaoTalkInstalled(Context context) {
        try {
            context.getPackageManager().getApplicationInfo("com.kakao.talk", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
