/*
 * Binds a list of ActivityBean rows. Each row loads its image through the Glide helper and stores
 * the bean as the button's tag. It then styles the button by status: 0 gets text by type, 1 means
 * ready to claim, 2 means claimed. A null list counts as zero rows until setActivityBeanList
 * supplies one, which redraws every row.
 */
package com.zaldenia.sdk.model.fb;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zaldenia.sdk.R;
import com.zaldenia.sdk.common.util.GlideImageUtils;

import java.util.List;

public class FBPortAdapter extends RecyclerView.Adapter {

    public Context mContext;
    /**
     * Swapped whole by setActivityBeanList; null means no rows.
     */
    public  List<ActivityBean> activityBeanList;
    /**
     * Given to each view holder at construction, so it has to be set before the first holder is
     * created.
     */
    public View.OnClickListener onClickListener;
    public FBPortAdapter(Context context,List<ActivityBean> activityBeanList) {
        this.mContext = context;
        this.activityBeanList = activityBeanList;
    }
    @Override
    public int getItemCount() {
        return activityBeanList == null?0:activityBeanList.size();
    }
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        ActivityViewHolder holder = (ActivityViewHolder) viewHolder;
        GlideImageUtils.GLIDE.imageLoad(mContext, holder.activity_id_bg,activityBeanList.get(i).getImg_url());
        // FBPortActivity.onClick reads this tag back to know which activity was tapped.
        holder.activity_btn.setTag(activityBeanList.get(i));
        //状态 0未完成 1未领取 2已领取
        holder.activity_btn.setTextColor(mContext.getResources().getColor(R.color.color_926a37));
        // The status checks do not overlap. For example, status 1 gets the share background and
        // the receive text. A status outside 0 to 2 leaves whatever the recycled view last showed.
        if(activityBeanList.get(i).getStatus()==2){
            holder.activity_btn.setBackgroundResource(R.drawable.icon_fb_done);
            holder.activity_btn.setText(mContext.getText(R.string.fb_done));
            holder.activity_btn.setTextColor(mContext.getResources().getColor(R.color.sp_white));
        }
        if(activityBeanList.get(i).getStatus()==1){
            holder.activity_btn.setBackgroundResource(R.drawable.icon_tab_share);
            holder.activity_btn.setText(mContext.getText(R.string.fb_receive));
        }
        if (activityBeanList.get(i).getStatus()==0){
            holder.activity_btn.setBackgroundResource(R.drawable.icon_tab_share);
            // With status 0, a type other than "1", "2" or "3" changes the background but keeps
            // the previous row's text.
            if (TextUtils.equals("1",activityBeanList.get(i).getType())){
                holder.activity_btn.setText(mContext.getText(R.string.sp_floating_share));
            }
            if (TextUtils.equals("2",activityBeanList.get(i).getType())){
                holder.activity_btn.setText(mContext.getText(R.string.fb_like));
            }
            if (TextUtils.equals("3",activityBeanList.get(i).getType())){
                holder.activity_btn.setText(mContext.getText(R.string.fb_invite));
            }
        }
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Inflating with a null parent means the layout_ attributes of the item layout's root are
        // not applied.
        View view = LayoutInflater.from(mContext).inflate(R.layout.facebook_activity_item,null);
        return new ActivityViewHolder(view);
    }
    public void setActivityBeanList(List<ActivityBean> activityBeanList) {
        this.activityBeanList = activityBeanList;
        // Redraws every row without item-level change tracking.
        notifyDataSetChanged();
    }
    public void setOnClickListener(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }
    public class ActivityViewHolder extends RecyclerView.ViewHolder {
        private ImageView activity_id_bg;
        private TextView activity_btn;
        public ActivityViewHolder(View view) {
            super(view);
            activity_id_bg = (ImageView) view.findViewById(R.id.activity_id_bg);
            activity_btn = (TextView) view.findViewById(R.id.activity_btn);
            activity_btn.setOnClickListener(onClickListener);
        }
    }
}
