/*
 * Drives the screen that finishes binding an email: the user enters the emailed code and a new
 * password, can request the code again, and submits both through the presenter. Requests go out
 * from onClick, and replies come back to onSuccueesData or failData, which route them by the
 * typeData string. A bind reply is not handled at once: it goes through the handler, which waits
 * until both the server code and a one-second minimum wait have arrived. On code 200 it stores the
 * login, refreshes the SDK, closes the activity and notifies either the login listener or the
 * bind-result listener. baseInit must run first, because it reads the "email" argument and starts
 * the resend countdown.
 */
package login.bindemail

import android.graphics.BitmapFactory
import android.os.CountDownTimer
import android.os.Handler
import android.os.Message
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import app.ui.LoadingDialog

import app.util.ActivityStackManager
import app.util.Md5Util
import app.util.SdkLog
import app.util.ToastUtils

import com.zaldenia.sdk.CodeType
import com.zaldenia.sdk.R
import com.zaldenia.sdk.SPGameSdk
import com.zaldenia.sdk.common.manager.ConfigManager
import com.zaldenia.sdk.common.mvp.fragment.CommonFragment
import com.zaldenia.sdk.model.CommonPresenter
import com.zaldenia.sdk.model.listener.IUnbindEmailListener

import app.autologin.AutoLoginLogic

class BindEmailFragment : CommonFragment<CommonPresenter>() {

    private lateinit var bindEmailTips: TextView
    /**
     * Set from the fragment arguments in baseInit, then sent with both requests and saved on
     * success.
     */
    lateinit var email: String
    /**
     * Created in baseInit and shown for both requests; only dismissDialog hides it.
     */
    var loadingDialog: LoadingDialog? = null
    /**
     * Chooses who is notified after a successful bind: true opens the notice and calls
     * iLoginListener, false calls iEmailBindResult.
     */
    var loginFlow = true
    var passwordVisible = false
    /**
     * Must be assigned before the exit icon is tapped, or reading this lateinit field throws.
     */
    lateinit var unbindEmailListener: IUnbindEmailListener
    private lateinit var flExit: ImageView
    private lateinit var ivCodeClear: ImageView
    private lateinit var ivPasswordClearDel: ImageView
    private lateinit var ivPasswordEye: ImageView
    private lateinit var tvCodeResend: TextView
    private lateinit var tvSubmit : LinearLayout
    private lateinit var etCode: EditText
    private lateinit var etPassword: EditText
    /**
     * Both are captured at submit; passwordStr is read again in the handler on success, so that
     * the stored login matches what was sent.
     */
    lateinit var codeStr: String
    lateinit var passwordStr: String

    override fun getLayoutViewId(): Int {
        return R.layout.fragment_bindemail_bind
    }

    /**
     * The resend button counts down for 60 s in 1 s ticks, and the label uses integer seconds, so
     * 42500 ms left shows "42s". Only onFinish turns the button back on; callers disable it before
     * start().
     */
    var countDownTimer: CountDownTimer = object : CountDownTimer(60000, 1000) {
        override fun onTick(millisUntilFinished: Long) {
            tvCodeResend.setBackgroundResource(R.drawable.sp_button_send_bg_unclickable)
            tvCodeResend.text = (millisUntilFinished / 1000).toString() + "s"
        }

        override fun onFinish() {
            tvCodeResend.text = getString(R.string.sp_inputBox_resendCode)
            tvCodeResend.setBackgroundResource(R.drawable.sp_button_send_bg_selector)
            tvCodeResend.isEnabled = true //设置获取验证码是否可点击
        }
    }

