/*
 * Hosts a DSBridge web view that loads the services URL from the SDK's token logic and answers
 * page file-upload requests through the system content chooser. A page file input reaches
 * onShowFileChooser, which stores its callback and starts a chooser under request code 2.
 * onActivityResult then hands the picked uri back and clears the stored callback. Helper methods
 * on the chrome client use request code 1 with a single-uri callback instead, and that branch
 * turns content uris into file uris when it can. A JsBridge object gets the handler, whose
 * messages raise pendingReload for onResume to clear. Back steps through web history before
 * finishing.
 */
package com.zaldenia.sdk.model.web

import android.annotation.SuppressLint
import android.app.Activity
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
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView
import app.webbridge.JsBridge
import com.zaldenia.sdk.R
import com.zaldenia.sdk.SPGameSdk
import com.zaldenia.sdk.common.mvp.activity.CommonActivity
import com.zaldenia.sdk.model.CommonPresenter
import wendu.dsbridge.DWebView
import java.io.File
import java.io.IOException

class SWebActivity : CommonActivity<CommonPresenter>() {

    var webView: DWebView? = null
    var pendingReload = false

    var uploadCallback: ValueCallback<Uri>? = null
    var multiUploadCallback: ValueCallback<Array<Uri>>? = null

    /**
     * Created on the thread that builds the activity, so its messages run there; every message,
     * whatever it holds, only sets pendingReload.
     */
    var handler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            pendingReload = true
        }
    }
    /**
     * Request codes that route onActivityResult: 1 answers uploadCallback, 2 answers
     * multiUploadCallback.
     */
    val singleFileRequestCode = 1
    val multiFileRequestCode = 2

    var chromeClient: WebChromeClient = object : WebChromeClient() {
        override fun onShowFileChooser(
            view: WebView?,
            filePathCallback: ValueCallback<Array<Uri>>?,
            fileChooserParams: FileChooserParams?
        ): Boolean {
            // Returning true tells WebView the activity will answer filePathCallback, which the
            // request-code-2 branch of onActivityResult does.
            openImageChooser(filePathCallback)
            return true
        }

        override fun onProgressChanged(view: WebView?, newProgress: Int) {
            super.onProgressChanged(view, newProgress)

        }

        // Stores the single-uri callback and opens an image chooser under request code 1, so the
        // first branch of onActivityResult answers it.
        @SuppressLint("WrongConstant")
        fun openCameraChooser(
            uploadMsg: ValueCallback<Uri>?,
            acceptType: String?,
            capture: String?
        ) {
            uploadCallback = uploadMsg
            val i: Intent = Intent(Intent.ACTION_GET_CONTENT)
            i.addCategory(Intent.CATEGORY_OPENABLE)
            i.type = "image/*"

            this@SWebActivity.startActivityForResult(
                Intent.createChooser(i, "File Chooser"),
                singleFileRequestCode
            )
        }

        @SuppressLint("WrongConstant")
        fun openFileBrowser(uploadMsg: ValueCallback<Uri>?, acceptType: String?) {
            uploadCallback = uploadMsg

            val i: Intent = Intent(Intent.ACTION_GET_CONTENT)
            i.addCategory(Intent.CATEGORY_OPENABLE)
            i.type = "*/*"

            this@SWebActivity.startActivityForResult(
                Intent.createChooser(i, "File Browser"),
                singleFileRequestCode
            )
        }

        @SuppressLint("WrongConstant")
        fun openFileChooser(uploadMsg: ValueCallback<Uri>?) {
            uploadCallback = uploadMsg
            val i: Intent = Intent(Intent.ACTION_GET_CONTENT)
            i.addCategory(Intent.CATEGORY_OPENABLE)
            i.type = "image/*"

            this@SWebActivity.startActivityForResult(
                Intent.createChooser(i, "File Chooser"),
                singleFileRequestCode
            )
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun baseInit() {
        var url = SPGameSdk.GAME_SDK.getTokenLogic().getServicesUrl(this)
        webView = findViewById(R.id.common_web_cafe)
        val bundle: Bundle? = intent.getBundleExtra("bundle")
        webView!!.setWebChromeClient(chromeClient)
        // Registers JsBridge without a namespace and hands it the handler, its route for raising
        // pendingReload.
        webView!!.addJavascriptObject(JsBridge(this, this, handler), null)
        if (bundle != null) {
            // A "bundle" extra with no "url" string makes this !! throw, so any caller passing the
            // bundle must set url.
            var bundleUrl: String = bundle.getString("url")!!
            if (bundleUrl.indexOf("#") > 0) {
                var tmpMap: HashMap<String, Any> = HashMap<String, Any>()
            }
        }
        webView!!.loadUrl(url)
    }

    override fun createPresenter(): CommonPresenter? {
        return CommonPresenter(this, null)
    }

    override fun getLayoutViewId(): Any? {
        return R.layout.web
    }

    override fun onSuccueesData(
        code: Int,
        msg: String?,
        data: Any?,
        typeData: String?
    ) {
        super.onSuccueesData(code, msg, data, typeData)
        when (typeData) {
            "adsRecord" -> {
            }
        }
    }

    override fun subscribeEvent(mData: Any?) {}
    override fun onClick(v: View) {
        super.onClick(v)
    }

    /**
     * Back goes one step back in web history and consumes the key. With no history it finishes the
     * activity and still passes the key to super. Any other key goes straight to super.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        when (keyCode) {
            KeyEvent.KEYCODE_BACK -> {
                if (webView!!.canGoBack()) {
                    webView!!.goBack()
                    return true
                } else {
                    finish()
                }
            }
            else -> {
            }
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onPause() {
        super.onPause()

    }

    override fun onResume() {
        super.onResume()
        // Consumes the flag raised through handler, so each signal counts for one resume only.
        if (pendingReload) {
            pendingReload = false

        }
    }

    fun openImageChooser(
        uploadMsg: ValueCallback<Array<Uri>>?
    ) {
        // Kept for the request-code-2 branch of onActivityResult.
        multiUploadCallback = uploadMsg

        val i = Intent(Intent.ACTION_GET_CONTENT)
        i.addCategory(Intent.CATEGORY_OPENABLE)
        i.setType("image/*")


        // Wraps the GET_CONTENT intent in ACTION_CHOOSER, so the user picks the source app each
        // time under the title "Image Chooser".
        val chooserIntent = Intent(Intent.ACTION_CHOOSER)
        chooserIntent.putExtra(Intent.EXTRA_INTENT, i)
        chooserIntent.putExtra(Intent.EXTRA_TITLE, "Image Chooser")
        startActivityForResult(chooserIntent, multiFileRequestCode)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)
        when (requestCode) {
            singleFileRequestCode -> {
                // With no stored callback, nothing is waiting on this request, so the result is
                // dropped.
                if (uploadCallback == null) return
                // A cancel, or a result with no intent, yields null, which is passed to the
                // callback to end the request.
                var result: Uri? =
                    if (intent == null || resultCode != Activity.RESULT_OK) null else intent.data
                if (result == null) {
                    uploadCallback?.onReceiveValue(result)
                    uploadCallback = null
                    return
                }

                var resolver: ContentResolver = contentResolver
                try {
                    val imgUri: Uri? = intent!!.data
                    // The bitmap is not kept. An IOException from decoding jumps to the catch, and
                    // the page gets null.
                    MediaStore.Images.Media.getBitmap(resolver, imgUri)
                    val proj = arrayOf(MediaStore.Images.Media.DATA)
                    // Looks up the DATA column, the stored file path, for the picked uri; a null
                    // cursor gives index -1, so no path is read.
                    val cursor: Cursor? =
                        managedQuery(imgUri, proj, null, null, null)
                    val column_index: Int =
                        cursor?.getColumnIndex(MediaStore.Images.Media.DATA) ?: -1
                    val fname: String? =
                        if (column_index >= 0 && cursor!!.moveToFirst()) cursor.getString(column_index) else null
                    // A provider with no file path for it hands the picked uri on as it is.
                    if (fname != null) result = Uri.fromFile(File(fname))
                    uploadCallback?.onReceiveValue(result)
                } catch (e: IOException) {
                    uploadCallback?.onReceiveValue(null)
                }
                // Cleared on both the success and the IOException path, so a later code-1 result
                // is ignored until a helper stores a new callback.
                uploadCallback = null

            }
            multiFileRequestCode -> {
                if (multiUploadCallback == null) {
                    return
                }
                // Only intent.data is read, so at most one uri goes back even through this
                // multi-uri callback.
                var result: Uri? =
                    if (intent == null || resultCode != RESULT_OK) null else intent.data
                if (result != null) {
                    multiUploadCallback?.onReceiveValue(arrayOf(result))
                } else {
                    // When nothing was picked or the user cancelled, the page gets an empty array
                    // rather than null.
                    multiUploadCallback?.onReceiveValue(arrayOf())
                }
                multiUploadCallback = null
                return
            }
            else -> {
                return
            }
        }
    }
}
