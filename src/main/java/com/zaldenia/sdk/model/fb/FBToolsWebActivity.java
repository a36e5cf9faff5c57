/*
 * Shows a web page from the "url" intent extra inside a WebView with JavaScript on and zoom off,
 * hiding the progress bar once loading passes 80%. Both the on-screen back button and the Back key
 * notify the SDK-level Facebook listener, if one is set, before normal back handling. Pausing the
 * page calls FBTools.onRestart, which sends any like started with openLike.
 */
package com.zaldenia.sdk.model.fb;

import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zaldenia.sdk.R;
import com.zaldenia.sdk.SPGameSdk;
import com.zaldenia.sdk.common.mvp.activity.CommonActivity;
import com.zaldenia.sdk.common.mvp.presenter.BasePresenter;

public class FBToolsWebActivity extends CommonActivity {

    private WebView web_tools;

    @Override
    public void baseInit() {
        // The url arrives under the "url" key that openHome in FBTools and FBUrl puts in the
        // intent.
        String url = getIntent().getStringExtra("url");
        web_tools = (WebView) findViewById(R.id.web_tools);
        WebSettings webtoolsSetting = web_tools.getSettings();
        webtoolsSetting.setJavaScriptEnabled(true);
        webtoolsSetting.setSupportZoom(false);
        web_tools.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // The bar is hidden at 81% or more, before the page has fully loaded, and nothing
                // shows it again.
                if (newProgress > 80) {
                    findViewById(R.id.progressBar).setVisibility(View.GONE);
                }
            }
        });
        web_tools.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returns the default result, so links keep loading inside this WebView.
                return super.shouldOverrideUrlLoading(view, url) ;
            }
        });
        web_tools.loadUrl(url);

        findViewById(R.id.fl_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SPGameSdk.GAME_SDK.getIfbMainReslut() != null) {
                    SPGameSdk.GAME_SDK.getIfbMainReslut().onBackFacebook();
                }
                // The listener is told first, then the same back handling runs that the Back key
                // gets.
                onBackPressed();
            }
        });
    }

    @Override
    public void subscribeEvent(Object data) {

    }

    @Override
    public BasePresenter createPresenter() {
        return null;
    }

    @Override
    public Object getLayoutViewId() {
        return R.layout.activity_fbtools_web;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Fires for the Back key only, before normal key handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && SPGameSdk.GAME_SDK.getIfbMainReslut() != null) {
            SPGameSdk.GAME_SDK.getIfbMainReslut().onBackFacebook();
        }
        // The default key handling still runs afterwards.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPause() {
        super.onPause();
        // This runs on every pause, including leaving with back; FBTools clears its flag, so the
        // like is sent only once.
        FBTools.FB_TOOLS.onRestart();
    }
}
