/*
 * Holds the API and upload base URLs and a lenient Gson in an enum singleton. getApiServerUrl
 * resolves the API URL on first use from the api server key in ConfigManager's SdkParam and caches
 * it in the public field. As a side effect it also fills uploadFileUrl. getUploadFileUrl only
 * returns the field, so it stays null until getApiServerUrl or setUploadFileUrl has run.
 */
package com.zaldenia.sdk.common.http;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.zaldenia.sdk.common.manager.ConfigManager;

/**
 * description:HttpConfig 网络请求域名配置
 */
public enum HttpConfig {
    HttpConfig;
    public String apiServerUrl;
    public String uploadFileUrl;
    private Gson gson;

    /**
     * Once apiServerUrl is set, either here or through setApiServerUrl, the SdkParam api server
     * key is no longer read. This branch also sets uploadFileUrl, unless setUploadFileUrl gave one.
     */
    public String getApiServerUrl() {
        if (apiServerUrl != null) {
            if (uploadFileUrl == null) {
                uploadFileUrl = "https://record.sdkhost.example";
            }
            return apiServerUrl;
        } else {
            // The two ex keys share one host. The smapi key and any other value, including null
            // (TextUtils.equals returns false for it), share another host. Each branch overwrites
            // uploadFileUrl, even a value given earlier through setUploadFileUrl. getSdkParam is
            // called once per comparison, so uncached meta-data can be parsed up to three times.
            if (TextUtils.equals(ConfigManager.CONFIG_MANAGER.getSdkParam().getApiServer(), "exserver")) {
                apiServerUrl = "https://ex-api-server-kr.sdkhost.example";
                uploadFileUrl = "https://record.sdkhost.example";
            } else if (TextUtils.equals(ConfigManager.CONFIG_MANAGER.getSdkParam().getApiServer(), "smexserver")) {
                apiServerUrl = "https://ex-api-server-kr.sdkhost.example";
                uploadFileUrl = "https://record.sdkhost.example";
            } else if (TextUtils.equals(ConfigManager.CONFIG_MANAGER.getSdkParam().getApiServer(), "smapi")) {
                apiServerUrl = "https://api-server-kr.sdkhost.example";
                uploadFileUrl = "https://record.sdkhost.example";
            } else {
                apiServerUrl = "https://api-server-kr.sdkhost.example";
                uploadFileUrl = "https://record.sdkhost.example";
            }
        }
        return apiServerUrl;
    }

    public void setApiServerUrl(String apiServerUrl) {
        this.apiServerUrl = apiServerUrl;
    }

    public void setUploadFileUrl(String uploadFileUrl) {
        this.uploadFileUrl = uploadFileUrl;
    }

    /**
     * Built on the first call and reused afterwards. Lenient parsing accepts malformed JSON that
     * strict Gson rejects, such as unquoted names.
     */
    public Gson getGson() {
        if (gson == null) {
            gson = new GsonBuilder()
                    .setLenient()
                    .create();
        }
        return gson;
    }

    public String getUploadFileUrl() {
        return uploadFileUrl;
    }
}
