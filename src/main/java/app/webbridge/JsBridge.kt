/*
 * Exposes methods that JavaScript in a web page can call through @JavascriptInterface. One method
 * finishes the hosting activity through the activity stack manager. The other returns the app id,
 * game id, login code and user uuid as a JSON string, read from the SDK's config and token logic.
 * The context, activity and handler passed in are kept for the getters.
 */
package app.webbridge

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.webkit.JavascriptInterface
import app.util.ActivityStackManager
import com.zaldenia.sdk.SPGameSdk
import com.zaldenia.sdk.common.http.HttpConfig
import com.zaldenia.sdk.common.manager.ConfigManager
import java.util.HashMap

class JsBridge(
    @JvmField val mContext: Context,
    @JvmField val activity: Activity,
    @JvmField val handler: Handler
) {
    fun getContext(): Context {
        return mContext
    }

    fun getHandler(): Handler {
        return handler
    }

    fun getActivity(): Activity {
        return activity
    }

    @JavascriptInterface
    fun closeWindow(str: Any) {
        ActivityStackManager.getInstance().finishActivity(activity)
    }

    @JavascriptInterface
    fun getUserInfo(str: Any): String {
        // The argument is ignored. The entries go into a HashMap that Gson serializes, so the key
        // order in the JSON is not fixed.
        val resultParamMap = HashMap<String, String>()
        resultParamMap["app_id"] = ConfigManager.CONFIG_MANAGER.sdkParam.getmAppID()
        resultParamMap["game_id"] = ConfigManager.CONFIG_MANAGER.sdkParam.gameId
        resultParamMap["login_code"] =
            SPGameSdk.GAME_SDK.tokenLogic.getLoginCode(mContext)
        resultParamMap["uuid"] = SPGameSdk.GAME_SDK.tokenLogic.getUserUuid(mContext)
        return HttpConfig.HttpConfig.gson.toJson(resultParamMap)
    }
}
