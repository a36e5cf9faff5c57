package com.zaldenia.sdk.model.pointsmall;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import app.points.PointsDetailAdapter;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.zaldenia.sdk.R;
import com.zaldenia.sdk.SPGameSdk;
import com.zaldenia.sdk.bean.PointsDetailBean;
import com.zaldenia.sdk.common.mvp.activity.CommonActivity;
import com.zaldenia.sdk.model.CommonPresenter;
import com.zaldenia.sdk.model.fb.FBUrl;

import java.util.HashMap;
import java.util.Map;

/**
 * Paged list of point records. page holds the last page requested (taken back when that request
 * fails), and onSuccueesData reads it to decide whether a response replaces the list or extends it.
 */
public class PointsDetailActivity extends CommonActivity<CommonPresenter> {

    public XRecyclerView pointsList;
    public PointsDetailAdapter adapter;
    public int page = 1;
    public FBUrl shareUrl;
    public TextView titleView;

    @Override
    public void baseInit() {
        setListener(findViewById(R.id.fl_back));
        titleView = findViewById(R.id.point_detail_title);
        titleView.setText(getResources().getString(R.string.points_details));
        pointsList = findViewById(R.id.points_detail_list);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        adapter = new PointsDetailAdapter(this,null);
        adapter.setOnItemClickListener(this);
        pointsList.setLayoutManager(linearLayoutManager);
        pointsList.setAdapter(adapter);
        pointsList.setLoadingMoreEnabled(true);
        pointsList.setPullRefreshEnabled(true);
        pointsList.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // Restarting at page 1 makes the next response replace the whole list instead of
                // appending to it, and load-more comes back on after a last page turned it off.
                page = 1;
                pointsList.setLoadingMoreEnabled(true);
                Map<String, Object> map = new HashMap<>();
                map.put("page", page);
                presenter.scoreList(map);
            }

            @Override
            public void onLoadMore() {
                // page is advanced before the response arrives, so that response is appended
                // rather than replacing what is shown. A failed or refused request takes it back.
                page++;
                Map<String, Object> map = new HashMap<>();
                map.put("page", page);
                presenter.scoreList(map);
            }
        });
        // The first load requests page 1, so its response replaces the adapter's initially empty
        // list.
        Map<String, Object> map = new HashMap<>();
        map.put("page", page);
        presenter.scoreList(map);
    }

    @Override
    public void dismissDialog() {
        super.dismissDialog();
        // refreshComplete can be reached before baseInit has assigned pointsList, so it is checked
        // first.
        if (pointsList == null) {
            return;
        }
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
        // shareUrl exists only after the invite button was tapped; until then results are passed
        // on to the superclass alone.
        if (shareUrl == null) {
            return;
        }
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
            final String url = SPGameSdk.GAME_SDK.getTokenLogic().getShareLink(this);
            shareUrl.shareContent(url,this,0);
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
            page--;
            pointsList.loadMoreComplete();
        }
    }

    @Override
    public void onSuccueesData(int code, String text, Object data, String typeData) {
        super.onSuccueesData(code, text, data, typeData);
        if (code == 200) {
            PointsDetailBean pointsDetailBean = (PointsDetailBean) data;
            if (pointsDetailBean == null) {
                return;
            }
            // Page 1 replaces the list; later pages are appended in the order their responses
            // arrive.
            if (page == 1) {
                adapter.setScores(pointsDetailBean.getScore_list());
            } else {
                adapter.appendScores(pointsDetailBean.getScore_list());
            }
            pointsList.loadMoreComplete();
            // a short page means there is nothing more to load
            if (pointsDetailBean.getScore_list()!=null && (pointsDetailBean.getScore_list().isEmpty() ||
                    pointsDetailBean.getScore_list().size() < 19)) {
                // For example, a page of 18 items, or an empty one, turns load-more off. A null
                // list leaves it unchanged.
                pointsList.setLoadingMoreEnabled(false);
            }
        } else if (page > 1) {
            // A refused load-more gives its page back too.
            page--;
            pointsList.loadMoreComplete();
        }
    }
}
