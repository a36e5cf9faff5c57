/*
 * Presenter that turns account, social, shop and store-receipt actions into calls on one JSON API
 * proxy, which the constructor creates from the configured server URL. Every request method
 * follows the same path: return silently if the proxy is null, then run the ConfigManager network
 * check, dismissing the view's dialog and stopping if it fails. Otherwise it writes tokens and a
 * millisecond timestamp, read from the SPGameSdk singleton, into the parameter map, builds the
 * request with RequestParamBuilder, and passes the call plus a result-type label to the inherited
 * commonIViewReslut. Caller maps are changed in place, so a map reused across calls keeps the
 * added keys.
 */
package com.zaldenia.sdk.model;

import android.content.Context;

import com.zaldenia.sdk.SPGameSdk;
import com.zaldenia.sdk.common.http.HttpClientTools;
import com.zaldenia.sdk.common.http.HttpConfig;
import com.zaldenia.sdk.common.manager.ConfigManager;
import com.zaldenia.sdk.common.mvp.presenter.CommonIViewPersenter;
import com.zaldenia.sdk.common.mvp.view.IView;
import com.zaldenia.sdk.common.util.SystemUtil;

import java.util.HashMap;
import java.util.Map;

import app.sdk.request.RequestParamBuilder;

import app.api.FbActivityApi;

/**
 * Holds no per-request state: each method builds its request from its arguments and the SDK's
 * current tokens at call time, so calls can be made in any order once the constructor has run.
 */
public class CommonPresenter extends CommonIViewPersenter {

    /**
     * Used only for the network check at the top of each request method; token and locale lookups
     * use the application context from SPGameSdk instead.
     */
    public Context context;
    /**
     * Every request method tests this for null first and does nothing if it is null, not even
     * dismissing the dialog.
     */
    public FbActivityApi api;
    public CommonPresenter(IView baseView,Context context) {
        super(baseView);
        this.context=context;
        // Built once per presenter from HttpConfig's server URL; later changes to that URL do not
        // reach an existing presenter.
        api= HttpClientTools.HTTP_CLIENT_TOOLS.createJsonApi(HttpConfig.HttpConfig.getApiServerUrl(), FbActivityApi.class);
    }
    //注册 resultType=registerResult
    public void register(Map<String,Object> params) {
        // The null check comes before the network check, so with no proxy the view's dialog is
        // left as it is.
        if(null==api){
            return;
        }
        // When the network check fails no request is sent, and the view's dialog is closed only if
        // a view is attached.
        if(!ConfigManager.CONFIG_MANAGER.isNetWorkDialog(context)){
            if(this.baseView!=null){
                this.baseView.dismissDialog();
            }
            return;
        }
        SPGameSdk sdk=SPGameSdk.GAME_SDK;
        // put overwrites any access_token the caller already placed in the map. For example, a
        // caller map with one entry reaches buildRequestParams with three: that entry,
        // access_token and time.
        params.put("access_token",sdk.getTokenLogic().getAccessToken(sdk.getApplication().getApplicationContext()));
        // Milliseconds since the epoch, read fresh on each call, so two identical calls still
        // differ in this field.
        params.put("time",System.currentTimeMillis());
        // The label is fixed here, unlike login, which takes it from the caller.
        commonIViewReslut(api.register(RequestParamBuilder.buildRequestParams(params)),"registerResult");
    }
    //登录
    public void login(Map<String,Object> params,String resultType) {
        if(null==api){
            return;
        }
        if(!ConfigManager.CONFIG_MANAGER.isNetWorkDialog(context)){
            if(this.baseView!=null){
                this.baseView.dismissDialog();
            }
            return;
        }
        SPGameSdk sdk=SPGameSdk.GAME_SDK;
        params.put("access_token",sdk.getTokenLogic().getAccessToken(sdk.getApplication().getApplicationContext()));
        params.put("time",System.currentTimeMillis());
        // The caller chooses the label, so the same login endpoint can report to different
        // handlers.
        commonIViewReslut(api.login(RequestParamBuilder.buildRequestParams(params)),resultType);
    }

