/*
 * Sends game analytics events to AppsFlyer and Firebase Analytics, and also to the backend through
 * EventPresenter when isLog() reports an init event status of 1. One-time events, such as install,
 * register page, loading stages, start play and playing milestones, check an EventUtil flag before
 * sending and set it afterwards. Payload events add role id, user uuid and sometimes username to
 * their map, set the AppsFlyer customer user id to deviceUid_uuid, then go through
 * commitFirebaseAnalytics, which renames some events before logging them to Firebase. The enum's
 * single constant is the shared instance, owns the lazily built presenter and receives that
 * presenter's callbacks as its view.
 */
package com.zaldenia.sdk;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.StringDef;

import com.appsflyer.AppsFlyerLib;
import com.appsflyer.attribution.AppsFlyerRequestListener;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.zaldenia.sdk.bean.RoleInfo;
import com.zaldenia.sdk.common.mvp.view.IView;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.HashMap;
import java.util.Map;

import app.util.EventUtil;
import app.util.SdkLog;

/**
 * 事件上报管理 逻辑
 */
public enum SPGameEvent implements IView{
    /**
     * Only constant, so every caller goes through SPGameEvent.SPEVENT and shares one presenter
     * field.
     */
    SPEVENT;
    /**
     * Built on first use by getSpGameEventLogic with this enum as its view; it is only reached
     * when isLog() is true.
     */
    private EventPresenter spGameEventLogic;//事件上报的P层逻辑

    //loading事件汇报
    public static class LoadingEvent {
        public static final String EVENT_SDK_INSTALL = "sdk_install";// 安装信息
        public static final String EVENT_OPEN_REGISTER = "af_open_register_page";//打开 注册页面
        public static final String EVENT_LOADING_START = "af_loading_start";// loading（1-10%）
        public static final String EVENT_LOADING_10 = "af_loading_10";//loading（10-25%）
        public static final String EVENT_LOADING_25 = "af_loading_25";//loading（25-50%）
        public static final String EVENT_LOADING_50 = "af_loading_50";//loading（50-75%）
        public static final String EVENT_LOADING_75 = "af_loading_75";//loading（75-99%）
        public static final String EVENT_LOADING_99 = "af_loading_99";// loading（99%-100%）
        public static final String EVENT_LOADING_100 = "af_loading_100";// loading（100%）

        /**
         * StringDef lets lint restrict eventKey arguments to these constants; with SOURCE
         * retention there is no runtime check, so any string still compiles and is sent.
         */
        @StringDef({EVENT_SDK_INSTALL,
                EVENT_OPEN_REGISTER,
                EVENT_LOADING_START,
                EVENT_LOADING_10,
                EVENT_LOADING_25,
                EVENT_LOADING_50,
                EVENT_LOADING_75,
                EVENT_LOADING_99,
                EVENT_LOADING_100})
        @Retention(RetentionPolicy.SOURCE)
        public @interface LOADING_EVENT_TYPE {
        }
    }

    //游戏内事件汇报
    public static class GamePlayingEvent {
        public static final String EVENT_PLAYING_10_MIN = "af_play_10_min";//游戏10分钟
        public static final String EVENT_PLAYING_30_MIN = "af_play_30_min";//游戏30分钟
        public static final String EVENT_PLAYING_2_LEVEL = "af_arrived_2_level";//到达第2关

        @StringDef({EVENT_PLAYING_10_MIN,
                EVENT_PLAYING_30_MIN,
                EVENT_PLAYING_2_LEVEL})
        @Retention(RetentionPolicy.SOURCE)
        public @interface PLAYING_EVENT_TYPE {
        }
    }

    /**
     * 用于loading进度条展示注册页面后的，汇报
     * 事件一次性
     *
     * @param eventKey
     */
    public void gameLoadingEvent(Context mContext, @LoadingEvent.LOADING_EVENT_TYPE String eventKey) {
        // The flag is written only after commitLoadingEvent returns. AppsFlyer delivery is
        // reported through a listener, so a key rejected by AppsFlyer is still marked as recorded
        // and is not sent again.
        if (!EventUtil.hasRecordedEvent(mContext, eventKey)) {
            commitLoadingEvent(eventKey);
            EventUtil.recordEvent(mContext, eventKey, true);
        }
    }

