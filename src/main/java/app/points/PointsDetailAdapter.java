/*
 * Lists points history entries in a RecyclerView, or a single placeholder row with an invite text
 * when there are none. Whether scoreList is empty decides both the row count and the view type, so
 * onCreateViewHolder and onBindViewHolder agree on which holder a position gets. setScores
 * replaces the list and appendScores extends it; each creates the list when absent and redraws all
 * rows, and getScores likewise returns a list, never null. Data rows reuse the friend-list item
 * layout, with the holder enlarging the score text and showing the date view.
 */
package app.points;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zaldenia.sdk.R;
import com.zaldenia.sdk.bean.PointsDetailBean;

import java.util.ArrayList;
import java.util.List;

public class PointsDetailAdapter extends RecyclerView.Adapter {
    /**
     * The constructor's list is kept as given, so setScores clears and refills that same list.
     */
    public List<PointsDetailBean.ScoreListBean> scoreList;//数据
    public Context context;
    public PointsDetailAdapter(Context _context, List<PointsDetailBean.ScoreListBean> _scoreList) {
        this.scoreList = _scoreList;
        this.context = _context;
    }
    /**
     * Set on the placeholder's invite text only.
     */
    public View.OnClickListener clickListener;

    public void setOnItemClickListener(View.OnClickListener _clickListener) {
        this.clickListener = _clickListener;
    }

    /**
     * Codes returned by getItemViewType and switched on in onCreateViewHolder.
     */
    public final int viewTypeEmpty = 0;
    public final int viewTypeData = 1;


    //添加数据内容
    public void appendScores(List<PointsDetailBean.ScoreListBean> _scores) {

        if (this.scoreList == null) {
            this.scoreList = new ArrayList<>();
        }
        // A null list appends nothing.
        if (_scores != null) {
            this.scoreList.addAll(_scores);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // An empty or null list still counts as one row for the placeholder: 0 entries give 1, and
        // 5 entries give 5.
        if (this.scoreList != null && this.scoreList.size() > 0) {
            return this.scoreList.size();
        } else {
            return 1;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Depends only on the list, so every position of a non-empty list is a data row.
        if (this.scoreList != null && this.scoreList.size() > 0) {
            return viewTypeData;
        } else {
            return viewTypeEmpty;
        }
    }

    //设置数据的显示
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast below relies on onCreateViewHolder having built the holder for the same type.
        if (getItemViewType(position) == viewTypeEmpty) {
            //设置数据为空时的显示内容
            InviterViewHolder inviterViewHolder = (InviterViewHolder) holder;
            inviterViewHolder.inviterText.setOnClickListener(clickListener);
        } else {

            DetailViewHolder detailViewHolder = (DetailViewHolder) holder;
            //设置适配器的数据
            //设置事件名称
            detailViewHolder.nameText.setText(scoreList.get(position).getEvent_name());
            //设置积分变化
            if (scoreList.get(position).getStatus() == 2) {
                // Status 2 shows the score with a plus sign in the first colour, and any other
                // status shows a minus sign in the second; for example, score 30 reads "+ 30" at
                // status 2 and "- 30" at status 1.
                detailViewHolder.timeText.setText("+ " + scoreList.get(position).getScore());
                detailViewHolder.timeText.setTextColor(context.getResources().getColor(R.color.color_d95348));
            } else {
                detailViewHolder.timeText.setTextColor(context.getResources().getColor(R.color.sp_color_more_title));
                detailViewHolder.timeText.setText("- " + scoreList.get(position).getScore());
            }
            //设置时间数据
            detailViewHolder.dataText.setText(scoreList.get(position).getDate());
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {


        //设置获取页面显示view
        if (viewType == viewTypeEmpty) {
            //设置数据为空时候显示的布局
            View v = LayoutInflater.from(context).inflate(R.layout.empty_share, parent, false);
            // Uses the same empty_share layout as the friend list, including its invite text.
            return new InviterViewHolder(v);
        } else {
            //设置数据显示的布局
            View v = LayoutInflater.from(context).inflate(R.layout.points_detail_list_item, parent, false);
            return new DetailViewHolder(v);
        }
    }

    //设置数据刷新的数据显示内容
    public void setScores(List<PointsDetailBean.ScoreListBean> scores) {

        if (this.scoreList == null) {
            this.scoreList = new ArrayList<>();
        }
        // Clears in place, which also empties a list that was handed to the constructor.
        this.scoreList.clear();
        // A null list leaves it empty.
        if (scores != null) {
            this.scoreList.addAll(scores);
        }
        notifyDataSetChanged();
    }
    public List<PointsDetailBean.ScoreListBean> getScores() {

        // Created on demand so callers such as the fragment can test isEmpty without a null check.
        if (this.scoreList == null) {
            this.scoreList = new ArrayList<>();
        }
        return this.scoreList;
    }


    //获取数据显示的内容
    public class DetailViewHolder extends RecyclerView.ViewHolder {
        public TextView nameText;
        public TextView timeText;
        public TextView dataText;

        /**
         * Uses the item layout shared with the friend list; the score text is set to 18 scaled
         * pixels and the date view is made visible for this list.
         */
        public DetailViewHolder(View v) {
            super(v);
            nameText = v.findViewById(R.id.point_name);
            timeText = v.findViewById(R.id.point_time);
            dataText = v.findViewById(R.id.point_data);

            timeText.setTextSize(18);
            dataText.setVisibility(View.VISIBLE);
        }
    }

    public class InviterViewHolder extends RecyclerView.ViewHolder {
        public TextView inviterText;

        public InviterViewHolder(View v) {
            super(v);

            inviterText = v.findViewById(R.id.detail_inviter);

        }
    }

}
