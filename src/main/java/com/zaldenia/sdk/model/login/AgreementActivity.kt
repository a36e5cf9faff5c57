/*
 * Shows an agreement page in a WebView. The URL comes from the starting intent, or, when none is
 * passed, from the URL that the presenter's userPolicy request returns. baseInit picks the path,
 * onSuccueesData completes the request path, and the shared WebChromeClient drives the progress
 * bar for both. The back view finishes the screen through ActivityStackManager.
 */
package com.zaldenia.sdk.model.login

import android.text.TextUtils
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.widget.ImageView
import android.widget.ProgressBar

import com.google.gson.JsonObject
import com.zaldenia.sdk.CodeType
import com.zaldenia.sdk.R
import com.zaldenia.sdk.common.mvp.activity.CommonActivity
import com.zaldenia.sdk.common.util.IntentTool
import com.zaldenia.sdk.model.CommonPresenter
import app.util.ActivityStackManager
import app.util.SdkLog
import app.util.ToastUtils

class AgreementActivity : CommonActivity<CommonPresenter?>() {
    lateinit var backView: ImageView
    lateinit var webView: WebView
    lateinit var progressBar: ProgressBar
    override fun getLayoutViewId(): Int {
        return R.layout.layout_agree
    }

    override fun baseInit() {
        backView = findViewById(R.id.fl_back)
        webView = findViewById(R.id.tv_content)
        progressBar = findViewById(R.id.loadProgressBar)
        setListener(backView)
        // A null or empty extra makes TextUtils.isEmpty true, so the page URL is fetched instead
        // and loaded later in onSuccueesData.
        val url =
            intent.getStringExtra(IntentTool.strType)
        if (TextUtils.isEmpty(url)) {
            presenter!!.userPolicy()
        } else {
            webView.settings.javaScriptEnabled = true
            webView.settings.useWideViewPort = true
            webView.settings.loadWithOverviewMode = true
            if (url != null) {
                webView.loadUrl(url)
            }
        }
        // Set after either branch, so progress is also reported for a page loaded later from the
        // presenter's reply.
        webView.webChromeClient = webChromeClient
    }

    var webChromeClient: WebChromeClient = object : WebChromeClient() {
        override fun onProgressChanged(view: WebView, newProgress: Int) {
            if (newProgress == 100) { // 网页加载完成
                progressBar.visibility = View.GONE
            } else { // 加载中
                // Shows the bar again whenever a new load reports progress below 100, for example
                // a second page after the first one hid it.
                if (View.VISIBLE != progressBar.visibility) {
                    progressBar.visibility = View.VISIBLE
                }
                progressBar.progress = newProgress
            }
            super.onProgressChanged(view, newProgress)
        }
    }

    override fun onClick(v: View?) {
        super.onClick(v)
        if (v != null) {
            val id = v.id
            if (id == R.id.fl_back) {
                ActivityStackManager.getInstance().finishActivity(this@AgreementActivity)
            }
        }
    }

    override fun onSuccueesData(code: Int, msg: String?, data: Any?, typeData: String?) {
        super.onSuccueesData(code, msg, data, typeData)
        if (code == 200) {
            // A 200 reply is expected to carry a JsonObject whose url member is a string; other
            // codes are logged and shown as a toast instead.
            val json = data as JsonObject
            webView.settings.javaScriptEnabled = true
            webView.settings.useWideViewPort = true
            webView.settings.loadWithOverviewMode = true
            webView.loadUrl(json["url"].asString)
        } else {
            SdkLog.infoAlways(CodeType.COMMON_TYPE.getCodeType(code))
            ToastUtils.showCodeMessage(this@AgreementActivity, code)
        }
    }

    override fun createPresenter(): CommonPresenter {
        return CommonPresenter(this, this)
    }

    override fun subscribeEvent(obj: Any) {}
}
