/*
 * Sends the social-activity requests (invite, like, share, award, activity list) through
 * FbActivityApi. Each request is built from a parameter map holding the user uuid, role id, login
 * and access tokens and a millisecond timestamp. The result is handed to commonIViewReslut under a
 * tag string. It also works out each activity's display status, and it keeps a set of invited ids
 * per role in SharedPreferences. saveInviteAwardData merges newly invited ids into that set,
 * stores it and reports the new total with invite. getAwardList falls back to that stored count
 * when it is passed zero invites.
 */
package com.zaldenia.sdk.model.fb;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.zaldenia.sdk.SPGameSdk;
import com.zaldenia.sdk.common.http.HttpClientTools;
import com.zaldenia.sdk.common.http.HttpConfig;
import com.zaldenia.sdk.common.mvp.presenter.CommonIViewPersenter;
import com.zaldenia.sdk.common.mvp.view.IView;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import app.sdk.request.RequestParamBuilder;

import app.api.FbActivityApi;

public class FBPresenter extends CommonIViewPersenter {

    /**
     * Name of the preferences file whose keys are role ids and whose values are the sets of ids
     * invited for that role.
     */
    private String file_inviteAward = "file_inviteaward";
    public FBPresenter(IView iView) {
        super(iView);
    }
    /**
     * Created once per presenter as part of construction, pointed at the configured API server.
     */
    public FbActivityApi fbActivityApi = HttpClientTools.HTTP_CLIENT_TOOLS.createJsonApi(HttpConfig.HttpConfig.getApiServerUrl(), FbActivityApi.class);

