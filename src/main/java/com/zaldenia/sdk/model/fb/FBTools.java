/*
 * Bridges a game's Facebook promotion actions (page likes, link shares, friend invites and reward
 * claims) to FBPresenter, which talks to the server, through one shared enum instance. Callers
 * must first supply a role with setRoleBean or setRoleOldBean and a listener with setIfbReslut.
 * Each action then writes a type or activity id into that single role object and hands it to the
 * presenter. Server replies return through onSuccueesData, keyed by a tag string, which recomputes
 * the cached activity list with getAwardList and pushes it to the listener both as-is and as
 * FBToolsBean items. Share and invite dialogs report back only when the host forwards
 * onActivityResult here, and a like is reported on the next onRestart after openLike.
 */
package com.zaldenia.sdk.model.fb;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.GameRequestContent;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.GameRequestDialog;
import com.facebook.share.widget.ShareDialog;
import com.google.gson.JsonObject;
import com.zaldenia.sdk.common.mvp.view.IView;

import java.util.ArrayList;
import java.util.List;

import app.util.SdkLog;

public enum FBTools implements IView {

    /**
     * The single constant makes every caller share the same fields, so a second caller's role,
     * listener or context replaces the first's.
     */
    FB_TOOLS;

    private ShareDialog shareDialog;
    /**
     * Created on the first share or invite and reused afterwards; onActivityResult does nothing
     * until it exists.
     */
    private CallbackManager callbackManager;
    private FBPresenter fbPresenter;
    /**
     * The last context or activity handed in; getAwardList receives it when a reply is processed.
     */
    private Context mContext;
    /**
     * Set by openLike and cleared by onRestart, so one like produces at most one userLikes
     * request.
     */
    private boolean isLike = false;
    /**
     * One role object carries every request's payload; each method overwrites its type or
     * activity_id just before calling the presenter.
     */
    private RoleBean roleBean;
    /**
     * The latest activity list; each successful reply replaces it with what getAwardList returns.
     */
    private List<ActivityBean> activityBeanList;
    /**
     * Receiver of all results; while it is null, replies are dropped without any callback.
     */
    private IFBReslut ifbReslut;

    /**
     * 获取活动列表
     */
    public void getActivityList(String type, Context context) {
        SdkLog.debug("获取fb活动列表---");
        this.mContext = context;
        // roleBean must already be set, because the type is written into it here.
        roleBean.setType(type);
        getFbPresenter().getActivityList(roleBean);
    }

    public void getAward(int activityId, Context context) {
        this.mContext = context;
        // The id is sent as a decimal string, so 12 becomes "12"; the "GETAWARD" tag is what
        // onSuccueesData matches when the reply arrives.
        roleBean.setActivity_id(activityId + "");
        getFbPresenter().getAward(roleBean, "GETAWARD");
    }


    /**
     * Built lazily with this enum as its view, so every reply comes back to onSuccueesData below.
     */
    public FBPresenter getFbPresenter() {
        if (fbPresenter == null) {
            fbPresenter = new FBPresenter(this);
        }
        return fbPresenter;
    }

    public Context getmContext() {
        return mContext;
    }

    /*解析返回数据*/
    private void onReslutData(List<ActivityBean> resultBeanList) {
        if (ifbReslut == null) return;/*为null时直接返回*/
        // A null list and an empty one are reported the same way, with null to both callbacks, so
        // the listener cannot tell them apart.
        if (resultBeanList == null) {
            ifbReslut.reslutActivityList(null);
            ifbReslut.reslutFBData(null);
        } else if (resultBeanList.isEmpty()) {
            ifbReslut.reslutActivityList(null);
            ifbReslut.reslutFBData(null);
        } else {

            /*转换为FBToolsBean列表*/
            List<FBToolsBean> beanList = new ArrayList<>();
            // Each ActivityBean becomes one FBToolsBean in the same order; fb_link is stored as
            // pageId and share_url as url, the two values openHome takes.
            for (ActivityBean item : resultBeanList) {
                FBToolsBean fbToolsBean = new FBToolsBean();
                fbToolsBean.setId(item.getId());
                fbToolsBean.setPageId(item.getFb_link());
                fbToolsBean.setType(item.getType());
                fbToolsBean.setStatus(item.getStatus());
                fbToolsBean.setUrl(item.getShare_url());
                beanList.add(fbToolsBean);
            }

            // The raw list is delivered before the converted one.
            ifbReslut.reslutActivityList(resultBeanList);
            ifbReslut.reslutFBData(beanList);
        }
    }

