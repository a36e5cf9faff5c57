/*
 * Shows the share, like and invite entries in a non-cancelable dialog sized from the screen width,
 * with a pager of entry cards and a row of dots that marks the current page. updateList sorts
 * entries into three lists by type. The pager reads those lists only in init and on tab taps, so
 * the lists need to be filled before the view is built. Tab buttons switch the pager to another
 * list. A card button hands the tapped entry to FBUrl, which runs its Facebook action or claims
 * its reward.
 */
package com.zaldenia.sdk.model.fb;

import android.app.Dialog;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.zaldenia.sdk.R;
import com.zaldenia.sdk.common.mvp.fragment.CommonDialogFragment;
import com.zaldenia.sdk.common.mvp.presenter.BasePresenter;

import java.util.ArrayList;
import java.util.List;

import app.util.ActivityStackManager;

/**
 * Dialog form of the share, like and invite screen. init feeds the list for the current tab, as
 * updateList filled it, straight into the adapter; a list not filled leaves the pager empty.
 */
public class FBLPDialog extends CommonDialogFragment implements View.OnClickListener {
    /**
     * The tabs here are Buttons, and init wires each one to this fragment's onClick.
     */
    private Button open_fblike, open_fbshare, open_fbinvite;
    private LinearLayout linearLayout;
    private ViewPager viewPager;
    private FBViewpageAdapter fbViewpageAdapter;
    /**
     * Name of the tab whose list the pager shows. It starts as Share, so init shows the share list
     * first.
     */
    private String typeLoad = "Share";
    /**
     * Dot views in page order, rebuilt with each new adapter. onPageSelected indexes into this
     * list, so it must hold pageCount views.
     */
    private List<ImageView> mImgList;
    private int img_select, img_unSelect;
    private FBUrl fbUrl;
    /**
     * Set by a card tap so the next updateDataList only swaps adapter data and keeps the current
     * page and dots. That call and each tab tap clear it.
     */
    private boolean isUpdate = false;
    /**
     * Number of pages in the list that last got a new adapter. The page listener uses it as the
     * modulo base.
     */
    private int pageCount = 0;
    /**
     * LAYOUT_STABLE and the two LAYOUT flags keep content laid out as if the bars were shown, so
     * hiding both bars does not resize the dialog's content.
     */
    public static void hideSystemUI(Window window) {
        int flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide nav bar
                | View.SYSTEM_UI_FLAG_FULLSCREEN // hide status bar
                | View.SYSTEM_UI_FLAG_IMMERSIVE;
        window.getDecorView().setSystemUiVisibility(flags);

    }
    @Override
    public int getContentView() {
        return R.layout.facebook_manage_activity;
    }

    @Override
    public void init() {
        // Back presses and outside taps do not dismiss this dialog.
        setCancelable(false);
        // A new instance each time the view is built. Card taps route their actions through it.
        fbUrl = new FBUrl();
        open_fbshare = rootView.findViewById(R.id.open_fbshare);
        open_fblike = rootView.findViewById(R.id.open_fblike);
        open_fbinvite = rootView.findViewById(R.id.open_fbinvite);

        linearLayout=rootView.findViewById(R.id.dot_horizontal);

        viewPager = rootView.findViewById(R.id.fb_viewpage_adapter);
        open_fbshare.setOnClickListener(FBLPDialog.this);
        open_fblike.setOnClickListener(FBLPDialog.this);
        open_fbinvite.setOnClickListener(FBLPDialog.this);

        // Only one branch matches, since typeLoad holds a single tab name. A list that was never
        // filled arrives as null, and updateDataList then leaves the pager as it was.
        if (TextUtils.equals("Share", typeLoad)) {
            updateDataList(listShareBean);
        }
        if (TextUtils.equals("Invite", typeLoad)) {
            updateDataList(listInviteBean);
        }
        if (TextUtils.equals("Like", typeLoad)) {
            updateDataList(listLikeBean);
        }
    }

