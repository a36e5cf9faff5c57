/*
 * Builds and sends the SDK's server requests: device reporting at init, purchase receipt checks,
 * logout, login history, share, FCM token sync, bind codes and pre-registration or reward checks.
 * Each request method fills a map, turns it into request parameters with RequestParamBuilder, and
 * passes the resulting call to the inherited commonIViewReslut together with an action key,
 * usually a fixed string or an order id, which tags the result for the view. Most requests also
 * carry login_token and access_token from the SDK token logic plus the current time in
 * milliseconds. Purchases are stored in GooglePayStorage before their first check, so
 * reportPendingOrders can send them again later. The class also relays lifecycle calls to the
 * Unity player, shares to KakaoTalk, starts AppsFlyer, and resolves or persists a device uid.
 */
package com.zaldenia.sdk;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.android.billingclient.api.Purchase;
import com.appsflyer.AppsFlyerLib;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.kakao.sdk.common.util.KakaoCustomTabsClient;
import com.kakao.sdk.share.ShareClient;
import com.kakao.sdk.share.WebSharerClient;
import com.zaldenia.sdk.bean.InitBean;
import com.zaldenia.sdk.common.http.HttpClientTools;
import com.zaldenia.sdk.common.http.HttpConfig;
import com.zaldenia.sdk.common.manager.ConfigManager;
import com.zaldenia.sdk.common.mvp.presenter.CommonIViewPersenter;
import com.zaldenia.sdk.common.mvp.view.IView;
import com.zaldenia.sdk.common.util.IntentTool;
import com.zaldenia.sdk.common.util.SystemUtil;
import com.zaldenia.sdk.model.dialog.ForbidDialog;
import com.zaldenia.sdk.model.update.UpdateActivity;

