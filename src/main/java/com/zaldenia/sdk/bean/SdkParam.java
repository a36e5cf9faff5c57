/*
 * Builds one configuration object from an Android Bundle of meta-data keys and reports whether it
 * holds the values needed to go on. parseMetaData is the only way to get an instance, since the
 * constructor is private. It copies each key into a field, with missing keys giving empty text or
 * false. It reads the AppsFlyer key from SPGameSdk.GAME_SDK instead of the bundle, and sets the
 * channel and ad ids to fixed defaults. isSdkParamComplete then checks eight of those fields, and
 * a few setters allow later overrides.
 */
package com.zaldenia.sdk.bean;

import android.os.Bundle;
import android.text.TextUtils;

import com.zaldenia.sdk.SPGameSdk;

import app.util.SdkLog;

/**
 * Desc : SDK参数
 */
public final class SdkParam {
    /**
     * FACEBOOK登陆参数
     */
    private String mFacebookAppID;
    /**
     * Push服务SenderID
     */
    private String mSenderID;
    /**
     * UMENG 初始化参数
     */
    private String mUmengKey;
    /**
     * UMENG Push服务参数
     */
    private String mUmengPushSecret;
    /**
     * 语言参数
     */
    private String mCountry;
    /**
     * 国家/地区ID
     */
    private String mCountryId;
    /**
     * CP ID
     */
    private final String CP_ID = "2";
    /**
     * 是否是线上环境
     */
    private boolean mOnLine;
    /**
     * 打印日志开关
     */
    private boolean mLogOpen;
    /**
     * 游戏版本
     */
    private String mVersionName;
    /**
     * 游戏ID
     */
    private String mGameId;
    /**
     * 应用ID
     */
    private String mAppID;
    /**
     * 渠道参数
     */
    private String mChannelId;
    /**
     * 广告上报参数
     */
    private String mAdCId;
    /**
     * 功能地址
     */
    private String mFeatureUrl;
    /**
     * 支付地址
     */
    private String mPayUrl;
    /**
     * AppsFlyer KEY
     */
    private String AppsFlyerKey;
    /**
     * 加密参数
     */
    private String AppKey;
    /**
     * Vest地址
     */
    private String mVestUrl;
    /**
     * API服务器地址
     */
    private String apiServer;
    /**
     * 渠道名称
     */
    private String mChanneName;

    /**
     * Private, so outside code gets an instance only through parseMetaData.
     */
    private SdkParam() {
    }

    /**
     * Returns false for a null argument, or when any of eight values is null or empty;
     * TextUtils.isEmpty treats both alike. The eight are the game id, app id, version name,
     * language, Facebook app id, country id, feature url and pay url. AppKey, SenderID, the Umeng
     * values, VestUrl, apiServer and the channel name are not checked, so an instance can pass
     * with them empty.
     */
    public static boolean isSdkParamComplete(SdkParam params) {
        return (params != null)
                && (!TextUtils.isEmpty(params.mGameId))
                && !TextUtils.isEmpty(params.mAppID)
                && !TextUtils.isEmpty(params.mVersionName)
                && !TextUtils.isEmpty(params.mCountry)
                && !TextUtils.isEmpty(params.mFacebookAppID)
                && !TextUtils.isEmpty(params.mCountryId)
                && !TextUtils.isEmpty(params.mFeatureUrl)
                && !TextUtils.isEmpty(params.mPayUrl);
    }

