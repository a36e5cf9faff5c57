/*
 * Runs the points mall screen: a pull-to-refresh list of goods under a header that shows the
 * user's score and invite code and offers a bind-code entry. On start and on each pull it asks the
 * presenter for user info and shop info. The replies arrive in onSuccueesData, keyed by typeData,
 * and fill the header, the adapter and the shared fields score, selfCode, friendNumber and
 * noticeUrl. onClick routes each click by view id; buying a good checks stock, score and role
 * before sending exchangeGoods, and the reply lowers the score and that good's count. On first use
 * a top tip and then a bottom tip are shown, until a saved preference flag stops them.
 */
package com.zaldenia.sdk.model.pointsmall;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.google.gson.JsonObject;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.zaldenia.sdk.CodeType;
import com.zaldenia.sdk.R;
import com.zaldenia.sdk.SPGameSdk;
import com.zaldenia.sdk.bean.ShopInfoBean;
import com.zaldenia.sdk.common.mvp.activity.CommonActivity;
import com.zaldenia.sdk.common.util.IntentTool;
import com.zaldenia.sdk.common.view.showtips.ShowPortBtmTipsView;
import com.zaldenia.sdk.common.view.showtips.ShowTipsView;
import com.zaldenia.sdk.model.CommonPresenter;
import com.zaldenia.sdk.model.dialog.InviteDialogActivity;
import com.zaldenia.sdk.model.dialog.NoticeDialog;
import com.zaldenia.sdk.model.fb.FBUrl;

import app.points.ShopGoodsAdapter;

import java.util.HashMap;
import java.util.Map;

import app.util.ClipboardUtil;
import app.util.PrefsHelper;
import app.util.ToastUtils;

import app.tips.ShowPortBtmTipsBuilder;
import app.tips.ShowTipsBuilder;
import app.tips.TipShownCallback;

/**
 * Also serves as click listener for the adapter's items and as the callback of the invite dialog
 * shown when the score is too low.
 */