    /**
     * num is the total number of distinct invited ids for the role. It is sent as invite_num and
     * the result is tagged "INVITE".
     */
    public void invite(RoleBean roleBean,int num) {
        if(roleBean == null){
            Log.e("fbtool","rolebean\u4e3a\u7a7a");
            return;
        }
        // Empty fields are only logged; the request is still sent with whatever values the bean
        // holds. Only a null bean stops it.
        if(TextUtils.isEmpty(roleBean.getRole_id())) {
            Log.e("fbtool","role_id\u4e3a\u7a7a");
        }if(TextUtils.isEmpty(roleBean.getActivity_id())) {
            Log.e("fbtool","activity_id\u4e3a\u7a7a");
        }
        Map<String,Object> paramap = new HashMap<>();
        SPGameSdk sp  =SPGameSdk.GAME_SDK;
        paramap.put("uuid",sp.getTokenLogic().getUserUuid(sp.getApplication().getApplicationContext()));//设备唯一标识
        paramap.put("role_id",roleBean.getRole_id());
        paramap.put("invite_num", num);
        paramap.put("login_token",sp.getTokenLogic().getLoginToken(sp.getApplication().getApplicationContext()));
        paramap.put("access_token",sp.getTokenLogic().getAccessToken(sp.getApplication().getApplicationContext()));
        paramap.put("time",System.currentTimeMillis());//系统时间
        commonIViewReslut(fbActivityApi.invite(RequestParamBuilder.buildRequestParams(paramap)),"INVITE");
    }
    /**
     * Reports a like for the role's activity; the result is tagged "Likes".
     */
    public void userLikes(RoleBean roleBean) {
        if(roleBean == null){
            Log.e("fbtool","rolebean\u4e3a\u7a7a");
            return;
        }
        if(TextUtils.isEmpty(roleBean.getRole_id())) {
            Log.e("fbtool","role_id\u4e3a\u7a7a");
        }if(TextUtils.isEmpty(roleBean.getActivity_id())) {
            Log.e("fbtool","activity_id\u4e3a\u7a7a");
        }
        Map<String,Object> paramap = new HashMap<>();
        SPGameSdk sp  =SPGameSdk.GAME_SDK;
        paramap.put("uuid",sp.getTokenLogic().getUserUuid(sp.getApplication().getApplicationContext()));//设备唯一标识
        paramap.put("role_id",roleBean.getRole_id());
        paramap.put("activity_id",roleBean.getActivity_id());
        paramap.put("login_token",sp.getTokenLogic().getLoginToken(sp.getApplication().getApplicationContext()));
        paramap.put("access_token",sp.getTokenLogic().getAccessToken(sp.getApplication().getApplicationContext()));
        paramap.put("time",System.currentTimeMillis());//系统时间
        commonIViewReslut(fbActivityApi.getLikes(RequestParamBuilder.buildRequestParams(paramap)),"Likes");
    }
    /**
     * Reports a share for the role's activity; the result is tagged "Share".
     */
    public void userShare(RoleBean roleBean) {
        if(roleBean == null){
            Log.e("fbtool","rolebean\u4e3a\u7a7a");
            return;
        }
        if(TextUtils.isEmpty(roleBean.getRole_id())) {
            Log.e("fbtool","role_id\u4e3a\u7a7a");
        }if(TextUtils.isEmpty(roleBean.getActivity_id())) {
            Log.e("fbtool","activity_id\u4e3a\u7a7a");
        }
        Map<String,Object> paramap = new HashMap<>();
        SPGameSdk sp  =SPGameSdk.GAME_SDK;
        paramap.put("uuid",sp.getTokenLogic().getUserUuid(sp.getApplication().getApplicationContext()));//设备唯一标识
        paramap.put("role_id",roleBean.getRole_id());
        paramap.put("activity_id",roleBean.getActivity_id());
        paramap.put("login_token",sp.getTokenLogic().getLoginToken(sp.getApplication().getApplicationContext()));
        paramap.put("access_token",sp.getTokenLogic().getAccessToken(sp.getApplication().getApplicationContext()));
        paramap.put("time",System.currentTimeMillis());//系统时间
        commonIViewReslut(fbActivityApi.share(RequestParamBuilder.buildRequestParams(paramap)),"Share");
    }
    /**
     * The type argument is only the result tag and is not sent. The request also carries server_id
     * and the fixed platform value "2".
     */
    public void getAward(RoleBean roleBean,String type) {
        if(roleBean == null){
            Log.e("fbtool","rolebean\u4e3a\u7a7a");
            return;
        }
        if(TextUtils.isEmpty(roleBean.getRole_id())) {
            Log.e("fbtool","role_id\u4e3a\u7a7a");
        }if(TextUtils.isEmpty(roleBean.getType())) {
            Log.e("fbtool","type\u4e3a\u7a7a");
        }if(TextUtils.isEmpty(roleBean.getRole_name())) {
            Log.e("fbtool","role_name\u4e3a\u7a7a");
        }if(TextUtils.isEmpty(roleBean.getActivity_id())) {
            Log.e("fbtool","activity_id\u4e3a\u7a7a");
        }
        Map<String,Object> paramap = new HashMap<>();
        SPGameSdk sp  =SPGameSdk.GAME_SDK;
        paramap.put("uuid",sp.getTokenLogic().getUserUuid(sp.getApplication().getApplicationContext()));//设备唯一标识
        paramap.put("role_id",roleBean.getRole_id());
        paramap.put("activity_id",roleBean.getActivity_id());
        paramap.put("server_id",roleBean.getServer_id());
        paramap.put("platform", "2");
        paramap.put("login_token",sp.getTokenLogic().getLoginToken(sp.getApplication().getApplicationContext()));
        paramap.put("access_token",sp.getTokenLogic().getAccessToken(sp.getApplication().getApplicationContext()));
        paramap.put("time",System.currentTimeMillis());//系统时间
        commonIViewReslut(fbActivityApi.getAward(RequestParamBuilder.buildRequestParams(paramap)),type);
    }
    /**
     * Fetches the activities of roleBean's type for the role; the result is tagged "activityList".
     */
    public void getActivityList(RoleBean roleBean) {
        if(roleBean == null){
            Log.e("fbtool","rolebean\u4e3a\u7a7a");
            return;
        }
        if(TextUtils.isEmpty(roleBean.getRole_id())) {
            Log.e("fbtool","role_id\u4e3a\u7a7a");
        }if(TextUtils.isEmpty(roleBean.getType())) {
            Log.e("fbtool","type\u4e3a\u7a7a");
        }
        Map<String,Object> paramap = new HashMap<>();
        SPGameSdk sp  =SPGameSdk.GAME_SDK;
        paramap.put("uuid",sp.getTokenLogic().getUserUuid(sp.getApplication().getApplicationContext()));//设备唯一标识
        paramap.put("role_id",roleBean.getRole_id());
        paramap.put("type",roleBean.getType());
        paramap.put("login_token",sp.getTokenLogic().getLoginToken(sp.getApplication().getApplicationContext()));
        paramap.put("access_token",sp.getTokenLogic().getAccessToken(sp.getApplication().getApplicationContext()));
        paramap.put("time",System.currentTimeMillis());//系统时间
        commonIViewReslut(fbActivityApi.getActivityList(RequestParamBuilder.buildRequestParams(paramap)),"activityList");
    }
    /**获取互助奖励列表*/
    public List<ActivityBean> getAwardList(List<ActivityBean> awardListDataBean, int inviteNumber, Context context, RoleBean roleBean, int activity_id) {
        // A null list is returned as null without reading the stored invite count.
        if(awardListDataBean != null){
            // Zero is taken as "not given", so a caller passing a real zero still gets the stored
            // count for the role.
            if(inviteNumber==0){
                inviteNumber = getInviteCount(context,roleBean.getRole_id());
            }
            // Beans are changed in place, and the same list object is returned.
            for (final ActivityBean activityBean:awardListDataBean) {
                // Precedence: claimed (finish "1") gives status 2. State "1" gives status 1, or
                // status 2 if it is the activity just claimed. Other states and types keep their
                // status.
                if(TextUtils.equals("1",activityBean.getFinish())){//已领取
                    activityBean.setStatus(2);
                }else if(TextUtils.equals("1",activityBean.getState())){//已完成
                    // activity_id names the activity just acted on; a completed one that matches
                    // is treated as claimed now.
                    if (activity_id == activityBean.getId()){
                        activityBean.setFinish("1");
                        activityBean.setStatus(2);
                    }else {
                        activityBean.setStatus(1);
                    }
                }else if(TextUtils.equals("0",activityBean.getState())){
                    // A pending activity that matches activity_id has just been completed, so it
                    // becomes claimable.
                    if (activity_id == activityBean.getId()){
                        activityBean.setStatus(1);
                        activityBean.setState("1");
                    }else {
                        if(TextUtils.equals("1", activityBean.getType()) ||
                                TextUtils.equals("2", activityBean.getType())){
                            activityBean.setStatus(0);//未完成
                        }else if(TextUtils.equals("3", activityBean.getType())){
                            // For example, target "5" with 3 invites gives 5-3=2>0, so status 0
                            // and "3/5". With 7 invites it gives status 1 and "5/5". A non-numeric
                            // target throws NumberFormatException.
                            int targetCount = Integer.valueOf(activityBean.getTarget());
                            if (targetCount-inviteNumber>0){
                                activityBean.setStatus(0);
                                activityBean.setState("0");
                                activityBean.setInvitedStr(inviteNumber+"/"+targetCount);
                            }else {
                                activityBean.setStatus(1);//领取
                                activityBean.setState("1");
                                activityBean.setInvitedStr(targetCount+"/"+targetCount);
                            }
                        }
                    }
                }
            }
        }
        return awardListDataBean;
    }
    public int getInviteCount(Context context,String role_id) {
        SharedPreferences prefs = context.getSharedPreferences(file_inviteAward, context.MODE_PRIVATE);
        // A role with no saved set gets the empty default, so the count is 0.
        Set<String> invitedIds = prefs.getStringSet(role_id, new HashSet<String>());
        return  invitedIds.size();
    }
    public void saveInviteAwardData(final Context context,List<String> inviteAward,RoleBean roleBean) {
       SharedPreferences sharedPreferences = context.getSharedPreferences(file_inviteAward, context.MODE_PRIVATE);
       // The union counts each id once. For example, saved {a,b} plus new {b,c} gives {a,b,c}, and
       // invite is sent with 3. Adding into a fresh set leaves the set returned by getStringSet
       // unmodified, as SharedPreferences requires.
       Set<String> invitedIds = new HashSet<>(inviteAward);
       Set<String> savedIds = sharedPreferences.getStringSet(roleBean.getRole_id(),new HashSet<String>());
       invitedIds.addAll(savedIds);
       // apply writes in the background, but the in-memory preferences already hold the merged set
       // for later getInviteCount calls.
       sharedPreferences.edit().putStringSet(roleBean.getRole_id(),invitedIds).apply();
       invite(roleBean,invitedIds.size());
    }
}