    public static SdkParam parseMetaData(Bundle data) {
        SdkParam params = new SdkParam();
        // GameID is read as an int and turned into text: a bundle value of 1001 gives "1001", and
        // an absent key gives "", which fails the completeness check. Bundle.getInt returns the
        // default 0 when the key holds another type, so a GameID stored as a string becomes "0",
        // which still passes as non-empty.
        try {
            params = new SdkParam();
            //游戏ID
            params.mGameId = data.containsKey("GameID") ? data.getInt("GameID", 0) + "" : "";
            //应用ID
            params.mAppID = data.getString("AppID", "");
            //是否是线上环境
            params.mOnLine = data.getBoolean("OnLine", false);
            //打印日志开关
            params.mLogOpen = data.getBoolean("logOpen", false);
            //游戏版本
            params.mVersionName = data.getString("versionName", "");
            //加密参数
            params.AppKey = data.getString("AppKey", "");

            //语言
            params.mCountry = data.getString("Language", "");
            //SenderID
            params.mSenderID = data.getString("SenderID", "");
            //FB的APPID
            params.mFacebookAppID = data.getString("com.facebook.sdk.ApplicationId", "");
            //国家/地区ID
            params.mCountryId = data.getString("Country", "");
            //UMENG KEY
            params.mUmengKey = data.getString("UmengKey", "");
            //UMENG Push Secret
            params.mUmengPushSecret = data.getString("UmengPushSecret", "");
            //功能地址
            params.mFeatureUrl = data.getString("FeatureUrl", "");
            //支付地址
            params.mPayUrl = data.getString("PayUrl", "");
            //Vest地址
            params.mVestUrl = data.getString("VestUrl", "");
            // AppsFlyer KEY
            params.AppsFlyerKey = SPGameSdk.GAME_SDK.getAppsFlyerKey();
            // 渠道名称
            params.mChanneName = data.getString("ChanneName", "");

            // Read like the other text keys, defaulting to empty, and open to override through
            // setApiServer.
            params.apiServer = data.getString("ApiServer", "");

            // Fixed starting values, set after every key is read; setChannelId and setAdCId can
            // replace them later.
            params.setChannelId("1"); // 默认渠道号
            params.setAdCId("-1"); // 默认广告ID
        } catch (Exception ex) {
            // Any exception, a null bundle included, is logged and swallowed. The method still
            // returns an instance holding whatever fields were set before the failure, which
            // isSdkParamComplete rejects when any checked field was left null.
            SdkLog.error("获取SDK配置参数失败");
            ex.printStackTrace();
        }
        return params;
    }

    public String getAdCId() {
        return mAdCId;
    }

    public void setAdCId(String adCId) {
        mAdCId = adCId;
    }

    public String getApiServer() {
        return apiServer;
    }

    public void setApiServer(String apiServer) {
        this.apiServer = apiServer;
    }

    public String getAppKey() {
        return AppKey;
    }

    public String getAppsFlyerKey() {
        return AppsFlyerKey;
    }

    public String getChannelId() {
        return mChannelId;
    }

    public void setChannelId(String channelId) {
        mChannelId = channelId;
    }

    /**
     * Holds the value of the "Language" key; the "Country" key goes to getCountryId instead.
     */
    public String getCountry() {
        return mCountry;
    }

    public String getCountryId() {
        return mCountryId;
    }

    /**
     * Always "2", a constant not read from the bundle.
     */
    public String getCpId() {
        return CP_ID;
    }

    public String getFacebookAppID() {
        return mFacebookAppID;
    }

    public String getFeatureUrl() {
        return mFeatureUrl;
    }

    public String getGameId() {
        return mGameId;
    }

    public String getPayUrl() {
        return mPayUrl;
    }

    public String getSenderID() {
        return mSenderID;
    }

    public void setSenderID(String senderID) {
        mSenderID = senderID;
    }

    public String getUmengKey() {
        return mUmengKey;
    }

    public String getUmengPushSecret() {
        return mUmengPushSecret;
    }

    public String getVersionName() {
        return mVersionName;
    }

    public String getVestUrl() {
        return mVestUrl;
    }

    public String getmAppID() {
        return mAppID;
    }

    public String getmChanneName() {
        return mChanneName;
    }

    public void setmChanneName(String mChanneName) {
        this.mChanneName = mChanneName;
    }

    public boolean isLogOpen() {
        return mLogOpen;
    }

    public void setLogOpen(boolean logOpen) {
        mLogOpen = logOpen;
    }

    public boolean isOnLine() {
        return mOnLine;
    }

    @Override
    public String toString() {
        // Prints sixteen fields but leaves out AppKey, AppsFlyerKey, apiServer, the channel name
        // and CP_ID, so none of these appear in its result.
        return "SdkParam{"
                + "mGameId='" + mGameId + '\''
                + ", mAppID='" + mAppID + '\''
                + ", mOnLine=" + mOnLine
                + ", mLogOpen=" + mLogOpen
                + ", mVersionName='" + mVersionName + '\''
                + ", mCountry='" + mCountry + '\''
                + ", mCountryId='" + mCountryId + '\''
                + ", mSenderID='" + mSenderID + '\''
                + ", mFacebookAppID='" + mFacebookAppID + '\''
                + ", mChannelId='" + mChannelId + '\''
                + ", mAdCId='" + mAdCId + '\''
                + ", mUmengKey='" + mUmengKey + '\''
                + ", mUmengPushSecret='" + mUmengPushSecret + '\''
                + ", mFeatureUrl='" + mFeatureUrl + '\''
                + ", mPayUrl='" + mPayUrl + '\''
                + ", mVestUrl='" + mVestUrl + '\''
                + '}';
    }
}