import app.payment.GooglePayStorage;
import app.sdk.request.RequestParamBuilder;
import app.util.AdIdUtil;
import app.util.DateUtils;
import app.util.DeviceIdUtil;
import app.util.DisplayHelper;
import app.util.FileUtil;
import app.util.Md5Util;
import app.util.PrefsHelper;
import app.util.SdkLog;
import billing.PurchaseInfo;
import cache.UniqueIdProvider;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class SPGameSdkLogic extends CommonIViewPersenter {

    public String tag;
    public String shareMessageId;
    /**
     * Names of the preferences file and key that getUid reads first and saveUid writes, so the two
     * methods must keep using the same pair.
     */
    public String uidFile = "uid_file";
    public String uidKey = "uid_key";
    /**
     * Created once when the presenter is built, from the configured API server URL; the report
     * methods return without sending anything when it is null.
     */
    public SdkApi jsonApi = HttpClientTools.HTTP_CLIENT_TOOLS.createJsonApi(HttpConfig.HttpConfig.getApiServerUrl(), SdkApi.class);
    /**
     * Holds purchase orders saved before verification. reportPendingOrders reads them back,
     * submitBindCode and stale checks remove single entries, and cancelBindCode clears the stored
     * register data.
     */
    public GooglePayStorage bindCodeHelper = new GooglePayStorage();

    /**
     * The view is handed to the base presenter, which receives the results of every call made
     * through commonIViewReslut.
     */
    public SPGameSdkLogic(IView iView) {
        super(iView);
    }

    /**
     * Reports device and package details for the init call. The caller's action string becomes the
     * result key, so one method can serve several init flows.
     */
    public void reportDeviceInfo(Context context, String action) {
        if (jsonApi == null) {
            return;
        }
        Map<String, Object> bodyParams = new HashMap<>();
        bodyParams.put("system_name", Build.VERSION.RELEASE);
        bodyParams.put("model", Build.MODEL);
        bodyParams.put("device", 2);
        // Unlike most requests here, this one puts no tokens or time in the map; it relies on the
        // timestamped builder variant used below.
        bodyParams.put("screen", DisplayHelper.getScreenInfo(context));
        bodyParams.put("sdk_version",   ConfigManager.CONFIG_MANAGER.getSdkParam().getVersionName());
        bodyParams.put("imsi", "=====");
        bodyParams.put("idfa", "=====");
        bodyParams.put("idfv", "=====");
        bodyParams.put("other", "不填");
        // Encoded as 1 when the config manager reports a rooted device and 2 otherwise, not as a
        // boolean.
        bodyParams.put("jailbreak_root", ConfigManager.CONFIG_MANAGER.isRoot() ? 1 : 2);
        // Version name and code are joined with an underscore, so a name of 1.2.0 with code 34 is
        // sent as "1.2.0_34".
        bodyParams.put("package_version"
                , ConfigManager.CONFIG_MANAGER.getApkInfo().getVersionName() + "_" + ConfigManager.CONFIG_MANAGER.getApkInfo().getVersionCode());
        bodyParams.put("package_name", context.getPackageName());
        bodyParams.put("gaid", AdIdUtil.getGaid(context));
        bodyParams.put("mac", SystemUtil.getAdresseMAC());
        // getUid can return an empty string when none of its sources yields an id, and that empty
        // value is sent as it is.
        bodyParams.put("uid", getUid(context));
        commonIViewReslut(jsonApi.init(RequestParamBuilder.buildWithTimestamp(bodyParams)),action);
    }
    public void onSdkStart(Context context) {

    }

    /**
     * Asks the server for the payment state of the current login, tagging the result "payState".
     */
    public void reportPayState() {
        if (jsonApi == null) {
            return;
        }
        Map<String, Object> bodyParams = new HashMap<>();
        bodyParams.put("package_version"
                , ConfigManager.CONFIG_MANAGER.getApkInfo().getVersionName() + "_" + ConfigManager.CONFIG_MANAGER.getApkInfo().getVersionCode());
        bodyParams.put("login_token", SPGameSdk.GAME_SDK.getTokenLogic().getLoginToken(SPGameSdk.GAME_SDK.getApplication().getApplicationContext()));
        bodyParams.put("access_token", SPGameSdk.GAME_SDK.getTokenLogic().getAccessToken(SPGameSdk.GAME_SDK.getApplication().getApplicationContext()));
        bodyParams.put("time", System.currentTimeMillis());
        commonIViewReslut(jsonApi.getState(RequestParamBuilder.buildRequestParams(bodyParams)),"payState");
    }
    /**
     * Sends a Google Play purchase for receipt checking. The result key is the Play order id, so
     * each result can be matched to its purchase.
     */
    public void sendGooglePurchase(Purchase purchase, boolean isReSend) {
        if (jsonApi == null) {
            return;
        }
        Map<String, Object> bodyParams = new HashMap<>();
        bodyParams.put("flow_order_id", purchase.getOrderId());
        bodyParams.put("sdk_order_id", purchase.getAccountIdentifiers().getObfuscatedProfileId());
        bodyParams.put("token", purchase.getPurchaseToken());
        // Only the first product id is sent, so the purchase must list at least one product or
        // get(0) throws.
        bodyParams.put("product_id", purchase.getProducts().get(0));
        // A first send stores the order with its raw JSON and signature under the "googlepay"
        // type; a resend (isReSend true) skips this so no second entry is stored. The save happens
        // before the token and time fields are put into the same map.
        if (!isReSend) {
            bindCodeHelper.saveReceiptOrder(bodyParams, "googlepay",purchase.getOriginalJson(),purchase.getSignature());
        }
        bodyParams.put("login_token", SPGameSdk.GAME_SDK.getTokenLogic().getLoginToken(SPGameSdk.GAME_SDK.getApplication().getApplicationContext()));
        bodyParams.put("access_token", SPGameSdk.GAME_SDK.getTokenLogic().getAccessToken(SPGameSdk.GAME_SDK.getApplication().getApplicationContext()));
        bodyParams.put("time", System.currentTimeMillis());
        bodyParams.put("package_name",SPGameSdk.GAME_SDK.getApplication().getApplicationContext().getPackageName());
        // The raw purchase JSON and its signature go in a separate data map, given to the builder
        // as its second argument rather than mixed into the body fields.
        Map<String, Object> dataMap = new HashMap<>();
        dataMap.put("mOriginalJson", purchase.getOriginalJson());
        dataMap.put("mSignature", purchase.getSignature());
        commonIViewReslut(jsonApi.checkGooglePlayReceiptV3(RequestParamBuilder.buildRequestParams(bodyParams,dataMap)), purchase.getOrderId());

    }

    /**
     * Same receipt check as sendGooglePurchase, but built from a PurchaseInfo, and keyed by the
     * flow order id rather than a Play order id.
     */
    public void sendPurchaseOrder(PurchaseInfo purchase, boolean isReSend) {
        if (jsonApi == null) {
            return;
        }
        Map<String, Object> bodyParams = new HashMap<>();
        bodyParams.put("flow_order_id", purchase.getFlowOrderId());
        bodyParams.put("sdk_order_id", purchase.getSdkOrderId());
        bodyParams.put("token", purchase.getToken());
        bodyParams.put("product_id", purchase.getProductId());
        // On a first send a separate map is stored, holding the four order fields plus the raw
        // JSON and signature, always under the "googlepay" type. reportPendingOrders later sees
        // the mOriginalJson key in it and attaches the data map.
        if (!isReSend) {
            Map<String, Object> bodyParamsLost = new HashMap<>();
            bodyParamsLost.put("flow_order_id", purchase.getFlowOrderId());
            bodyParamsLost.put("sdk_order_id", purchase.getSdkOrderId());
            bodyParamsLost.put("token", purchase.getToken());
            bodyParamsLost.put("product_id", purchase.getProductId());
            bodyParamsLost.put("mOriginalJson", purchase.getOriginalJson());
            bodyParamsLost.put("mSignature", purchase.getSignature());
            bindCodeHelper.saveOrder(bodyParamsLost, "googlepay");
        }
        bodyParams.put("login_token", SPGameSdk.GAME_SDK.getTokenLogic().getLoginToken(SPGameSdk.GAME_SDK.getApplication().getApplicationContext()));
        bodyParams.put("access_token", SPGameSdk.GAME_SDK.getTokenLogic().getAccessToken(SPGameSdk.GAME_SDK.getApplication().getApplicationContext()));
        bodyParams.put("time", System.currentTimeMillis());
        bodyParams.put("package_name",SPGameSdk.GAME_SDK.getApplication().getApplicationContext().getPackageName());
        Map<String, Object> dataMap = new HashMap<>();
        dataMap.put("mOriginalJson", purchase.getOriginalJson());
        dataMap.put("mSignature", purchase.getSignature());
        commonIViewReslut(jsonApi.checkGooglePlayReceiptV3(RequestParamBuilder.buildRequestParams(bodyParams,dataMap)), purchase.getFlowOrderId());

    }
    /**
     * Shares a Kakao custom template whose numeric id is shareId. It uses the KakaoTalk app when
     * sharing through it is available and otherwise a web sharer URL in a custom tab.
     */
    public void shareKakao(Context context, String shareId) {
        if (TextUtils.isEmpty(shareId)) {
            SdkLog.debug("kakao share id is empty");
            return;
        }
        // Template arguments: user uuid, app, game and key values from the SDK params, and the
        // current role and server. Role info must already be set, or the getters on it throw.
        Map params = new HashMap<>();
        params.put("uuid",SPGameSdk.GAME_SDK.getTokenLogic().getUserUuid(context));
        params.put("app_id", ConfigManager.CONFIG_MANAGER.getSdkParam().getmAppID());
        params.put("game_id",ConfigManager.CONFIG_MANAGER.getSdkParam().getGameId());
        params.put("game_key",ConfigManager.CONFIG_MANAGER.getSdkParam().getAppKey());
        params.put("role_id",SPGameSdk.GAME_SDK.getRoleInfo().getRole_id());
        params.put("server_id",SPGameSdk.GAME_SDK.getRoleInfo().getServer_id());
        // The sign is the MD5 of the values joined in a fixed order, uuid + app_id + game_id +
        // role_id + server_id + game_key, with game_key last even though it was put earlier. Each
        // value must be a String, or the casts throw.
        params.put("sign",Md5Util.md5((String)params.get("uuid")
                +(String)params.get("app_id")+(String)params.get("game_id")+(String)params.get("role_id")
                +(String)params.get("server_id")+(String)params.get("game_key")));
        if (ShareClient.getInstance().isKakaoTalkSharingAvailable(context)) {
            // Long.parseLong needs shareId to be a decimal number; anything else throws
            // NumberFormatException. The callback logs an error, starts the sharing intent when a
            // result arrives, and returns null as the Kotlin lambda's Unit result.
            ShareClient.getInstance().shareCustom(context, Long.parseLong(shareId), null, params, (sharingResult, error) -> {
                if (error != null) {
                    SdkLog.debug("Kakao Talk sharing [shareCustom] failed :" + error.getMessage());
                }
                if (sharingResult != null) {
                    context.startActivity(sharingResult.getIntent());

                }
                return null;
            });
        } else {
            // Web fallback: the share URL is built from the same template id. Each open attempt
            // catches only its own exception type and logs it, and the second attempt runs whether
            // or not the first one threw.
            Uri uri = WebSharerClient.getInstance().makeCustomUrl(Long.parseLong(shareId));
            try {
                KakaoCustomTabsClient.INSTANCE.openWithDefault(context, uri);
            } catch (UnsupportedOperationException e) {
                SdkLog.debug("Kakao Talk sharing [openWithDefault] failed :" + e.getMessage());
            }

            try {
                KakaoCustomTabsClient.INSTANCE.open(context, uri);
            } catch (ActivityNotFoundException e) {
                SdkLog.debug("Kakao Talk sharing [open] failed :" + e.getMessage());
            }
        }
    }

    /**
     * Pauses the Unity player held by the SDK when one is set. The context argument is not used.
     */
    public void pauseUnity(Context context) {
        try {
            SdkLog.info("unity --- onpuase");
            if (SPGameSdk.GAME_SDK.getmUnityPlayer() == null) {
                return;
            }
            SdkLog.info("unity --- onpuasessss");
            SPGameSdk.GAME_SDK.getmUnityPlayer().pause();
        } catch (Exception e) {
        } // Failures of the Unity player are ignored
    }

    /**
     * Resumes the Unity player when one is set; unlike pause, a failure here is logged with its
     * message.
     */
    public void resumeUnity(Context context) {
        SdkLog.info("unity --- onResume");
        try {
            if (SPGameSdk.GAME_SDK.getmUnityPlayer() == null) {
                return;
            }
            SdkLog.info("unity --- onResumesss");
            SPGameSdk.GAME_SDK.getmUnityPlayer().resume();
        } catch (Exception e) {

            Log.e("onResume", "Exception" + e.getMessage());
        }
    }

    /**
     * Forwards a window focus change to the Unity player when one is set.
     */
    public void onWindowFocusChanged(boolean hasFocus) {
        try {
            Log.e("onResume", "onWindowChage");
            if (SPGameSdk.GAME_SDK.getmUnityPlayer() == null) {
                return;
            }
            Log.e("onResume", "onWindowChage");
            SPGameSdk.GAME_SDK.getmUnityPlayer().windowFocusChanged(true);
        } catch (Exception e) { } // Failures of the Unity player are ignored
    }

    /**
     * Tells the server the current login has ended, tagging the result "logOutResult".
     */
    public void reportLogout(Context context) {

        if (jsonApi == null) {
            return;
        }
        Map<String, Object> bodyParams = new HashMap<>();
        bodyParams.put("login_token", SPGameSdk.GAME_SDK.getTokenLogic().getLoginToken(SPGameSdk.GAME_SDK.getApplication().getApplicationContext()));
        bodyParams.put("access_token", SPGameSdk.GAME_SDK.getTokenLogic().getAccessToken(SPGameSdk.GAME_SDK.getApplication().getApplicationContext()));
        bodyParams.put("time", System.currentTimeMillis());
        commonIViewReslut(jsonApi.logout(RequestParamBuilder.buildRequestParams(bodyParams)),"logOutResult");
    }
    /**
     * Reports the current login to the doubleLogin endpoint, tagged "loginHistory". It returns
     * first when the application is not yet set, because reading the tokens needs its context.
     */
    public void reportLoginHistory() {
        if (SPGameSdk.GAME_SDK.getApplication() == null) {
            return;
        }
        if (jsonApi == null) {
            return;
        }
        Map<String, Object> bodyParams = new HashMap<>();
        bodyParams.put("login_token", SPGameSdk.GAME_SDK.getTokenLogic().getLoginToken(SPGameSdk.GAME_SDK.getApplication().getApplicationContext()));
        bodyParams.put("access_token", SPGameSdk.GAME_SDK.getTokenLogic().getAccessToken(SPGameSdk.GAME_SDK.getApplication().getApplicationContext()));
        bodyParams.put("time", System.currentTimeMillis());
        commonIViewReslut(jsonApi.doubleLogin(RequestParamBuilder.buildRequestParams(bodyParams)),"loginHistory");

    }
    /**
     * Reports a KakaoTalk share for the current login, tagging the result "shareId".
     */
    public void reportShareId() {
        if (SPGameSdk.GAME_SDK.getApplication() == null) {
            return;
        }
        if (jsonApi == null) {
            return;
        }
        Map<String, Object> bodyParams = new HashMap<>();
        bodyParams.put("login_token", SPGameSdk.GAME_SDK.getTokenLogic().getLoginToken(SPGameSdk.GAME_SDK.getApplication().getApplicationContext()));
        bodyParams.put("access_token", SPGameSdk.GAME_SDK.getTokenLogic().getAccessToken(SPGameSdk.GAME_SDK.getApplication().getApplicationContext()));
        bodyParams.put("time", System.currentTimeMillis());
        commonIViewReslut(jsonApi.kakaoShare(RequestParamBuilder.buildRequestParams(bodyParams)),"shareId");

    }
    /**
     * Sends the FCM token only when all four checks pass: a context is given, a login token
     * exists, an FCM token is known, and the value the token logic holds under the user's uuid
     * differs from that FCM token.
     */
    public void syncFirebaseToken(Context context) {
        if (context == null) {
            return;
        }
        if (TextUtils.isEmpty(SPGameSdk.GAME_SDK.getTokenLogic().getLoginToken(context))) {
            return;
        }
        if (TextUtils.isEmpty(SPGameSdk.GAME_SDK.getTokenLogic().getFcmToken(SPGameSdk.GAME_SDK.getApplication().getApplicationContext()))) {
            return;
        }
        // With a stored value "abc" for the uuid and a current FCM token "abc", the method returns
        // here; with a current token "xyz" the request is sent. Nothing in this method updates the
        // stored value.
        if (TextUtils.equals(SPGameSdk.GAME_SDK.getTokenLogic().getTokenValue(SPGameSdk.GAME_SDK.getApplication().getApplicationContext(), SPGameSdk.GAME_SDK.getTokenLogic().getUserUuid(context))
                , SPGameSdk.GAME_SDK.getTokenLogic().getFcmToken(SPGameSdk.GAME_SDK.getApplication().getApplicationContext()))) {
            return;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("uuid", SPGameSdk.GAME_SDK.getTokenLogic().getUserUuid(context));
        params.put("firebase_token", SPGameSdk.GAME_SDK.getTokenLogic().getFcmToken(SPGameSdk.GAME_SDK.getApplication().getApplicationContext()));
        params.put("login_token", SPGameSdk.GAME_SDK.getTokenLogic().getLoginToken(SPGameSdk.GAME_SDK.getApplication().getApplicationContext()));
        params.put("access_token", SPGameSdk.GAME_SDK.getTokenLogic().getAccessToken(SPGameSdk.GAME_SDK.getApplication().getApplicationContext()));
        params.put("time", System.currentTimeMillis());
        commonIViewReslut(jsonApi.setToken(RequestParamBuilder.buildRequestParams(params)), "FCMToken");
    }

    /**
     * Adds the tokens and time directly into the caller's map, so the map must be non-null and
     * mutable and the caller sees those keys afterwards. A fresh event API client is built on
     * every call.
     */
    public void onSdkEvent(Context context, Map<String, Object> values) {
        values.put("login_token", SPGameSdk.GAME_SDK.getTokenLogic().getLoginToken(SPGameSdk.GAME_SDK.getApplication().getApplicationContext()));
        values.put("access_token", SPGameSdk.GAME_SDK.getTokenLogic().getAccessToken(SPGameSdk.GAME_SDK.getApplication().getApplicationContext()));
        values.put("time", System.currentTimeMillis());
        EventReportApi eventApi = HttpClientTools.HTTP_CLIENT_TOOLS.createJsonApi(HttpConfig.HttpConfig.getApiServerUrl(), EventReportApi.class);
        commonIViewReslut(eventApi.reportEvent(RequestParamBuilder.buildRequestParams(values)), "reportRoleInfoResult");
    }

    /**
     * AppsFlyer is started with the key and the customer user id (debug log when logOn is "1").
     * Firebase token sources are tried in order: the token logic's saved token, the
     * "xg.otherpush.xml" preference keyed by package name, then a fresh FirebaseMessaging request;
     * the first found is given to AppsFlyer as the uninstall token.
     */
    public void initAppsFlyer(String appsFlyerKey, String customerUserId, String logOn) {

        // Without token logic, AppsFlyer is not even initialised or started.
        if (SPGameSdk.GAME_SDK.getTokenLogic() == null) {
            return;
        }
        // Debug logging is on only for the exact string "1"; null or any other value turns it off.
        AppsFlyerLib.getInstance().setDebugLog(TextUtils.equals("1", logOn));
        AppsFlyerLib.getInstance().init(appsFlyerKey, null, SPGameSdk.GAME_SDK.getApplication().getApplicationContext());
        AppsFlyerLib.getInstance().setCustomerUserId(customerUserId);
        AppsFlyerLib.getInstance().start(SPGameSdk.GAME_SDK.getApplication().getApplicationContext());
        // First source: a token already saved by the token logic. It ends the method once it is
        // passed on.
        if (!TextUtils.isEmpty(SPGameSdk.GAME_SDK.getTokenLogic().getFcmToken(SPGameSdk.GAME_SDK.getApplication().getApplicationContext()))) {
            AppsFlyerLib.getInstance().updateServerUninstallToken(SPGameSdk.GAME_SDK.getApplication().getApplicationContext(), SPGameSdk.GAME_SDK.getTokenLogic().getFcmToken(SPGameSdk.GAME_SDK.getApplication().getApplicationContext()));
            return;
        }
        SharedPreferences sharePrefs = SPGameSdk.GAME_SDK.getApplication().getApplicationContext().getSharedPreferences("xg.otherpush.xml",
                Context.MODE_PRIVATE);
        // The preference key is a fixed prefix, a comma, and the package name, so for a package
        // com.example.game the key ends in ",com.example.game". An empty default makes a missing
        // entry fall through.
        String firebaseToken = sharePrefs.getString("XG_V2_FCM_APP_TOKEN," + SPGameSdk.GAME_SDK.getApplication().getApplicationContext().getPackageName(), "");
        if (!TextUtils.isEmpty(firebaseToken)) {
            AppsFlyerLib.getInstance().updateServerUninstallToken(SPGameSdk.GAME_SDK.getApplication().getApplicationContext(), firebaseToken);
            return;
        }

        // Asynchronous last resort. Only a token fetched here is saved through saveFcmToken, so a
        // later call finds it in the first source and returns early.
        FirebaseMessaging.getInstance().getToken().addOnCompleteListener(new
                                                                                 OnCompleteListener<String>() {
                                                                                     @Override
                                                                                     public void onComplete(Task<String> task) {
                                                                                         if (task == null) {
                                                                                             return;
                                                                                         }
                                                                                         if (!task.isSuccessful()) {
                                                                                             return;
                                                                                         }
                                                                                         // Get new FCM registration token
                                                                                         String token = task.getResult();
                                                                                         // The application is checked again because the
                                                                                         // callback runs later, when it may no longer be set.
                                                                                         if (TextUtils.isEmpty(token)
                                                                                                 || SPGameSdk.GAME_SDK.getApplication() == null) {
                                                                                             return;
                                                                                         }
                                                                                         AppsFlyerLib.getInstance().updateServerUninstallToken(SPGameSdk.GAME_SDK.getApplication().getApplicationContext(), token);
                                                                                         SPGameSdk.GAME_SDK.getTokenLogic().saveFcmToken(SPGameSdk.GAME_SDK.getApplication().getApplicationContext(), token);
                                                                                     }
                                                                                 });
    }

    /**
     * Resolves the uid from the first source that yields one: preferences, a file under the
     * external storage path (nimbusplay/data/<package>/uid), the device id, the unique id
     * provider, then the MAC address. It returns "" when all fail and never writes back what it
     * found.
     */
    public String getUid(Context context) {
        String uid = PrefsHelper.getInstance().getString(uidFile, uidKey, context);
        if (!TextUtils.isEmpty(uid)) {
            return uid;
        }
        if (FileUtil.getExternalStoragePath() != null) {
            byte[] dataBytes = FileUtil.readFileBytes(context, FileUtil.getExternalStoragePath() + File.separator + "nimbusplay/data/" + context.getPackageName() + "/uid");
            // Only null is rejected here; an empty file gives an empty string, and the bytes are
            // decoded with the platform default charset.
            if (dataBytes != null) {
                return new String(dataBytes);
            }
        }

        if (!TextUtils.isEmpty(DeviceIdUtil.getDeviceId(SPGameSdk.GAME_SDK.getApplication().getApplicationContext()))){
            return DeviceIdUtil.getDeviceId(SPGameSdk.GAME_SDK.getApplication().getApplicationContext());
        }

        try {
            // Any exception from the provider is ignored, and lookup falls through to the MAC
            // address.
            if (UniqueIdProvider.getUniqueId() != null && !TextUtils.isEmpty(UniqueIdProvider.getUniqueId().toString())) {
                return UniqueIdProvider.getUniqueId().toString();
            }
        } catch (Exception ignored) { }

        // A missing MAC, or one equal to the fixed literal, is skipped, leaving the empty string
        // as the result.
        if (!TextUtils.isEmpty(SystemUtil.getAdresseMAC()) && !TextUtils.equals(SystemUtil.getAdresseMAC(), "02:00:00:00:00:00")){
            return SystemUtil.getAdresseMAC();
        }
        return "";
    }

    /**
     * Writes the uid to the preferences and to the external file that getUid reads, then asks the
     * provider to save its own current id, not the uid argument. uid must be non-null, since
     * getBytes is called on it.
     */
    public void saveUid(Context context, String uid) {
        if (PrefsHelper.getInstance() != null) {
            PrefsHelper.getInstance().put(uidFile, uidKey, uid, context);
        }
        FileUtil.saveFileToExternalStorage(context, uid.getBytes(), "nimbusplay/data/" + context.getPackageName(), "uid");
        try {
            if (UniqueIdProvider.getUniqueId() == null) {
                return;
            }
            UniqueIdProvider.saveUniqueId(context, UniqueIdProvider.getUniqueId().toString());
        } catch (Exception ignored) { }
    }

    /**
     * Clears the stored register data held in the storage helper; does nothing when there is no
     * helper.
     */
    public void cancelBindCode() {
        if (bindCodeHelper == null) {
            return;
        }
        bindCodeHelper.clearRegisterData();
    }
    /**
     * Sends every stored order again for verification, using the same endpoints as the first
     * check. Entries that carry a uid are skipped when it belongs to another user, and removed
     * then skipped when their orderTime is positive and judged stale. Entries without a uid skip
     * both checks.
     */
    public void reportPendingOrders() {
        JsonArray orderList = bindCodeHelper.getOrders();
        if (orderList == null) {
            return;
        }
       if (jsonApi == null) {
           return;
       }
        for (JsonElement element : orderList) {
            JsonObject order = element.getAsJsonObject();
            if (order.has("uid")) {
                String uid = order.get("uid").getAsString();
                if (!TextUtils.equals(uid, SPGameSdk.GAME_SDK.getTokenLogic().getUserUuid(SPGameSdk.GAME_SDK.getApplication().getApplicationContext()))) {
                    continue;
                }
                String flowOrderId = order.get("flow_order_id").getAsString();
                if (order.has("orderTime")) {
                    long orderTime = order.get("orderTime").getAsLong();
                    if (orderTime > 0 && DateUtils.isStaleTimestamp(orderTime)) {
                        bindCodeHelper.removeOrder(flowOrderId);
                        continue;
                    }
                }
            }
            // Every entry sent needs flow_order_id, sdk_order_id, product_id and paytype, and
            // onepay or samsung entries also need purchase_id. A missing key makes get return
            // null, and getAsString then throws, ending the loop.
            Map<String, Object> params = new HashMap<>();
            params.put("flow_order_id", order.get("flow_order_id").getAsString());
            params.put("sdk_order_id", order.get("sdk_order_id").getAsString());
            if (order.has("token")) {
                params.put("token", order.get("token").getAsString());
            }
            params.put("product_id", order.get("product_id").getAsString());
            params.put("login_token", SPGameSdk.GAME_SDK.getTokenLogic().getLoginToken(SPGameSdk.GAME_SDK.getApplication().getApplicationContext()));
            params.put("access_token",  SPGameSdk.GAME_SDK.getTokenLogic().getAccessToken(SPGameSdk.GAME_SDK.getApplication().getApplicationContext()));
            params.put("time", System.currentTimeMillis());
            params.put("package_name",SPGameSdk.GAME_SDK.getApplication().getApplicationContext().getPackageName());
            Map<String, Object> dataMap = new HashMap<>();
            // Entries stored with raw purchase data must also hold mSignature. isLost carries the
            // sdk order id to mark the check as a replay of a stored order.
            if (order.has("mOriginalJson")){
                dataMap.put("mOriginalJson", order.get("mOriginalJson").getAsString());
                dataMap.put("mSignature", order.get("mSignature").getAsString());
                dataMap.put("isLost", order.get("sdk_order_id").getAsString());
            }
            // paytype picks the endpoint: "onepay" and "samsung" go to their own checks with a
            // purchase_id, and anything else goes to the Google Play receipt check. The result key
            // is always the flow order id.
            if (TextUtils.equals("onepay", order.get("paytype").getAsString())) {
                params.put("purchase_id", order.get("purchase_id").getAsString());
                commonIViewReslut(jsonApi.checkOneStore(RequestParamBuilder.buildRequestParams(params,dataMap)), order.get("flow_order_id").getAsString());
            }else if (TextUtils.equals("samsung", order.get("paytype").getAsString())) {
                params.put("purchase_id", order.get("purchase_id").getAsString());
                commonIViewReslut(jsonApi.checkSamsung(RequestParamBuilder.buildRequestParams(params,dataMap)), order.get("flow_order_id").getAsString());
            } else {
                commonIViewReslut(jsonApi.checkGooglePlayReceiptV3(RequestParamBuilder.buildRequestParams(params,dataMap)), order.get("flow_order_id").getAsString());
            }
        }
    }
    /**
     * Removes one stored order; tradeNo is matched the same way as the flow order id passed to
     * removeOrder in reportPendingOrders.
     */
    public void submitBindCode(String tradeNo) {
        if (bindCodeHelper == null) {
            return;
        }
        bindCodeHelper.removeOrder(tradeNo);
    }
    /**
     * Sends a bind code together with the user's uuid, tagging the result "bindCode".
     */
    public void reportBindCode(Context context, String bindCode) {
        if (jsonApi == null) {
            return;
        }
        Map<String, Object> bodyParams = new HashMap<>();
        bodyParams.put("uuid", SPGameSdk.GAME_SDK.getTokenLogic().getUserUuid(context));
        bodyParams.put("code", bindCode);
        bodyParams.put("login_token", SPGameSdk.GAME_SDK.getTokenLogic().getLoginToken(SPGameSdk.GAME_SDK.getApplication().getApplicationContext()));
        bodyParams.put("access_token", SPGameSdk.GAME_SDK.getTokenLogic().getAccessToken(SPGameSdk.GAME_SDK.getApplication().getApplicationContext()));
        bodyParams.put("time", System.currentTimeMillis());
        commonIViewReslut(jsonApi.bindCode(RequestParamBuilder.buildRequestParams(bodyParams)),"bindCode");
    }

    /**
     * Returns true when start-up may continue and false after opening a blocking screen. For
     * example, status 2 opens ForbidDialog even when a forced update is also set, because it is
     * checked first. Force update 1 with any other status opens UpdateActivity with the download
     * link. Status 1 with a notice URL and no forced update falls through to true, and the notice
     * content is only logged.
     */
    public boolean handleInitResult(Context context, InitBean initBean) {
        if (initBean == null) {
           return true;
        }
        String content = initBean.getNotice_content();
        SdkLog.info("notice"+ content);
        if ((initBean.getStatus() == 1) && (initBean.getForce_update() != 1) && TextUtils.isEmpty(initBean.getNotice_url())) {
            return true;
        }
        if (initBean.getStatus() == 2) {
            IntentTool.setIntent(context,  ForbidDialog.class);
            return false;
        }
        if (initBean.getForce_update() == 1) {
            Bundle bundle = new Bundle();
            bundle.putInt("force_update", initBean.getForce_update());
            bundle.putString("download_link", initBean.getDownload_link());
            IntentTool.setBundleIntent(context, UpdateActivity.class,bundle);
            return false;
        }
        return true;
    }
    /**
     * Checks a Google Play pre-registration purchase for the current role and server, using the
     * purchase's first product. It returns without sending anything when no role info is set.
     */
    public void reportGoogleRegister(Purchase purchase) {
        if (SPGameSdk.GAME_SDK.getRoleInfo() == null) {
            return;
        }
        if (jsonApi == null) {
            return;
        }
        Map<String, Object> bodyParams = new HashMap<>();
        bodyParams.put("package_name",SPGameSdk.GAME_SDK.getApplication().getApplicationContext().getPackageName());
        bodyParams.put("product_id", purchase.getProducts().get(0));
        bodyParams.put("token", purchase.getPurchaseToken());
        bodyParams.put("role_id", SPGameSdk.GAME_SDK.getRoleInfo().getRole_id());
        bodyParams.put("role_name", SPGameSdk.GAME_SDK.getRoleInfo().getRole_name());
        bodyParams.put("server_id",SPGameSdk.GAME_SDK.getRoleInfo().getServer_id());
        bodyParams.put("server_name", SPGameSdk.GAME_SDK.getRoleInfo().getServer_name());
        bodyParams.put("login_token", SPGameSdk.GAME_SDK.getTokenLogic().getLoginToken(SPGameSdk.GAME_SDK.getApplication().getApplicationContext()));
        bodyParams.put("access_token", SPGameSdk.GAME_SDK.getTokenLogic().getAccessToken(SPGameSdk.GAME_SDK.getApplication().getApplicationContext()));
        bodyParams.put("time", System.currentTimeMillis());
        commonIViewReslut(jsonApi.checkGooglePreRegister(RequestParamBuilder.buildRequestParams(bodyParams)),"googleRegister");
    }
    /**
     * Same fields as reportGoogleRegister, sent to the activity check endpoint and tagged
     * "googlePointReward".
     */
    public void reportGoogleReward(Purchase purchase) {
        if (SPGameSdk.GAME_SDK.getRoleInfo() == null) {
            return;
        }
        if (jsonApi == null) {
            return;
        }
        Map<String, Object> bodyParams = new HashMap<>();
        bodyParams.put("package_name",SPGameSdk.GAME_SDK.getApplication().getApplicationContext().getPackageName());
        bodyParams.put("product_id", purchase.getProducts().get(0));
        bodyParams.put("token", purchase.getPurchaseToken());
        bodyParams.put("role_id", SPGameSdk.GAME_SDK.getRoleInfo().getRole_id());
        bodyParams.put("role_name", SPGameSdk.GAME_SDK.getRoleInfo().getRole_name());
        bodyParams.put("server_id", SPGameSdk.GAME_SDK.getRoleInfo().getServer_id());
        bodyParams.put("server_name", SPGameSdk.GAME_SDK.getRoleInfo().getServer_name());
        bodyParams.put("login_token", SPGameSdk.GAME_SDK.getTokenLogic().getLoginToken(SPGameSdk.GAME_SDK.getApplication().getApplicationContext()));
        bodyParams.put("access_token", SPGameSdk.GAME_SDK.getTokenLogic().getAccessToken(SPGameSdk.GAME_SDK.getApplication().getApplicationContext()));
        bodyParams.put("time", System.currentTimeMillis());
        commonIViewReslut(jsonApi.checkGoogleActivity(RequestParamBuilder.buildRequestParams(bodyParams)),"googlePointReward");
    }
    /**
     * Adds package name, tokens and time into the caller's map and sends it to the same endpoint
     * with the same "googleRegister" key as reportGoogleRegister, so results from both methods
     * arrive under one key.
     */
    public void reportGoogleRegisterMap(Map<String,Object> params) {
        if (jsonApi == null) {
            return;
        }
        params.put("package_name",SPGameSdk.GAME_SDK.getApplication().getApplicationContext().getPackageName());
        params.put("login_token", "loginToken");
        params.put("access_token", SPGameSdk.GAME_SDK.getTokenLogic().getAccessToken(SPGameSdk.GAME_SDK.getApplication().getApplicationContext()));
        params.put("time", System.currentTimeMillis());
        commonIViewReslut(jsonApi.checkGooglePreRegister(RequestParamBuilder.buildRequestParams(params)),"googleRegister");
    }
}
