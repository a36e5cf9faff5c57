/*
 * Pages through the points history using a pull-to-refresh, load-more XRecyclerView and the
 * presenter's scoreList request, passing each page to PointsDetailAdapter. currentPage drives both
 * directions: loadFirstPage and refresh set it to 1, and load-more raises it before asking. The
 * result callbacks use currentPage to choose between replacing and appending, and to undo the
 * increment when a later page fails. The first page is requested at the end of baseInit, after the
 * adapter and listener are in place. A page under 19 rows disables load-more until a refresh, and
 * the placeholder's invite text starts a share through FBUrl.
 */
package app.points;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.zaldenia.sdk.R;
import com.zaldenia.sdk.SPGameSdk;
import com.zaldenia.sdk.bean.PointsDetailBean;
import com.zaldenia.sdk.common.mvp.fragment.CommonFragment;
import com.zaldenia.sdk.model.CommonPresenter;
import com.zaldenia.sdk.model.fb.FBUrl;

import java.util.HashMap;
import java.util.Map;

public class PointsDetailFragment extends CommonFragment<CommonPresenter> {
    public XRecyclerView recyclerView;
    public PointsDetailAdapter adapter;//适配器
    public int currentPage = 1;//当前页
    /**
     * Made on the first invite tap and kept, so onActivityResult can hand results to it.
     */
    public FBUrl shareHelper;

    @Override
    public int getLayoutViewId() {
        return R.layout.points_port_fragment;
    }

    @Override
    public void dismissDialog() {
        super.dismissDialog();
        // Guards calls that arrive before baseInit has found the list view.
        if (recyclerView == null) {
            return;
        }
        recyclerView.refreshComplete();
    }

    @Override
    public void baseInit() {
        recyclerView = rootView.findViewById(R.id.points_detail_list);
        //设置布局管理器
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());

        //配置适配器对象
        adapter = new PointsDetailAdapter(getContext(), null);
        // The fragment handles the placeholder's invite-text click in onClick.
        adapter.setOnItemClickListener(this);
        //添加数据适配器
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        //是否允许上拉加载
        recyclerView.setLoadingMoreEnabled(true);
        //设置是否允许刷新数据
        recyclerView.setPullRefreshEnabled(true);
        //设置数据各种情况下的监听状态
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onLoadMore() {
                // Incremented before the request and rolled back when it fails, so a failed load
                // asks for that page again next time.
                currentPage++;
                Map<String, Object> params = new HashMap<>();
                params.put("page", currentPage);
                presenter.scoreList(params);
            }

            @Override
            public void onRefresh() {
                // A refresh sets page 1 and turns load-more back on after a last page disabled it.
                currentPage = 1;
                recyclerView.setLoadingMoreEnabled(true);
                Map<String, Object> params = new HashMap<>();
                params.put("page", currentPage);
                presenter.scoreList(params);

            }
        });
        // Called last, so the adapter already exists when the response is applied.
        loadFirstPage();
    }

    @Override
    public void onCompleted(String type) {
        super.onCompleted(type);
        if (recyclerView == null) {
            return;
        }
        recyclerView.refreshComplete();

    }

    @Override
    public void failData(int code, String msg, String typeData) {
        super.failData(code, msg, typeData);
        // A failed load-more gives its page back.
        if (currentPage > 1) {
            currentPage--;
            // Releases the load-more footer so another pull can be made.
            recyclerView.loadMoreComplete();
        }
    }

    @Override
    public void onSuccueesData(int code, String message, Object data, String type) {

        super.onSuccueesData(code, message, data, type);

        // Any other code leaves the list as it is and gives a load-more's page back.
        if (code == 200) {
            PointsDetailBean bean = (PointsDetailBean) data;
            // A null payload returns early, leaving the rows and the load-more footer as they are.
            if (bean == null){
                showEmptyView();
                return;
            }


            // 在初始化和刷新的时候执行setXXXX
            if (currentPage == 1) {
                adapter.setScores(bean.getScore_list());
            } else {
                // 进行更多数据加载的时候使用append 进行追加数据项
                adapter.appendScores(bean.getScore_list());
            }
            recyclerView.loadMoreComplete();
            //返回的数据不足19条时认为已全部加载
            if (bean.getScore_list() != null){
                // A null list skips this test, so load-more stays on; for example, 20 entries keep
                // it on and 7 switch it off.
                if (bean.getScore_list().isEmpty() || bean.getScore_list().size()<19) {
                    //停止上拉加载
                    recyclerView.setLoadingMoreEnabled(false);
                }
            }

            // Checked against all loaded rows, not just this page, so only an empty first load or
            // refresh counts as empty.
            if (adapter.getScores().isEmpty()) {

                showEmptyView();
            }
        } else if (currentPage > 1) {
            // A non-200 load-more takes its page number back, so the next pull asks for that page
            // again.
            currentPage--;
            recyclerView.loadMoreComplete();
        }
    }

    @Override
    public void openNetUpdateData() {

    }

    @Override
    public CommonPresenter createPresenter() {
        return new CommonPresenter(this, getContext());
    }

    public final void showEmptyView(){

    }
    /**
     * Resets to page 1 before asking, so the result replaces rows instead of appending them;
     * unlike onRefresh, it leaves the load-more setting as it is.
     */
    public void loadFirstPage() {
        currentPage = 1;
        Map<String, Object> params = new HashMap<>();
        params.put("page", currentPage);
        presenter.scoreList(params);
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
        //分享按钮事件处理
        if (v.getId() == R.id.detail_inviter) {
            // One FBUrl per fragment, created on the first invite tap.
            if (shareHelper == null) {
                shareHelper = new FBUrl();
            }
            String token = SPGameSdk.GAME_SDK.getTokenLogic().getShareLink(getContext());

            shareHelper.shareContent(token, getActivity(), 0);

        }
    }
}
