/*
 * Runs the full-screen share, like and invite screen. On start it asks FBUrl for the activity
 * list. FBUrl answers through reslutActivityList, which hides the spinner, sorts the entries by
 * type, raises tab badges and shows the current tab in the pager. A card tap stores the tap time
 * in a prefs file per role, hides that type's badge and passes the entry to FBUrl for its Facebook
 * action or reward claim. Activity results and restarts are also passed on to FBUrl.
 */
package com.zaldenia.sdk.model.fb;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.zaldenia.sdk.R;
import com.zaldenia.sdk.SPGameSdk;
import com.zaldenia.sdk.common.mvp.activity.CommonActivity;
import com.zaldenia.sdk.model.CommonPresenter;

import java.util.ArrayList;
import java.util.List;

import app.util.ActivityStackManager;
import app.util.DateUtils;
import app.util.PrefsHelper;

import app.ui.LoadingDialog;

public class FBMainAcitivty extends CommonActivity<CommonPresenter> implements IFBReslut, IFBMainReslut {
    /**
     * The tabs here are TextViews, registered through setListener so their taps reach onClick.
     */
    private TextView open_fblike;
    private TextView open_fbshare;
    private TextView open_fbinvite;
    /**
     * Badges beside the tabs. updateList only ever makes them visible; a card tap of the matching
     * type hides them.
     */
    private TextView point_share, point_fblike, point_fbinvite;
    private LinearLayout linearLayout;
    private ViewPager viewPager;
    private FBViewpageAdapter fbViewpageAdapter;
    /**
     * Name of the tab shown in the pager. It starts as Share, and each list reload shows whichever
     * tab it names.
     */
    private String typeLoad = "Share";
    private List<ImageView> mImgList;
    private LoadingDialog loadDialog;
    private int img_select, img_unSelect;
    private FBUrl fbUrl;
    /**
     * Set by a card tap so the reload that follows only swaps adapter data. updateDataList and
     * each tab tap clear it.
     */
    private boolean isUpdate = false;
    private ProgressBar fb_lp_loading;
    /**
     * Time in milliseconds of the last card tap for each type, read from the role's prefs file; 0
     * counts as never tapped. They are read in baseInit and again at the start of every click.
     */
    public long like_day;
    public long invite_day;
    public long share_day;
    /**
     * Base name of the prefs file. baseInit appends the role id, so role 42 gives fb_setting_42.
     */
    private String fb_setting = "fb_setting";

    @Override
    public void baseInit() {
        // Registers this screen with the SDK as its IFBMainReslut receiver.
        SPGameSdk.GAME_SDK.setIfbMainReslut(this);
        open_fbshare = (TextView) findViewById(R.id.open_fbshare);
        open_fblike = (TextView) findViewById(R.id.open_fblike);
        open_fbinvite = (TextView) findViewById(R.id.open_fbinvite);
        linearLayout = (LinearLayout) findViewById(R.id.dot_horizontal);
        fb_lp_loading = (ProgressBar) findViewById(R.id.fb_lp_loading);
        point_fblike = (TextView) findViewById(R.id.point_fblike);
        point_fbinvite = (TextView) findViewById(R.id.point_fbinvite);
        point_share = (TextView) findViewById(R.id.point_share);

        viewPager = findViewById(R.id.fb_viewpage_adapter);

        // The prefs file name gets the role id added, so each role keeps its own last-tap times.
        // With no role yet no list loads, and the name gets "null".
        RoleBean roleBean = SPGameSdk.GAME_SDK.getRoleBean();
        fb_setting = fb_setting + "_" + (roleBean == null ? null : roleBean.getRole_id());
        setListener(open_fbshare);
        setListener(open_fblike);
        setListener(open_fbinvite);
        setListener(findViewById(R.id.mg_lp_fb_close));

        // These are read before getActivityList starts, so the badge checks in updateList compare
        // against the stored tap times.
        like_day = PrefsHelper.getInstance().getLong(fb_setting, "like_day", this);
        invite_day = PrefsHelper.getInstance().getLong(fb_setting, "invite_day", this);
        share_day = PrefsHelper.getInstance().getLong(fb_setting, "share_day", this);

        fbUrl = new FBUrl();
        // FBUrl reports its results back to this screen, including reslutActivityList.
        fbUrl.setIfbReslut(this);
        // Starts the list load. The spinner stays visible until reslutActivityList runs.
        fbUrl.getActivityList("0", this);
    }

