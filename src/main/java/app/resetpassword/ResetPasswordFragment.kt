/*
 * Runs the last step of a password reset: the user enters the emailed verification code and a new
 * password, and the screen then logs in with that password on its own. baseInit binds the views,
 * reads the email from the arguments and starts a 60 s resend cooldown. Submit sends the MD5 of
 * the password through presenter.resetPassword. onSuccueesData chains a successful reset into
 * presenter.login and passes the login result to handler. The handler finishes the login only once
 * both the login result and a 1 s minimum wait have arrived.
 */
package app.resetpassword

import android.annotation.SuppressLint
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
import com.zaldenia.sdk.CodeType
import com.zaldenia.sdk.R
import com.zaldenia.sdk.SPGameEvent
import com.zaldenia.sdk.SPGameSdk
import com.zaldenia.sdk.bean.LoginBean
import com.zaldenia.sdk.common.manager.ConfigManager
import com.zaldenia.sdk.common.mvp.fragment.CommonFragment
import com.zaldenia.sdk.model.CommonPresenter
import app.ui.LoadingDialog
import app.util.ActivityStackManager
import app.util.Md5Util
import app.util.SdkLog
import app.util.ToastUtils
import app.autologin.AutoLoginLogic
import java.util.HashMap

class ResetPasswordFragment : CommonFragment<CommonPresenter>() {
    private lateinit var resendCodeView: TextView
    private lateinit var submitView: LinearLayout
    private lateinit var closeView: ImageView
    private lateinit var codeClearView: ImageView
    private lateinit var passwordEyeView: ImageView

    private lateinit var passwordClearView: ImageView
    private lateinit var codeInput: EditText
    private lateinit var passwordInput: EditText
    /**
     * 密码是否可见
     */
    var isPasswordVisible = false

    /**
     * Holds the first login result until the minimum wait has also passed. It is cleared on each
     * submit so the handler takes only the new result.
     */
    var loginBean: LoginBean? = null
    /**
     * Set true by handler message 0, which is posted 1000 ms after submit. Together with loginBean
     * it gates the finishing of the login.
     */
    var minWaitElapsed = false
    var email = ""
    var loadingDialog: LoadingDialog = LoadingDialog()
    override fun baseInit() {
        resendCodeView = rootView.findViewById(R.id.tv_code_resend)
        submitView = rootView.findViewById(R.id.tv_submit)
        closeView = rootView.findViewById(R.id.fl_exit)
        codeClearView = rootView.findViewById(R.id.iv_code_clear)
        passwordEyeView = rootView.findViewById(R.id.iv_password_eye)
        passwordClearView = rootView.findViewById(R.id.iv_password_clear)
        codeInput = rootView.findViewById(R.id.et_code)
        passwordInput = rootView.findViewById(R.id.et_password)
        // If the argument is missing, toString turns null into the text "null", so email is never
        // null.
        email = requireArguments().getString("emailKey").toString()
        setListener(resendCodeView)
        setListener(submitView)
        setListener(closeView)
        setListener(codeClearView)
        setListener(passwordEyeView)
        setListener(passwordClearView)
        // Resend starts disabled and stays disabled until countDownTimer.onFinish enables it
        // again, about 60 s later.
        resendCodeView.isEnabled = false
        countDownTimer.start()

        codeInput.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // The code clear icon shows only while the code field has text.
                if (s.isNullOrEmpty()) {
                    codeClearView.visibility = View.GONE
                } else {
                    codeClearView.visibility = View.VISIBLE
                }
            }

