/*
 * Builds the encrypted JSON body sent with SDK requests. buildRequestParams fills an extra_params
 * map with device, app and account fields and stores it as a JSON string inside the request
 * params. It then signs the params with signParams and replaces the whole object with a single "v"
 * field holding the JsonEncryptor output. buildWithTimestamp and the one-argument overload only
 * add a time field or pass a null extra map before delegating. The maps passed in are modified in
 * place.
 */
package app.sdk.request;

import android.os.Build;

import com.appsflyer.AppsFlyerLib;
import com.google.gson.JsonObject;
import com.zaldenia.sdk.SPGameSdk;
import com.zaldenia.sdk.common.http.HttpConfig;
import com.zaldenia.sdk.common.manager.ConfigManager;
import com.zaldenia.sdk.common.util.SystemUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.util.AdIdUtil;
import app.util.MapEntrySorter;
import app.util.Md5Util;
import cache.UniqueIdProvider;

public class RequestParamBuilder {
    public static JsonObject buildRequestParams(Map<String, Object> map) {
        return buildRequestParams(map, null);
    }

    /**
     * 获取带有时间戳的请求
     * @param params 请求参数
     * @return JSON
     */
    public static JsonObject buildWithTimestamp(Map<String, Object> params) {
        JsonObject jsonObject = new JsonObject();
        try {
            if (params == null)
                params = new HashMap<>();
            // 添加时间戳参数
            long time = System.currentTimeMillis();
            // The timestamp is in epoch milliseconds and is written into the caller's map, so the
            // sign computed later covers it.
            params.put("time", time);
            jsonObject = buildRequestParams(params);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // If adding the time throws, for example on an immutable map, the empty object created
        // above is returned.
        return jsonObject;
    }

    /**
     * 对请求参数进行加密,生成sign
     *
     * @return String sign
     */
    public static String signParams(Map<String, Object> params) {
        // Entries are joined as key=value& in the order MapEntrySorter.sortByKey returns, then the
        // app key is appended and the whole string is MD5-hashed. For {b=2, a=1} sorted by key,
        // the hashed text is "a=1&b=2&" followed by the app key. A null value is appended as the
        // text null.
        List<Map.Entry<String, Object>> sortedParams = MapEntrySorter.sortByKey(params);
        StringBuffer stringBufferOfParams = new StringBuffer();
        for (Map.Entry<String, Object> pair : sortedParams) {
            stringBufferOfParams.append(pair.getKey()).append("=").append(pair.getValue()).append("&");
        }
        String signString = stringBufferOfParams.append(ConfigManager.CONFIG_MANAGER.getSdkParam().getAppKey()).toString();

        String sign = Md5Util.md5(signString);

        return sign;
    }

    /**
     * 处理请求
     */
    public static JsonObject buildRequestParams(Map<String, Object> params, Map<String, Object> extra_params) {
        JsonObject jsonObject = new JsonObject();
        try {
            if (params == null) {
                params = new HashMap<>();
            }
            if (extra_params == null) {
                extra_params = new HashMap<>();
            }
            extra_params.put("package_name", SPGameSdk.GAME_SDK.getApplication().getApplicationContext().getPackageName());
            try {
                // A failure to read the advertising id is ignored, leaving advertising_id out of
                // extra_params while the rest of the request still goes out.
                extra_params.put("advertising_id", AdIdUtil.getGaid(SPGameSdk.GAME_SDK.getApplication().getApplicationContext()));
            } catch (Exception e) {
            }
            extra_params.put("uid", SPGameSdk.GAME_SDK.getSpGameSdkLogic().getUid(SPGameSdk.GAME_SDK.getApplication().getApplicationContext()));
            extra_params.put("android_id", ConfigManager.CONFIG_MANAGER.getApkInfo().getAndroidId());
            extra_params.put("package_version", (ConfigManager.CONFIG_MANAGER.getApkInfo().getVersionName() + "_" + ConfigManager.CONFIG_MANAGER.getApkInfo().getVersionCode()));
            extra_params.put("language", SystemUtil.getLocaleLanguage(SPGameSdk.GAME_SDK.getApplication().getApplicationContext()));
            extra_params.put("uuid", SPGameSdk.GAME_SDK.getTokenLogic().getUserUuid(SPGameSdk.GAME_SDK.getApplication().getApplicationContext()));
            extra_params.put("channeName", ConfigManager.CONFIG_MANAGER.getSdkParam().getmChanneName());
            extra_params.put("sdkVersion", ConfigManager.CONFIG_MANAGER.getSdkParam().getVersionName());
            extra_params.put("afuid", AppsFlyerLib.getInstance().getAppsFlyerUID(SPGameSdk.GAME_SDK.getApplication().getApplicationContext()));
            extra_params.put("fcmtoken", SPGameSdk.GAME_SDK.getTokenLogic().getFcmToken(SPGameSdk.GAME_SDK.getApplication().getApplicationContext()));
            // When UniqueIdProvider has no id, an empty string is sent instead of null.
            extra_params.put("uuidFactory", UniqueIdProvider.getUniqueId() == null ? "" : UniqueIdProvider.getUniqueId().toString());
            extra_params.put("serialNum", SystemUtil.getSerialnum());
            extra_params.put("isDebug", ConfigManager.CONFIG_MANAGER.isDebug());
            extra_params.put("isRoot", ConfigManager.CONFIG_MANAGER.isRoot());
            extra_params.put("isXposed", ConfigManager.CONFIG_MANAGER.isXposedExists());
            extra_params.put("md5", ConfigManager.CONFIG_MANAGER.getAppSignatureMD5());
            extra_params.put("sha1", ConfigManager.CONFIG_MANAGER.getAppSignatureSHA1());
            extra_params.put("sha256", ConfigManager.CONFIG_MANAGER.getAppSignatureSHA256());
            extra_params.put("sv", SPGameSdk.GAME_SDK.getParamsEncryptionUtils().generateSignKey());
            extra_params.put("business_token", SPGameSdk.GAME_SDK.getTokenLogic().getFacebookBsToken(SPGameSdk.GAME_SDK.getApplication().getApplicationContext()));
            extra_params.put("preorder_date", ConfigManager.CONFIG_MANAGER.getPreorderDate());
            String deviceInfo = Build.BOARD + "|" +
                    Build.BRAND + "|" +
                    Build.CPU_ABI + "|" +
                    Build.DEVICE + "|" +
                    Build.DISPLAY + "|" +
                    Build.HOST + "|" +
                    Build.ID + "|" +
                    Build.MANUFACTURER + "|" +
                    Build.MODEL + "|" +
                    Build.PRODUCT;
            extra_params.put("deviceInfo", deviceInfo);

            // extra_params is embedded as a serialized JSON string rather than a nested object, so
            // the sign below covers that exact string.
            params.put("extra_params", HttpConfig.HttpConfig.getGson().toJson(extra_params));
            // sign is added only after every other field, so it is computed over all params except
            // itself.
            params.put("sign", signParams(params));
            String strParams = HttpConfig.HttpConfig.getGson().toJson(params);
            // Round-tripping the map through a Gson string produces the JsonObject that the
            // encryptor takes.
            jsonObject = HttpConfig.HttpConfig.getGson().fromJson(strParams, JsonObject.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // 加密整个参数对象，放入 "v" 字段
        try {
            // If building the params threw above, jsonObject is still the empty object and that is
            // what gets encrypted; if encryption itself throws, the unencrypted object is returned
            // without the "v" wrapper.
            String parameters = JsonEncryptor.encrypt(jsonObject);
            jsonObject = new JsonObject();
            jsonObject.addProperty("v", parameters);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject;
    }
}
