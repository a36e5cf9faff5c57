/*
 * Offers the same Facebook like, share, invite and reward actions as FBTools, but as separately
 * created objects whose role is taken from SPGameSdk when each is constructed. The actions that
 * need a role log and return when it is absent, except openLike and shareContent, which only skip
 * writing the activity id. Replies from FBPresenter arrive in onSuccueesData and reach the
 * listener only as ActivityBean lists, without FBToolsBean conversion. Cancelled share and invite
 * dialogs produce no callback, and share and invite results depend on the host forwarding
 * onActivityResult.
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
import com.zaldenia.sdk.SPGameSdk;
import com.zaldenia.sdk.common.mvp.view.IView;

import java.util.ArrayList;
import java.util.List;

import app.util.SdkLog;

public class FBUrl implements IView {

    private ShareDialog shareDialog;
    private CallbackManager callbackManager;
    private FBPresenter fbPresenter;
    private Context mContext;
    private boolean isLike = false;
    private RoleBean roleBean;
    /**
     * The latest list, replaced by getAwardList's result after each successful reply.
     */
    private List<ActivityBean> activityBeanList;

    /**
     * While this is null, every reply is dropped without a callback.
     */
    private IFBReslut ifbReslut;

    /**
     * The role is looked up only here and this class has no setter for it, so the instance keeps
     * whatever object it got.
     */
    public FBUrl() {
        // If the SDK has no role yet, roleBean stays null for this instance; the calls below guard
        // against it.
        roleBean = SPGameSdk.GAME_SDK.getRoleBean();
    }

    /**
     * 获取活动列表
     */
    public void getActivityList(String type, Context context) {
        // Without a role nothing is requested and the listener gets no callback.
        if (roleBean == null) {
            SdkLog.info("用户角色信息未配置");
            return;
        }

        this.mContext = context;
        roleBean.setType(type);
        getFbPresenter().getActivityList(roleBean);
    }

    /*领取奖励*/
    public void getAward(int activityId, Context context) {
        if (roleBean == null) {
            SdkLog.info("用户角色信息未配置");
            return;
        }
        this.mContext = context;
        // The id travels as a decimal string, and the "GETAWARD" tag routes the reply to that case
        // below.
        roleBean.setActivity_id(activityId + "");
        getFbPresenter().getAward(roleBean, "GETAWARD");
    }

    /**
     * Created lazily with this object as its view, so replies reach this instance's
     * onSuccueesData.
     */
    public FBPresenter getFbPresenter() {
        if (fbPresenter == null) {
            fbPresenter = new FBPresenter(this);
        }
        return fbPresenter;
    }


    /**
     * FBToolsWebActivity calls FBTools.onRestart, not this method, so a like started here is sent
     * only when a caller invokes this one.
     */
    public void onRestart() {
        if (isLike) {
            isLike = false;
            getFbPresenter().userLikes(roleBean);
        }
    }


    /**
     * Failures, no-network and completion notices are swallowed; the listener hears nothing for
     * them.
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

    @Override
    public void onSuccueesData(int code, String msg, Object data, String typeData) {
        if (ifbReslut == null) return;

        JsonObject jsonResult = null;
        switch (typeData) {
            // Tags not listed here are ignored.
            case "activityList":
                activityBeanList = (List<ActivityBean>) data;
                if (activityBeanList != null) {
                    activityBeanList = getFbPresenter().getAwardList(activityBeanList, 0, mContext, roleBean, 0);
                    // The list goes to the listener as getAwardList returned it; an empty server
                    // list is passed on empty.
                    ifbReslut.reslutActivityList(activityBeanList);
                } else {
                    //空数组
                    ifbReslut.reslutActivityList(new ArrayList<ActivityBean>());
                }
                break;

            case "GETAWARD":
                if (code == 200) {
                    jsonResult = (JsonObject) data;
                    // The activity id is read from the reply, not from roleBean.
                    activityBeanList = getFbPresenter().getAwardList(activityBeanList, 0, mContext, roleBean, jsonResult.get("activity_id").getAsInt());
                    ifbReslut.reslutActivityList(activityBeanList);
                } else {
                    // Any code other than 200 reports failure and leaves the cached list as it
                    // was.
                    ifbReslut.reslutAwardFail();
                }
                break;

            case "Likes":
                if (code == 200) {
                    jsonResult = (JsonObject) data;
                    // Only state 1 together with finish 2 recomputes the list; any other pair,
                    // such as state 0, re-sends the cached list unchanged.
                    if (jsonResult.get("state").getAsInt() == 1 && jsonResult.get("finish").getAsInt() == 2) {
                        activityBeanList = getFbPresenter().getAwardList(activityBeanList, 0, mContext, roleBean, jsonResult.get("activity_id").getAsInt());
                        ifbReslut.reslutActivityList(activityBeanList);
                    } else {
                        ifbReslut.reslutActivityList(activityBeanList);
                    }
                } else {
                    ifbReslut.relutFacebookLikeFail();
                }
                break;

            case "Share":
                if (code == 200) {
                    jsonResult = (JsonObject) data;
                    if (jsonResult.get("state").getAsInt() == 1 && jsonResult.get("finish").getAsInt() == 2) {
                        activityBeanList = getFbPresenter().getAwardList(activityBeanList, 0, mContext, roleBean, jsonResult.get("activity_id").getAsInt());
                        ifbReslut.reslutActivityList(activityBeanList);
                    } else {
                        ifbReslut.reslutActivityList(activityBeanList);
                    }

                } else {
                    ifbReslut.reslutFacebookShareFail();
                }
                break;

            case "INVITE":
                if (code == 200) {
                    jsonResult = (JsonObject) data;
                    // A reply lacking invite_num triggers no callback.
                    if (jsonResult.has("invite_num")) {
                        int invite_num = jsonResult.get("invite_num").getAsInt();
                        // For example, an invite_num of 2 passes 2 as getAwardList's invite count,
                        // while 0 re-sends the cached list.
                        if (invite_num > 0) {
                            activityBeanList = getFbPresenter().getAwardList(activityBeanList, invite_num, mContext, roleBean, 0);
                            ifbReslut.reslutActivityList(activityBeanList);
                        } else {
                            ifbReslut.reslutActivityList(activityBeanList);
                        }
                    }

                } else {
                    ifbReslut.reslutFacebookInviteFail();
                }
                break;
        }

    }

    /**
     * The dialog callbacks registered below fire only after the host forwards its activity result
     * here.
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
                Intent intent = new Intent(activity, FBToolsWebActivity.class);
                intent.putExtra("url", url);
                activity.startActivity(intent);
            }
        } catch (Exception e) {
            /*无法打开Facebook应用时改用网页打开*/
            try {
                Intent intent = new Intent(activity, FBToolsWebActivity.class);
                intent.putExtra("url", url);
                activity.startActivity(intent);
            } catch (Exception ee) {
                ee.printStackTrace();
            }
        }
    }

    /**
     * A missing role only skips writing the activity id; the like is still marked pending for
     * onRestart.
     */
    public void openLike(Activity activity, String pageId, String url, int activityId) {
        if (roleBean != null) {
            roleBean.setActivity_id(activityId + "");
        }
        this.mContext = activity;
        isLike = true;
        openHome(activity, pageId, url);
    }


    /**
     * Builds a fresh ShareDialog on each call, registered on the shared callbackManager; success
     * requests the reward through userShare.
     */
    public void shareContent(String url, Activity activity, int activityId) {
        if (roleBean != null) {
            roleBean.setActivity_id(activityId + "");
        }
        this.mContext = activity;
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

            // A cancelled share gives the listener no callback, unlike FBTools.
            @Override
            public void onCancel() {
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
    }

    /**
     * Requires a role but, unlike FBTools, does not check the message; mContext is left unchanged.
     */
    public void openInvitableFriends(final Activity activity, String message, int activityId) {
        if (roleBean == null) {
            SdkLog.info("用户角色信息未配置");
            return;
        }
        roleBean.setActivity_id(activityId + "");
        if (callbackManager == null) {
            callbackManager = CallbackManager.Factory.create();
        }

        GameRequestDialog requestDialog = new GameRequestDialog(activity);
        requestDialog.registerCallback(callbackManager, new FacebookCallback<GameRequestDialog.Result>() {
            @Override
            public void onSuccess(GameRequestDialog.Result result) {
                // The recipients chosen in the dialog are handed to the presenter along with the
                // role that carries this activity id.
                getFbPresenter().saveInviteAwardData(activity, result.getRequestRecipients(), roleBean);
            }

            @Override
            public void onCancel() {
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
    }

    public void setIfbReslut(IFBReslut ifbReslut) {
        this.ifbReslut = ifbReslut;
    }

}
