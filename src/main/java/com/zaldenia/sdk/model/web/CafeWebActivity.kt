/*
 * Shows the cafe page from tokenLogic in a DWebView with a JsBridge object attached, a progress
 * bar and a back arrow that appears when there is history to return to. File picks from the page
 * go out through startActivityForResult: the modern onShowFileChooser path stores filePathCallback
 * and uses request code 2, and the older by-name overloads store fileUploadCallback and use code
 * 1. onActivityResult answers the callback for the matching code once and then clears it.
 * Lifecycle and focus events are forwarded to spGameSdkLogic, and the handler handed to the bridge
 * flips needsReload.
 */
package com.zaldenia.sdk.model.web

import android.content.ContentResolver
import android.content.Intent
import android.database.Cursor
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.provider.MediaStore
import android.view.KeyEvent
import android.view.View
import android.view.WindowManager
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout

import com.zaldenia.sdk.R
import com.zaldenia.sdk.SPGameSdk
import com.zaldenia.sdk.common.mvp.activity.CommonActivity
import com.zaldenia.sdk.model.CommonPresenter

import java.io.File
import java.io.IOException

import app.webbridge.JsBridge
import wendu.dsbridge.DWebView

class CafeWebActivity : CommonActivity<CommonPresenter>() {
    /**
     * Assigned in baseInit; later methods dereference it with !! and so rely on baseInit having
     * run first.
     */
    var webView: DWebView? = null
    var containerLayout: RelativeLayout? = null
    private lateinit var closeButton: ImageView
    private lateinit var goBackButton: ImageView
    private lateinit var loadingProgress: ProgressBar
    var needsReload = false
    /**
     * Only one pending request is held per chooser type; a newer request overwrites the older
     * callback.
     */
    var fileUploadCallback: ValueCallback<Uri>? = null
    var filePathCallback: ValueCallback<Array<Uri>>? = null
    /**
     * Passed to JsBridge; any message it receives sets needsReload, and the message content is
     * ignored.
     */
    var handler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            needsReload = true
        }
    }

    var webViewClient: WebViewClient = object : WebViewClient() {
        // Any navigation shows the back arrow; returning the super result lets the WebView load
        // the url itself.
        override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
            goBackButton.visibility = View.VISIBLE
            return super.shouldOverrideUrlLoading(view, url)
        }

        // After each page finishes, the arrow is matched to the real history, hiding it on the
        // first page.
        override fun onPageFinished(webView: WebView?, url: String?) {
            super.onPageFinished(webView, url)
            val canGoBack = webView!!.canGoBack()
            if (canGoBack) {
                goBackButton.visibility = View.VISIBLE
            } else {
                goBackButton.visibility = View.GONE
            }
        }
    }

    override fun getLayoutViewId(): Any
        = R.layout.cafe_web

    override fun subscribeEvent(any: Any?) {
    }

    /**
     * These two request codes tell onActivityResult which callback a result belongs to.
     */
    val FILECHOOSER_RESULTCODE: Int = 1
    val FILECHOOSER_PATHRESULTCODE: Int = 2

    var webChromeClient: WebChromeClient = object : WebChromeClient() {
        override fun onShowFileChooser(
            webView: WebView?,
            filePathCallback: ValueCallback<Array<Uri>>?,
            fileChooserParams: FileChooserParams?
        ): Boolean {
            // Returning true tells the WebView that filePathCallback will be answered;
            // onActivityResult always answers it, with an empty array on cancel.
            this@CafeWebActivity.openFileChooser(filePathCallback)
            return true
        }

        // These overloads are not overrides. The two openFileChooser ones match the hidden callbacks that
        // older WebViews call by name; all of them store the single-Uri callback.
        fun openFileChooser(uploadMsg: ValueCallback<Uri>?) {
            fileUploadCallback = uploadMsg
            val i = Intent(Intent.ACTION_GET_CONTENT)
            i.addCategory(Intent.CATEGORY_OPENABLE)
            i.setType("image/*")
            startActivityForResult(
                Intent.createChooser(i, "File Chooser"),
                FILECHOOSER_RESULTCODE
            )
        }

        // acceptType is ignored and any file type may be picked.
        fun openFileChooser(uploadMsg: ValueCallback<Uri>?, acceptType: String?) {
            fileUploadCallback = uploadMsg
            val i = Intent(Intent.ACTION_GET_CONTENT)
            i.addCategory(Intent.CATEGORY_OPENABLE)
            i.setType("*/*")
            startActivityForResult(
                Intent.createChooser(i, "File Browser"),
                FILECHOOSER_RESULTCODE
            )
        }

        // Opens the same image picker as the one-argument overload; acceptType and capture are
        // ignored.
        fun openCameraChooser(uploadMsg: ValueCallback<Uri>?, acceptType: String?, capture: String?) {
            fileUploadCallback = uploadMsg
            val i = Intent(Intent.ACTION_GET_CONTENT)
            i.addCategory(Intent.CATEGORY_OPENABLE)
            i.setType("image/*")
            startActivityForResult(
                Intent.createChooser(i, "File Chooser"),
                FILECHOOSER_RESULTCODE
            )
        }

        override fun onProgressChanged(view: WebView?, newProgress: Int) {
            // At 100 the bar hides. Below that it is shown again if hidden and set, so 40 leaves a
            // visible bar at 40.
            if (newProgress == 100) {
                loadingProgress.visibility = View.GONE
            } else {
                if (View.GONE == loadingProgress.visibility) {
                    loadingProgress.visibility = View.VISIBLE
                }
                loadingProgress.progress = newProgress
            }
            super.onProgressChanged(view, newProgress)
        }
    }

    override fun baseInit() {
        closeButton = findViewById<ImageView>(R.id.close_img)
        goBackButton = findViewById<ImageView>(R.id.goback_web)
        loadingProgress = findViewById<ProgressBar>(R.id.pb_web_loading)
        setListener(closeButton)
        setListener(goBackButton)
        val cafeUrl = SPGameSdk.GAME_SDK.tokenLogic.getCafeUrl(this)
        // These two flags make the screen non-fullscreen so the status bar is visible over the
        // page.
        window.addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN)
        window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        webView = findViewById(R.id.common_web_cafe)
        val params: Bundle? = intent.getBundleExtra("bundle")

        webView!!.setWebChromeClient(webChromeClient)
        webView!!.setWebViewClient(webViewClient)
        // The bridge object is registered with no namespace and receives this activity twice plus
        // the reload handler.
        webView!!.addJavascriptObject(JsBridge(this,this, handler),null)
        if (params != null && params.getString("url")!!.indexOf("#") > 0) {
            val hashMap = HashMap<String, Any>()
        }
        // The cafe URL is loaded whatever the intent bundle holds.
        webView!!.loadUrl(cafeUrl)
    }

    private fun openFileChooser(uploadMsg: ValueCallback<Array<Uri>>?) {
        filePathCallback = uploadMsg
        val i = Intent(Intent.ACTION_GET_CONTENT)
        i.addCategory(Intent.CATEGORY_OPENABLE)
        i.setType("image/*")
        // Wraps the picker in an explicit ACTION_CHOOSER intent titled "Image Chooser" instead of
        // using createChooser.
        val chooser = Intent(Intent.ACTION_CHOOSER)
        chooser.putExtra(Intent.EXTRA_INTENT, i)
        chooser.putExtra(Intent.EXTRA_TITLE, "Image Chooser")
        startActivityForResult(chooser, FILECHOOSER_PATHRESULTCODE)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == FILECHOOSER_RESULTCODE) {
            if (null == fileUploadCallback) return
            // A cancelled pick or a missing data intent both yield null.
            val result = if (data == null || resultCode != RESULT_OK) null else data.data
            if (result == null) {
                // Null is still delivered so the WebView's pending request ends, then the callback
                // is cleared.
                fileUploadCallback!!.onReceiveValue(result)
                fileUploadCallback = null
                return
            }
            val resolver: ContentResolver = getContentResolver()
            try {
                MediaStore.Images.Media.getBitmap(resolver, data!!.data)
                val proj = arrayOf<String?>(MediaStore.Images.Media.DATA)

                // Resolve the picked content uri to a file path on disk
                val actualimagecursor: Cursor? = managedQuery(data.data, proj, null, null, null)
                // -1 stands for a null cursor or a missing DATA column, and both cases skip the
                // path lookup.
                val actual_image_column_index = actualimagecursor
                    ?.getColumnIndex(MediaStore.Images.Media.DATA) ?: -1
                // Only the first row's path is used.
                val img_path: String? = if (actual_image_column_index >= 0 && actualimagecursor!!.moveToFirst())
                    actualimagecursor.getString(actual_image_column_index) else null
                // A provider with no file path for it hands the picked uri on as it is.
                val fileUri: Uri = if (img_path != null) Uri.fromFile(File(img_path)) else result
                fileUploadCallback!!.onReceiveValue(fileUri)
            } catch (e: IOException) {
                // When reading the picked uri throws IOException, the page receives null.
                fileUploadCallback!!.onReceiveValue(null)
            }
            // Cleared after success or failure, so a later result with no pending callback returns
            // early.
            fileUploadCallback = null
        } else if (requestCode == FILECHOOSER_PATHRESULTCODE) {
            if (null == filePathCallback) return
            val result = if (data == null || resultCode != RESULT_OK) null else data.data
            // A pick gives a one-element array; a cancel gives an empty array rather than null.
            val results: Array<Uri> = if (result != null) {
                arrayOf<Uri>(result)
            } else {
                arrayOf()
            }
            filePathCallback!!.onReceiveValue(results)
            filePathCallback = null
        }
    }

    override fun onClick(view: View?) {
        super.onClick(view)
        // view is assumed non-null here.
        if (view!!.id == R.id.goback_web) {
            webView!!.goBack()
        } else if (view.id == R.id.close_img) {
            finish()
        }
    }

    override fun onDestroy() {
        super.onDestroy()

    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Back first walks the web history; with no history it finishes the activity and still
        // passes the key to super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (webView!!.canGoBack()) {
                webView!!.goBack()
                return true
            }
            finish()
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onPause() {
        super.onPause()
        // Each pause is reported to spGameSdkLogic through pauseUnity on the UI thread.
        runOnUiThread {
            SPGameSdk.GAME_SDK.spGameSdkLogic.pauseUnity(this)
        }
    }

    override fun onResume() {
        super.onResume()
        // Only clears the flag; nothing is reloaded here.
        if (needsReload) {
            needsReload = false
        }
    }

    override fun onStart() {
        super.onStart()
        // resumeUnity runs on start rather than on resume.
        runOnUiThread {
            SPGameSdk.GAME_SDK.spGameSdkLogic.resumeUnity(this)
        }
    }

    override fun onSuccueesData(code: Int, msg: String?, data: Any?, typeData: String?) {
        super.onSuccueesData(code, msg, data, typeData)
        if ("adsRecord" == typeData) {
        }
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        // spGameSdkLogic is told true on every focus change, whether focus was gained or lost.
        runOnUiThread {
            SPGameSdk.GAME_SDK.spGameSdkLogic.onWindowFocusChanged(true)
        }
    }

    override fun createPresenter(): CommonPresenter {
        return CommonPresenter(this, null)
    }
}