            override fun afterTextChanged(s: Editable?) {

            }

        })
        passwordInput.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // The eye and clear icons both show only while the password field is not empty.
                if (s.isNullOrEmpty()) {
                    passwordEyeView.visibility = View.GONE
                    passwordClearView.visibility = View.GONE
                } else {
                    passwordEyeView.visibility = View.VISIBLE
                    passwordClearView.visibility = View.VISIBLE
                }
            }

            override fun afterTextChanged(s: Editable?) {
            }

        })
    }

    /**
     * Enables submit again and hides the loading dialog if it is showing. It is called on
     * failures, on pause and on every non-200 result except a successful reset, which keeps the
     * dialog up for the login.
     */
    override fun dismissDialog() {
        super.dismissDialog()
        submitView.isEnabled = true
        if (loadingDialog.isVisible) {
            loadingDialog.dismiss()
        }
    }

    /**
     * Only a failed resend request enables the resend button again here. Submit is enabled again
     * by dismissDialog.
     */
    override fun failData(code: Int, msg: String?, typeData: String?) {
        super.failData(code, msg, typeData)
        ToastUtils.showError(getContext(), msg)
        dismissDialog()
        if (typeData == "findPasswordResult") {
            resendCodeView.isEnabled = true
        }
    }

    override fun getLayoutViewId(): Int {
        return R.layout.resetpassword_reset_activity
    }

    override fun openNetUpdateData() {
    }

    override fun onClick(v: View?) {
        super.onClick(v)
        when (v?.id) {
            R.id.iv_password_clear -> {//密码
                passwordInput.setText(null)
            }

            R.id.iv_code_clear -> {//验证码
                codeInput.setText(null)
            }

            // Switches between masked and plain text. Changing the transformation moves the
            // cursor, so setSelection puts it back at the end.
            R.id.iv_password_eye -> {//密码icon
                if (isPasswordVisible) {
                    isPasswordVisible = false
                    passwordEyeView.setImageBitmap(
                        BitmapFactory.decodeResource(
                            resources,
                            R.drawable.sp_eye_close
                        )
                    )
                    passwordInput.transformationMethod =
                        PasswordTransformationMethod.getInstance()
                } else {
                    isPasswordVisible = true
                    passwordEyeView.setImageBitmap(
                        BitmapFactory.decodeResource(
                            resources,
                            R.drawable.sp_eye_open
                        )
                    )
                    passwordInput.transformationMethod =
                        HideReturnsTransformationMethod.getInstance()
                }
                passwordInput.setSelection(passwordInput.length())
            }

            // Resend stays disabled until the findPassword result arrives. Success restarts the
            // countdown and failure enables the button again. The request fields are sent as they
            // stand.
            R.id.tv_code_resend -> {
                if (!ConfigManager.CONFIG_MANAGER.isNetWorkDialog(getContext())) {
                    return
                }
                resendCodeView.isEnabled = false
                loadingDialog.show(childFragmentManager, "loadDialog")
                val hashMap = HashMap<String, Any>()
                hashMap["email"] = email
                hashMap["type"] = "1"
                hashMap["uuid"] = ""
                presenter.findPassword(hashMap)
            }

            // Checks run in this order: empty code, empty password, password under 6 characters,
            // then network. Each failure shows a message and returns before anything is disabled
            // or sent.
            R.id.tv_submit -> {//提交
                if (TextUtils.isEmpty(codeInput.text.toString())) {
                    ToastUtils.showTextRes(
                        context, R.string.sp_error_code_empty
                    )
                    return
                }
                if (TextUtils.isEmpty(passwordInput.text.toString())) {
                    ToastUtils.showTextRes(
                        context, R.string.sp_error_password_empty
                    )
                    return
                }

                if (passwordInput.text.toString().length < 6) {
                    ToastUtils.showTextRes(getContext(), R.string.error_password_l)
                    return
                }
                if (!ConfigManager.CONFIG_MANAGER.isNetWorkDialog(getContext())) {
                    return
                }
                loadingDialog.show(childFragmentManager, "loadDialog")


                // For example, if the login answers after 300 ms, the handler stores the bean and
                // waits until message 0 at 1000 ms finishes the login. If the login answers at
                // 1500 ms, the flag is already set and message 1 finishes it at once.
                loginBean = null
                minWaitElapsed = false
                submitView.isEnabled = false
                handler.sendEmptyMessageDelayed(0,1000)
                val hashMap = HashMap<String, Any>()
                hashMap["username"] = email
                hashMap["verify_code"] =
                    codeInput.text.toString()
                // The server gets only the MD5 of the password. The same hash is computed again
                // for the follow-up login and for the saved auto-login data.
                val md5Util = Md5Util.getMD5Str(
                    passwordInput.text.toString()
                )
                hashMap["password"] = md5Util
                presenter.resetPassword(hashMap)
            }

            // Asks the registered fragment listener to close with the "closeReseet" tag. Nothing
            // happens if no listener is set.
            R.id.fl_exit -> {//取消
                if (SPGameSdk.GAME_SDK.getiFragmentListener() != null) {
                    SPGameSdk.GAME_SDK.getiFragmentListener()
                        .closeFragment("closeReseet")
                }
            }

            else -> {}
        }
    }

    /**
     * Stops the countdown and drops pending handler messages so no callback touches the views
     * after destruction.
     */
    override fun onDestroy() {
        super.onDestroy()
        countDownTimer.cancel()
        handler.removeMessages(0)
        handler.removeMessages(1)

    }

    /**
     * Hides the loading dialog and drops any pending minimum-wait and login messages.
     */
    override fun onPause() {
        super.onPause()
        dismissDialog()
        handler.removeMessages(0)
        handler.removeMessages(1)
    }

    /**
     * Results are routed by their typeData tag. Resend uses findPasswordResult. Submit chains
     * resetPasswordResult into ResetLoginResult.
     */
    override fun onSuccueesData(code: Int, msg: String?, data: Any?, typeData: String?) {
        super.onSuccueesData(code, msg, data, typeData)
        when(typeData){
            "findPasswordResult"->{
                dismissDialog()
                if (code == 200) {
                    ToastUtils.showTip(context, msg)
                    // Restarting the timer disables nothing by itself; the button stays disabled
                    // from the click until onFinish enables it.
                    countDownTimer.start()
                } else {
                    resendCodeView.isEnabled = true
                    SdkLog.infoAlways(CodeType.COMMON_TYPE.getCodeType(code))
                    ToastUtils.showErrorCode(getContext(), code)
                }
            }
            "resetPasswordResult"->{//忘记密码提交
                // A successful reset goes straight into a login with the same email and hash,
                // tagged ResetLoginResult. The loading dialog and the disabled submit stay as they
                // are through this step.
                if (code == 200) {
                    val hashMap = HashMap<String, Any>()
                    hashMap["username"] = email
                    val md5Util = Md5Util.getMD5Str(
                        passwordInput.text.toString()
                    )
                    hashMap["password"] = md5Util
                    hashMap["login_type"] = AutoLoginLogic.LOGIN_TYPES[0]
                    presenter.login(hashMap, "ResetLoginResult")

                } else {
                    dismissDialog()
                    SdkLog.infoAlways(CodeType.COMMON_TYPE.getCodeType(code))
                    ToastUtils.showErrorCode(getContext(), code)
                }
            }
            "ResetLoginResult"->{
                // handleMessage is called directly, so it runs at once on this thread instead of
                // being queued. what = 1 marks the message as carrying the LoginBean.
                if (code == 200) {
                    val message = Message()
                    message.obj = data
                    message.what = 1
                    handler.handleMessage(message)
                } else {
                    //关闭动画
                    dismissDialog()
                    SdkLog.infoAlways(CodeType.COMMON_TYPE.getCodeType(code))
                    ToastUtils.showErrorCode(getContext(), code)
                }
            }
        }
    }


    /**
     * Runs 60000 ms in total and ticks every 1000 ms. The label shows whole seconds left, so 59500
     * ms shows "59s". onFinish restores the resend text, the background and the enabled state.
     */
    var countDownTimer: CountDownTimer = object : CountDownTimer(60000, 1000) {
        override fun onTick(millisUntilFinished: Long) {
            resendCodeView.setBackgroundResource(R.drawable.sp_button_send_bg_unclickable)
            resendCodeView.text = (millisUntilFinished / 1000).toString() + "s"
        }

        override fun onFinish() {
            resendCodeView.text = getString(R.string.sp_inputBox_resendCode)
            resendCodeView.setBackgroundResource(R.drawable.sp_button_send_bg_selector)
            resendCodeView.isEnabled = true
        }
    }
    /**
     * Joins the two events: message 0 means the 1 s wait has passed, and message 1 carries the
     * login result, of which only the first is kept. Each message rechecks both, and only when
     * both are present does the rest run. It uses the looper of the thread that creates the
     * fragment.
     */
    @SuppressLint("HandlerLeak")
    var handler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            if (msg.what == 0) {
                minWaitElapsed = true
            }
            if (msg.what == 1) {
                if (loginBean == null) {
                    loginBean = msg.obj as LoginBean
                }
            }
            if (!minWaitElapsed) {
                return
            }
            if (loginBean == null) {
                return
            }
            // The token is saved first, then the auto-login data with the email, the password hash
            // and the first login type, and only then are the listeners and the SDK told.
            SPGameSdk.GAME_SDK.getTokenLogic()
                .saveLoginData(getContext(), loginBean?.login_token, loginBean)
            SPGameSdk.GAME_SDK.getAutoLoginLogic().saveLogin(
                getContext(), email,
                Md5Util.getMD5Str(passwordInput.text.toString()),
                AutoLoginLogic.LOGIN_TYPES[0], loginBean?.username
            )


            SPGameEvent.SPEVENT.afLogin("forget")
            if (SPGameSdk.GAME_SDK.getiLoginListener() != null) {
                SPGameSdk.GAME_SDK.getiLoginListener().loginSuccess(
                    loginBean?.uuid,
                    loginBean?.login_code
                )
            }
            //登录之后加载数据
            SPGameSdk.GAME_SDK.loadData()
            // The host activity is finished before the float view, the notice and bindCode are
            // triggered on the SDK.
            ActivityStackManager.getInstance().finishActivity(activity)
            SPGameSdk.GAME_SDK.showFloatView()
            SPGameSdk.GAME_SDK.openNotice(getContext())
            SPGameSdk.GAME_SDK.bindCode()
        }
    }

    /**
     * The fragment passes itself as the presenter's view, so request results come back through
     * onSuccueesData and failData.
     */
    override fun createPresenter(): CommonPresenter {
        return CommonPresenter(this, getContext())
    }
}