    //facebook登录
    public void loginFacebook(Map<String,Object> params,Map<String,Object> toolParams,String resultType) {
        if(null==api){
            return;
        }
        if(!ConfigManager.CONFIG_MANAGER.isNetWorkDialog(context)){
            if(this.baseView!=null){
                this.baseView.dismissDialog();
            }
            return;
        }
        SPGameSdk sdk=SPGameSdk.GAME_SDK;
        params.put("access_token",sdk.getTokenLogic().getAccessToken(sdk.getApplication().getApplicationContext()));
        params.put("time",System.currentTimeMillis());
        // Posts to the same api.login endpoint as login; the only difference is that toolParams is
        // given to buildRequestParams as a second map.
        commonIViewReslut(api.login(RequestParamBuilder.buildRequestParams(params,toolParams)),resultType);
    }

    //安全退出 resultType=logOutResult
    public void logOut() {
        if(null==api){
            return;
        }
        if(!ConfigManager.CONFIG_MANAGER.isNetWorkDialog(context)){
            if(this.baseView!=null){
                this.baseView.dismissDialog();
            }
            return;
        }
        // Takes no caller input; the request holds only the three keys added below.
        Map<String,Object> params=new HashMap<String,Object>();
        SPGameSdk sdk=SPGameSdk.GAME_SDK;
        // Unlike register and login, logout also sends the stored login token.
        params.put("login_token",sdk.getTokenLogic().getLoginToken(sdk.getApplication().getApplicationContext()));
        params.put("access_token",sdk.getTokenLogic().getAccessToken(sdk.getApplication().getApplicationContext()));
        params.put("time",System.currentTimeMillis());
        commonIViewReslut(api.logout(RequestParamBuilder.buildRequestParams(params)),"logOutResult");
    }

    //找回密码 resultType=findPasswordResult
    public void findPassword(Map<String,Object> params) {
        if(null==api){
            return;
        }
        if(!ConfigManager.CONFIG_MANAGER.isNetWorkDialog(context)){
            if(this.baseView!=null){
                this.baseView.dismissDialog();
            }
            return;
        }
        SPGameSdk sdk=SPGameSdk.GAME_SDK;
        params.put("access_token",sdk.getTokenLogic().getAccessToken(sdk.getApplication().getApplicationContext()));
        params.put("time",System.currentTimeMillis());
        // This endpoint gets the locale under the key "language", while userPolicy and pay send it
        // as "lang".
        params.put("language",SystemUtil.getLocaleLanguage(sdk.getApplication().getApplicationContext()));
        commonIViewReslut(api.findPassword(RequestParamBuilder.buildRequestParams(params)),"findPasswordResult");
    }

    //重置密码 resultType=resetPasswordResult
    public void resetPassword(Map<String,Object> params) {
        if(null==api){
            return;
        }
        if(!ConfigManager.CONFIG_MANAGER.isNetWorkDialog(context)){
            if(this.baseView!=null){
                this.baseView.dismissDialog();
            }
            return;
        }
        SPGameSdk sdk=SPGameSdk.GAME_SDK;
        params.put("access_token",sdk.getTokenLogic().getAccessToken(sdk.getApplication().getApplicationContext()));
        params.put("time",System.currentTimeMillis());
        // Sends only access_token and time besides the caller's keys, with no login token or uuid.
        commonIViewReslut(api.resetPassword(RequestParamBuilder.buildRequestParams(params)),"resetPasswordResult");
    }


    //获取用户信息 resultType=getInfo
    public void getInfo(Map<String,Object> params) {
        if(null==api){
            return;
        }
        if(!ConfigManager.CONFIG_MANAGER.isNetWorkDialog(context)){
            if(this.baseView!=null){
                this.baseView.dismissDialog();
            }
            return;
        }
        SPGameSdk sdk=SPGameSdk.GAME_SDK;
        // uuid, login_token and access_token are all read from the same token logic, so all three
        // reflect whichever user the SDK holds at call time.
        params.put("uuid",sdk.getTokenLogic().getUserUuid(sdk.getApplication().getApplicationContext()));
        params.put("login_token",sdk.getTokenLogic().getLoginToken(sdk.getApplication().getApplicationContext()));
        params.put("access_token",sdk.getTokenLogic().getAccessToken(sdk.getApplication().getApplicationContext()));
        params.put("time",System.currentTimeMillis());
        // The endpoint is getCommissionInfo, but the handler sees the label "getInfo".
        commonIViewReslut(api.getCommissionInfo(RequestParamBuilder.buildRequestParams(params)),"getInfo");
    }