    /**
     * 用于sdk初始化 针对广告投放后的 安装/记录
     * 一般 线上安装上报过一次就不做记录了
     *
     * @param mContext
     */
    public void sdkInstall(Context mContext) {
        // Same check-send-record pattern, keyed on sdk_install.
        if (!EventUtil.hasRecordedEvent(mContext, LoadingEvent.EVENT_SDK_INSTALL)) {
            commitLoadingEvent(LoadingEvent.EVENT_SDK_INSTALL);
            EventUtil.recordEvent(mContext, LoadingEvent.EVENT_SDK_INSTALL, true);
        }
    }

    /**
     * 用于adsdk初始化 去到注册页的记录
     * 一般 打开注册页 上报过一次就不做记录了
     *
     * @param mContext
     */
    public void gameOpenRegisterPage(Context mContext) {
        if (!EventUtil.hasRecordedEvent(mContext, LoadingEvent.EVENT_OPEN_REGISTER)) {
            commitLoadingEvent(LoadingEvent.EVENT_OPEN_REGISTER);
            EventUtil.recordEvent(mContext, LoadingEvent.EVENT_OPEN_REGISTER, true);

        }
    }

    /**
     * 用于开始到游戏 前的记录
     * 一般 开始游戏 上报过一次就不做记录了
     *
     * @param mContext
     */
    public void startPlayGame(Context mContext) {
        // The literal serves as both the EventUtil flag key and the event name; going through
        // commitEventData means it carries role data and an empty af_content_id.
        if (!EventUtil.hasRecordedEvent(mContext, "af_start_play_game")) {
            commitEventData("af_start_play_game", "af_content_id", "");
            EventUtil.recordEvent(mContext, "af_start_play_game", true);
        }
    }

    /**
     * 用于游戏前 到进游戏时间 播放记录,10分钟、30分钟 以及到达游戏的第2关 都 只上报 1次
     * 上报过一次就 不上报了
     *
     * @param eventKey
     */
    public void gamePlayingEvent(Context mContext, String playLevel, @GamePlayingEvent.PLAYING_EVENT_TYPE String eventKey) {
        // eventKey is also the flag key, so each milestone is sent once while EventUtil keeps its
        // flag; playLevel from later calls is never sent.
        if (!EventUtil.hasRecordedEvent(mContext, eventKey)) {
            commitEventData(eventKey, "af_level", playLevel);
            EventUtil.recordEvent(mContext, eventKey, true);
        }
    }

