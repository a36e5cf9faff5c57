/*
 * Builds one ViewPager page per ActivityBean in activityBeanList, each showing a banner image and
 * an action button whose background and text come from the bean's status and type. Every button
 * holds its bean as a tag and uses the single listener given to setOnClickListener. That listener
 * is read only when a page is built, so it must be set before the pages are instantiated.
 * updateList swaps the list, and notifyDataSetChanged then makes getItemPosition answer
 * POSITION_NONE once for each page, so the pager rebuilds its existing pages instead of keeping
 * stale views.
 */
package com.zaldenia.sdk.model.fb;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.zaldenia.sdk.R;
import com.zaldenia.sdk.common.util.GlideImageUtils;

import java.util.List;

public class FBViewpageAdapter extends PagerAdapter {

    /**
     * Stored by reference from the constructor or updateList. It may be null, which gives zero
     * pages.
     */
    private List<ActivityBean> activityBeanList;

    private Context mContext;
    private LayoutInflater layoutInflater;
    private View.OnClickListener onClickListener;
    /**
     * The number of POSITION_NONE answers still owed after the last notifyDataSetChanged. It is
     * set to getCount() there and counts down in getItemPosition.
     */
    private int mChildCount=0;

    public FBViewpageAdapter( Context context, List<ActivityBean> activityBeans){
        mContext = context;
        activityBeanList = activityBeans;
        layoutInflater = LayoutInflater.from(context);
    }


    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @Override
    public int getCount() {
        return activityBeanList == null ? 0 : activityBeanList.size();
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position,@NonNull  Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // Example: with a 3-item list, the first three calls after notifyDataSetChanged return
        // POSITION_NONE (the counter goes 3→2→1→0) and later calls fall back to the default.
        if(mChildCount>0){
            mChildCount--;
            return POSITION_NONE;
        }
        return super.getItemPosition(object);
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // The view is inflated without a parent and attached by hand at the end of this method,
        // which destroyItem undoes with removeView.
        View view = layoutInflater.inflate(R.layout.facebook_lp_item, null);
        final ImageView banner = view.findViewById(R.id.activity_id_bg);
        final TextView sp_tv_tab_btn = (TextView) view.findViewById(R.id.activity_btn);
        // The button starts hidden and is handed to the image loader along with the banner and its
        // URL.
        sp_tv_tab_btn.setVisibility(View.GONE);
        GlideImageUtils.GLIDE.imageLoadListener(mContext,banner, activityBeanList.get(position).getImg_url(),sp_tv_tab_btn);
        sp_tv_tab_btn.setTag(activityBeanList.get(position));
        sp_tv_tab_btn.setOnClickListener(onClickListener);
        // This is the default text colour; status 2 overrides it with white below.
        sp_tv_tab_btn.setTextColor(mContext.getResources().getColor(R.color.color_926a37));
        // Status 2 shows the done look, 1 shows receive, and 0 picks its text by type. Any other
        // status keeps the layout's own text and background.
        if(activityBeanList.get(position).getStatus() == 2){
            sp_tv_tab_btn.setBackgroundResource(R.drawable.icon_fb_done);
            sp_tv_tab_btn.setText(mContext.getText(R.string.fb_done));
            sp_tv_tab_btn.setTextColor(mContext.getResources().getColor(R.color.sp_white));
        }
        if(activityBeanList.get(position).getStatus() == 1){
            sp_tv_tab_btn.setBackgroundResource(R.drawable.icon_tab_share);
            sp_tv_tab_btn.setText(mContext.getText( R.string.fb_receive));
        }
        if(activityBeanList.get(position).getStatus() == 0){
            sp_tv_tab_btn.setBackgroundResource(R.drawable.icon_tab_share);
            // Only the type strings "1", "2" and "3" set a label. Other types keep the layout's
            // text with the share background.
            if(TextUtils.equals("1",activityBeanList.get(position).getType())) {
                sp_tv_tab_btn.setText(mContext.getText(R.string.sp_floating_share));
            }
            if(TextUtils.equals("2",activityBeanList.get(position).getType())) {
                sp_tv_tab_btn.setText(mContext.getText(R.string.fb_like));
            }
            if(TextUtils.equals("3",activityBeanList.get(position).getType())) {
                sp_tv_tab_btn.setText(mContext.getText(R.string.fb_invite));
            }
        }
        container.addView(view);
        return view;
    }

    @Override
    public void notifyDataSetChanged() {
        mChildCount = getCount();
        super.notifyDataSetChanged();
    }

    public void setOnClickListener(View.OnClickListener onClickListener){
        this.onClickListener = onClickListener;
    }

    public void updateList(List<ActivityBean> list) {
        activityBeanList=list;
        notifyDataSetChanged();
    }
}