    //删除账号 resultType=deleteAccount
    public void deleteAccount(Map<String,Object> params) {
        if(null==api){
            return;
        }
        if(!ConfigManager.CONFIG_MANAGER.isNetWorkDialog(context)){
            if(this.baseView!=null){
                this.baseView.dismissDialog();
            }
            return;
        }
        SPGameSdk sdk=SPGameSdk.GAME_SDK;
        // Same three added keys as bindEmail and chagePassword: login_token, access_token and
        // time.
        params.put("login_token",sdk.getTokenLogic().getLoginToken(sdk.getApplication().getApplicationContext()));
        params.put("access_token",sdk.getTokenLogic().getAccessToken(sdk.getApplication().getApplicationContext()));
        params.put("time",System.currentTimeMillis());
        // Posts to the deleteUser endpoint under the label "deleteAccount".
        commonIViewReslut(api.deleteUser(RequestParamBuilder.buildRequestParams(params)),"deleteAccount");
    }


    //绑定邮箱 resultType=bindEmailResult
    public void bindEmail(Map<String,Object> params) {
        if(null==api){
            return;
        }
        if(!ConfigManager.CONFIG_MANAGER.isNetWorkDialog(context)){
            if(this.baseView!=null){
                this.baseView.dismissDialog();
            }
            return;
        }
        SPGameSdk sdk=SPGameSdk.GAME_SDK;
        params.put("login_token",sdk.getTokenLogic().getLoginToken(sdk.getApplication().getApplicationContext()));
        params.put("access_token",sdk.getTokenLogic().getAccessToken(sdk.getApplication().getApplicationContext()));
        params.put("time",System.currentTimeMillis());
        // Posts to bindEmail under the label "bindEmailResult".
        commonIViewReslut(api.bindEmail(RequestParamBuilder.buildRequestParams(params)),"bindEmailResult");
    }

    //好友列表 resultType=friendList
    public void friendList(Map<String,Object> params) {
        if(null==api){
            return;
        }
        if(!ConfigManager.CONFIG_MANAGER.isNetWorkDialog(context)){
            if(this.baseView!=null){
                this.baseView.dismissDialog();
            }
            return;
        }
        SPGameSdk sdk=SPGameSdk.GAME_SDK;
        // Adds the same four keys as getInfo: uuid, login_token, access_token and time.
        params.put("uuid",sdk.getTokenLogic().getUserUuid(sdk.getApplication().getApplicationContext()));
        params.put("login_token",sdk.getTokenLogic().getLoginToken(sdk.getApplication().getApplicationContext()));
        params.put("access_token",sdk.getTokenLogic().getAccessToken(sdk.getApplication().getApplicationContext()));
        params.put("time",System.currentTimeMillis());
        // Posts to getFriendList under the label "friendList".
        commonIViewReslut(api.getFriendList(RequestParamBuilder.buildRequestParams(params)),"friendList");
    }



    //更改密码 resultType=chagePassword
    public void chagePassword(Map<String,Object> params) {
        if(null==api){
            return;
        }
        if(!ConfigManager.CONFIG_MANAGER.isNetWorkDialog(context)){
            if(this.baseView!=null){
                this.baseView.dismissDialog();
            }
            return;
        }
        SPGameSdk sdk=SPGameSdk.GAME_SDK;
        params.put("login_token",sdk.getTokenLogic().getLoginToken(sdk.getApplication().getApplicationContext()));
        params.put("access_token",sdk.getTokenLogic().getAccessToken(sdk.getApplication().getApplicationContext()));
        params.put("time",System.currentTimeMillis());
        // The label is spelled "chagePassword" while the endpoint is changePassword; a handler
        // matching on the label must use this spelling.
        commonIViewReslut(api.changePassword(RequestParamBuilder.buildRequestParams(params)),"chagePassword");
    }

