/*
 * Pages through the invited-friends list with a pull-to-refresh, load-more XRecyclerView, feeding
 * each page into InviterAdapter through the presenter's friendList request. currentPage is the
 * shared state: a refresh resets it to 1 and load-more increments it. The success and failure
 * callbacks read currentPage to choose between replacing and appending rows and to roll back a
 * page that did not arrive. A non-null page of fewer than 19 rows turns load-more off until the
 * next refresh. Tapping the placeholder's invite text builds a share link and hands it to FBUrl,
 * which also receives activity results.
 */
package app.points;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.zaldenia.sdk.R;
import com.zaldenia.sdk.SPGameSdk;
import com.zaldenia.sdk.bean.PointsInviterDetailBean;
import com.zaldenia.sdk.common.mvp.fragment.CommonFragment;
import com.zaldenia.sdk.model.CommonPresenter;
import com.zaldenia.sdk.model.fb.FBUrl;

import java.util.HashMap;
import java.util.Map;

public class InviterFragment extends CommonFragment<CommonPresenter> {
    public XRecyclerView recyclerView;
    public InviterAdapter adapter;
    public int currentPage = 1;
    /**
     * Created on the first invite tap and kept, so later activity results reach the same instance.
     */
    public FBUrl shareHelper;

    @Override
    public int getLayoutViewId() {
        return R.layout.points_port_fragment;
    }

    @Override
    public void baseInit() {
        recyclerView = rootView.findViewById(R.id.points_detail_list);
        //进行数据类型的设置与显示加载布局管理器
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        //设置适配器
        adapter = new InviterAdapter(getContext(), null);
        // The fragment itself is the listener; onClick below handles the placeholder's invite
        // text.
        adapter.setOnItemClickListener(this);
        //配置布局显示和处理
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        //设置上拉点击更多是否生效
        recyclerView.setLoadingMoreEnabled(true);
        //设置是否允许出发刷新事件
        recyclerView.setPullRefreshEnabled(true);

        //设置各种状态下数据监听
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onLoadMore() {
                // Rolled back when the request fails, so that page is asked for again.
                currentPage++;
                Map<String, Object> params = new HashMap<>();
                params.put("page", currentPage);
                presenter.friendList(params);
            }

            @Override
            public void onRefresh() {
                // Turns load-more back on, as a short last page may have disabled it.
                currentPage = 1;
                recyclerView.setLoadingMoreEnabled(true);
                Map<String, Object> params = new HashMap<>();
                params.put("page", currentPage);
                presenter.friendList(params);
            }
        });
        // The first page is requested only when the arguments report a non-zero friend count; a
        // missing key reads as 0, leaving the placeholder until a pull refresh. The arguments
        // bundle must be present here.
        int friendNumber = getArguments().getInt("friendNumber");
        if (friendNumber != 0) {
            Map<String, Object> params = new HashMap<>();
            params.put("page", currentPage);
            presenter.friendList(params);
        }


    }

    //关闭进度框后对于数据显示的内容
    @Override
    public void dismissDialog() {
        // Stops the refresh spinner when the progress dialog closes; the null check covers calls
        // that arrive before baseInit has found the view.
        super.dismissDialog();
        if (recyclerView == null) {
            return;
        }
        recyclerView.refreshComplete();
    }

    @Override
    public void onCompleted(String type) {
        super.onCompleted(type);
        if (recyclerView == null) {
            return;
        }
        //刷新数据内容设置
        recyclerView.refreshComplete();

    }

    @Override
    public void failData(int code, String msg, String typeData) {
        super.failData(code, msg, typeData);
        // A failed load-more gives its page back.
        if (currentPage > 1) {
            currentPage--;
            // Releases the load-more footer so the user can pull again.
            recyclerView.loadMoreComplete();
        }
    }

    //获取数据成功
    @Override
    public void onSuccueesData(int code, String message, Object data, String type) {
        super.onSuccueesData(code, message, data, type);
        // Only code 200 changes the rows; any other code leaves them as they are.
        if (code == 200) {
            PointsInviterDetailBean bean = (PointsInviterDetailBean) data;
            if (bean == null){
                // A null payload returns before loadMoreComplete, leaving the rows and the footer
                // as they are.
                return;
            }
                // 在初始化和刷新的时候执行setXXXX
            if (currentPage == 1) {
                adapter.setFriends(bean.getFriend_list());
            } else {
                // 进行更多数据加载的时候使用append 进行追加数据项
                adapter.appendFriends(bean.getFriend_list());
            }
            recyclerView.loadMoreComplete();

            // 如果数据为0，或者小于19个都认为已经全部加载完毕，停止向上拉取数据
            if (bean.getFriend_list() != null){
                // For example, a page of 19 or more keeps load-more on, while a page of 12 turns
                // it off; a null list skips this test entirely.
                if (bean.getFriend_list().isEmpty() || bean.getFriend_list().size()<19) {
                    //停止上拉加载
                    recyclerView.setLoadingMoreEnabled(false);
                }
            }


            // Checked against all loaded rows, not just this page, so only an empty first load or
            // refresh closes load-more here, even when the response list was null.
            if (adapter.getFriends().isEmpty()) {
                recyclerView.loadMoreComplete();
                //关闭上拉加载数据功能
                recyclerView.setLoadingMoreEnabled(false);

            }

        } else if (currentPage > 1) {
            // A refused load-more gives its page back too.
            currentPage--;
            recyclerView.loadMoreComplete();
        }
    }

    @Override
    public void openNetUpdateData() {

    }

    @Override
    public CommonPresenter createPresenter() {
        //设置请求数据方式
        return new CommonPresenter(this, getContext());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards results only once a share has been started from this fragment.
        if (shareHelper != null) {
            shareHelper.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Only the placeholder's invite text is handled; its id is the one EmptyViewHolder looks
        // up.
        if (v.getId() == R.id.detail_inviter) {
            if (shareHelper == null) {
                shareHelper = new FBUrl();
            }
            // The share link is taken from the SDK's token logic for the current context on each
            // tap.
            String token = SPGameSdk.GAME_SDK.getTokenLogic().getShareLink(getContext());

            shareHelper.shareContent(token, getActivity(), 0);

        }
    }
}
