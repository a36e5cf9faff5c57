/*
 * Shows the points detail screen as two pages in a CustomViewPager, a points detail fragment and a
 * friend list fragment, switched by two tab labels. The friend count comes in through the intent
 * extra under IntentTool.strType and is handed to the friend fragment as an argument. Tab clicks
 * recolor both labels so the chosen one is highlighted and then move the pager, and activity
 * results are passed on to both fragments.
 */
package com.zaldenia.sdk.model.pointsmall;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.points.PointsDetailFragment;
import app.points.InviterFragment;
import app.points.FragmentTabAdapter;

import com.zaldenia.sdk.R;
import com.zaldenia.sdk.common.mvp.activity.CommonActivity;
import com.zaldenia.sdk.common.util.IntentTool;
import com.zaldenia.sdk.common.view.CustomViewPager;
import com.zaldenia.sdk.model.CommonPresenter;

import java.util.ArrayList;
import java.util.List;

public class PointsPortDetailActivity extends CommonActivity<CommonPresenter> {

  public PointsDetailFragment detailFragment;
  public InviterFragment friendFragment;
  public TextView detailTab;
  public TextView friendTab;
  public FragmentTabAdapter pagerAdapter;
  public CustomViewPager viewPager;

  @Override
  public Object getLayoutViewId() {
    return R.layout.points_port_detail_activity;
  }

  @Override
  public void baseInit() {
    Intent intent = getIntent();
    // The count sent by the points mall screen; it defaults to 0 when the extra is missing.
    int friendNumber = intent.getIntExtra(IntentTool.strType, 0);
    detailTab = findViewById(R.id.point_detail_item);
    friendTab = findViewById(R.id.point_friend);
    // The detail tab starts highlighted to match page 0, which the pager shows first.
    detailTab.setBackgroundResource(R.color.color_d95348);
    detailTab.setTextColor(getResources().getColor(R.color.sp_white));
    friendTab.setBackgroundResource(R.color.sp_white);
    friendTab.setTextColor(getResources().getColor(R.color.sp_txt_black));
    setListener(findViewById(R.id.fl_back));
    setListener(detailTab);
    setListener(friendTab);
    /*获取ViewPager*/
    viewPager = findViewById(R.id.point_viewpager);
    /*创建ViewPager的适配器*/
    detailFragment = new PointsDetailFragment();
    friendFragment = new InviterFragment();
    Bundle bundle = new Bundle();
    bundle.putInt("friendNumber", friendNumber);
    // The arguments are set before the fragment is handed to the adapter, so they are in place
    // when it is first attached.
    friendFragment.setArguments(bundle);
    List<Fragment> fragmentList = new ArrayList<>();
    fragmentList.add(detailFragment);
    fragmentList.add(friendFragment);
    // Called with false on the pager; moving between pages is driven by setCurrentItem in onClick.
    viewPager.setScanScroll(false);
    pagerAdapter = new FragmentTabAdapter(getSupportFragmentManager(),
        0, fragmentList);
    /*给ViewPager设置适配器*/
    viewPager.setAdapter(pagerAdapter);
  }

  @Override
  public CommonPresenter createPresenter() {
    return new CommonPresenter(this, this);
  }

  @Override
  public void subscribeEvent(Object event) {

  }

  @Override
  public void onClick(View v) {
    super.onClick(v);
    int id = v.getId();
    if (id == R.id.fl_back) {
      onBackPressed();
    }
    if (id == R.id.point_detail_item) {
      detailTab.setBackgroundResource(R.color.color_d95348);
      detailTab.setTextColor(getResources().getColor(R.color.sp_white));
      friendTab.setBackgroundResource(R.color.sp_white);
      friendTab.setTextColor(getResources().getColor(R.color.sp_txt_black));
      viewPager.setCurrentItem(0);
    }
    if (id == R.id.point_friend) {
      friendTab.setBackgroundResource(R.color.color_d95348);
      detailTab.setBackgroundResource(R.color.sp_white);
      friendTab.setTextColor(getResources().getColor(R.color.sp_white));
      detailTab.setTextColor(getResources().getColor(R.color.sp_txt_black));
      viewPager.setCurrentItem(1);
    }
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Every result goes to both fragments whatever the request code, so each fragment has to
    // ignore codes it did not start.
    if (detailFragment != null) {
      detailFragment.onActivityResult(requestCode, resultCode, data);
    }

    if (friendFragment != null) {
      friendFragment.onActivityResult(requestCode, resultCode, data);
    }
  }
}
