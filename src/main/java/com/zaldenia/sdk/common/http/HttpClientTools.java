/*
 * Builds one shared OkHttpClient and one shared Retrofit instance for the enum singleton. Both are
 * created lazily inside synchronized methods. createJsonApi builds Retrofit on its first
 * successful call, using the client from getOkHttpClient, Gson conversion and RxJava call
 * adapters, and then creates service proxies from it. Because the Retrofit instance is cached,
 * only the apiUrl of that first call becomes the base URL, and later calls that pass other URLs
 * still get services bound to it.
 */
package com.zaldenia.sdk.common.http;

import java.net.Proxy;
import java.util.concurrent.TimeUnit;

import app.sdk.request.HeaderInterceptor;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * description:Retrofit+OkHttp 统一封装 HttpClientTools
 */
public enum HttpClientTools {
    HTTP_CLIENT_TOOLS;

    //请求超时配置
    public final int READ_TIME_OUT =  15 * 1000;
    /**
     * Both timeouts are passed with TimeUnit.MILLISECONDS, so 15 * 1000 = 15000 ms, which is 15
     * seconds.
     */
    public final int CONNECT_TIME_OUT = 15 * 1000;

    private OkHttpClient okHttpClient;
    public Retrofit retrofit;

    /**
     * Returns null when either the client or Retrofit could not be built, because build exceptions
     * are swallowed, so callers must check the result.
     */
    public synchronized <T> T createJsonApi(String apiUrl, Class<T> service) {
        if (retrofit == null) {
            try {
                if (getOkHttpClient() != null) {
                    retrofit = new Retrofit.Builder().baseUrl(apiUrl)
                            .addConverterFactory(GsonConverterFactory.create())
                            .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                            .client(getOkHttpClient())
                            .build();
                }
            } catch (Exception e) {
            }
        }
        return retrofit == null ? null : retrofit.create(service);
    }

    public synchronized OkHttpClient getOkHttpClient() {
        if (okHttpClient == null) {
            try {
                // No proxy is used and connection failures are not retried automatically.
                // HeaderInterceptor is added as a network interceptor, so it runs on each network
                // request OkHttp makes.
                okHttpClient = new OkHttpClient.Builder()
                        .proxy(Proxy.NO_PROXY)
                        .retryOnConnectionFailure(false)
                        .readTimeout(this.READ_TIME_OUT, TimeUnit.MILLISECONDS)
                        .connectTimeout(this.CONNECT_TIME_OUT, TimeUnit.MILLISECONDS)//设置连接超时时间
                        .addNetworkInterceptor(new HeaderInterceptor())
                        .build();
            } catch (Exception e) {
            }
        }
        return okHttpClient;
    }
}
