/*
 * Shows a notice page in a WebView with a close button and, when an activity URL is given, an
 * open-web button. Both URLs and an isInitData flag come from the "bundle" intent extra. Either
 * button saves the notice URL to preferences, clears the stored notice fields unless isInitData is
 * set, and finishes the dialog. The open-web button also opens WebActivity with the notice title
 * and sub-URL. Key presses are consumed without reaching the default handling, so back does not
 * close it.
 */
package com.zaldenia.sdk.model.dialog;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.zaldenia.sdk.R;
import com.zaldenia.sdk.SPGameSdk;
import com.zaldenia.sdk.bean.InitBean;
import com.zaldenia.sdk.common.mvp.activity.CommonActivity;
import com.zaldenia.sdk.common.mvp.presenter.BasePresenter;
import com.zaldenia.sdk.common.util.IntentTool;
import com.zaldenia.sdk.model.user.WebActivity;

import app.util.ActivityStackManager;
import app.util.PrefsHelper;

public class NoticeDialog extends CommonActivity implements View.OnClickListener {

    public TextView closeButton, openWebButton;
    public View divider;
    public String noticeUrl;
    public boolean initData = false;

    @Override
    public Object getLayoutViewId() {
        return R.layout.dialog_notice;
    }

    @Override
    public void baseInit() {
        WebView webView = findViewById(R.id.dialog_content);
        closeButton = findViewById(R.id.open_close);
        openWebButton = findViewById(R.id.open_web);
        divider = findViewById(R.id.open_view_line);
        setListener(closeButton);
        setListener(openWebButton);
        // JavaScript is on, zoom is off, and the page is fitted to the screen width in a single
        // column.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setSupportZoom(false);
        webView.getSettings().setBuiltInZoomControls(false);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.setWebChromeClient(new WebChromeClient());
        webView.setWebViewClient(new WebViewClient());
        // The intent must carry the "bundle" extra, because it is read here without a null check.
        Bundle bundle = getIntent().getBundleExtra("bundle");
        noticeUrl = bundle.getString("notice_activity_url");
        initData = bundle.getBoolean("isInitData");
        // An empty or missing activity URL hides both the open-web button and its divider, so only
        // close remains.
        if (TextUtils.isEmpty(noticeUrl)) {
            divider.setVisibility(View.GONE);
            openWebButton.setVisibility(View.GONE);
        } else {
            divider.setVisibility(View.VISIBLE);
            openWebButton.setVisibility(View.VISIBLE);
        }
        webView.loadUrl(bundle.getString("notice_url"));
    }

    @Override
    public BasePresenter createPresenter() {
        // Has no presenter, so the dialog makes no requests of its own.
        return null;
    }

    @Override
    public void onClick(View view) {
        // Both buttons reach this handler, so saving and clearing happen whichever one is pressed.
        InitBean initBean = SPGameSdk.GAME_SDK.getTokenLogic().getInitBean(NoticeDialog.this);
        PrefsHelper.getInstance().put("notice", "notice_url",
                initBean.getNotice_url(), NoticeDialog.this);
        // The title and sub-URL are copied into the bundle before any clearing, so WebActivity
        // still gets the original values.
        Bundle bundle = new Bundle();
        bundle.putString("title", initBean.getNotice());
        bundle.putString("url", initBean.getNotice_sub_url());
        // Without isInitData the five notice fields are blanked and the init bean is saved, so the
        // stored bean no longer carries them.
        if (!initData) {
            initBean.setNotice("");
            initBean.setNotice_content("");
            initBean.setNotice_tab("");
            initBean.setNotice_url("");
            initBean.setNotice_sub_url("");
            SPGameSdk.GAME_SDK.getTokenLogic().saveInitBean(initBean, NoticeDialog.this);
        }
        // Only the open-web button starts WebActivity; close just finishes.
        if (view.getId() == R.id.open_web) {
            IntentTool.setBundleIntent(this, WebActivity.class, bundle);
        }
        ActivityStackManager.getInstance().finishActivity(this);
    }

    @Override
    public void subscribeEvent(Object object) {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning false for every key without calling super means the default back handling
        // never runs.
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
