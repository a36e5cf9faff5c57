// Stand-in for a channel library's context holder, which no registry serves: only the members this SDK calls.
// The context it hands out is the application that the game gave the SDK.
package com.nirvana.android;

import android.content.Context;

import com.zaldenia.sdk.SPGameSdk;

public class ActivityManager {
    public static Context getContext() {
        return SPGameSdk.GAME_SDK.getApplication();
    }
}
