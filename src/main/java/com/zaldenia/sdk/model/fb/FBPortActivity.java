/*
 * Shows a vertical list of social reward activities (share, like, invite) and sends each button
 * tap to an FBUrl helper. baseInit registers this screen with the SDK singleton and builds the
 * RecyclerView with an empty FBPortAdapter. It then asks FBUrl for the list. The list comes back
 * through reslutActivityList, which posts it to the adapter on the UI thread. A tap on a row
 * starts the share, like or invite flow while the row is unfinished, and otherwise requests its
 * award. onActivityResult and onRestart are passed on to FBUrl so it can carry on the flows it
 * started.
 */
package com.zaldenia.sdk.model.fb;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zaldenia.sdk.R;
import com.zaldenia.sdk.SPGameSdk;
import com.zaldenia.sdk.common.mvp.activity.CommonActivity;
import com.zaldenia.sdk.model.CommonPresenter;

import java.util.List;

import app.util.ActivityStackManager;

public class FBPortActivity extends CommonActivity<CommonPresenter> implements IFBReslut, IFBMainReslut {
    private FBPortAdapter fbPortAdapter;
    private RecyclerView facebook_fragment_list;
    private FBUrl fbUrl;

    @Override
    public void baseInit() {
        // Registering here lets the SDK call back into onBackFacebook, which resumes FBUrl the
        // same way onRestart does.
        SPGameSdk.GAME_SDK.setIfbMainReslut(this);
        setListener(findViewById(R.id.close_facebook));
        facebook_fragment_list  = (RecyclerView) rootView.findViewById(R.id.facebook_fragment_list);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setAutoMeasureEnabled(true);
        facebook_fragment_list.setHasFixedSize(false);
        facebook_fragment_list.setLayoutManager(linearLayoutManager);
        fbPortAdapter = new FBPortAdapter(this,null);
        // Must come before setAdapter and the first layout, because each view holder copies the
        // listener when it is created.
        fbPortAdapter.setOnClickListener(this);
        facebook_fragment_list.setAdapter(fbPortAdapter);
        fbUrl = new FBUrl();
        // FBUrl reports list, award and failure results through the IFBReslut callbacks this class
        // implements.
        fbUrl.setIfbReslut(this);
        fbUrl.getActivityList("0",this);
    }

    @Override
    public void subscribeEvent(Object object) {

    }

    @Override
    public Object getLayoutViewId() {
        return R.layout.facebook_manage_port_activity;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results of screens started with this activity as caller are forwarded so FBUrl can
        // finish its pending flow.
        fbUrl.onActivityResult(requestCode,resultCode,data);
    }

    @Override
    public void onBackFacebook() {
        fbUrl.onRestart();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if(v.getId()==R.id.close_facebook || v.getId()==R.id.facebook_bg_close){
            ActivityStackManager.getInstance().finishActivity(this);
        }else if(v.getId()==R.id.activity_btn){
            // The adapter stores the row's bean as the button tag in onBindViewHolder, so this is
            // the tapped row's data.
            ActivityBean activityBean = (ActivityBean) v.getTag();
            if(activityBean != null){
                // Status 0 starts the action picked by type: "1" shares, "2" likes, "3" invites.
                // Any other status, including 2, goes to getAward.
                if (activityBean.getStatus()==0){
                    if (TextUtils.equals("1",activityBean.getType())){
                        fbUrl.shareContent(activityBean.getShare_url(),this,activityBean.getId());
                    }else  if (TextUtils.equals("2",activityBean.getType())){
                        fbUrl.openLike(this,activityBean.getFb_link(),activityBean.getShare_url(),activityBean.getId());
                    }else  if (TextUtils.equals("3",activityBean.getType())){ //好友邀请奖励
                        fbUrl.openInvitableFriends(this,activityBean.getShare_url(),activityBean.getId());
                    }
                }else {
                    fbUrl.getAward(activityBean.getId(),this);
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onRestart() {
        super.onRestart();
        fbUrl.onRestart();
    }
    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }
    @Override
    public CommonPresenter createPresenter() {
        return new CommonPresenter(this,this);
    }

    /**
     * The tool list is not used on this screen; only the activity list is shown.
     */
    @Override
    public void reslutFBData(List<FBToolsBean> fbToolsBeanList) {
    }
    @Override
    public void reslutActivityList(List<ActivityBean> activityBeanList) {
        updateDataList(activityBeanList);
    }
    @Override
    public void relutFacebookLikeFail() {

    }
    @Override
    public void reslutAwardFail() {

    }
    @Override
    public void reslutFacebookInviteFail() {

    }
    @Override
    public void reslutFacebookShareFail() {

    }

    public void updateDataList(final List<ActivityBean> activityBeanList){
        // post queues the swap on the view's UI thread, so this can be called from whatever thread
        // delivers the result.
        facebook_fragment_list.post(new Runnable() {
            @Override
            public void run() {
                fbPortAdapter.setActivityBeanList(activityBeanList);
            }
        });
    }
}
