/*
 * Shows the user's points balance, invite code and exchangeable goods, and links to the points
 * detail and friend list screens. baseInit sends getInfo and shopInfo, and both replies come back
 * through onSuccueesData, told apart by typeData. getInfo fills selfCode, remainScore, friendCount
 * and noticeUrl, which later clicks read, and shopInfo fills the goods adapter. A buy click checks
 * stock, balance and the game role before calling exchangeGoods, whose reply lowers the stock of
 * selectedGoods. On the first visits two guide tips appear one after the other, and clicking the
 * second stores a preference that skips them from then on.
 */
package com.zaldenia.sdk.model.pointsmall;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.points.ShopGoodsAdapter;

import com.google.gson.JsonObject;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.zaldenia.sdk.CodeType;
import com.zaldenia.sdk.R;
import com.zaldenia.sdk.SPGameSdk;
import com.zaldenia.sdk.bean.ShopInfoBean;
import com.zaldenia.sdk.common.mvp.activity.CommonActivity;
import com.zaldenia.sdk.common.util.IntentTool;
import com.zaldenia.sdk.common.view.showtips.ShowLPBtmTipsView;
import com.zaldenia.sdk.common.view.showtips.ShowScoreTipsView;
import com.zaldenia.sdk.model.CommonPresenter;
import com.zaldenia.sdk.model.dialog.InviteDialogActivity;
import com.zaldenia.sdk.model.dialog.NoticeDialog;
import com.zaldenia.sdk.model.fb.FBUrl;

import java.util.HashMap;
import java.util.Map;

import app.util.ClipboardUtil;
import app.util.PrefsHelper;
import app.util.ToastUtils;

import app.tips.LPBtmTipsBuilder;
import app.tips.ScoreTipsBuilder;
import app.tips.TipShownCallback;