    @Override
    public void onClick(View v) {
        // A tab tap rebuilds the pager even if an earlier action brought no reload.
        isUpdate = false;
        if (v.getId() == R.id.open_fblike) {
            typeLoad = "Like";
            updateDataList(listLikeBean);
        } else if (v.getId() == R.id.open_fbshare) {
            typeLoad = "Share";
            updateDataList(listShareBean);
        } else if (v.getId() == R.id.open_fbinvite) {
            typeLoad = "Invite";
            updateDataList(listInviteBean);
        } else if (v.getId() == R.id.mg_lp_fb_close) {
            ActivityStackManager.getInstance().finishActivity(getActivity());
        }

        // This check sits apart from the tab chain. The cast expects a card button's tag to be an
        // ActivityBean; a null tag does nothing.
        if (v.getId() == R.id.activity_btn) {
            // Set before the action, so a reload after it swaps data in place. Building a new
            // adapter instead would return the pager to its first page.
            isUpdate = true;
            ActivityBean activityBean = (ActivityBean) v.getTag();
            if (activityBean != null) {
                // With status 0 the entry's type picks the share, like or invite action, each
                // given its links and id. Any other status claims the reward by id. A type other
                // than 1, 2 or 3 with status 0 does nothing.
                if (activityBean.getStatus() == 0) {
                    if (TextUtils.equals("1", activityBean.getType())) {
                        fbUrl.shareContent(activityBean.getShare_url(), getActivity(), activityBean.getId());
                    } else if (TextUtils.equals("2", activityBean.getType())) {
                        fbUrl.openLike(getActivity(), activityBean.getFb_link(), activityBean.getShare_url(), activityBean.getId());
                    } else if (TextUtils.equals("3", activityBean.getType())) {
                        fbUrl.openInvitableFriends(getActivity(), activityBean.getShare_url(), activityBean.getId());
                    }
                } else {// 领取奖励
                    fbUrl.getAward(activityBean.getId(), getActivity());
                }
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();

        WindowManager.LayoutParams params = window.getAttributes();
        // Darkens whatever lies behind the dialog to half strength.
        params.dimAmount = 0.5f;
        window.setAttributes(params);

        Dialog dialog = getDialog();
        if (dialog != null) {
            DisplayMetrics dm = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
            // Both sides come from the screen width. On a screen 1920 pixels wide the dialog is
            // 1536 by 960 pixels, each truncated to int.
            dialog.getWindow().setLayout((int) (dm.widthPixels * 0.8), (int) (dm.widthPixels * 0.5));
            Window w = dialog.getWindow();
            w.setGravity(Gravity.CENTER);
//			禁止显示虚拟键
            hideSystemUI(w);
        }

    }

    /**
     * With isUpdate set, this only swaps the adapter's data. Otherwise it builds a new adapter,
     * one dot for each page and a new page listener in place of the old one.
     */
    public void updateDataList(List<ActivityBean> activityBeanList) {
        if (activityBeanList == null) return;
        if (isUpdate) {
            isUpdate = false;
            // Keeps the adapter, page position, dots and listener, and changes only the entries.
            // The dot count therefore stays as it was even when the new list has a different size.
            fbViewpageAdapter.updateList(activityBeanList);
        } else {
            fbViewpageAdapter = new FBViewpageAdapter(getContext(), activityBeanList);
            fbViewpageAdapter.setOnClickListener(this);
            viewPager.setAdapter(fbViewpageAdapter);
            // Old dots are removed first, so the row holds exactly one dot per entry of the new
            // list.
            linearLayout.removeAllViews();
            mImgList = new ArrayList<ImageView>();
            img_select = R.drawable.dot_select;
            img_unSelect = R.drawable.dot_unselect;
            // Kept in a field because the listener below reads it on every page change.
            pageCount = activityBeanList.size();
            for (int i = 0; i < activityBeanList.size(); i++) {
                ImageView imgview = new ImageView(getContext());
                LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                // Margins and the 25 by 25 size are in pixels, not dp, so the dots look smaller on
                // denser screens.
                param.leftMargin = 10;
                param.rightMargin = 10;
                param.height = 25;
                param.width = 25;
                // The pager shows page 0 after setAdapter, so dot 0 starts selected.
                if (i == 0) {
                    imgview.setBackgroundResource(img_select);
                } else {
                    imgview.setBackgroundResource(img_unSelect);
                }
                linearLayout.addView(imgview, param);
                mImgList.add(imgview);
            }

            // Drops the listener from any earlier build, so an old listener cannot repaint dots
            // with a stale page count.
            viewPager.clearOnPageChangeListeners();
            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    for (int i = 0; i < pageCount; i++) {
                        // Selects exactly one dot. With 3 pages, position 4 gives 4 % 3 = 1, so
                        // dot 1 is selected and dots 0 and 2 are not.
                        if (position % pageCount == i) {
                            mImgList.get(i).setBackgroundResource(img_select);
                        } else {
                            mImgList.get(i).setBackgroundResource(img_unSelect);
                        }
                    }
                }

                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }
            });
        }
    }

    /**
     * Entries of types 1, 2 and 3. Each list stays null until updateList meets the first entry of
     * its type.
     */
    private List<ActivityBean> listShareBean;
    private List<ActivityBean> listLikeBean;
    private List<ActivityBean> listInviteBean;

    /**
     * Clears the three lists in place, then refills them in the order of the given list, dropping
     * entries of any other type. A list that already existed becomes empty when the new data has
     * none of its type, while one never created stays null. A null argument throws when the loop
     * starts.
     */
    public void updateList(List<ActivityBean> activityBeanList) {
        if (listShareBean != null) {
            listShareBean.clear();
        }
        if (listLikeBean != null) {
            listLikeBean.clear();
        }
        if (listInviteBean != null) {
            listInviteBean.clear();
        }
        for (ActivityBean activityBean : activityBeanList) {
            if (TextUtils.equals(activityBean.getType(), "1")) {
                if (listShareBean == null) {
                    listShareBean = new ArrayList<ActivityBean>();
                }
                listShareBean.add(activityBean);
            } else if (TextUtils.equals(activityBean.getType(), "2")) {
                if (listLikeBean == null) {
                    listLikeBean = new ArrayList<ActivityBean>();
                }
                listLikeBean.add(activityBean);
            } else if (TextUtils.equals(activityBean.getType(), "3")) {
                if (listInviteBean == null) {
                    listInviteBean = new ArrayList<ActivityBean>();
                }
                listInviteBean.add(activityBean);
            }
        }
    }

    @Override
    public BasePresenter createPresenter() {
        return null;
    }
}
