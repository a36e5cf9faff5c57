/*
 * Collects an email address, validates it, and submits it through the presenter's findPassword
 * call with the current user's uuid and type "2", showing a loading dialog meanwhile. The submit
 * click queues a one-second delayed timeout message, and the presenter's success callback posts a
 * result message. The handler acts only once both have arrived, so the dialog stays up for at
 * least one second. A 200 result hands the email to unbindEmailListener as "openBindEmail", and
 * other codes are logged and toasted; failure callbacks skip the handler and dismiss at once.
 */
package login.bindemail

import android.os.Handler
import android.os.Message
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import app.ui.LoadingDialog
import app.util.EmailValidator
import app.util.SdkLog
import app.util.ToastUtils
import com.zaldenia.sdk.CodeType
import com.zaldenia.sdk.R
import com.zaldenia.sdk.SPGameSdk
import com.zaldenia.sdk.common.manager.ConfigManager
import com.zaldenia.sdk.common.mvp.fragment.CommonFragment
import com.zaldenia.sdk.model.CommonPresenter
import com.zaldenia.sdk.model.listener.IUnbindEmailListener

class UnbindEmailFragment : CommonFragment<CommonPresenter>() {
    private lateinit var submitLayout: LinearLayout
    private lateinit var exitButton: ImageView
    private lateinit var clearIcon: ImageView
    private lateinit var emailInput: EditText // email输入

    /**
     * Set on each submit click, so the handler passes along the address that was submitted, not
     * whatever the field holds later.
     */
    lateinit var email: String

    var loadDialog: LoadingDialog? = null

    /**
     * timeout and resultCode are the two conditions the handler waits for; submit resets them to
     * false and 0 before each request.
     */
    var timeout: Boolean = false
    /**
     * Zero means no result yet, so a response code of 0 is never acted on.
     */
    var resultCode: Int = 0

    /**
     * Message 0 marks the minimum wait as elapsed and message 1 carries the response code;
     * whichever arrives second triggers the outcome. For example, a 200 at 300 ms is only stored,
     * and the timeout at 1000 ms then opens the bind screen; a response at 1500 ms finds timeout
     * already set and proceeds at once.
     */
    var handler: Handler = object : Handler(){
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)

            // 超时消息
            if (msg.what == 0) {
                timeout = true
            }

            // 结果消息
            if (msg.what == 1) {
                resultCode = msg.obj as Int
            }

            // 请求超时
            if (!timeout) return

            // 没结果
            if (resultCode == 0) return

            dismissDialog()

            if (resultCode == 200) {
                unbindEmailListener.open("openBindEmail", email)
            } else  {
                SdkLog.infoAlways(CodeType.COMMON_TYPE.getCodeType(resultCode))
                ToastUtils.showCodeMessage(context, resultCode)
            }
        }
    }


    lateinit var unbindEmailListener: IUnbindEmailListener

    override fun baseInit() {
        submitLayout = rootView.findViewById(R.id.tv_submit)
        exitButton = rootView.findViewById(R.id.fl_exit)
        clearIcon = rootView.findViewById(R.id.iv_email_clear)
        emailInput = rootView.findViewById(R.id.et_email)

        setListener(submitLayout)
        setListener(exitButton)
        setListener(clearIcon)

        emailInput.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            // The clear icon is visible only while the field has text.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (s == null || s.isEmpty()) {
                    clearIcon.visibility = View.GONE
                } else {
                    clearIcon.visibility = View.VISIBLE
                }
            }

            override fun afterTextChanged(s: Editable?) {}
        })
    }

    override fun onClick(v: View?) {
        super.onClick(v)

        v?.run {
            if (id == R.id.iv_email_clear) {
                emailInput.setText(null)
            } else if (id == R.id.tv_submit) {
                email = emailInput.text.toString()

                if (TextUtils.isEmpty(email)) {
                    ToastUtils.showResultCode(this@UnbindEmailFragment.context, R.string.sp_error_email_empty)
                    return
                }

                if (!EmailValidator.isValid(email)) {
                    ToastUtils.showResultCode(this@UnbindEmailFragment.context, R.string.sp_error_email_invalid)
                    return
                }

                // Returns before submit is disabled, so a failed network check leaves the button
                // usable for a retry.
                if (!ConfigManager.CONFIG_MANAGER.isNetWorkDialog(this@UnbindEmailFragment.context)) {
                    return
                }

                submitLayout.isEnabled = false

                loadDialog = LoadingDialog()
                loadDialog!!.show(childFragmentManager, "loadDialog")

                // Resetting the state and removing any queued timeout keeps an earlier request's
                // messages from completing this one.
                timeout = false
                resultCode = 0
                // 至少等待1秒再处理结果
                this@UnbindEmailFragment.handler.removeMessages(0)
                this@UnbindEmailFragment.handler.sendEmptyMessageDelayed(0,1000)


                var map = HashMap<String, Any>()
                map["email"] = email
                map["type"] = "2"
                val uuid = SPGameSdk.GAME_SDK.tokenLogic.getUserUuid(this@UnbindEmailFragment.context)
                map["uuid"] = uuid

                presenter.findPassword(map)
            } else if (id == R.id.fl_exit) {
                if (unbindEmailListener == null) return
                unbindEmailListener.close("closeInputEmail")
            }
        }
    }

    /**
     * Only the code is forwarded, and routing it through the handler enforces the one-second
     * minimum.
     */
    override fun onSuccueesData(code: Int, msg: String?, data: Any?, typeData: String?) {
        super.onSuccueesData(code, msg, data, typeData)

        val message = Message()
        message.what = 1
        message.obj = code
        handler.sendMessage(message)
    }

    /**
     * Dismisses directly without the minimum wait; the queued timeout later fires with resultCode
     * still 0 and does nothing.
     */
    override fun failData(code: Int, msg: String?, typeData: String?) {
        super.failData(code, msg, typeData)
        ToastUtils.showMessageSafe(context, msg)
        dismissDialog()
    }

    override fun createPresenter(): CommonPresenter {
        return CommonPresenter(this, context)
    }

    override fun getLayoutViewId(): Int {
        return R.layout.fragment_bindemail_sendcode
    }

    override fun openNetUpdateData() {

    }

    /**
     * Called from the handler, failData and onPause; the visibility check skips dismissing a
     * dialog that is not showing.
     */
    override fun dismissDialog() {
        super.dismissDialog()

        submitLayout.isEnabled = true

        if (loadDialog != null && loadDialog!!.isVisible) {
            loadDialog!!.dismiss()
        }
    }

    /**
     * Messages still queued at pause are discarded, so a request whose timeout had not yet fired
     * never reaches its outcome handling.
     */
    override fun onPause() {
        super.onPause()
        dismissDialog()

        if (handler == null) return

        handler.removeMessages(0)
        handler.removeMessages(1)
    }

    override fun onDestroyView() {
        super.onDestroyView()

        if (handler == null) return

        handler.removeMessages(0)
        handler.removeMessages(1)
    }
}
