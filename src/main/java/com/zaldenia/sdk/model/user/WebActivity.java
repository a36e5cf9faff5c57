/*
 * Shows a web page in a WebView and exposes this activity to the page's scripts under the name
 * androidUtils. The launching intent's "bundle" extra supplies the page URL and the header title.
 * From the page, scripts can read SDK and role identifiers as JSON through getInfo, close the
 * screen through onSuccess, or open a one-photo picker through openPic. The picked photo comes
 * back to the page as a base64 string passed to its image function.
 */
package com.zaldenia.sdk.model.user;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import cn.bingoogolapple.photopicker.activity.BGAPhotoPickerActivity;

import com.google.gson.JsonObject;
import com.zaldenia.sdk.R;
import com.zaldenia.sdk.SPGameSdk;
import com.zaldenia.sdk.common.http.HttpConfig;
import com.zaldenia.sdk.common.manager.ConfigManager;
import com.zaldenia.sdk.common.mvp.activity.CommonActivity;
import com.zaldenia.sdk.model.CommonPresenter;

import java.util.ArrayList;

import app.util.ActivityStackManager;
import app.util.BitmapUtil;
import app.util.SdkLog;

public class WebActivity extends CommonActivity<CommonPresenter> {
    public WebView webView;
    public TextView titleView;
    public String url;
    /**
     * An installed WebViewClient, even an empty one, keeps link navigation inside this WebView
     * instead of handing it to an external browser.
     */
    public WebViewClient webViewClient = new WebViewClient() {

    };
    /**
     * Both overrides only call super, so progress and page titles are ignored and the header keeps
     * the title from the intent.
     */
    public WebChromeClient webChromeClient = new WebChromeClient() {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
        }
    };

    @Override
    public Object getLayoutViewId() {
        return R.layout.web_view;
    }

    @Override
    public CommonPresenter createPresenter() {
        return new CommonPresenter(this, this);
    }

    @Override
    public void subscribeEvent(Object msg) {

    }

    @Override
    public void baseInit() {
        Bundle bundle = getIntent().getBundleExtra("bundle");
        // Precondition: the "bundle" extra must exist, or these reads throw NullPointerException.
        url = bundle.getString("url");
        titleView = findViewById(R.id.title);
        titleView.setText(bundle.getString("title"));
        webView = findViewById(R.id.web);
        setListener(findViewById(R.id.fl_back));
        webView.getSettings().setJavaScriptEnabled(true);
        // Only methods marked @JavascriptInterface are reachable from the page, for example
        // androidUtils.getInfo(). They run on a WebView background thread, not the UI thread.
        webView.addJavascriptInterface(this, "androidUtils");
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setSupportZoom(false);
        webView.getSettings().setBuiltInZoomControls(false);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.setWebChromeClient(webChromeClient);
        webView.setWebViewClient(webViewClient);
        webView.loadUrl(url);

    }


    @JavascriptInterface
    public void checkNet(String s) {

    }

    @JavascriptInterface
    public String getInfo() {
        // Builds a flat JSON object for the page. The role fields are empty strings when
        // getRoleInfo() is null, so the page gets the same seven keys either way, for example
        // "server_id":"".
        JsonObject json = new JsonObject();
        json.addProperty("appId", ConfigManager.CONFIG_MANAGER.getSdkParam().getmAppID());
        json.addProperty("gameId", ConfigManager.CONFIG_MANAGER.getSdkParam().getGameId());
        json.addProperty("uuid", SPGameSdk.GAME_SDK.getTokenLogic().getUserUuid(this));

        if (SPGameSdk.GAME_SDK.getRoleInfo() != null) {
            json.addProperty("server_id", SPGameSdk.GAME_SDK.getRoleInfo().getServer_id());
            json.addProperty("server_name", SPGameSdk.GAME_SDK.getRoleInfo().getServer_name());
            json.addProperty("game_role_id", SPGameSdk.GAME_SDK.getRoleInfo().getRole_id());
            json.addProperty("game_role_name", SPGameSdk.GAME_SDK.getRoleInfo().getRole_name());
        } else {
            json.addProperty("server_id", "");
            json.addProperty("server_name", "");
            json.addProperty("game_role_id", "");
            json.addProperty("game_role_name", "");
        }
        String data = HttpConfig.HttpConfig.getGson().toJson(json);
        return data;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Only the back view finishes the screen; other clicks are left to the base class.
        if (v.getId() == R.id.fl_back) {
            ActivityStackManager.getInstance().finishActivity(this);
        }
    }

    @JavascriptInterface
    public void onSuccess(String info) {
        // The page calls this to close the web screen; the info argument is ignored.
        ActivityStackManager.getInstance().finishActivity(this);
    }

    public static final int REQUEST_CODE_PHOTO = 1;
    public static final String SELECTED_PHOTOS_KEY = "EXTRA_SELECTED_PHOTOS";

    /**
     * Reads the chosen paths from a picker result intent under SELECTED_PHOTOS_KEY; returns null
     * when that extra is absent.
     */
    public static ArrayList<String> getSelectedPhotos(Intent intent) {
        return intent.getStringArrayListExtra(SELECTED_PHOTOS_KEY);
    }

    @JavascriptInterface
    public void openPic() {
        // Limits the picker to one photo with no preselection and a null camera directory. The
        // result returns through onActivityResult under REQUEST_CODE_PHOTO.
        Intent intent = new BGAPhotoPickerActivity.IntentBuilder(this)
                .cameraFileDir(null)
                .maxChooseCount(1)
                .selectedPhotos(null)
                .pauseOnScroll(false)
                .build();
        startActivityForResult(intent, REQUEST_CODE_PHOTO);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 选择图片后的返回结果，转成 base64 交给网页
        if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_PHOTO) {
            final ArrayList<String> ephotos = getSelectedPhotos(data);
            // Only the first path is used, matching the one-photo limit set in openPic.
            if (!ephotos.isEmpty()) {
                SdkLog.info("ephotos=" + ephotos.get(0));
                Bitmap bitmap = BitmapFactory.decodeFile(ephotos.get(0));
                final String base64 = BitmapUtil.bitmapToBase64(bitmap);
                SdkLog.info(base64);
                runOnUiThread(new Runnable() {
                    public void run() {
                        // The base64 text goes inside a single-quoted JavaScript string, so the
                        // page must define a global image function to receive it.
                        webView.loadUrl("javascript:image('" + base64 + "')");
                    }
                });
            }
        }
    }

}
