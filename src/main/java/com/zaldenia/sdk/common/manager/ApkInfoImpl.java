/*
 * Implements ConfigManager's inner ApkInfo by reading each value from the Android Context or
 * SystemUtil on every call, caching nothing. ConfigManager.readApkInfo creates it and passes
 * itself as the enclosing instance.
 */
package com.zaldenia.sdk.common.manager;

import android.content.Context;
import android.provider.Settings;

import com.zaldenia.sdk.common.util.SystemUtil;

/**
 * description:ApkInfoImpl
 */
public class ApkInfoImpl extends ConfigManager.ApkInfo {

    public final Context context;
    public final ConfigManager configManager;

    public ApkInfoImpl(ConfigManager configManager, Context context) {
        // ApkInfo is a non-static inner class of ConfigManager, so its constructor needs an
        // enclosing instance, which this qualified super call supplies.
        configManager.super();
        this.configManager = configManager;
        this.context = context;
    }

    @Override
    public String getApplicationClassName() {
        return SystemUtil.getApplicationClassName(context);
    }

    @Override
    public String getAppName() {
        return SystemUtil.getAppName(context);
    }

    @Override
    public int getVersionCode() {
        // The version code and the version name are both looked up for this app's own package
        // through getPackageName.
        return SystemUtil.getAppVersionCode(context, getPackageName());
    }

    @Override
    public String getVersionName() {
        return SystemUtil.getAppVersionName(context, getPackageName());
    }

    @Override
    public String getImei() {
        return SystemUtil.getIMEI();
    }

    @Override
    public String getMacAddress() {
        return SystemUtil.getAdresseMAC();
    }

    @Override
    public String getAndroidId() {
        // Read from the system secure settings on every call; Settings.Secure.getString returns
        // null when the setting is absent.
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    @Override
    public String getPackageName() {
        return context.getPackageName();
    }

}
