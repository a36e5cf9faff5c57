/*
 * Shows a friend list in a RecyclerView, falling back to a single placeholder row when the list is
 * null or empty. getItemCount and getItemViewType apply the same emptiness test, so the
 * placeholder sits at position 0 and onCreateViewHolder and onBindViewHolder pick the matching
 * layout and holder. setFriends replaces the rows and appendFriends adds to them; both create the
 * list when it is absent and then redraw everything. getFriends also creates the list, so callers
 * get an empty list and not null. The click listener set from outside is attached only to the
 * placeholder's invite text.
 */
package app.points;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zaldenia.sdk.R;
import com.zaldenia.sdk.bean.PointsInviterDetailBean;

import java.util.ArrayList;
import java.util.List;

public class InviterAdapter extends RecyclerView.Adapter {
    public List<PointsInviterDetailBean.FriendListBean> friendList;//数据
    public Context context;

    public InviterAdapter(Context _context, List<PointsInviterDetailBean.FriendListBean> _friendList) {
        this.friendList = _friendList;
        this.context = _context;
    }
    /**
     * Attached in onBindViewHolder to the placeholder's invite text only; friend rows get no click
     * handling here.
     */
    public View.OnClickListener clickListener;

    public void setOnItemClickListener(View.OnClickListener _clickListener) {
        this.clickListener = _clickListener;
    }

    /**
     * View type codes returned by getItemViewType and switched on in onCreateViewHolder.
     */
    public final int viewTypeEmpty = 0;
    public final int viewTypeData = 1;

    //设置数据刷新的数据
    public void setFriends(List<PointsInviterDetailBean.FriendListBean> _friends) {

        if (this.friendList == null) {
            this.friendList = new ArrayList<>();
        }
        this.friendList.clear();
        // A null list leaves it empty; clearing also empties a list passed to the constructor.
        if (_friends != null) {
            this.friendList.addAll(_friends);
        }
        notifyDataSetChanged();
    }

    //添加数据内容
    public void appendFriends(List<PointsInviterDetailBean.FriendListBean> _friends) {

        if (this.friendList == null) {
            this.friendList = new ArrayList<>();
        }
        if (_friends != null) {
            this.friendList.addAll(_friends);
        }
        // Redraws every row, not just the range that was added.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // The empty state still counts as one row so the placeholder can show: a null or empty
        // list gives 1, three friends give 3.
        if (this.friendList != null && this.friendList.size() > 0) {
            return this.friendList.size();
        } else {
            return 1;
        }
    }

    //区分显示数据类型
    @Override
    public int getItemViewType(int position) {
        // Decided by the whole list, not by position, so every position has the same type; this
        // matches getItemCount, since an empty list only has position 0.
        if (this.friendList != null && this.friendList.size() > 0) {
            return viewTypeData;
        } else {
            return viewTypeEmpty;
        }
    }

    //设置数据的显示
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // The cast below relies on onCreateViewHolder having built the holder for this same type.
        if (getItemViewType(position) == viewTypeEmpty) {
            //设置数据为空时的显示内容
            EmptyViewHolder emptyViewHolder = (EmptyViewHolder) holder;
            emptyViewHolder.inviterText.setOnClickListener(clickListener);
        } else {
            //设置数据显示
            FriendViewHolder friendViewHolder = (FriendViewHolder) holder;
            //设置数据显示内容
            friendViewHolder.nameText.setText(friendList.get(position).getFriend_id());
            friendViewHolder.timeText.setText(friendList.get(position).getCreated_at());
        }
    }

    //创建viewholder布局
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == viewTypeEmpty) {
            // Inflated against the parent for its layout params but not attached, since
            // RecyclerView attaches the view itself.
            View v = LayoutInflater.from(context).inflate(R.layout.empty_share, parent, false);
            return new EmptyViewHolder(v);
        } else { View v = LayoutInflater.from(context).inflate(R.layout.points_detail_list_item, parent, false);
            return new FriendViewHolder(v);

        }
    }

    //获取数据显示的内容
    public class FriendViewHolder extends RecyclerView.ViewHolder {
        public TextView nameText;
        public TextView timeText;

        /**
         * Looks up both text views once per holder, so binding only has to set text.
         */
        public FriendViewHolder(View v) {
            super(v);

            nameText = v.findViewById(R.id.point_name);
            timeText = v.findViewById(R.id.point_time);
        }
    }

    //数据为空时显示的内容
    public class EmptyViewHolder extends RecyclerView.ViewHolder {
        public TextView inviterText;

        public EmptyViewHolder(View v) {
            super(v);
            inviterText = v.findViewById(R.id.detail_inviter);
        }
    }
    /**
     * Creates the list on first use so callers can test isEmpty without a null check; the returned
     * list is the adapter's own.
     */
    public List<PointsInviterDetailBean.FriendListBean> getFriends() {

        if (this.friendList == null) {
            this.friendList = new ArrayList<>();
        }
        return this.friendList;
    }
}
