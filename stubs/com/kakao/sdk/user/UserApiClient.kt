// Stand-in for the Kakao sign-in SDK, which no registry serves: only the members this SDK calls.
// Kotlin because the callers use its Kotlin shapes (instance, named arguments); the callbacks are typed
// kotlin.jvm.functions.Function2, which is what the callers' callback classes implement.
// Sign-in needs KakaoSdk.init and an installed KakaoTalk; it then answers, on the main thread, with a token
// derived from the app key and a sign-in counter, and a user whose id is derived from the app key.
package com.kakao.sdk.user

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.kakao.sdk.auth.AuthApiClient
import com.kakao.sdk.auth.model.OAuthToken
import com.kakao.sdk.common.KakaoSdk
import com.kakao.sdk.user.model.User
import java.util.UUID
import kotlin.jvm.functions.Function2

class UserApiClient {
    private val handler = Handler(Looper.getMainLooper())

    fun isKakaoTalkLoginAvailable(context: Context): Boolean = KakaoSdk.isKakaoTalkInstalled(context)

    fun loginWithKakaoTalk(context: Context?, callback: Function2<OAuthToken?, Throwable?, Unit>) {
        val appKey = KakaoSdk.getAppKey()
        val prefs = KakaoSdk.getPrefs()
        if (context == null || appKey.isNullOrEmpty() || prefs == null) {
            handler.post { callback.invoke(null, IllegalStateException("KakaoSdk is not initialized")) }
            return
        }
        if (!isKakaoTalkLoginAvailable(context)) {
            handler.post { callback.invoke(null, IllegalStateException("KakaoTalk is not installed")) }
            return
        }
        val count = prefs.getInt("login_count", 0) + 1
        prefs.edit().putInt("login_count", count).apply()
        val token = OAuthToken(UUID.nameUUIDFromBytes("$appKey:$count".toByteArray()).toString())
        AuthApiClient.getInstance().tokenManagerProvider.manager.setToken(token)
        handler.post { callback.invoke(token, null) }
    }

    fun me(callback: Function2<User?, Throwable?, Unit>) {
        val token = AuthApiClient.getInstance().tokenManagerProvider.manager.getToken()
        if (token == null) {
            handler.post { callback.invoke(null, IllegalStateException("not signed in")) }
            return
        }
        val id = (KakaoSdk.getAppKey() ?: "").hashCode().toLong() and 0xffffffffL
        handler.post { callback.invoke(User(id), null) }
    }

    companion object {
        @JvmStatic
        val instance: UserApiClient by lazy { UserApiClient() }
    }
}
