/*
 * Declares the Retrofit service for the account, activity, points-shop and store-receipt
 * endpoints. Each endpoint is a POST whose whole request is one Gson JsonObject body. Retrofit
 * builds the implementation from the annotations. Because the methods return RxJava 1 Observables,
 * the Retrofit instance needs an RxJava call adapter, and with the usual adapter no request is
 * sent until the Observable is subscribed. Every response is parsed into the shared Bean wrapper,
 * whose type argument is the payload: a typed bean for login, points, shop, friend and payment
 * data, a list for activities, a raw JsonObject where fields are read one by one, and Object where
 * only success matters.
 */
package app.api;

import com.google.gson.JsonObject;
import com.zaldenia.sdk.bean.LoginBean;
import com.zaldenia.sdk.bean.PointsDetailBean;
import com.zaldenia.sdk.bean.PointsInviterDetailBean;
import com.zaldenia.sdk.bean.PurchasingBean;
import com.zaldenia.sdk.bean.ShopInfoBean;
import com.zaldenia.sdk.common.http.Bean;
import com.zaldenia.sdk.model.fb.ActivityBean;

import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.POST;

import rx.Observable;

/**
 * Paths resolve against the Retrofit base URL. Most are relative and keep the base URL's own path,
 * but the two that start with a slash (policy and change-password) replace that path and go to the
 * host root, so moving the API under a sub-path affects them differently. The body has no fixed
 * shape here: the fields each endpoint needs are set by whoever builds the JsonObject.
 */
public interface FbActivityApi {
    /**
     * Bind code
     */
    @POST("commission/bind-code")
    Observable<Bean<Object>> bindCommissionCode(@Body JsonObject jsonObject);

    /**
     * get policy
     */
    @POST("/user/policy")
    Observable<Bean<JsonObject>> getPolicy(@Body JsonObject jsonObject);

    /**
     * user check google pre-register
     */
    @POST("pnotify/check-google-pre-register")
    Observable<Bean<Object>> checkGooglePreRegister(@Body JsonObject jsonObject);

    /**
     * check google receipt
     */
    @POST("pnotify/check-google-play-receipt-v3")
    Observable<Bean<JsonObject>> checkGooglePlayReceiptV3(@Body JsonObject jsonObject);

    /**
     * check samsung receipt
     */
    @POST("pnotify/check-samsung")
    Observable<Bean<JsonObject>> checkSamsung(@Body JsonObject jsonObject);

    /**
     * check one store
     */
    @POST("pnotify/check-one-store")
    Observable<Bean<JsonObject>> checkOneStore(@Body JsonObject jsonObject);

    /**
     * check one store subscribe
     */
    @POST("pnotify/check-one-store-sub")
    Observable<Bean<JsonObject>> checkOneStoreSub(@Body JsonObject jsonObject);

    /**
     * user logout
     */
    @POST("user/logout")
    Observable<Bean<Object>> logout(@Body JsonObject jsonObject);

    /**
     * Get my score list details
     */
    @POST("commission/score-list")
    Observable<Bean<PointsDetailBean>> getScoreList(@Body JsonObject jsonObject);

    /**
     * user login
     */
    @POST("user/login")
    Observable<Bean<LoginBean>> login(@Body JsonObject jsonObject);

    /**
     * activity list
     */
    @POST("user/activity-list")
    Observable<Bean<List<ActivityBean>>> getActivityList(@Body JsonObject jsonObject);

    /**
     * get award
     */
    @POST("user/get-award")
    Observable<Bean<JsonObject>> getAward(@Body JsonObject object);

    /**
     * invite
     */
    @POST("user/invite")
    Observable<Bean<JsonObject>> invite(@Body JsonObject object);

    /**
     * share
     */
    @POST("user/share")
    Observable<Bean<JsonObject>> share(@Body JsonObject object);

    /**
     * get shop info
     */
    @POST("commission/shop-info")
    Observable<Bean<ShopInfoBean>> getShopInfo(@Body JsonObject jsonObject);

    /**
     * get commission info
     */
    @POST("commission/get-info")
    Observable<Bean<JsonObject>> getCommissionInfo(@Body JsonObject jsonObject);

    /**
     * find password
     */
    @POST("user/find-password")
    Observable<Bean<Object>> findPassword(@Body JsonObject jsonObject);

    /**
     * exchange goods in the shop
     */
    @POST("commission/exchange-goods")
    Observable<Bean<JsonObject>> exchangeGoods(@Body JsonObject jsonObject);

    /**
     * register
     */
    @POST("user/register")
    Observable<Bean<JsonObject>> register(@Body JsonObject jsonObject);

    /**
     * get friend list
     */
    @POST("commission/friend-list")
    Observable<Bean<PointsInviterDetailBean>> getFriendList(@Body JsonObject jsonObject);

    /**
     * likes
     */
    @POST("user/likes")
    Observable<Bean<JsonObject>> getLikes(@Body JsonObject jsonObject);

    /**
     * bind mailbox
     */
    @POST("user/bind-email")
    Observable<Bean<Object>> bindEmail(@Body JsonObject jsonObject);

    /**
     * 支付
     */
    @POST("pay/pay")
    Observable<Bean<PurchasingBean>> pay(@Body JsonObject jsonObject);

    /**
     * user delete
     */
    @POST("user/user-del")
    Observable<Bean<Object>> deleteUser(@Body JsonObject jsonObject);

    /**
     * reset password
     */
    @POST("user/reset-password")
    Observable<Bean<Object>> resetPassword(@Body JsonObject jsonObject);

    /**
     * change password
     */
    @POST("/user/change-password")
    Observable<Bean<Object>> changePassword(@Body JsonObject jsonObject);

}