    @Override
    public Object getLayoutViewId() {
        return R.layout.facebook_manage_activity;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each activity result is passed on to FBUrl without filtering.
        fbUrl.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackFacebook() {
        // Makes the same call as onRestart, so returning from Facebook through the SDK and
        // restarting the activity both reach FBUrl.onRestart.
        fbUrl.onRestart();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        // Read again on every click, so the badge checks in a later updateList use the tap times
        // stored by earlier clicks.
        like_day = PrefsHelper.getInstance().getLong(fb_setting, "like_day", this);
        invite_day = PrefsHelper.getInstance().getLong(fb_setting, "invite_day", this);
        share_day = PrefsHelper.getInstance().getLong(fb_setting, "share_day", this);

        // A tab tap rebuilds the pager even if an earlier action brought no reload.
        isUpdate = false;
        if (v.getId() == R.id.open_fblike) {
            typeLoad = "Like";
            updateDataList(listLikeBean);
        } else if (v.getId() == R.id.open_fbshare) {
            typeLoad = "Share";
            updateDataList(listShareBean);
        } else if (v.getId() == R.id.open_fbinvite) {
            typeLoad = "Invite";
            updateDataList(listInviteBean);
        } else if (v.getId() == R.id.mg_lp_fb_close) {
            ActivityStackManager.getInstance().finishActivity(this);
        }
        // This check sits apart from the tab chain. The cast expects a card's tag to be an
        // ActivityBean; a null tag does nothing.
        if (v.getId() == R.id.activity_btn) {
            isUpdate = true;
            ActivityBean activityBean = (ActivityBean) v.getTag();
            if (activityBean != null) {
                // The tap time is stored and the badge hidden before the action and for every
                // status. A reward-claim tap therefore also restarts the one-day wait for that
                // type.
                if (TextUtils.equals("1", activityBean.getType())) {
//					分享
                    PrefsHelper.getInstance().put(fb_setting, "share_day", System.currentTimeMillis(), this);
                    point_share.setVisibility(View.GONE);
                } else if (TextUtils.equals("2", activityBean.getType())) {
//					点赞
                    PrefsHelper.getInstance().put(fb_setting, "like_day", System.currentTimeMillis(), this);
                    point_fblike.setVisibility(View.GONE);
                } else if (TextUtils.equals("3", activityBean.getType())) {
//					邀请好友
                    PrefsHelper.getInstance().put(fb_setting, "invite_day", System.currentTimeMillis(), this);
                    point_fbinvite.setVisibility(View.GONE);
                }

                // Status 0 runs the Facebook action for the entry's type; any other status claims
                // the reward by id.
                if (activityBean.getStatus() == 0) {
                    if (TextUtils.equals("1", activityBean.getType())) {
                        fbUrl.shareContent(activityBean.getShare_url(), this, activityBean.getId());
                    } else if (TextUtils.equals("2", activityBean.getType())) {
                        fbUrl.openLike(this, activityBean.getFb_link(), activityBean.getShare_url(), activityBean.getId());
                    } else if (TextUtils.equals("3", activityBean.getType())) {
                        fbUrl.openInvitableFriends(this, activityBean.getShare_url(), activityBean.getId());
                    }
                } else {
                    // 领取奖励
                    fbUrl.getAward(activityBean.getId(), this);
                }
            }
        }
    }

    @Override
    public void onRestart() {
        super.onRestart();
        fbUrl.onRestart();
    }

    @Override
    public void reslutActivityList(List<ActivityBean> activityBeanList) {
        // The spinner hides as soon as any answer arrives. updateList then throws if the list is
        // null.
        fb_lp_loading.setVisibility(View.GONE);
        updateList(activityBeanList);
    }

    @Override
    public void reslutFacebookShareFail() {
    }

    @Override
    public void reslutFacebookInviteFail() {
    }

    @Override
    public void relutFacebookLikeFail() {
    }

    @Override
    public void reslutAwardFail() {
    }

    @Override
    public void reslutFBData(List<FBToolsBean> fbToolsBeanList) {

    }

    /**
     * Works like the dialog's version: with isUpdate set only the adapter data changes, and
     * otherwise a new adapter, dot set and page listener replace the old ones. Unlike the dialog,
     * it adds dots to the row only when the list has more than one entry.
     */
    public void updateDataList(List<ActivityBean> activityBeanList) {
        if (activityBeanList == null) return;
        if (isUpdate) {
            isUpdate = false;
            fbViewpageAdapter.updateList(activityBeanList);
        } else {
            fbViewpageAdapter = new FBViewpageAdapter(this, activityBeanList);
            fbViewpageAdapter.setOnClickListener(this);
            viewPager.setAdapter(fbViewpageAdapter);
            linearLayout.removeAllViews();
            mImgList = new ArrayList<ImageView>();
            img_select = R.drawable.dot_select;
            img_unSelect = R.drawable.dot_unselect;
            pageCount = activityBeanList.size();
            for (int i = 0; i < activityBeanList.size(); i++) {
                ImageView imgview = new ImageView(this);
                LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                param.leftMargin = 10;
                param.rightMargin = 10;
                param.height = 25;
                param.width = 25;
                if (i == 0) {
                    imgview.setBackgroundResource(img_select);
                } else {
                    imgview.setBackgroundResource(img_unSelect);
                }
                // A single entry shows no dot, but its view still goes into mImgList, so
                // onPageSelected can index it without a check.
                if (activityBeanList.size() > 1) {
                    linearLayout.addView(imgview, param);
                }
                mImgList.add(imgview);
            }

            // Drops the listener from any earlier build, so an old listener cannot repaint dots
            // with a stale page count.
            viewPager.clearOnPageChangeListeners();
            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    for (int i = 0; i < pageCount; i++) {
                        // With 2 pages, position 1 gives 1 % 2 = 1, so dot 1 is selected and dot 0
                        // is not.
                        if (position % pageCount == i) {
                            mImgList.get(i).setBackgroundResource(img_select);
                        } else {
                            mImgList.get(i).setBackgroundResource(img_unSelect);
                        }
                    }
                }

                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }
            });
        }
    }

    private List<ActivityBean> listShareBean;
    private List<ActivityBean> listLikeBean;
    private List<ActivityBean> listInviteBean;

    /**
     * Clears the three lists in place, refills them by type and raises badges, then shows the
     * current tab. Badges are never hidden here, so one raised by an earlier load stays visible
     * until a card of its type is tapped. After a card tap, isUpdate is still set, so the final
     * updateDataList only swaps data.
     */
    public void updateList(List<ActivityBean> activityBeanList) {
        if (listShareBean != null) {
            listShareBean.clear();
        }
        if (listLikeBean != null) {
            listLikeBean.clear();
        }
        if (listInviteBean != null) {
            listInviteBean.clear();
        }
        for (ActivityBean activityBean : activityBeanList) {
            if (TextUtils.equals(activityBean.getType(), "1")) {
                if (listShareBean == null) {
                    listShareBean = new ArrayList<ActivityBean>();
                }
                listShareBean.add(activityBean);
                // No badge is raised for an entry with 0 points or with status 1 or 2, though the
                // entry still joins its list.
                if (activityBean.getPoint() == 0 || activityBean.getStatus() == 2 || activityBean.getStatus() == 1) {
                    continue;
                }
                // The badge shows when no share card has been tapped yet, or when daysBetween from
                // the last tap to now is 1 or more. With several share entries, any single entry
                // that passes raises it.
                if (share_day == 0) { // 从未点击过
                    point_share.setVisibility(View.VISIBLE);
                } else {
                    if (DateUtils.daysBetween(share_day, System.currentTimeMillis()) >= 1 && activityBean.getStatus() != 2) {
                        point_share.setVisibility(View.VISIBLE);
                    }
                }
            } else if (TextUtils.equals(activityBean.getType(), "2")) {
                if (listLikeBean == null) {
                    listLikeBean = new ArrayList<ActivityBean>();
                }
                listLikeBean.add(activityBean);
                if (activityBean.getPoint() == 0 || activityBean.getStatus() == 2 || activityBean.getStatus() == 1) {
                    continue;
                }
                if (like_day == 0) {
                    point_fblike.setVisibility(View.VISIBLE);
                } else {
                    if (DateUtils.daysBetween(like_day, System.currentTimeMillis()) >= 1 && activityBean.getStatus() != 2) {
                        point_fblike.setVisibility(View.VISIBLE);
                    }
                }
            } else if (TextUtils.equals(activityBean.getType(), "3")) {
                if (listInviteBean == null) {
                    listInviteBean = new ArrayList<ActivityBean>();
                }
                listInviteBean.add(activityBean);
                if (activityBean.getPoint() == 0 || activityBean.getStatus() == 2 || activityBean.getStatus() == 1) {
                    continue;
                }
                if (invite_day == 0) {
                    point_fbinvite.setVisibility(View.VISIBLE);
                } else {
                    if (DateUtils.daysBetween(invite_day, System.currentTimeMillis()) >= 1 && activityBean.getStatus() != 2) {
                        point_fbinvite.setVisibility(View.VISIBLE);
                    }
                }

            }
        }
        // Only one branch matches. A list never created is null and leaves the pager as it was,
        // while an existing list that is now empty gives an empty pager.
        if (TextUtils.equals("Share", typeLoad)) {
            updateDataList(listShareBean);
        }
        if (TextUtils.equals("Invite", typeLoad)) {
            updateDataList(listInviteBean);
        }
        if (TextUtils.equals("Like", typeLoad)) {
            updateDataList(listLikeBean);
        }
    }

    /**
     * Shared with the page listener, and set only when a new adapter is built.
     */
    private int pageCount = 0;

    @Override
    public void subscribeEvent(Object events) {

    }

    @Override
    public CommonPresenter createPresenter() {
        return new CommonPresenter(this, this);
    }
}