    /**
     * The flag is cleared before the request, so repeated calls after one openLike send the like
     * only once.
     */
    public void onRestart() {
        if (isLike) {
            isLike = false;
            getFbPresenter().userLikes(roleBean);
        }
    }

    @Override
    public void onSuccueesData(int code, String msg, Object data, String typeData) {
        if (ifbReslut == null) return;
        JsonObject jsonResult = null;
        // Each case matches the tag of the request that produced the reply; any other tag is
        // ignored.
        switch (typeData) {
            case "activityList":
                // Unchecked cast: the reply data is taken to be a list of ActivityBean.
                activityBeanList = (List<ActivityBean>) data;
                if (activityBeanList != null) {
                    SdkLog.info(activityBeanList.toString());
                    // As the other cases use it, the second argument to getAwardList is an invite
                    // count and the last is an activity id; both are zero for a fresh list.
                    activityBeanList = getFbPresenter().getAwardList(activityBeanList, 0, mContext, roleBean, 0);
                    onReslutData(activityBeanList);
                } else {
                    SdkLog.info(String.valueOf(activityBeanList));
                    if (ifbReslut != null) {
                        ifbReslut.reslutActivityList(new ArrayList<ActivityBean>());
                    }
                }
                break;

            case "GETAWARD":
                if (code == 200) {
                    jsonResult = (JsonObject) data;
                    activityBeanList = getFbPresenter().getAwardList(activityBeanList, 0, mContext, roleBean, jsonResult.get("activity_id").getAsInt());
                    onReslutData(activityBeanList);
                } else {
                    if (ifbReslut != null) {
                        ifbReslut.reslutAwardFail();
                    }
                }
                break;

            case "Likes":
                if (code == 200) {
                    jsonResult = (JsonObject) data;
                    // Only state 1 together with finish 2 recomputes the list; state 1 with finish
                    // 1, for example, still re-sends the cached list unchanged.
                    if (jsonResult.get("state").getAsInt() == 1) {
                        if (jsonResult.get("finish").getAsInt() == 2) {
                            activityBeanList = getFbPresenter().getAwardList(activityBeanList, 0, mContext, roleBean, jsonResult.get("activity_id").getAsInt());
                        }
                    }
                    onReslutData(activityBeanList);
                } else {
                    if (ifbReslut != null) {
                        ifbReslut.relutFacebookLikeFail();
                    }
                }
                break;

            case "Share":
                if (code == 200) {
                    jsonResult = (JsonObject) data;
                    // Share replies follow the same state and finish rules as Likes.
                    if (jsonResult.get("state").getAsInt() == 1) {
                        if (jsonResult.get("finish").getAsInt() == 2) {
                            activityBeanList = getFbPresenter().getAwardList(activityBeanList, 0, mContext, roleBean, jsonResult.get("activity_id").getAsInt());
                        }
                    }
                    onReslutData(activityBeanList);
                } else {
                    if (ifbReslut != null) {
                        ifbReslut.reslutFacebookShareFail();
                    }
                }
                break;

            case "INVITE":
                if (code == 200) {
                    jsonResult = (JsonObject) data;
                    // A reply without invite_num produces no callback at all.
                    if (jsonResult.has("invite_num")) {
                        int invite_num = jsonResult.get("invite_num").getAsInt();
                        // An invite_num of 0 re-sends the cached list unchanged, while 3 passes 3
                        // as the invite count to getAwardList.
                        if (invite_num > 0) {
                            activityBeanList = getFbPresenter().getAwardList(activityBeanList, invite_num, mContext, roleBean, 0);
                        }
                        onReslutData(activityBeanList);
                    }
                } else {
                    if (ifbReslut != null) {
                        ifbReslut.reslutFacebookInviteFail();
                    }
                }
                break;
        }
    }

    /**
     * Presenter failures, no-network and completion notices are not passed on, so the listener
     * hears nothing for them.
     */
    @Override
    public void failData(int code, String msg, String typeData) {

    }

    @Override
    public void dismissDialog() {

    }

    @Override
    public void noNetwork(String typeData) {

    }

    @Override
    public void onCompleted(String typeData) {

    }