    //兑换 resultType=exchangeGoods
    public void exchangeGoods(Map<String,Object> params) {
        if(null==api){
            return;
        }
        if(!ConfigManager.CONFIG_MANAGER.isNetWorkDialog(context)){
            if(this.baseView!=null){
                this.baseView.dismissDialog();
            }
            return;
        }
        SPGameSdk sdk=SPGameSdk.GAME_SDK;
        // Adds the same four identity keys as friendList before posting to exchangeGoods.
        params.put("uuid",sdk.getTokenLogic().getUserUuid(sdk.getApplication().getApplicationContext()));
        params.put("login_token",sdk.getTokenLogic().getLoginToken(sdk.getApplication().getApplicationContext()));
        params.put("access_token",sdk.getTokenLogic().getAccessToken(sdk.getApplication().getApplicationContext()));
        params.put("time",System.currentTimeMillis());
        // Label "exchangeGoods" matches the endpoint name.
        commonIViewReslut(api.exchangeGoods(RequestParamBuilder.buildRequestParams(params)),"exchangeGoods");
    }

    //商品列表  resultType=shopInfo
    public void shopInfo(Map<String,Object> params) {
        if(null==api){
            return;
        }
        if(!ConfigManager.CONFIG_MANAGER.isNetWorkDialog(context)){
            if(this.baseView!=null){
                this.baseView.dismissDialog();
            }
            return;
        }
        SPGameSdk sdk=SPGameSdk.GAME_SDK;
        params.put("uuid",sdk.getTokenLogic().getUserUuid(sdk.getApplication().getApplicationContext()));
        params.put("login_token",sdk.getTokenLogic().getLoginToken(sdk.getApplication().getApplicationContext()));
        params.put("access_token",sdk.getTokenLogic().getAccessToken(sdk.getApplication().getApplicationContext()));
        params.put("time",System.currentTimeMillis());
        // Posts to getShopInfo under the label "shopInfo".
        commonIViewReslut(api.getShopInfo(RequestParamBuilder.buildRequestParams(params)),"shopInfo");
    }
    //积分列表  resultType=scoreList
    public void scoreList(Map<String,Object> params) {
        if(null==api){
            return;
        }
        if(!ConfigManager.CONFIG_MANAGER.isNetWorkDialog(context)){
            if(this.baseView!=null){
                this.baseView.dismissDialog();
            }
            return;
        }
        SPGameSdk sdk=SPGameSdk.GAME_SDK;
        params.put("uuid",sdk.getTokenLogic().getUserUuid(sdk.getApplication().getApplicationContext()));
        params.put("login_token",sdk.getTokenLogic().getLoginToken(sdk.getApplication().getApplicationContext()));
        params.put("access_token",sdk.getTokenLogic().getAccessToken(sdk.getApplication().getApplicationContext()));
        params.put("time",System.currentTimeMillis());
        // Posts to getScoreList under the label "scoreList".
        commonIViewReslut(api.getScoreList(RequestParamBuilder.buildRequestParams(params)),"scoreList");
    }


    //用户协议  resultType=userPolicyResult
    public void userPolicy() {
        if(null==api){
            return;
        }
        if(!ConfigManager.CONFIG_MANAGER.isNetWorkDialog(context)){
            if(this.baseView!=null){
                this.baseView.dismissDialog();
            }
            return;
        }
        // Builds its own map and sends no login token or uuid, only the locale, access token and
        // time.
        Map<String,Object> params=new HashMap<String,Object>();
        SPGameSdk sdk=SPGameSdk.GAME_SDK;
        // Sends the locale under "lang".
        params.put("lang",SystemUtil.getLocaleLanguage(sdk.getApplication().getApplicationContext()));
        params.put("access_token",sdk.getTokenLogic().getAccessToken(sdk.getApplication().getApplicationContext()));
        params.put("time",System.currentTimeMillis());
        // Posts to getPolicy under the label "userPolicyResult".
        commonIViewReslut(api.getPolicy(RequestParamBuilder.buildRequestParams(params)),"userPolicyResult");
    }

