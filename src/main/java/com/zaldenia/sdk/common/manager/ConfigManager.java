/*
 * Central enum singleton for SDK configuration: the SdkParam parsed from manifest meta-data, an
 * ApkInfo view of the host app, the server's AppConfigBean, and several flags and signature
 * strings. readConfig must run first with a Context. It parses the meta-data, creates ApkInfoImpl,
 * resets the flags to false and sets the signature strings to empty. realToExit drops ApkInfo and
 * SdkParam. After that, getApkInfo returns null until readConfig or readApkInfo runs again, while
 * getSdkParam falls back to parsing meta-data from the SDK's stored context.
 */
package com.zaldenia.sdk.common.manager;

import android.content.Context;

import com.zaldenia.sdk.R;
import com.zaldenia.sdk.SPGameSdk;
import com.zaldenia.sdk.bean.AppConfigBean;
import com.zaldenia.sdk.bean.SdkParam;
import com.zaldenia.sdk.common.util.SystemUtil;

import app.ui.NetworkDialogFragment;

import app.util.ToastUtil;

/**
 * description:ConfigManager 数据管理中心
 */
public enum ConfigManager {
    CONFIG_MANAGER;

    private ApkInfo mApkInfo;
    private AppConfigBean mAppConfigBean;
    private SdkParam mSdkParam;
    private boolean isDebug, isRoot, readPhoneType, isXposedExists;
    /**
     * Starts as an empty string, so getPreorderDate returns null only if setPreorderDate is given
     * null.
     */
    private String preorderDate = "";
    private String signatures;
    private String appSignatureMD5, appSignatureSHA1, appSignatureSHA256;
    private NetworkDialogFragment networkDialog;

    /**
     * With a null context, mSdkParam keeps its previous value, which may be null.
     */
    private void readMetaData(Context context) {
        if (context != null) {
            mSdkParam = SdkParam.parseMetaData(SystemUtil.getMetaData(context));
        }
    }

    public void readApkInfo(final Context context) {
        mApkInfo = new ApkInfoImpl(this, context);
    }

    public void readConfig(Context context) {
        readMetaData(context);
        readApkInfo(context);
        signatures = "";
        isDebug = false;
        isRoot = false;
        readPhoneType = false;
        isXposedExists = false;
        appSignatureMD5 = "";
        appSignatureSHA1 = "";
        appSignatureSHA256 = "";
    }

    public ApkInfo getApkInfo() {
        return mApkInfo;
    }

    public SdkParam getSdkParam() {
        // When nothing is cached, the meta-data is parsed again on every call and the result is
        // not stored. Repeated calls before readConfig, or after realToExit, each repeat the
        // parse.
        return mSdkParam == null ? SdkParam.parseMetaData(SystemUtil.getMetaData(SPGameSdk.GAME_SDK.getmContext())) : mSdkParam;
    }

    public String getSignatures() {
        return signatures;
    }

    public boolean isDebug() {
        return isDebug;
    }

    public boolean isRoot() {
        return isRoot;
    }

    public boolean isReadPhoneType() {
        return readPhoneType;
    }

    public boolean isXposedExists() {
        return isXposedExists;
    }

    public String getAppSignatureMD5() {
        return appSignatureMD5;
    }

    public String getAppSignatureSHA1() {
        return appSignatureSHA1;
    }

    public String getAppSignatureSHA256() {
        return appSignatureSHA256;
    }

    public AppConfigBean getAppConfigBean() {
        return mAppConfigBean;
    }

    public void setAppConfigBean(AppConfigBean appConfigBean) {
        this.mAppConfigBean = appConfigBean;
    }

    public String getPreorderDate() {
        return preorderDate;
    }

    public void setPreorderDate(String preorderDate) {
        this.preorderDate = preorderDate;
    }

    /**
     * Returns true when the network is available. Otherwise it shows a toast with the network
     * message and returns false.
     */
    public boolean isNetWorkDialog(Context context) {
        if (SystemUtil.isNetworkAvailable()) {
            return true;
        } else {
            ToastUtil.showResultCode(context, R.string.sp_network_dialog_message);
        }
        return false;
    }

    public void realToExit() {
        if (mApkInfo != null) {
            mApkInfo = null;
        }
        if (mSdkParam != null) {
            mSdkParam = null;
        }
    }

    /**
     * Abstract view of host app and device information; being inner, each instance is tied to the
     * enum. toString calls every getter, so each build of the string reads all the values afresh.
     */
    public abstract class ApkInfo {

        public abstract String getImei();

        public abstract String getMacAddress();

        public abstract String getAppName();

        public abstract int getVersionCode();

        public abstract String getVersionName();

        public abstract String getApplicationClassName();

        public abstract String getAndroidId();

        public abstract String getPackageName();

        @Override
        public String toString() {
            return "APK信息 ApkInfo{" +
                    "packageName=" + getPackageName() +
                    ",appName=" + getAppName() +
                    ",versionCode=" + getVersionCode() +
                    ",versionName=" + getVersionName() +
                    ",applicationName=" + getApplicationClassName() +
                    ",androidID=" + getAndroidId() +
                    ",mac=" + getMacAddress() +
                    "}";
        }
    }
}
