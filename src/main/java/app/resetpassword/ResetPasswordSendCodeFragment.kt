/*
 * Collects an email address, checks it locally, then asks the presenter to send a password-reset
 * code while a loading dialog is shown. The handler holds the dialog open until two things have
 * happened: a one-second minimum wait has passed and a server result code has arrived. Only then
 * does it dismiss the dialog and either open the reset screen with the email or report the error
 * code. resultCode, minWaitElapsed and email are shared between the click handler, the presenter
 * callbacks and the handler, and each submit resets the first two.
 */
package app.resetpassword

import android.os.Handler
import android.os.Message
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout

import com.zaldenia.sdk.CodeType
import com.zaldenia.sdk.R
import com.zaldenia.sdk.SPGameSdk
import com.zaldenia.sdk.common.manager.ConfigManager
import com.zaldenia.sdk.common.mvp.fragment.CommonFragment
import com.zaldenia.sdk.model.CommonPresenter

import app.ui.LoadingDialog
import app.util.EmailValidator
import app.util.SdkLog
import app.util.ToastUtils

class ResetPasswordSendCodeFragment : CommonFragment<CommonPresenter>() {
    lateinit var submitView: LinearLayout
    lateinit var exitView: ImageView
    lateinit var emailClearView: ImageView
    lateinit var emailEditText: EditText
    /**
     * Zero means no server result has arrived yet, so the handler treats it as still waiting.
     */
    var resultCode: Int = 0
    var minWaitElapsed: Boolean = false
    var email: String = ""

    var loadingDialog: LoadingDialog = LoadingDialog()

    // what 0: minimum loading time elapsed, what 1: server result code arrived
    var handler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            if (msg.what == 0) {
                minWaitElapsed = true
            }
            if (msg.what == 1) {
                resultCode = msg.obj as Int
            }
            // Whichever message arrives second completes the flow. For example, a result at 300 ms
            // is only stored; the delayed what-0 message at 1000 ms then sets the flag and carries
            // on with the stored code.
            if (!minWaitElapsed) {
                return
            }
            if (resultCode == 0) {
                return
            }
            dismissDialog()
            // On 200 the email saved at submit time is passed along, so the next screen knows
            // which address the code went to.
            if (resultCode == 200) {
                if (SPGameSdk.GAME_SDK.getiFragmentListener() != null) {
                    SPGameSdk.GAME_SDK.getiFragmentListener().openFragment("openReset", email)
                }
            } else {
                SdkLog.infoAlways(CodeType.COMMON_TYPE.getCodeType(resultCode))
                ToastUtils.showCodeMessage(context, resultCode)
            }
        }
    }

    override fun getLayoutViewId(): Int = R.layout.resetpassword_sendcode_activity

    override fun baseInit() {
        submitView = rootView.findViewById(R.id.tv_submit)
        exitView = rootView.findViewById(R.id.fl_exit)
        emailClearView = rootView.findViewById(R.id.iv_email_clear)
        emailEditText = rootView.findViewById(R.id.et_email)
        super.setListener(submitView)
        super.setListener(exitView)
        super.setListener(emailClearView)
        emailEditText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                // nothing
            }

            // The clear icon is shown only while the field has text.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (s == null || s.isEmpty()) {
                    emailClearView.visibility = View.GONE
                } else {
                    emailClearView.visibility = View.VISIBLE
                }
            }

            override fun afterTextChanged(s: Editable?) {
                // nothing
            }

        })

    }

    override fun onClick(v: View?) {
        super.onClick(v)
        v?.let {
            when (it.id) {
                R.id.fl_exit -> {
                    if (SPGameSdk.GAME_SDK.getiFragmentListener() != null) {
                        SPGameSdk.GAME_SDK.getiFragmentListener().closeFragment("closeForget")
                    }
                }
                R.id.iv_email_clear -> {
                    emailEditText.setText(null)
                }
                R.id.tv_submit -> {
                    // Stored in the field so the handler can still read it after the asynchronous
                    // result comes back.
                    email = emailEditText.text.toString()
                    if (TextUtils.isEmpty(email)) {
                        ToastUtils.showResultCode(context, R.string.sp_error_email_empty)
                        return
                    }
                    if (!EmailValidator.isValidate(email)) {
                        //邮箱输入错误，请重新输入
                        ToastUtils.showResultCode(context, R.string.sp_error_email_invalid)
                        return
                    }
                    // Submission stops without a toast here whenever the ConfigManager check
                    // returns false.
                    if (!ConfigManager.CONFIG_MANAGER.isNetWorkDialog(context)) {
                        return
                    }
                    // Disabling the button blocks repeat submits while a request is pending;
                    // dismissDialog enables it again. The flags are reset before the delayed
                    // message is scheduled so a result from an earlier attempt cannot complete
                    // this one.
                    submitView.isEnabled = false
                    loadingDialog.show(childFragmentManager, "loadDialog")
                    minWaitElapsed = false
                    resultCode = 0
                    handler.sendEmptyMessageDelayed(0, 1000)

                    val map: MutableMap<String, Any> = HashMap()
                    map["email"] = email
                    map["type"] = "1"
                    map["uuid"] = ""
                    presenter.findPassword(map)
                }
            }
        }
    }

    override fun onSuccueesData(code: Int, msg: String?, data: Any?, typeData: String?) {
        super.onSuccueesData(code, msg, data, typeData)
        // Code 300041 is dropped here and never reaches the handler.
        if (code == 300041) {
            return
        }
        var message: Message = Message()
        message.obj = code
        message.what = 1
        // handleMessage is called directly rather than sent, so the what-1 branch runs at once on
        // the calling thread.
        handler.handleMessage(message)
    }

    /**
     * Failures skip the minimum-wait gate and dismiss the dialog immediately.
     */
    override fun failData(code: Int, msg: String?, typeData: String?) {
        super.failData(code, msg, typeData)
        ToastUtils.showMessageSafe(context, msg)
        dismissDialog()
    }

    override fun openNetUpdateData() {

    }

    override fun onDestroy() {
        super.onDestroy()
        handler.removeMessages(0)
        handler.removeMessages(1)
    }

    override fun onPause() {
        super.onPause()
        dismissDialog()
        // Removing the pending delayed message keeps the handler from acting after the fragment
        // has paused.
        handler.removeMessages(0)
        handler.removeMessages(1)
    }

    override fun onStop() {
        super.onStop()
    }

    /**
     * Also re-enables submit, so every path that ends the loading state makes the button usable
     * again.
     */
    override fun dismissDialog() {
        super.dismissDialog()
        submitView.isEnabled = true
        if (loadingDialog.isVisible) {
            loadingDialog.dismiss()
        }
    }

    override fun createPresenter(): CommonPresenter {
        return CommonPresenter(this, context)
    }
}