    //支付  resultType=payResult
    public void pay(Map<String, Object> params) {
        if(null==api){
            return;
        }
        if(!ConfigManager.CONFIG_MANAGER.isNetWorkDialog(context)){
            if(this.baseView!=null){
                ((IView)this.baseView).dismissDialog();
            }
            return;
        }
        // pay adds five keys to the caller's map: access_token, time, lang, login_token and uuid,
        // each replacing any same-named entry.
        SPGameSdk sdk=SPGameSdk.GAME_SDK;
        params.put("access_token",sdk.getTokenLogic().getAccessToken(sdk.getApplication().getApplicationContext()));
        params.put("time",System.currentTimeMillis());
        params.put("lang",SystemUtil.getLocaleLanguage(sdk.getApplication().getApplicationContext()));
        params.put("login_token",sdk.getTokenLogic().getLoginToken(sdk.getApplication().getApplicationContext()));
        params.put("uuid",sdk.getTokenLogic().getUserUuid(sdk.getApplication().getApplicationContext()));
        // Both removals run after the tokens are added, so neither key reaches the request even if
        // the caller's map contained it; removing an absent key does nothing.
        params.remove("$change");
        params.remove("serialVersionUID");
        // The label is fixed as "payResult".
        commonIViewReslut(api.pay(RequestParamBuilder.buildRequestParams(params)), "payResult");
    }

    //OneStoreCheck
    public void checkOneStore(Map<String, Object> params,String resultType) {
        if(null==api){
            return;
        }
        if(!ConfigManager.CONFIG_MANAGER.isNetWorkDialog(context)){
            if(this.baseView!=null){
                ((IView)this.baseView).dismissDialog();
            }
            return;
        }
        SPGameSdk sdk=SPGameSdk.GAME_SDK;
        // Adds login_token, access_token, time and package_name; this overload builds the request
        // from this map alone.
        params.put("login_token",sdk.getTokenLogic().getLoginToken(sdk.getApplication().getApplicationContext()));
        params.put("access_token",sdk.getTokenLogic().getAccessToken(sdk.getApplication().getApplicationContext()));
        params.put("time",System.currentTimeMillis());
        // The package name comes from the application context, so it names the running app, not
        // the activity behind the presenter's context.
        params.put("package_name",sdk.getApplication().getApplicationContext().getPackageName());
        // The caller supplies the label, so several check flows can share this endpoint.
        commonIViewReslut(api.checkOneStore(RequestParamBuilder.buildRequestParams(params)),resultType);
    }
    //OneStoreCheck
    public void checkOneStore(Map<String, Object> params,String resultType,Map<String,Object> params2) {
        // Same as the two-argument checkOneStore except that params2 goes to buildRequestParams as
        // a second map.
        if(null==api){
            return;
        }
        if(!ConfigManager.CONFIG_MANAGER.isNetWorkDialog(context)){
            if(this.baseView!=null){
                ((IView)this.baseView).dismissDialog();
            }
            return;
        }
        SPGameSdk sdk=SPGameSdk.GAME_SDK;
        params.put("login_token",sdk.getTokenLogic().getLoginToken(sdk.getApplication().getApplicationContext()));
        params.put("access_token",sdk.getTokenLogic().getAccessToken(sdk.getApplication().getApplicationContext()));
        params.put("time",System.currentTimeMillis());
        params.put("package_name",sdk.getApplication().getApplicationContext().getPackageName());
        // Same checkOneStore endpoint as the overload above.
        commonIViewReslut(api.checkOneStore(RequestParamBuilder.buildRequestParams(params,params2)),resultType);
    }

    //谷歌登录GooglePlay
    public void googleRegister(Map<String, Object> params,String resultType) {
        if(null==api){
            return;
        }
        if(!ConfigManager.CONFIG_MANAGER.isNetWorkDialog(context)){
            if(this.baseView!=null){
                ((IView)this.baseView).dismissDialog();
            }
            return;
        }
        SPGameSdk sdk=SPGameSdk.GAME_SDK;
        // Adds the same four keys as checkOneStore before calling the pre-registration endpoint.
        params.put("login_token",sdk.getTokenLogic().getLoginToken(sdk.getApplication().getApplicationContext()));
        params.put("access_token",sdk.getTokenLogic().getAccessToken(sdk.getApplication().getApplicationContext()));
        params.put("time",System.currentTimeMillis());
        params.put("package_name",sdk.getApplication().getApplicationContext().getPackageName());
        // Posts to checkGooglePreRegister with the caller's label.
        commonIViewReslut(api.checkGooglePreRegister(RequestParamBuilder.buildRequestParams(params)),resultType);
    }