public class PointsMallActivity extends CommonActivity<CommonPresenter> implements
        InviteFragment.OnInviteClickListener{

    public XRecyclerView pointsList;
    public ShopGoodsAdapter adapter;
    public TextView userScore;
    /**
     * Balance compared with each item's need_score before an exchange. It stays 0 until getInfo or
     * an exchange sets it, so a buy click before then opens the invite dialog.
     */
    public int remainScore = 0;
    public TextView userCode;
    public TextView bindCode;

    public FBUrl shareUrl;
    /**
     * Invite code from getInfo, copied to the clipboard when user_code is clicked. It is null
     * until that reply arrives.
     */
    public String selfCode;
    public InviteFragment inviteDialog;
    public ShowScoreTipsView scoreTips;
    public ShowLPBtmTipsView bottomTips;
    /**
     * Item of the last buy click, kept so the exchangeGoods reply can lower its gift count.
     */
    public ShopInfoBean.GoodsListBean selectedGoods;
    /**
     * Friend total from getInfo, passed to PointsInviterDetailActivity through the intent.
     */
    public int friendCount = 0;
    public View bindCodeLine;
    /**
     * Set by getInfo and handed to NoticeDialog when score_tip is clicked.
     */
    public String noticeUrl;

    @Override
    public void baseInit() {
        setListener(findViewById(R.id.fl_back));
        setListener(findViewById(R.id.pontsmall_detail));
        setListener(findViewById(R.id.points));
        setListener(findViewById(R.id.open_invite));
        setListener(findViewById(R.id.score_tip));
        setListener(findViewById(R.id.bind_code));
        setListener(findViewById(R.id.user_code));
        bindCodeLine = findViewById(R.id.bind_code_line);
        bindCode = findViewById(R.id.bind_code);
        userScore = findViewById(R.id.user_score);
        userCode = findViewById(R.id.user_code);
        pointsList = findViewById(R.id.pointsmall_list);
        pointsList.setPullRefreshEnabled(true);
        adapter = new ShopGoodsAdapter(this,null);
        adapter.setOnItemClickListener(this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        pointsList.setLayoutManager(linearLayoutManager);
        pointsList.setAdapter(adapter);
        // A pull refresh reloads both the user info and the goods. onLoadMore is empty because
        // shopInfo returns the goods without paging.
        pointsList.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                presenter.getInfo(new HashMap<String, Object>());
                presenter.shopInfo(new HashMap<String, Object>());
            }

            @Override
            public void onLoadMore() {
            }
        });
        presenter.getInfo(new HashMap<String, Object>());
        presenter.shopInfo(new HashMap<String, Object>());

        // the guide tips are shown only until the user has closed them once
        String tip = PrefsHelper.getInstance().getString("showTipFile", getPackageName()+"showTipFist",this);
        // Any non-empty stored value counts as dismissed. The open_close_tip click stores "open".
        if (!TextUtils.isEmpty(tip)) {
            return;
        }
        scoreTips = new ScoreTipsBuilder(this)
                .setTarget(findViewById(R.id.user_score))
                .setBitmapRes(R.drawable.icon_points_tip)
                .setDescriptionBitmapRes(R.drawable.icon_tip_arrow_r)
                .setDelay(500)
                .getTipsView();
        // Closing the score tip leads straight to the bottom tip. A click on the tip reaches the
        // same step through onClick.
        scoreTips.setCallback(new TipShownCallback() {
            @Override
            public void onTipClosed() {
                showBottomTip();
            }
        });
        // This id routes clicks on the tip view to onClick's open_show_btm branch.
        scoreTips.setId(R.id.open_show_btm);
        scoreTips.show(this);
        scoreTips.setOnClickListener(this);
    }

    @Override
    public void dismissDialog() {
        super.dismissDialog();
        if (pointsList == null) {
            return;
        }
        pointsList.refreshComplete();
    }

    @Override
    public Object getLayoutViewId() {
        return R.layout.pointsmall_activity;
    }

    @Override
    public void subscribeEvent(Object object) {

    }

    @Override
    public CommonPresenter createPresenter() {
        return new CommonPresenter(this,this);
    }
    public final void showBottomTip() {
        ((ViewGroup)getWindow().getDecorView()).removeView(scoreTips);
        bottomTips = new LPBtmTipsBuilder(this)
                .setTarget(findViewById(R.id.open_invite), 180, 20, 0)
                .setBitmapRes(R.drawable.icon_points_btm)
                .setDescriptionBitmapRes(R.drawable.icon_points_btm_arrow_l)
                .setDelay(500)
                .getTipsView();
        // This id routes clicks to the branch that stores the preference and removes this tip.
        bottomTips.setId(R.id.open_close_tip);
        bottomTips.show(this);
        bottomTips.setOnClickListener(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result 5000 for request 5001, the InviteDialogActivity started from bind_code,
        // hides the bind-code row. Every other result goes to shareUrl once it exists.
        if (requestCode == 5001 && resultCode == 5000 ) {
            bindCodeLine.setVisibility(View.GONE);
            bindCode.setVisibility(View.GONE);
        } else {
            if (shareUrl != null) {
                shareUrl.onActivityResult(requestCode, resultCode, data);
            }
        }

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.score_tip) {
            Bundle bundle = new Bundle();
            bundle.putBoolean("isInitData",true);
            bundle.putString("notice_url",noticeUrl);
            // noticeUrl is null here until a getInfo reply has set it.
            IntentTool.setBundleIntent(this, NoticeDialog.class,bundle);
        } else if (id == R.id.fl_back) {
            onBackPressed();
        } else if (id == R.id.pontsmall_detail) {
            IntentTool.setIntent(this, PointsDetailActivity.class);
        } else if (id == R.id.points) {
            // friendCount becomes PointsInviterDetailActivity's friendCount. When it is 0, that
            // screen does not load its first page.
            IntentTool.setStringIntent(this, PointsInviterDetailActivity.class,friendCount);
        } else if (id == R.id.shop_buy) {
            // The buy button's tag carries its goods item, and a view with no tag ends the click.
            selectedGoods = (ShopInfoBean.GoodsListBean) v.getTag();
            if (selectedGoods == null) {
                return;
            }
            // An item with no stock left that is still shown (show_num 1) gets the message for
            // code 70012, and no request is sent.
            if (selectedGoods.getGift_num() == 0 && selectedGoods.getShow_num() == 1) {
                ToastUtils.showMessage(this, CodeType.ACCESS_TOKEN_ERROR.getCodeType(70012));
                return;
            }
            // not enough points: offer to invite friends instead
            if (remainScore < selectedGoods.getNeed_score()) {
                // For example, with remainScore 80 and need_score 100 this dialog opens, while a
                // balance of 100 or more goes on to build the request.
                inviteDialog = new InviteFragment();
                inviteDialog.setOnInviteClickListener(this);
                inviteDialog.show(getSupportFragmentManager(),"pointsInvite");
                return;
            }
            SPGameSdk gameSdk = SPGameSdk.GAME_SDK;
            // The exchange needs the current role for role_id and server_id. Without one the user
            // only sees a tip.
            if (gameSdk.getRoleBean() == null) {
                ToastUtils.showResultCode(this,R.string.showtip_exchangegoods_tip);
                return;
            }
            Map<String, Object> map = new HashMap<>();
            map.put("gift_id",selectedGoods.getGift_id());
            // Each click exchanges one unit, sent as the string "1".
            map.put("num",1 + "");
            map.put("role_id" , gameSdk.getRoleBean().getRole_id());
            map.put("server_id", gameSdk.getRoleBean().getServer_id());
            presenter.exchangeGoods(map);
        } else if (id == R.id.open_invite) {
            if (shareUrl == null) {
                shareUrl = new FBUrl();}
            final String url = SPGameSdk.GAME_SDK.getTokenLogic().getShareLink(this);
            shareUrl.shareContent(url,this,0);
        } else if (id == R.id.open_show_btm) {
            showBottomTip();
        } else if (id == R.id.open_close_tip) {
            // Stores "open" under the key baseInit reads, so later visits return before any tip is
            // built.
            PrefsHelper.getInstance().put("showTipFile", getPackageName()+"showTipFist","open",this);
            ((ViewGroup)getWindow().getDecorView()).removeView(bottomTips);
        } else if (id == R.id.user_code) {
            ClipboardUtil.copyText(selfCode,this);
            ToastUtils.showResultCode(this,R.string.copy_success);
        } else if (id == R.id.bind_code) {
            // Started for a result so that onActivityResult can hide the bind-code row after code
            // 5000.
            IntentTool.setActivityResult(this, InviteDialogActivity.class,5001);
        }
    }

    @Override
    public void onCompleted(String typeData) {
        super.onCompleted(typeData);
        if (pointsList == null) {
            return;
        }
        pointsList.refreshComplete();
    }

    @Override
    public void onSuccueesData(int code, String text, Object data, String typeData) {
        super.onSuccueesData(code, text, data, typeData);

        // typeData names the presenter call that produced the reply, and each call has its own
        // branch.
        switch (typeData) {
            case "getInfo":
                if (code == 200 ) {
                    JsonObject jsonData = (JsonObject) data;
                    if (jsonData.has("self_code")) {
                        selfCode = jsonData.get("self_code").getAsString();
                        userCode.setText(getResources().getString(R.string.invite_code) + ":" +
                                selfCode + " \n" + getResources().getString(R.string.copy_invite_code));
                    }
                    if (jsonData.has("score")) {
                        userScore.setText(jsonData.get("score").getAsString());
                        // The label takes the raw text first. getAsInt throws
                        // NumberFormatException on text that is not an integer, and in that case
                        // remainScore keeps its old value while the label still shows the new
                        // text.
                        try {
                            remainScore = jsonData.get("score").getAsInt();
                        } catch (NumberFormatException ignored) {
                        }
                    }
                    if (jsonData.has("share_link")) {
                        SPGameSdk.GAME_SDK.getTokenLogic().saveShareLink(this,jsonData.get("share_link").getAsString());
                    }
                    if (jsonData.has("friend")) {
                        friendCount = jsonData.get("friend").getAsInt();
                    }
                    noticeUrl = jsonData.get("notice_url").getAsString();
                    // The bind-code row appears only when bind_code is present and empty. A 5000
                    // result from the bind dialog hides it again.
                    if (jsonData.has("bind_code") && TextUtils.isEmpty(jsonData.get("bind_code").getAsString())) {
                        bindCodeLine.setVisibility(View.VISIBLE);
                        bindCode.setVisibility(View.VISIBLE);
                    }
                }
                break;
            case "shopInfo":
                ShopInfoBean shopInfoBean = (ShopInfoBean) data;
                adapter.setGoodsList(shopInfoBean.getGoods_list());
                break;
            case "exchangeGoods":
                if (code == 200) {
                    JsonObject jsonObject = (JsonObject) data;
                    if (jsonObject != null) {
                        if ( jsonObject.has("remain_score")) {
                            userScore.setText(jsonObject.get("remain_score").getAsString());
                            // Keeps remainScore in step with the label, so the next buy click
                            // compares against the new balance.
                            remainScore = jsonObject.get("remain_score").getAsInt();
                        }
                        // Stock is lowered locally instead of calling shopInfo again. For example,
                        // gift_num 5 becomes 4 and the adapter redraws that item.
                        selectedGoods.setGift_num(selectedGoods.getGift_num() -1);
                        adapter.updateGiftNum(selectedGoods);
                    }
                    ToastUtils.showMessage(this,getResources().getString(R.string.exchange_success));
                } else {
                    // A failed exchange shows the message that CodeType maps to the reply code.
                    ToastUtils.showMessage(this, CodeType.ACCESS_TOKEN_ERROR.getCodeType(code));
                }
                break;
            default:break;
        }
    }

    @Override
    public void onInviteClick() {
        if (shareUrl == null) {
            shareUrl = new FBUrl();}
        final String url = SPGameSdk.GAME_SDK.getTokenLogic().getShareLink(this);
        shareUrl.shareContent(url,this,0);
    }
}