    /**
     * The host activity must forward its results here; the Facebook dialogs' callbacks fire only
     * through this CallbackManager.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (callbackManager != null) {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void openHome(Activity activity, String pageId, String url) {

        try {
            if (!TextUtils.isEmpty(pageId)) {
                activity.startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("fb://page/" + pageId)));
            } else {
                if (!TextUtils.isEmpty(url)) {
                    Intent intent = new Intent(activity, FBToolsWebActivity.class);
                    intent.putExtra("url", url);
                    activity.startActivity(intent);
                } else {
                    SdkLog.info("homeUrl==null");
                }
            }
        } catch (Exception e) {
            /*无法打开Facebook应用时改用网页打开*/
            try {
                if (!TextUtils.isEmpty(url)) {
                    Intent intent = new Intent(activity, FBToolsWebActivity.class);
                    intent.putExtra("url", url);
                    activity.startActivity(intent);
                } else {
                    SdkLog.info("homeUrl==null");
                }
            } catch (Exception ee) {
                ee.printStackTrace();
            }
        }
    }

    /**
     * Marks a pending like so that the next onRestart sends userLikes for this activity id.
     */
    public void openLike(Activity activity, String pageId, String url, int activityId) {
        roleBean.setActivity_id(activityId + "");
        this.mContext = activity;
        isLike = true;
        openHome(activity, pageId, url);
    }


    /**
     * A new ShareDialog is built on each call but registered on the shared callbackManager.
     * Success requests the reward with userShare, while cancel, error or an empty url all report
     * reslutFacebookShareFail.
     */
    public void shareContent(String url, Activity activity, int activityId) {
        roleBean.setActivity_id(activityId + "");
        this.mContext = activity;
        if (!TextUtils.isEmpty(url)) {
            if (callbackManager == null) {
                callbackManager = CallbackManager.Factory.create();
            }
            shareDialog = new ShareDialog(activity);
            shareDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
                @Override
                public void onSuccess(Sharer.Result result) {
                    /*请求奖励*/
                    getFbPresenter().userShare(roleBean);
                }

                @Override
                public void onCancel() {
                    if (ifbReslut != null) {
                        ifbReslut.reslutFacebookShareFail();
                    }
                }

                @Override
                public void onError(FacebookException error) {
                    if (ifbReslut != null) {
                        ifbReslut.reslutFacebookShareFail();
                    }
                }
            });
            ShareLinkContent content = new ShareLinkContent.Builder()
                    .setContentUrl(Uri.parse(url))
                    .build();
            shareDialog.show(content);
        } else {
            SdkLog.info("url==null");
            if (ifbReslut != null) {
                ifbReslut.reslutFacebookShareFail();
            }
        }
    }

    /**
     * An empty message only logs and gives the listener no callback; unlike the other actions,
     * mContext is not updated here.
     */
    public void openInvitableFriends(final Activity activity, String message, int activityId) {
        if (!TextUtils.isEmpty(message)) {
            roleBean.setActivity_id(activityId + "");
            if (callbackManager == null) {
                callbackManager = CallbackManager.Factory.create();
            }

            GameRequestDialog requestDialog = new GameRequestDialog(activity);
            requestDialog.registerCallback(callbackManager, new FacebookCallback<GameRequestDialog.Result>() {
                @Override
                public void onSuccess(GameRequestDialog.Result result) {
                    // The recipient ids from the request dialog go to the presenter with the role
                    // that carries this activity id.
                    getFbPresenter().saveInviteAwardData(activity, result.getRequestRecipients(), roleBean);
                }

                @Override
                public void onCancel() {
                    if (ifbReslut != null) {
                        ifbReslut.reslutFacebookInviteFail();
                    }
                }

                @Override
                public void onError(FacebookException error) {
                    if (ifbReslut != null) {
                        ifbReslut.reslutFacebookInviteFail();
                    }
                }
            });
            GameRequestContent content = new GameRequestContent.Builder()
                    .setMessage(message)
                    .build();
            requestDialog.show(content);
        } else {
            SdkLog.info("url==null");
        }
    }

    public void setIfbReslut(IFBReslut ifbReslut) {
        this.ifbReslut = ifbReslut;
    }

    public void setRoleBean(RoleBean roleBean) {
        this.roleBean = roleBean;
    }

    /**
     * Fills the role only when none is set yet, so it never replaces one given to setRoleBean.
     */
    public void setRoleOldBean(RoleBean roleBean) {
        if (this.roleBean == null) {
            this.roleBean = roleBean;
        }
    }
}