    //OneStore订阅校验
    public void checkOneStoreSub(Map<String, Object> params,String resultType,Map<String,Object> params2) {
        if(null==api){
            return;
        }
        if(!ConfigManager.CONFIG_MANAGER.isNetWorkDialog(context)){
            if(this.baseView!=null){
                ((IView)this.baseView).dismissDialog();
            }
            return;
        }
        SPGameSdk sdk=SPGameSdk.GAME_SDK;
        // Parameter handling is the same as the three-argument checkOneStore; only the endpoint
        // differs.
        params.put("login_token",sdk.getTokenLogic().getLoginToken(sdk.getApplication().getApplicationContext()));
        params.put("access_token",sdk.getTokenLogic().getAccessToken(sdk.getApplication().getApplicationContext()));
        params.put("time",System.currentTimeMillis());
        params.put("package_name",sdk.getApplication().getApplicationContext().getPackageName());
        // Posts to checkOneStoreSub with the caller's label.
        commonIViewReslut(api.checkOneStoreSub(RequestParamBuilder.buildRequestParams(params,params2)),resultType);
    }

    //查询订单
    public void googlePlayReceipt(Map<String, Object> params,String resultType,Map<String,Object> params2) {
        if(null==api){
            return;
        }
        if(!ConfigManager.CONFIG_MANAGER.isNetWorkDialog(context)){
            if(this.baseView!=null){
                ((IView)this.baseView).dismissDialog();
            }
            return;
        }
        SPGameSdk sdk=SPGameSdk.GAME_SDK;
        // Adds login_token, access_token, time and package_name, then passes params2 as the second
        // map.
        params.put("login_token",sdk.getTokenLogic().getLoginToken(sdk.getApplication().getApplicationContext()));
        params.put("access_token",sdk.getTokenLogic().getAccessToken(sdk.getApplication().getApplicationContext()));
        params.put("time",System.currentTimeMillis());
        params.put("package_name",sdk.getApplication().getApplicationContext().getPackageName());

        // Posts to checkGooglePlayReceiptV3 with a label chosen by the caller.
        commonIViewReslut(api.checkGooglePlayReceiptV3(RequestParamBuilder.buildRequestParams(params,params2)),resultType);
    }


    //邀请码功能  resultType=bindCode
    public void bindCode(Map<String, Object> params) {
        if(null==api){
            return;
        }
        if(!ConfigManager.CONFIG_MANAGER.isNetWorkDialog(context)){
            if(this.baseView!=null){
                this.baseView.dismissDialog();
            }
            return;
        }
        SPGameSdk sdk=SPGameSdk.GAME_SDK;
        // Adds uuid, login_token, access_token and time, like the other profile calls.
        params.put("uuid",sdk.getTokenLogic().getUserUuid(sdk.getApplication().getApplicationContext()));
        params.put("login_token",sdk.getTokenLogic().getLoginToken(sdk.getApplication().getApplicationContext()));
        params.put("access_token",sdk.getTokenLogic().getAccessToken(sdk.getApplication().getApplicationContext()));
        params.put("time",System.currentTimeMillis());
        // The endpoint is bindCommissionCode, but the handler sees the label "bindCode".
        commonIViewReslut(api.bindCommissionCode(RequestParamBuilder.buildRequestParams(params)),"bindCode");
    }

    //三星支付校验  resultType=googlePlayReceiptResult
    public void checkSamsung(Map<String, Object> params,Map<String,Object> params2) {
        // Same guard order as the other methods: the null proxy check comes before the network
        // check.
        if(null==api){
            return;
        }
        if(!ConfigManager.CONFIG_MANAGER.isNetWorkDialog(context)){
            if(this.baseView!=null){
                ((IView)this.baseView).dismissDialog();
            }
            return;
        }
        SPGameSdk sdk=SPGameSdk.GAME_SDK;
        // package_name is added first here, but since these are plain map puts the order does not
        // change the resulting map.
        params.put("package_name",sdk.getApplication().getApplicationContext().getPackageName());
        params.put("login_token",sdk.getTokenLogic().getLoginToken(sdk.getApplication().getApplicationContext()));
        params.put("access_token",sdk.getTokenLogic().getAccessToken(sdk.getApplication().getApplicationContext()));
        params.put("time",System.currentTimeMillis());
        // The label is fixed as "googlePlayReceiptResult", the same string a caller may pass to
        // googlePlayReceipt, so a handler matching on it cannot tell the two responses apart by
        // label alone.
        commonIViewReslut(api.checkSamsung(RequestParamBuilder.buildRequestParams(params,params2)),"googlePlayReceiptResult");
    }


}
