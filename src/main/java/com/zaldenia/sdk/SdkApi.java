/*
 * Retrofit interface for the SDK's server endpoints. Each method posts a JsonObject body to its
 * path and returns an RxJava Observable of a Bean wrapper. The Bean's type parameter gives the
 * payload shape: Object where it is left untyped, JsonObject for free-form data, and InitBean for
 * init.
 */
package com.zaldenia.sdk;

import com.google.gson.JsonObject;
import com.zaldenia.sdk.bean.InitBean;
import com.zaldenia.sdk.common.http.Bean;

import retrofit2.http.Body;
import retrofit2.http.POST;

import rx.Observable;

public interface SdkApi {

    @POST("pnotify/check-google-pre-register")
    Observable<Bean<Object>> checkGooglePreRegister(@Body JsonObject data);

    @POST("commission/bind-code")
    Observable<Bean<Object>> bindCode(@Body JsonObject data);

    /**
     * Receipt checks for Google Play, Samsung and One Store each use their own endpoint and return
     * an untyped JsonObject payload.
     */
    @POST("pnotify/check-google-play-receipt-v3")
    Observable<Bean<JsonObject>> checkGooglePlayReceiptV3(@Body JsonObject data);

    @POST("pnotify/check-samsung")
    Observable<Bean<JsonObject>> checkSamsung(@Body JsonObject data);

    @POST("pnotify/check-one-store")
    Observable<Bean<JsonObject>> checkOneStore(@Body JsonObject data);

    @POST("pnotify/check-one-store-sub")
    Observable<Bean<JsonObject>> checkOneStoreSub(@Body JsonObject data);

    @POST("user/logout")
    Observable<Bean<Object>> logout(@Body JsonObject data);

    @POST("user/kakao-share")
    Observable<Bean<JsonObject>> kakaoShare(@Body JsonObject data);

    /**
     * Init is the only call whose payload is bound to a dedicated class.
     */
    @POST("init/init")
    Observable<Bean<InitBean>> init(@Body JsonObject data);

    @POST("init/set-token")
    Observable<Bean<Object>> setToken(@Body JsonObject data);

    @POST("pnotify/check-google-activity")
    Observable<Bean<Object>> checkGoogleActivity(@Body JsonObject data);

    @POST("pnotify/get-state")
    Observable<Bean<JsonObject>> getState(@Body JsonObject data);

    /**
     * Because this path starts with "/", Retrofit resolves it against the host root and drops any
     * path in the base URL, unlike the relative paths above.
     */
    @POST("/user/double-login")
    Observable<Bean<Object>> doubleLogin(@Body JsonObject data);
}