    /**
     * 追踪收入
     *
     * @param mContext     上下文
     * @param revenueValue 交易金额
     * @param af_order_id  订单id
     * @param contentType  内容分类
     * @param contentId    指商品ID
     * @param currencyId   货币种类
     */
    public void afPurchase(Context mContext, String revenueValue, String af_order_id, String contentType, String contentId, String currencyId) {
        // Role info is required here and the method returns early without it, unlike the other
        // events, which fall back to an empty RoleInfo.
        if (SPGameSdk.GAME_SDK.getApplication().getApplicationContext() == null) return;
        if (isLog())
            Log.e("trackEvent", "Event=追踪收入");
        if (SPGameSdk.GAME_SDK.getRoleInfo() == null) {
            SdkLog.info("commitEventData=请先初始化角色数据");
            return;
        }
        // Fields are checked one at a time in this order; only the first empty one is shown in a
        // Toast before the method returns.
        if (TextUtils.isEmpty(revenueValue)) {
            Toast.makeText(mContext, "追踪收入=价格不能为空,检查价格传值", Toast.LENGTH_SHORT).show();
            return;
        }

        if (TextUtils.isEmpty(af_order_id)) {
            Toast.makeText(mContext, "追踪收入=订单id不能为空，检查订单id传真", Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(currencyId)) {
            Toast.makeText(mContext, "追踪收入=货币类型不能为空，检查货币类型传值", Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(contentId)) {
            Toast.makeText(mContext, "追踪收入=商品id不能为空，检查商品id传值", Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(contentType)) {
            Toast.makeText(mContext, "追踪收入=商品内容不能为空，检查商品内容传值", Toast.LENGTH_SHORT).show();
            return;
        }

        Map<String, Object> eventValues = new HashMap<>();
        eventValues.put("af_revenue", revenueValue);
        eventValues.put("af_content_type", contentType);//内容分类
        eventValues.put("af_content_id", contentId);//指商品ID
        // currencyId only has to be non-empty; the value sent is always USD.
        eventValues.put("af_currency", "USD");//货币种类固定为USD
        eventValues.put("af_order_id", af_order_id);
        eventValues.put("af_role_id", SPGameSdk.GAME_SDK.getRoleInfo().getRole_id());
        eventValues.put("af_userName", SPGameSdk.GAME_SDK.getTokenLogic().getUsername(SPGameSdk.GAME_SDK.getApplication().getApplicationContext()));
        eventValues.put("af_uuid", SPGameSdk.GAME_SDK.getTokenLogic().getUserUuid(SPGameSdk.GAME_SDK.getApplication().getApplicationContext()));
        // For example, device uid abc and uuid 42 give the customer user id abc_42.
        AppsFlyerLib.getInstance().setCustomerUserId(SPGameSdk.GAME_SDK.getTokenLogic().getDeviceUid(SPGameSdk.GAME_SDK.getApplication().getApplicationContext()) + "_" + SPGameSdk.GAME_SDK.getTokenLogic().getUserUuid(SPGameSdk.GAME_SDK.getApplication().getApplicationContext()));
        // After this call the same map goes to commitFirebaseAnalytics, which adds value and
        // currency keys for af_purchase. The backend report sent when isLog() is true therefore
        // carries those keys too.
        AppsFlyerLib.getInstance().logEvent(mContext, "af_purchase", eventValues, new AppsFlyerRequestListener() {
            @Override
            public void onSuccess() {
                SdkLog.debug("af event : af_purchase  success");
            }

            @Override
            public void onError(int i, @NonNull String s) {
                // Failures are only logged; the event is not retried.
                SdkLog.debug("af event : af_purchase  fail : " + s + "   code : " + i);
            }
        });

        //将事件上报至firebase
        commitFirebaseAnalytics("af_purchase", eventValues);
        //开启事件日志时本地事件上报
        if (isLog())
            getSpGameEventLogic().reportEvent(
                    "af_purchase",
                    eventValues,
                    SPGameSdk.GAME_SDK.getRoleInfo().getServer_id(),
                    SPGameSdk.GAME_SDK.getRoleInfo().getServer_name(),
                    SPGameSdk.GAME_SDK.getRoleInfo().getRole_name(),
                    SPGameSdk.GAME_SDK.getRoleInfo().getRole_level(),
                    SPGameSdk.GAME_SDK.getRoleInfo().getRole_id()
            );
    }

    /**
     * @param afAchievement 用于记录成就解锁事件
     */
    public void afAchievementUnlocked(String afAchievement) {
        // isLog() here only controls the console line; the event is always sent.
        if (isLog())
            Log.e("trackEvent", "Event=用于记录成就解锁事件");
        // commitFirebaseAnalytics sends this to Firebase as unlock_achievement.
        commitEventData("af_achievement_unlocked", "af_description", afAchievement);
    }

    /**
     * @param afRegistrationMethod 用于记录用户注册方法
     */
    public void afCompleteRegistration(String afRegistrationMethod) {
        if (isLog())
            Log.e("trackEvent", "Event=用于记录用户注册方法");
        // Sent to Firebase as sign_up.
        commitEventData("af_complete_registration", "af_registration_method", afRegistrationMethod);
    }

    /**
     * @param afContentName 创角
     */
    public void afCreaterole(String afContentName) {
        if (isLog())
            Log.e("trackEvent", "Event=创角");
        // The argument is sent under af_content_id.
        commitEventData("af_createrole", "af_content_id", afContentName);
    }

    /**
     * @param afContentName 次留（领取登录奖励）
     */
    public void afDailycheck(String afContentName) {
        if (isLog())
            Log.e("trackEvent", "Event=次留（领取登录奖励）");

        // No Firebase rename applies, so Firebase gets af_dailycheck unchanged.
        commitEventData("af_dailycheck", "af_content_id", afContentName);
    }


    /**
     * 首充
     */
    public void afFirstpay(String inputValue) {
        if (isLog())
            Log.e("trackEvent", "Event=首充");
        // Uses the map overload, which adds no af_userName; the input is sent under af_level.
        Map<String, Object> eventValues = new HashMap<>();
        eventValues.put("af_level", inputValue);
        commitEventData("af_first", eventValues);
    }

    /**
     * @param afLevel 用户达到的等级埋点
     */
    public void afLevelAchieved(String afLevel) {
        if (isLog())
            Log.e("trackEvent", "Event=用户达到的等级埋点");
        // Sent to Firebase as level_up.
        commitEventData("af_level_achieved", "af_level", afLevel);
    }

    /**
     * @param afContent 用于记录用户登录事件
     */
    public void afLogin(String afContent) {
        if (isLog())
            Log.e("trackEvent", "Event=用于记录用户登录事件");
        // Sent to Firebase as login.
        commitEventData("af_login", "af_content", afContent);
    }

    /**
     * 订阅
     */
    public void afSubscribe(String inputValue) {
        if (isLog())
            Log.e("trackEvent", "Event=购买月卡");
        Map<String, Object> eventValues = new HashMap<>();
        eventValues.put("af_level", inputValue);
        // Sent to Firebase as earn_virtual_currency.
        commitEventData("af_subscribe", eventValues);
    }

    /**
     * @param afContentName 用于记录教程完成
     */
    public void afTurorialCompletion(String afContentName) {
        if (isLog())
            Log.e("trackEvent", "Event=用于记录教程完成");
        // Sent to Firebase as tutorial_complete.
        commitEventData("af_tutorial_completion", "af_content_id", afContentName);
    }

    /**
     * 用于追踪玩家自定义事件
     */
    public void gameCustomEvent(String eventName,Map<String, Object> data) {
        // With no role set, an empty RoleInfo supplies whatever default values its getters return.
        RoleInfo roleInfo = SPGameSdk.GAME_SDK.getRoleInfo();
        if (roleInfo == null) {
            roleInfo = new RoleInfo();
        }
        // A non-null caller map is changed in place: af_role_id and af_uuid are added or
        // overwritten. Any value stored under the key "value" must parse as a double, because
        // commitFirebaseAnalytics parses that key.
        Map<String, Object> eventValues = data;
        if (data == null){
            eventValues = new HashMap<>();
        }
        eventValues.put("af_role_id", roleInfo.getRole_id());
        eventValues.put("af_uuid", SPGameSdk.GAME_SDK.getTokenLogic().getUserUuid(SPGameSdk.GAME_SDK.getApplication().getApplicationContext()));
        AppsFlyerLib.getInstance().setCustomerUserId(SPGameSdk.GAME_SDK.getTokenLogic().getDeviceUid(SPGameSdk.GAME_SDK.getApplication().getApplicationContext()) + "_"
                + SPGameSdk.GAME_SDK.getTokenLogic().getUserUuid(SPGameSdk.GAME_SDK.getApplication().getApplicationContext()));
        // Logs with the application context, since this method takes no Context argument.
        AppsFlyerLib.getInstance().logEvent(SPGameSdk.GAME_SDK.getApplication().getApplicationContext(), eventName, eventValues, new AppsFlyerRequestListener() {
            @Override
            public void onSuccess() {
                SdkLog.debug("af event : " + eventName + "  success");
            }

            @Override
            public void onError(int i, @NonNull String s) {
                SdkLog.debug("af event : " + eventName + "  fail : " + s + "   code : " + i);
            }
        });

        //将事件上报至firebase
        commitFirebaseAnalytics(eventName, eventValues);
        //开启事件日志时本地事件上报
        if (isLog())
            getSpGameEventLogic().reportEvent(eventName, eventValues,
                    roleInfo.getServer_id(),
                    roleInfo.getServer_name(),
                    roleInfo.getRole_name(),
                    roleInfo.getRole_level(),
                    roleInfo.getRole_id());
    }

    /**
     * 上报loading类事件，不附带角色数据
     */
    private void commitLoadingEvent(String eventName) {
        // Loading events carry no role or uuid data. The customer user id is the bare device uid,
        // and it is left unchanged when that uid is empty.
        String openid = SPGameSdk.GAME_SDK.getTokenLogic().getDeviceUid(SPGameSdk.GAME_SDK.getApplication().getApplicationContext());
        if (!TextUtils.isEmpty(openid)) {
            AppsFlyerLib.getInstance().setCustomerUserId(openid);
        }
        // Sent with no event values.
        AppsFlyerLib.getInstance().logEvent(SPGameSdk.GAME_SDK.getApplication().getApplicationContext(), eventName, null, new AppsFlyerRequestListener() {
            @Override
            public void onSuccess() {
                Log.d("ZaldeNia", "af event : " + eventName + "  success");
            }

            @Override
            public void onError(int i, @NonNull String s) {
                Log.d("ZaldeNia", "af event : " + eventName + "  fail : " + s + "   code : " + i);
            }
        });

        // Firebase gets an empty Bundle under the raw event name; this path skips
        // commitFirebaseAnalytics, so no rename applies.
        Bundle params = new Bundle();
        FirebaseAnalytics.getInstance(SPGameSdk.GAME_SDK.getApplication().getApplicationContext()).setUserId(openid);
        FirebaseAnalytics.getInstance(SPGameSdk.GAME_SDK.getApplication().getApplicationContext()).logEvent(eventName, params);
    }

    /**
     * 上报单个键值的事件，附带角色数据
     */
    public void commitEventData(String eventName, String eventKey, String eventValue) {
        // The map is built here, so callers never see the keys added later; unlike the map
        // overload, this one adds af_userName.
        if (SPGameSdk.GAME_SDK.getApplication().getApplicationContext() == null) return;
        Map<String, Object> eventValues = new HashMap<>();
        eventValues.put(eventKey, eventValue);
        RoleInfo roleInfo = SPGameSdk.GAME_SDK.getRoleInfo();
        // Without a role, role fields come from a default RoleInfo and the event is still sent.
        if (roleInfo == null) roleInfo = new RoleInfo();
        eventValues.put("af_role_id", roleInfo.getRole_id());
        eventValues.put("af_userName", SPGameSdk.GAME_SDK.getTokenLogic().getUsername(SPGameSdk.GAME_SDK.getApplication().getApplicationContext()));
        eventValues.put("af_uuid", SPGameSdk.GAME_SDK.getTokenLogic().getUserUuid(SPGameSdk.GAME_SDK.getApplication().getApplicationContext()));
        // The customer user id is built the same way as in afPurchase, for example abc_42.
        AppsFlyerLib.getInstance().setCustomerUserId(SPGameSdk.GAME_SDK.getTokenLogic().getDeviceUid(SPGameSdk.GAME_SDK.getApplication().getApplicationContext()) + "_" + SPGameSdk.GAME_SDK.getTokenLogic().getUserUuid(SPGameSdk.GAME_SDK.getApplication().getApplicationContext()));
        AppsFlyerLib.getInstance().logEvent(SPGameSdk.GAME_SDK.getApplication().getApplicationContext(), eventName, eventValues, new AppsFlyerRequestListener() {
            @Override
            public void onSuccess() {
                SdkLog.debug("af event : " + eventName + "  success");
            }

            @Override
            public void onError(int i, @NonNull String s) {
                SdkLog.debug("af event : " + eventName + "  fail : " + s + "   code : " + i);
            }
        });

        //将事件上报至firebase
        commitFirebaseAnalytics(eventName, eventValues);
        //开启事件日志时本地事件上报
        if (isLog())
            getSpGameEventLogic().reportEvent(eventName, eventValues,
                    roleInfo.getServer_id(),
                    roleInfo.getServer_name(),
                    roleInfo.getRole_name(),
                    roleInfo.getRole_level(),
                    roleInfo.getRole_id());
    }

    /**
     * 上报多个键值的事件，附带角色数据
     */
    public void commitEventData(String eventName, Map<String, Object> eventValues) {
        // eventValues must be non-null and mutable, because role id and uuid are put into it and
        // commitFirebaseAnalytics may add more keys.
        RoleInfo roleInfo = SPGameSdk.GAME_SDK.getRoleInfo();
        if (roleInfo == null) roleInfo = new RoleInfo();
        eventValues.put("af_role_id", roleInfo.getRole_id());

        eventValues.put("af_uuid", SPGameSdk.GAME_SDK.getTokenLogic().getUserUuid(SPGameSdk.GAME_SDK.getApplication().getApplicationContext()));
        AppsFlyerLib.getInstance().setCustomerUserId(SPGameSdk.GAME_SDK.getTokenLogic().getDeviceUid(SPGameSdk.GAME_SDK.getApplication().getApplicationContext()) + "_" + SPGameSdk.GAME_SDK.getTokenLogic().getUserUuid(SPGameSdk.GAME_SDK.getApplication().getApplicationContext()));
        AppsFlyerLib.getInstance().logEvent(SPGameSdk.GAME_SDK.getApplication().getApplicationContext(), eventName, eventValues, new AppsFlyerRequestListener() {
            @Override
            public void onSuccess() {
                SdkLog.debug("af event : " + eventName + "  success");
            }

            @Override
            public void onError(int i, @NonNull String s) {
                SdkLog.debug("af event : " + eventName + "  fail : " + s + "   code : " + i);
            }
        });

        //将事件上报至firebase
        commitFirebaseAnalytics(eventName, eventValues);
        //开启事件日志时本地事件上报
        if (isLog())
            getSpGameEventLogic().reportEvent(eventName, eventValues,
                    roleInfo.getServer_id(),
                    roleInfo.getServer_name(),
                    roleInfo.getRole_name(),
                    roleInfo.getRole_level(),
                    roleInfo.getRole_id()
            );
    }

    /**
     * Creates the presenter on first call and returns the same one afterwards.
     */
    public EventPresenter getSpGameEventLogic() {
        if (spGameEventLogic == null) {
            spGameEventLogic = new EventPresenter(this);
        }
        return spGameEventLogic;
    }

    /**
     * For af_purchase with af_revenue 4.99 and af_currency USD, the map gains value 4.99 and
     * currency USD and Firebase receives the event as purchase. Other listed names are renamed
     * only; all remaining names pass through unchanged.
     */
    public void commitFirebaseAnalytics(String eventName, Map<String, Object> eventValues) {

        //firebase进行数据上传
        if (TextUtils.equals(eventName, "af_purchase")) {
            // The copies are made before the loop, so value ends up in the Bundle as a double.
            eventValues.put("value", eventValues.get("af_revenue"));
            eventValues.put("currency", eventValues.get("af_currency"));
            eventName = "purchase";
        } else if (TextUtils.equals(eventName, "af_level_achieved")) {
            eventName = "level_up";
        } else if (TextUtils.equals(eventName, "af_complete_registration")) {
            eventName = "sign_up";
        } else if (TextUtils.equals(eventName, "af_tutorial_completion")) {
            eventName = "tutorial_complete";
        } else if (TextUtils.equals(eventName, "af_achievement_unlocked")) {
            eventName = "unlock_achievement";
        } else if (TextUtils.equals(eventName, "af_login")) {
            eventName = "login";
        } else if (TextUtils.equals(eventName, "af_subscribe")) {
            eventName = "earn_virtual_currency";
        }
        Bundle params = new Bundle();
        //firebase的价格是数字类型
        for (String key : eventValues.keySet()) {
            // Values are stringified by concatenation, so a null value becomes the text null.
            String value = eventValues.get(key) + "";
            if (TextUtils.equals("value", key)) {
                // Double.parseDouble throws NumberFormatException for text that is not a number,
                // so any event whose map has a value key must hold a numeric value there.
                params.putDouble(key, Double.parseDouble(value));//价格
            } else {
                params.putString(key, value);
            }
        }
        // Checked only after the Bundle is built; a null context means nothing is sent to
        // Firebase.
        if (SPGameSdk.GAME_SDK.getApplication().getApplicationContext() == null) return;
        // Firebase user id uses the same deviceUid_uuid form as the AppsFlyer customer id.
        FirebaseAnalytics.getInstance(SPGameSdk.GAME_SDK.getApplication().getApplicationContext()).setUserId(SPGameSdk.GAME_SDK.getTokenLogic().getDeviceUid(SPGameSdk.GAME_SDK.getApplication().getApplicationContext()) + "_" + SPGameSdk.GAME_SDK.getTokenLogic().getUserUuid(SPGameSdk.GAME_SDK.getApplication().getApplicationContext()));
        FirebaseAnalytics.getInstance(SPGameSdk.GAME_SDK.getApplication().getApplicationContext()).logEvent(eventName, params);
    }

    /**
     * Backend reporting callbacks other than onSuccueesData do nothing, so report failures stay
     * silent.
     */
    @Override
    public void noNetwork(String typeData) {

    }

    @Override
    public void onSuccueesData(int code, String msg, Object data, String typeData) {
        // Non-200 codes are logged through their CodeType text; a 200 response does nothing
        // further.
        if (code != 200) {
            SdkLog.infoAlways(CodeType.COMMON_TYPE.getCodeType(code));
        }
    }

    @Override
    public void failData(int code, String msg, String typeData) {

    }

    @Override
    public void onCompleted(String typeData) {

    }

    @Override
    public void dismissDialog() {

    }

    /**
     * True only when token logic and its init bean both exist and event_status is 1. It uses
     * getmContext() rather than the application context and fetches the init bean twice.
     */
    public boolean isLog() {
        if(SPGameSdk.GAME_SDK.getTokenLogic()==null){
            return false;
        }
        if(SPGameSdk.GAME_SDK.getTokenLogic().getInitBean(SPGameSdk.GAME_SDK.getmContext())==null){
            return false;
        }
        return SPGameSdk.GAME_SDK.getTokenLogic().getInitBean(SPGameSdk.GAME_SDK.getmContext()).getEvent_status()==1;
    }

}