    /**
     * Joins two events: what=0 comes 1000 ms after submit, and what=1 carries the server code. If
     * the reply comes at 300 ms, it is stored and the method returns; the later what=0 then finds
     * both and goes on. A resultCode of 0 means no reply has arrived yet.
     */
    var handler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            if (msg.what == 0) {
                minWaitElapsed = true
            }
            if (msg.what == 1) {
                resultCode = msg.obj as Int
            }
            if (!minWaitElapsed) return
            if (resultCode == 0) return
            dismissDialog()
            // Only 200 counts as success; any other code goes to the else branch.
            if (resultCode == 200) {
                SPGameSdk.GAME_SDK.tokenLogic.saveEmail(context, email)
                // Stores the login with the MD5 of the password and the first entry of LOGIN_TYPES
                // as the type.
                SPGameSdk.GAME_SDK.autoLoginLogic.saveLogin(
                    context,
                    email,
                    Md5Util.getMD5Str(passwordStr),
                    AutoLoginLogic.LOGIN_TYPES[0],
                    email
                )
                SPGameSdk.GAME_SDK.bindCode()
                SPGameSdk.GAME_SDK.loadData()
                // The hosting activity is finished before either listener is called.
                ActivityStackManager.getInstance().finishActivity(activity)
                if (loginFlow) {
                    SPGameSdk.GAME_SDK.openNotice(context)
                    if (SPGameSdk.GAME_SDK.iLoginListener != null) {
                        SPGameSdk.GAME_SDK.iLoginListener.loginSuccess(
                            SPGameSdk.GAME_SDK.tokenLogic.getUserUuid(context),
                            SPGameSdk.GAME_SDK.tokenLogic.getLoginCode(context)
                        )
                    }
                } else {
                    if (SPGameSdk.GAME_SDK.iEmailBindResult != null) {
                        SPGameSdk.GAME_SDK.iEmailBindResult.resultBindEmailSuccess()
                    }
                }
            } else {
                // Failure is logged and shown by its code; dismissDialog above has already
                // re-enabled submit.
                SdkLog.infoAlways(CodeType.COMMON_TYPE.getCodeType(resultCode))
                ToastUtils.showCodeMessage(context, resultCode)
            }
        }
    }

    /**
     * Both gate values are reset at each submit, so state from an earlier attempt cannot release a
     * new result.
     */
    var minWaitElapsed = false
    var resultCode = 0

    override fun baseInit() {
        tvCodeResend = rootView.findViewById(R.id.tv_code_resend)
        bindEmailTips = rootView.findViewById(R.id.bind_email_tips)
        flExit = rootView.findViewById(R.id.fl_exit)
        ivCodeClear = rootView.findViewById(R.id.iv_code_clear)
        ivPasswordEye = rootView.findViewById(R.id.iv_password_eye)
        ivPasswordClearDel = rootView.findViewById(R.id.iv_password_clear_del)
        tvSubmit = rootView.findViewById(R.id.tv_submit)
        etCode = rootView.findViewById(R.id.et_code)
        etPassword = rootView.findViewById(R.id.et_password)
        setListener(flExit)
        setListener(this.tvCodeResend)
        setListener(this.tvSubmit)
        setListener(this.ivCodeClear)
        setListener(this.ivPasswordEye)
        setListener(this.ivPasswordClearDel)
        // Stays disabled until the countdown started on the next line finishes.
        tvCodeResend.isEnabled = false
        countDownTimer.start() //开始计时
        // A missing "email" argument becomes the text "null" through toString(); requireArguments
        // throws if the fragment has no arguments at all.
        email = requireArguments().getString("email").toString()
        bindEmailTips.text = getString(R.string.sp_inputBox_email_hint) + " : " +email
        loadingDialog = LoadingDialog()
        etCode.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            // The clear icon shows only while the code field has text; clearing it from code also
            // fires this and hides the icon.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (s == null || s.isEmpty()) {
                    ivCodeClear.visibility = View.GONE
                } else {
                    ivCodeClear.visibility = View.VISIBLE
                }
            }

            override fun afterTextChanged(s: Editable?) {}
        })
        etPassword.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            // The eye and clear icons appear and disappear together with the password text.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (s == null || s.isEmpty()) {
                    ivPasswordEye.visibility = View.GONE
                    ivPasswordClearDel.visibility = View.GONE
                } else {
                    ivPasswordEye.visibility = View.VISIBLE
                    ivPasswordClearDel.visibility = View.VISIBLE
                }
            }

            override fun afterTextChanged(s: Editable?) {}
        })
    }

    override fun openNetUpdateData() {}

    override fun onClick(v: View?) {
        super.onClick(v)
        v?.let {
            when (v.id) {
                R.id.fl_exit -> {
                    unbindEmailListener.close("closeBindEmail")
                }
                R.id.iv_code_clear -> {
                    etCode.setText(null) //清空验证码
                }
                R.id.iv_password_eye -> {
                    //明文密文处理
                    if (!passwordVisible) {
                        //密文
                        passwordVisible = true
                        // Showing the open-eye image pairs with HideReturnsTransformationMethod,
                        // which displays the password as plain text.
                        ivPasswordEye.setImageBitmap(
                            BitmapFactory.decodeResource(
                                resources,
                                R.drawable.sp_eye_open
                            )
                        )
                        etPassword.transformationMethod = HideReturnsTransformationMethod.getInstance()
                    } else {
                        //明文
                        passwordVisible = false
                        // Switching back to PasswordTransformationMethod masks the characters
                        // again.
                        ivPasswordEye.setImageBitmap(
                            BitmapFactory.decodeResource(
                                resources,
                                R.drawable.sp_eye_close
                            )
                        )
                        etPassword.transformationMethod = PasswordTransformationMethod.getInstance()
                    }
                    etPassword.setSelection(etPassword.text.length) // 将光标移至文字末尾
                }
                R.id.iv_password_clear_del -> {
                    etPassword.setText(null)
                }
                R.id.tv_code_resend -> {
                    //重新发送验证码
                    if (!ConfigManager.CONFIG_MANAGER!!.isNetWorkDialog(context)) return
                    // It is enabled again by the countdown's onFinish after a success, or straight
                    // away by either reply path after a failure.
                    tvCodeResend.isEnabled = false
                    loadingDialog?.show(childFragmentManager,"loadDialg")
                    val map: MutableMap<String, Any> = HashMap()
                    map["email"] = email
                    map["type"] = "2"
                    // The !! throws if no user uuid is stored.
                    map["uuid"] = SPGameSdk.GAME_SDK.tokenLogic.getUserUuid(context)!!
                    // The reply arrives as typeData "findPasswordResult" in onSuccueesData or
                    // failData.
                    presenter.findPassword(map)
                }
                R.id.tv_submit -> {
                    codeStr = etCode.text.toString()
                    passwordStr = etPassword.text.toString()
                    // Checks run in order, and the first failure shows a toast and stops: code
                    // empty, then password empty, then length.
                    if (TextUtils.isEmpty(codeStr)) {
                        ToastUtils.showResultCode(
                            context,
                            R.string.sp_error_code_empty
                        )
                        return
                    }
                    if (TextUtils.isEmpty(passwordStr)) {
                        ToastUtils.showResultCode(
                            context,
                            R.string.sp_error_password_empty
                        )
                        return
                    }
                    // At least 6 characters are needed, so "abc12" (5) is rejected.
                    if (passwordStr.length < 6) {
                        ToastUtils.showResultCode(context, R.string.error_password_l)
                        return
                    }
                    if (!ConfigManager.CONFIG_MANAGER!!.isNetWorkDialog(context)) {
                        return
                    } else {
                        //业务逻辑-》提交
                        tvSubmit.isEnabled = false
                        loadingDialog?.show(childFragmentManager,"loadDialg")
                        minWaitElapsed = false //状态值
                        resultCode = 0
                        // Starts the minimum wait that the handler needs before it acts on any
                        // result.
                        handler.sendEmptyMessageDelayed(0, 1000)
                        val map: MutableMap<String, Any> = HashMap()
                        map["email"] = email
                        map["code"] = codeStr
                        // The password is sent as MD5, the same hash the handler saves on success.
                        map["password"] = Md5Util.getMD5Str(passwordStr)
                        map["uuid"] = SPGameSdk.GAME_SDK.tokenLogic.getUserUuid(context)!!
                        presenter.bindEmail(map)
                    }
                }
            }
        }
    }

    override fun onSuccueesData(code: Int, msg: String?, data: Any?, typeData: String?) {
        super.onSuccueesData(code, msg, data, typeData)
        // The bind reply is passed to the handler instead of being handled here, so the one-second
        // minimum still applies.
        if (TextUtils.equals(typeData, "bindEmailResult")) {
            val message = Message()
            message.obj = code
            message.what = 1
            handler.sendMessage(message)
        } else if (TextUtils.equals(typeData, "findPasswordResult")) {
            // Success restarts the countdown, which keeps resend disabled; failure re-enables it
            // and shows the server message.
            dismissDialog()
            if (code == 200) {
                countDownTimer.start()
            } else {
                tvCodeResend.isEnabled = true
                ToastUtils.showMessageSafe(context, msg)
            }
        }
    }

    /**
     * On a bind failure resultCode stays 0, so the pending what=0 message later returns without
     * doing anything.
     */
    override fun failData(code: Int, msg: String?, typeData: String?) {
        super.failData(code, msg, typeData)
        dismissDialog()
        ToastUtils.showMessageSafe(context, msg)
        // Only resend needs enabling here, since dismissDialog already re-enables submit.
        if (TextUtils.equals(typeData, "findPasswordResult")) {
            tvCodeResend.isEnabled = true
        }
    }

    /**
     * Re-enables submit on every call and dismisses the loading dialog only when it is visible.
     */
    override fun dismissDialog(){
        super.dismissDialog()
        tvSubmit.isEnabled =true
        if (loadingDialog != null) {
            if (loadingDialog!!.isVisible) {
                loadingDialog?.dismiss()
            }
        }
    }

    /**
     * Removing the queued messages drops any gated bind result that has not been handled yet.
     */
    override fun onPause() {
        super.onPause()
        dismissDialog()
        handler.removeMessages(0)
        handler.removeMessages(1)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clears pending messages again so none reach the handler after the views are gone.
        handler.removeMessages(0)
        handler.removeMessages(1)
    }
    override fun createPresenter(): CommonPresenter {
        // The fragment itself is the presenter's view, so replies come back to onSuccueesData and
        // failData.
        return CommonPresenter(this, context)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the countdown so that onTick and onFinish no longer update the resend button.
        countDownTimer.cancel()
    }
}
