/*
 * Binds shop goods to RecyclerView rows, each showing a title, an optional remaining-stock line,
 * the points needed, a picture loaded through GlideImageUtils and an exchange button. The button
 * carries its goods item as a tag, so the shared click listener can tell which item was tapped.
 * updateGiftNum later writes a new stock count into the matching item by gift id and redraws.
 * setGoodsList swaps in a new list reference, and a null list shows no rows.
 */
package app.points;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zaldenia.sdk.R;
import com.zaldenia.sdk.bean.ShopInfoBean;
import com.zaldenia.sdk.common.util.GlideImageUtils;

import java.util.List;

public class ShopGoodsAdapter extends RecyclerView.Adapter {

    public List<ShopInfoBean.GoodsListBean> goodsList;
    public Context context;

    public ShopGoodsAdapter(Context _context, List<ShopInfoBean.GoodsListBean> _goodsList) {
        this.goodsList = _goodsList;
        this.context = _context;
    }
    public View.OnClickListener clickListener;

    public void setOnItemClickListener(View.OnClickListener _clickListener) {
        this.clickListener = _clickListener;
    }

    @Override
    public int getItemCount() {
        return goodsList == null ? 0 : goodsList.size();
    }

    // 设置数据的显示
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {

        // Every row uses this one holder type, since no view type is overridden.
        GoodsViewHolder holder = (GoodsViewHolder) viewHolder;

        //设置viewholder的position
        goodsList.get(position).setPositionId(position);

        //设置产品名称
        holder.titleText.setText(goodsList.get(position).getTitle());
        //设置是否显示余量
        if (goodsList.get(position).getShow_num()==1){
            // A show_num of 1 shows the stock line and any other value hides it, though its text
            // is still set below.
            holder.numText.setVisibility(View.VISIBLE);
        }else {
            holder.numText.setVisibility(View.GONE);
        }
        holder.numText.setText(context.getResources().getString(R.string.remain_str)+" " +goodsList.get(position).getGift_num()+" " +context.getResources().getString(R.string.number_str));
        holder.scoreText.setText(goodsList.get(position).getNeed_score()+" " +context.getResources().getString(R.string.integral_str));
        //加载图片
        GlideImageUtils.GLIDE.imageLoad(context, holder.imageView,goodsList.get(position).getPicture_link());
        holder.buyButton.setTag(goodsList.get(position));
        //设置按钮并显示
        if (goodsList.get(position).getGift_num()==0 && goodsList.get(position).getShow_num()==1){
            // The unclickable-style background is used only when stock is 0 and the stock is
            // shown; for example, gift_num 0 with show_num 0 still gets the normal exchange
            // background.
            holder.buyButton.setBackgroundResource(R.drawable.sp_button_send_bg_unclickable);
        }else {
            holder.buyButton.setBackgroundResource(R.drawable.sp_button_exchage);
        }

        // Skipped while no listener is set; the tag set above lets the listener find the tapped
        // item.
        if (clickListener != null) {
            holder.buyButton.setOnClickListener(clickListener);
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(context).inflate(R.layout.points_item, null);

        return new GoodsViewHolder(v);
    }

    public void setGoodsList(List<ShopInfoBean.GoodsListBean> goodsList){
        // Keeps the caller's list itself, so updateGiftNum changes items that the caller also
        // holds.
        this.goodsList = goodsList;
        notifyDataSetChanged();
    }

    public class GoodsViewHolder extends RecyclerView.ViewHolder {
        public TextView titleText;
        public TextView numText;
        public TextView scoreText;
        public TextView buyButton;
        public ImageView imageView;
        public GoodsViewHolder(View v) {
            super(v);

            titleText = v.findViewById(R.id.point_title);
            numText = v.findViewById(R.id.point_num);
            scoreText = v.findViewById(R.id.points_score);
            buyButton = v.findViewById(R.id.shop_buy);
            imageView = v.findViewById(R.id.points_image);


        }
    }

    public void updateGiftNum(ShopInfoBean.GoodsListBean _goods) {
        // Stops at the first item with the same gift id, compared null-safely by TextUtils.equals;
        // when none matches, nothing changes but the list still redraws.
        for (ShopInfoBean.GoodsListBean goodsListBean : goodsList) {
            if (TextUtils.equals(goodsListBean.getGift_id(), _goods.getGift_id())) {
                goodsListBean.setGift_num(_goods.getGift_num());
                break;
            }
        }
        notifyDataSetChanged();
    }
}
