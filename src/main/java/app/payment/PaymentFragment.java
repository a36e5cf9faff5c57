/*
 * Shows a payment web page in a WebView and exposes itself to the page's JavaScript as "payutil".
 * Through it the page can report success or failure, or ask the host PurchasingActivity to start
 * Google Play. Links that are not http or https leave the WebView as Android intents; when one
 * cannot be opened, the Play Store listing of the intent's package is shown instead. Every
 * outcome, including the back button and the receipt response, calls the SDK purchasing listener
 * once and then finishes the activity through ActivityStackManager.
 */
package app.payment;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zaldenia.sdk.R;
import com.zaldenia.sdk.SPGameSdk;
import com.zaldenia.sdk.common.mvp.fragment.CommonFragment;
import com.zaldenia.sdk.model.CommonPresenter;
import com.zaldenia.sdk.model.purchasing.PurchasingActivity;

import app.util.ActivityStackManager;

public class PaymentFragment extends CommonFragment<CommonPresenter> implements PayJsBridge {
    public WebView mWebView;
    public String fallbackPackage;
    @Override
    public int getLayoutViewId() {
        return R.layout.activity_payment;
    }

    @Override
    public void baseInit() {
        mWebView = rootView.findViewById(R.id.wv_pay);

        rootView.findViewById(R.id.fl_back).setOnClickListener(this);

        // JavaScript must be on for the page to reach the payutil bridge registered below.
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setSupportZoom(false); // 设置不支持缩放
        mWebView.getSettings().setBuiltInZoomControls(false); // 设置不启用内置的缩放控件
        mWebView.getSettings().setUseWideViewPort(true);
        mWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN); //自适应屏幕
        mWebView.getSettings().setLoadWithOverviewMode(true);
        mWebView.getSettings().setAllowFileAccess(true); //设置可以访问文件
        mWebView.getSettings().setAllowContentAccess(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.getSettings().setDatabaseEnabled(true);

        // The page's script calls methods through this exact name, so renaming it breaks the
        // page's calls.
        mWebView.addJavascriptInterface(this, "payutil");
        mWebView.setWebChromeClient(new WebChromeClient());
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (!url.startsWith("http:") && !url.startsWith("https:")) {
                    try {
                        launchUrl(PaymentFragment.this, url);
                    } catch (Exception e) {
                        // swallow it
                    }
                    return true;
                }
                return false;
            }
        });

        // Needs a "url" argument; with no arguments bundle, getArguments() is null and this
        // throws.
        mWebView.loadUrl(getArguments().getString("url"));
    }

    private static void launchUrl(PaymentFragment fragment, String url) {
        fragment.openUrl(url);
    }

    public final void openUrl(String url) {
        try {
            final Intent intent;
            if (url.startsWith("intent://")) {
                intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                intent.setComponent(null);
                intent.setSelector(null);
                fallbackPackage = intent.getPackage();
            } else {
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            }
            startActivity(intent);
        } catch (Exception e) {
            // Any failure here, such as no app to handle the link or a bad URI, goes to the
            // fallback.
            openFallback(e);
        }
    }

    public final void openFallback(Exception e) {

        if (fallbackPackage != null) {
            openStore(fallbackPackage);
        }
    }

    public final void openStore(String packageName) {
        try {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        }
    }



    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    @Override
    public void openNetUpdateData() {

    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.fl_back) {
            // Closing with the back button counts as a failed purchase for the listener.
            SPGameSdk.GAME_SDK.getiPurchasingListener().fail();
            ActivityStackManager manager = ActivityStackManager.getInstance();
            manager.finishActivity(getActivity());
        }
    }

    @Override
    public CommonPresenter createPresenter() {
        return new CommonPresenter(this, getContext());
    }


    @Override
    public void onSuccueesData(int code, String msg, Object obj, String HttpType) {
        super.onSuccueesData(code, msg, obj, HttpType);
        // Only "googlePlayReceiptResult" is handled. Code 200 means success and any other code
        // means failure, and the activity is finished in both cases.
        switch (HttpType) {
            case "googlePlayReceiptResult":
                if (code == 200) {
                    SPGameSdk.GAME_SDK.getiPurchasingListener().success();
                } else {
                    SPGameSdk.GAME_SDK.getiPurchasingListener().fail();
                }
                ActivityStackManager manager = ActivityStackManager.getInstance();
                manager.finishActivity(getActivity());
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @JavascriptInterface
    public void onSuccess(String msg) {
        // WebView runs JavaScript interface calls off the UI thread. The page's msg is not used.
        SPGameSdk.GAME_SDK.getiPurchasingListener().success();
        ActivityStackManager manager = ActivityStackManager.getInstance();
        manager.finishActivity(getActivity());
    }

    @JavascriptInterface
    public void onFail(String msg) {
        SPGameSdk.GAME_SDK.getiPurchasingListener().fail();
        ActivityStackManager manager = ActivityStackManager.getInstance();
        manager.finishActivity(getActivity());
    }

    // the page hands the payment over to Google Play, in the purchasing activity that shows it
    @JavascriptInterface
    public void openGooglePay() {
        // Throws ClassCastException if the host activity is not a PurchasingActivity. The hop to
        // runOnUiThread is needed because bridge calls do not arrive on the UI thread.
        final PurchasingActivity activity = (PurchasingActivity) getActivity();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.startPay(2);
            }
        });
    }
}