public class PointsMallProtActivity extends CommonActivity<CommonPresenter> implements
    PointsInviteDialog.PointsInviteListener {

  public XRecyclerView recyclerView;
  public ShopGoodsAdapter adapter;
  public TextView bindCodeView;
  public TextView scoreView;
  public View headerView;
  public TextView userCodeView;
  public FBUrl shareHelper;
  /**
   * Goods chosen by the last shop_buy click; the exchangeGoods reply decrements this object, so it
   * must still point at the good that was requested.
   */
  public ShopInfoBean.GoodsListBean selectedGoods;
  public PointsInviteDialog inviteDialog;
  public String selfCode;
  /**
   * Score as last reported by getInfo or by an exchange's remain_score; compared against each
   * good's need_score before exchanging.
   */
  public int score = 0;
  /**
   * Only taken from the getInfo reply when share_link is also present; otherwise it keeps 0 and
   * that is what the detail screen gets.
   */
  public int friendNumber = 0;
  public String noticeUrl;
  public ShowTipsView tipsView;
  public ShowPortBtmTipsView bottomTipsView;

  @Override
  public Object getLayoutViewId() {
    return R.layout.pointsmall_activit_port;
  }

  @Override
  public void baseInit() {
    // Inflated without a parent because XRecyclerView owns it as a list header; its child views
    // are looked up on headerView, not the activity.
    headerView = LayoutInflater.from(this).inflate(R.layout.pointsmall_top, null);
    setListener(findViewById(R.id.fl_back));
    setListener(findViewById(R.id.pontsmall_detail));
    setListener(headerView.findViewById(R.id.points));
    setListener(findViewById(R.id.open_invite));
    setListener(headerView.findViewById(R.id.score_tip));
    bindCodeView = headerView.findViewById(R.id.bind_code);
    scoreView = headerView.findViewById(R.id.user_score);
    userCodeView = headerView.findViewById(R.id.user_code);
    setListener(userCodeView);
    recyclerView = findViewById(R.id.pointsmall_list);
    recyclerView.setPullRefreshEnabled(true);
    adapter = new ShopGoodsAdapter(this, null);
    adapter.setOnItemClickListener(this);
    recyclerView.addHeaderView(headerView);
    setListener(bindCodeView);
    LinearLayoutManager layoutManager = new LinearLayoutManager(this);
    layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
    recyclerView.setLayoutManager(layoutManager);
    recyclerView.setAdapter(adapter);
    // Both requests are fired together; either reply or completion ends the refresh indicator
    // through onCompleted or dismissDialog.
    presenter.getInfo(new HashMap<String, Object>());
    presenter.shopInfo(new HashMap<String, Object>());
    recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
      @Override
      public void onRefresh() {
        presenter.getInfo(new HashMap<String, Object>());
        presenter.shopInfo(new HashMap<String, Object>());
      }

      @Override
      public void onLoadMore() {

      }
    });

    // The tip preference stays empty until the bottom tip is closed, so the first-run tips show on
    // every visit until then.
    String open = PrefsHelper.getInstance().getString("showTipFile",
        this.getPackageName() + "showTipFist", this);

    if (TextUtils.isEmpty(open)) {
      int imgWidth;
      int imgHeight;
      DisplayMetrics metrics = getResources().getDisplayMetrics();
      // Only a density of exactly 2.0 gets the 170x70 tip size; any other density, such as 3.0,
      // uses 230x80.
      if (2.0f == metrics.density) {
        imgWidth = 170;
        imgHeight = 70;
      } else {
        imgWidth = 230;
        imgHeight = 80;
      }
      tipsView = new ShowTipsBuilder(this)
          .setTarget(headerView.findViewById(R.id.points), imgWidth, imgHeight, 0)
          .setBitmapRes(R.drawable.icon_points_tip)
          .setDescriptionBitmapRes(R.drawable.icon_tip_arrow)
          .setDelay(500)
          .getTipsView();
      // Closing the top tip chains straight into the bottom tip.
      tipsView.setCallback(new TipShownCallback() {
        @Override
        public void onTipClosed() {
          onFirstTipClosed(PointsMallProtActivity.this);
        }
      });
      // The id lets onClick treat a tap on the top tip the same as closing it, by showing the
      // bottom tip.
      tipsView.setId(R.id.open_show_btm);
      tipsView.show(this);
      tipsView.setOnClickListener(this);
    }


  }

  /**
   * 显示下部提示框
   */
  public static void onFirstTipClosed(PointsMallProtActivity pointsMallActivity) {
    // Kept static so the anonymous callback can reach the instance through an explicit parameter.
    pointsMallActivity.showBottomTip();
  }

  public final void showBottomTip() {
    // 移除前一个控件
    ViewGroup decorView = (ViewGroup) getWindow().getDecorView();
    // The top tip was added to the decor view, so it has to be taken off before the bottom tip is
    // laid over the same window.
    decorView.removeView(tipsView);
    DisplayMetrics metrics = getResources().getDisplayMetrics();
    // The bottom tip is anchored to the invite button with a width of half the screen, e.g. 540 px
    // on a 1080 px wide display.
    bottomTipsView = new ShowPortBtmTipsBuilder(this)
        .setTarget(findViewById(R.id.open_invite), metrics.widthPixels / 2, 20, 0)
        .setBitmapRes(R.drawable.icon_points_btm)
        .setDescriptionBitmapRes(R.drawable.icon_points_btm_arrow)
        .setDelay(500)
        .getTipsView();
    bottomTipsView.setId(R.id.open_close_tip);
    bottomTipsView.show(this);
    bottomTipsView.setOnClickListener(this);
  }

  @Override
  public CommonPresenter createPresenter() {
    return new CommonPresenter(this, this);
  }

  @Override
  public void subscribeEvent(Object event) {

  }

  @Override
  public void onSuccueesData(int state, String msg, Object data, String typeData) {
    super.onSuccueesData(state, msg, data, typeData);
    // typeData names which presenter request this reply belongs to; unknown types are ignored.
    switch (typeData) {
      case "shopInfo":
        ShopInfoBean shopInfoBean = (ShopInfoBean) data;
        adapter.setGoodsList(shopInfoBean.getGoods_list());
        break;
      case "getInfo":
        // Non-200 getInfo replies leave the header and fields unchanged.
        if (state == 200) {
          JsonObject asJsonObject = (JsonObject) data;
          if (asJsonObject.has("self_code")) {
            selfCode = asJsonObject.get("self_code").getAsString();
            userCodeView
                .setText(getResources().getString(R.string.invite_code) + ":" + selfCode + " "
                    + getResources().getString(R.string.copy_invite_code));
          }

          if (asJsonObject.has("score")) {
            score = asJsonObject.get("score").getAsInt();
            scoreView.setText(asJsonObject.get("score").getAsString());
          }

          if (asJsonObject.has("share_link")) {
            SPGameSdk.GAME_SDK.getTokenLogic().saveShareLink(PointsMallProtActivity.this, asJsonObject.get("share_link").getAsString());
            if(asJsonObject.has("friend")){
              friendNumber = asJsonObject.get("friend").getAsInt();
            }
          }
          noticeUrl = asJsonObject.get("notice_url").getAsString();
          // The bind-code entry only appears when the server sends an empty bind_code; a missing
          // key leaves it as the layout set it.
          if (asJsonObject.has("bind_code")) {
            if (TextUtils.isEmpty(asJsonObject.get("bind_code").getAsString())) {
              bindCodeView.setVisibility(View.VISIBLE);
            }
          }
        }
        break;
      case "exchangeGoods":
        if (state == 200) {
          JsonObject dataObj = (JsonObject) data;
          if (dataObj != null) {
            if (dataObj.has("remain_score")) {
              scoreView.setText(dataObj.get("remain_score").getAsString());
              score = dataObj.get("remain_score").getAsInt();
            }
            // One unit is removed locally to match the num of 1 sent in the request, so the list
            // updates without reloading shop info.
            selectedGoods.setGift_num(selectedGoods.getGift_num() - 1);
            adapter.updateGiftNum(selectedGoods);
          }
          ToastUtils
              .showMessageSafe(this, getResources().getString(R.string.exchange_success));
        } else {
          // The failure code is turned into a message by CodeType and shown as a toast.
          ToastUtils
              .showMessageSafe(this, CodeType.ACCESS_TOKEN_ERROR.getCodeType(state));
        }
        break;
      default:
        break;
    }

  }

  @Override
  public void onCompleted(String typeData) {
    super.onCompleted(typeData);
    // Callbacks can arrive when the list has not been assigned, so refreshComplete is only called
    // on an existing view.
    if(recyclerView == null) {
      return;
    }
    recyclerView.refreshComplete();
  }

  @Override
  public void dismissDialog() {
    super.dismissDialog();
    if(recyclerView == null) {
      return;
    }
    recyclerView.refreshComplete();
  }

  @Override
  public void onClick(View v) {
    super.onClick(v);
    int id = v.getId();
    if (id == R.id.score_tip) {
      Bundle notiBundle = new Bundle();
      notiBundle.putBoolean("isInitData", true);
      notiBundle.putString("notice_url", noticeUrl);
      IntentTool.setBundleIntent(this, NoticeDialog.class, notiBundle);
    } else if (id == R.id.fl_back) {
      onBackPressed();
    } else if (id == R.id.pontsmall_detail) {
      // friendNumber is passed on so the detail screen's friend tab can show it.
      IntentTool.setStringIntent(this, PointsPortDetailActivity.class, friendNumber);
    } else if (id == R.id.shop_buy) {
      // The clicked good comes from the view's tag; a click without a tag does nothing.
      selectedGoods = (ShopInfoBean.GoodsListBean) v.getTag();
      if (selectedGoods != null) {
        // Order of checks: sold out first, then score, then role. A good with gift_num 0 and
        // show_num 1 shows the toast for code 70012 and stops.
        if (selectedGoods.getGift_num() == 0 && selectedGoods.getShow_num() == 1) {
          ToastUtils
              .showMessageSafe(this, CodeType.ACCESS_TOKEN_ERROR.getCodeType(70012));
          return;
        }
        // For example, a score of 50 against a need_score of 80 opens the invite dialog and sends
        // no request.
        if (score < selectedGoods.getNeed_score()) {
          inviteDialog = new PointsInviteDialog();
          inviteDialog.setInviteListener(this);
          inviteDialog.show(getSupportFragmentManager(), "pointsInvite");
          return;
        }
        SPGameSdk sdk = SPGameSdk.GAME_SDK;
        // An exchange needs a selected game role, because its role and server ids go into the
        // request.
        if (sdk.getRoleBean() == null) {
          ToastUtils.showResultCode(this, R.string.showtip_exchangegoods_tip);
          return;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("gift_id", selectedGoods.getGift_id());
        params.put("num", "1");
        params.put("role_id", sdk.getRoleBean().getRole_id());
        params.put("server_id", sdk.getRoleBean().getServer_id());
        presenter.exchangeGoods(params);
      }
    } else if (id == R.id.open_invite) {
      // The share helper is created on first use and kept, so onActivityResult can pass share
      // results to it.
      if (shareHelper == null) {
        shareHelper = new FBUrl();
      }
      String content = SPGameSdk.GAME_SDK.getTokenLogic().getShareLink(this);
      shareHelper.shareContent(content, this, 0);
    } else if (id == R.id.open_show_btm) {
      showBottomTip();
    } else if (id == R.id.open_close_tip) {
      // Closing the bottom tip stores "open" under the same key read in baseInit, which stops the
      // tips on later visits.
      ViewGroup decorView = (ViewGroup) getWindow().getDecorView();
      decorView.removeView(bottomTipsView);
      PrefsHelper.getInstance().put("showTipFile",
          this.getPackageName() + "showTipFist", "open", this);
    } else if (id == R.id.bind_code) {
      // Request code 5001 is matched in onActivityResult to hide the bind-code entry after a
      // successful bind.
      IntentTool.setActivityResult(this, InviteDialogActivity.class, 5001);
    } else if (id == R.id.user_code) {
      ClipboardUtil.copyText(selfCode, this);
      ToastUtils.showResultCode(this, R.string.copy_success);
    }
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Only the pair 5001/5000 counts as a completed bind; every other result goes to the share
    // helper, if one was created.
    if (requestCode == 5001
        && resultCode == 5000) {
      bindCodeView.setVisibility(View.GONE);
    } else {
      if (shareHelper != null) {
        shareHelper.onActivityResult(requestCode, resultCode, data);
      }
    }
  }


  @Override
  public void shareInvite() {
    // Same share path as the open_invite click, started here from the invite dialog.
    if (shareHelper == null) {
      shareHelper = new FBUrl();
    }
    String content = SPGameSdk.GAME_SDK.getTokenLogic().getShareLink(this);
    shareHelper.shareContent(content, this, 0);
  }
}
