/*
 * Shows the user's invited friends as a pull-to-refresh list that presenter.friendList fills one
 * page at a time. page holds the last page asked for. onRefresh resets it to 1 and onLoadMore
 * advances it before the request. onSuccueesData then replaces the adapter's friends when page is
 * 1 and appends them otherwise. failData and a non-200 reply hand a load-more page back.
 * dismissDialog and onCompleted both end the pull-refresh indicator, and the share button hands
 * its link to an FBUrl that also receives onActivityResult.
 */
package com.zaldenia.sdk.model.pointsmall;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import app.points.InviterAdapter;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.zaldenia.sdk.R;
import com.zaldenia.sdk.SPGameSdk;
import com.zaldenia.sdk.bean.PointsInviterDetailBean;
import com.zaldenia.sdk.common.mvp.activity.CommonActivity;
import com.zaldenia.sdk.common.util.IntentTool;
import com.zaldenia.sdk.model.CommonPresenter;
import com.zaldenia.sdk.model.fb.FBUrl;

import java.util.HashMap;
import java.util.Map;

/**
 * Paged friend list that works like PointsDetailActivity. friendCount comes from the launching
 * intent, and PointsMallActivity puts its friend count there.
 */
public class PointsInviterDetailActivity extends CommonActivity<CommonPresenter> {

    public int friendCount = 0;
    public XRecyclerView pointsList;
    public InviterAdapter adapter;
    public int page = 1;
    public FBUrl shareUrl;
    public TextView titleView;

    @Override
    public void baseInit() {
        Intent intent = getIntent();
        // A missing extra reads as 0, so nothing is requested at start and the list stays empty
        // until the user pulls to refresh, which always asks for page 1.
        friendCount = intent.getIntExtra(IntentTool.strType,0);
        titleView = findViewById(R.id.point_detail_title);
        titleView.setText(getResources().getString(R.string.friend_list_str));
        setListener(findViewById(R.id.fl_back));
        pointsList = findViewById(R.id.points_detail_list);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        adapter = new InviterAdapter(this,null);
        adapter.setOnItemClickListener(this);
        pointsList.setLayoutManager(linearLayoutManager);
        pointsList.setAdapter(adapter);
        pointsList.setLoadingMoreEnabled(true);
        pointsList.setPullRefreshEnabled(true);
        pointsList.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // Restarting at page 1 makes the next response replace the friend list instead of
                // appending to it, and load-more comes back on after a last page turned it off.
                page = 1;
                pointsList.setLoadingMoreEnabled(true);
                Map<String, Object> map = new HashMap<>();
                map.put("page", page);
                presenter.friendList(map);

            }

            @Override
            public void onLoadMore() {
                // page is advanced before the request, so onSuccueesData appends this response.
                // A failed or refused request takes it back.
                page++;
                Map<String, Object> map = new HashMap<>();
                map.put("page", page);
                presenter.friendList(map);
            }
        });
        // the first page is only requested when there are friends to show
        if (friendCount!=0) {
            Map<String, Object> map = new HashMap<>();
            map.put("page", page);
            presenter.friendList(map);
        }
    }

    @Override
    public void dismissDialog() {
        super.dismissDialog();
        // Guards against a call made while pointsList is still unset.
        if (pointsList == null) {
            return;
        }
        // Ends the pull-to-refresh indicator each time the progress dialog closes.
        pointsList.refreshComplete();
    }

    @Override
    public Object getLayoutViewId() {
        return R.layout.points_detail_activity;
    }

    @Override
    public void subscribeEvent(Object object) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (shareUrl == null) {
            return;
        }
        // Results reach FBUrl only after a share click has created shareUrl.
        shareUrl.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public CommonPresenter createPresenter() {
        return new CommonPresenter(this,this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.fl_back) {
            onBackPressed();
        } else if (id == R.id.detail_inviter) {
            if (shareUrl == null) {
                shareUrl = new FBUrl();
            }
            // The link is read back from the token logic, where PointsMallActivity saves it when
            // getInfo returns a share_link.
            final String url = SPGameSdk.GAME_SDK.getTokenLogic().getShareLink(this);
            shareUrl.shareContent(url,this, 0);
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
    public void failData(int code, String data, String typeData) {
        super.failData(code, data, typeData);
        // A failed load-more gives its page back.
        if (page > 1) {
            // For example, a failed request for page 2 sets page back to 1, so the next load-more
            // asks for page 2 again. A failed first load or refresh leaves page at 1.
            page--;
            pointsList.loadMoreComplete();
        }
    }

    @Override
    public void onSuccueesData(int code, String text, Object data, String typeData) {
        super.onSuccueesData(code, text, data, typeData);
        if (code == 200) {
            // A null bean returns before loadMoreComplete, so the load-more footer is not reset
            // for that reply.
            PointsInviterDetailBean inviterDetailBean = (PointsInviterDetailBean) data;
            if (inviterDetailBean == null) {
                return;
            }
            if (page == 1) {
                // page 1 means this reply answers the first load or a refresh, so it replaces
                // whatever was listed.
                adapter.setFriends(inviterDetailBean.getFriend_list());
            } else {
                adapter.appendFriends(inviterDetailBean.getFriend_list());
            }
            pointsList.loadMoreComplete();
            // a short page means there is nothing more to load
            if (inviterDetailBean.getFriend_list()!=null) {
                // For example, a page of 18 friends turns load-more off, a page of 19 or more
                // leaves it on, and a null list leaves it as it was.
                if (inviterDetailBean.getFriend_list().isEmpty() ||
                        inviterDetailBean.getFriend_list().size() < 19) {
                    pointsList.setLoadingMoreEnabled(false);
                }
            }
            // When a refresh or first load yields no friends at all, load-more is turned off so an
            // empty list offers nothing further to load.
            if (adapter.getFriends().isEmpty()) {
                pointsList.loadMoreComplete();
                pointsList.setLoadingMoreEnabled(false);
            }
        } else if (page > 1) {
            // A refused load-more gives its page back too.
            page--;
            pointsList.loadMoreComplete();
        }
    }
}
