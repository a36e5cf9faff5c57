/*
 * Runs an email sign-up screen: it validates the input, checks locally stored limits on how many
 * registrations may be made and how often, then calls presenter.register and shows a loading
 * dialog. A successful register result updates the stored count and time and starts
 * presenter.login with the same credentials. The login result and a 1000 ms delay both post to the
 * handler, which continues only after both have arrived: it saves the token, notifies the login
 * listener, stores auto-login data and closes the activity. emailStr, passwordStr, loginBean and
 * minWaitElapsed are shared across these steps, and checkRegisterValues must run before any
 * request so the lateinit strings are set.
 */
package app.resetpassword

import android.graphics.BitmapFactory
import android.os.Handler
import android.os.Message
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.View
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.autologin.AutoLoginLogic
import app.ui.LoadingDialog
import app.util.ActivityStackManager
import app.util.DateUtils
import app.util.EmailValidator
import app.util.Md5Util
import app.util.SdkLog
import app.util.ToastUtils
import com.zaldenia.sdk.CodeType
import com.zaldenia.sdk.R
import com.zaldenia.sdk.SPGameEvent
import com.zaldenia.sdk.SPGameSdk
import com.zaldenia.sdk.bean.LoginBean
import com.zaldenia.sdk.common.manager.ConfigManager
import com.zaldenia.sdk.common.mvp.fragment.CommonFragment
import com.zaldenia.sdk.model.CommonPresenter
import java.util.HashMap

/**
 * Presenter responses come back through failData and onSuccueesData, both tagged by typeData;
 * every view field is bound in baseInit, which must run before onClick or dismissDialog touch
 * them.
 */
class RegisterFragment : CommonFragment<CommonPresenter>() {
    var isAgreed = false
    lateinit var autoLoginLogic: AutoLoginLogic
    var loadingDialog: LoadingDialog? = null
    var isPasswordVisible = false //密码是否可见
    /**
     * Loaded from tokenLogic.getRegisterDay on each sign-up tap, then incremented and saved after
     * a register response with code 200.
     */
    var registerCount = 0
    private lateinit var signUpView: LinearLayout
    private lateinit var agreementView: TextView
    private lateinit var exitView: ImageView
    private lateinit var emailClearView: ImageView
    private lateinit var passwordClearView: ImageView
    private lateinit var agreeCheckBox: ImageButton
    private lateinit var passwordEyeView: ImageView//密码睁眼闭眼
    private lateinit var emailInput: EditText
    private lateinit var passwordInput: EditText
    /**
     * Cleared before each register request and filled only by a what 1 message, so the first login
     * result after a reset is the one kept.
     */
    var loginBean: LoginBean? = null
    /**
     * Both strings are assigned in checkRegisterValues; reading them before a sign-up tap throws
     * UninitializedPropertyAccessException.
     */
    lateinit var emailStr: String
    lateinit var passwordStr: String
    /**
     * Set by the what 0 message that is posted 1000 ms after the sign-up request, and cleared
     * again before each new request.
     */
    var minWaitElapsed = false
    /**
     * This Handler has no explicit Looper, so it uses the looper of the thread that constructs the
     * fragment, and handleMessage runs there.
     */
    var handler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            if (msg.what == 0) {
                minWaitElapsed = true
            }
            // A what 1 message arriving while loginBean is already set is ignored, because of the
            // null check below.
            if (msg.what == 1) {
                if (loginBean == null) {
                    loginBean = msg.obj as LoginBean
                }
            }
            //延时消息与登录结果都到达后才继续
            if (!minWaitElapsed || loginBean == null) {
                return
            }
            // This point is reached only when both messages have arrived. For example, if login
            // answers after 300 ms, the bean is stored and the handler returns, and the what 0
            // message at 1000 ms then finishes the flow. If login takes 2 s, the delay arrives
            // first and returns, and the login message finishes the flow.
            val game = SPGameSdk.GAME_SDK
            game.tokenLogic
                .saveLoginData(context, loginBean?.login_token, loginBean)
            //登录回调
            if (game.iLoginListener != null)
                game.iLoginListener?.loginSuccess(
                    loginBean?.uuid,
                    loginBean?.login_code
                )
            //自动登录
            autoLoginLogic.saveLogin(
                context,
                emailStr,
                Md5Util.getMD5Str(passwordInput.text.toString()),
                AutoLoginLogic.LOGIN_TYPES[0],
                loginBean?.username
            )
            // Auto-login data is stored before this, using the MD5 of the password field's text at
            // this moment and login type index 0.
            SPGameEvent.SPEVENT.afLogin("register")
            game.loadData()
            game.bindCode()
            // The activity is finished before the float view and notice are shown.
            ActivityStackManager.getInstance().finishActivity(activity)
            game.showFloatView() //弹出浮点
            game.openNotice(context)
        }
    }

    override fun getLayoutViewId(): Int {
        return R.layout.register_activity
    }

    /**
     * Binds every view, attaches the shared click listener, and adds watchers that show or hide
     * the icons depending on whether the text is empty.
     */
    override fun baseInit() {
        signUpView = rootView.findViewById(R.id.tv_signUp)
        agreementView = rootView.findViewById(R.id.tv_user_agreement)
        exitView = rootView.findViewById(R.id.fl_exit)
        emailClearView = rootView.findViewById(R.id.iv_email_clear)
        passwordClearView = rootView.findViewById(R.id.iv_password_clear)
        agreeCheckBox = rootView.findViewById(R.id.cb_agree)
        passwordEyeView = rootView.findViewById(R.id.iv_password_eye)
        emailInput = rootView.findViewById(R.id.et_email)
        passwordInput = rootView.findViewById(R.id.et_password)
        autoLoginLogic = AutoLoginLogic()

        setListener(signUpView)
        setListener(agreementView)
        setListener(exitView)
        setListener(emailClearView)
        setListener(passwordClearView)
        setListener(agreeCheckBox)
        setListener(passwordEyeView)
        // Only the initial selected state is set here; later cb_agree clicks change isAgreed and
        // the background drawable, not the selected state.
        agreeCheckBox.setSelected(isAgreed)
        //监听编辑框变化
        emailInput.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            // The email clear icon is visible only while the field holds at least one character.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (s != null && s.isNotEmpty()) emailClearView.visibility = View.VISIBLE
                else emailClearView.visibility = View.GONE
            }

            override fun afterTextChanged(s: Editable?) {}
        })
        passwordInput.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            // The eye and clear icons appear and disappear together, following whether the
            // password field is empty.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (s != null && s.isNotEmpty()) {
                    passwordEyeView.visibility = View.VISIBLE
                    passwordClearView.visibility = View.VISIBLE
                } else {
                    passwordEyeView.visibility = View.GONE
                    passwordClearView.visibility = View.GONE
                }
            }

            override fun afterTextChanged(s: Editable?) {
            }
        })
    }

    override fun onClick(view: View?) {
        super.onClick(view)
        if (view == null) return
        when (view.id) {
            // Sign-up goes through validation, a network check, the count limit, the interval
            // check and a second network check before any request is sent.
            R.id.tv_signUp ->
                //邮箱无效验证
                if (checkRegisterValues()) {
                    //网络检测
                    if (!ConfigManager.CONFIG_MANAGER.isNetWorkDialog(context)) return
                    //注册验证
                    val game = SPGameSdk.GAME_SDK
                    registerCount =
                        game.tokenLogic.getRegisterDay(context)
                    // For example, with a stored count of 3 and a limit of 3, the tap stops here
                    // with register_error.
                    if (registerCount >= game.tokenLogic.getRegisterNumber(context)) {
                        ToastUtils.showResultCode(context, R.string.register_error)
                        return
                    }
                    // DateUtils.daysBetween must return true for the last registration time and
                    // the configured interval, or the tap stops with the same error.
                    if (!DateUtils.daysBetween(
                            game.tokenLogic.getRegisterLastTime(context),
                            game.tokenLogic.getRegisterInterval(context)
                        )
                    ) {
                        ToastUtils.showResultCode(context, R.string.register_error)
                        return
                    }
                    if (!ConfigManager.CONFIG_MANAGER.isNetWorkDialog(context)) return
                    // The button stays disabled until dismissDialog runs, so repeated taps cannot
                    // send duplicate requests.
                    signUpView.setEnabled(false)
                    loadingDialog = LoadingDialog()
                    loadingDialog!!.show(childFragmentManager, "loadDialog")
                    // Both join conditions are reset so the handler waits for a new delay and a
                    // new login result.
                    loginBean = null
                    minWaitElapsed = false
                    handler.sendEmptyMessageDelayed(0, 1000)
                    val map: MutableMap<String, Any> = HashMap()
                    map["username"] = emailStr
                    // passwordStr already holds the MD5 hash, so the plain password is not put in
                    // the request map.
                    map["password"] = passwordStr
                    presenter.register(map)
                }

            // Unlike the exit branch below, iFragmentListener is not null-checked here.
            R.id.tv_user_agreement ->//开启user页面
                SPGameSdk.GAME_SDK.iFragmentListener.openFragment("openAgreement", null)

            R.id.fl_exit -> {//结束注册页面
                val game = SPGameSdk.GAME_SDK
                if (game.iFragmentListener != null)
                    game.iFragmentListener.closeFragment("closeRegister")
            }

            // Setting null empties the field, and the watcher then hides the clear icon.
            R.id.iv_email_clear ->//清除邮箱
                emailInput.setText(null)

            // Emptying the password also hides the eye and clear icons through the watcher.
            R.id.iv_password_clear ->
                passwordInput.setText(null)
            // Each tap flips isAgreed and swaps the background drawable; checkRegisterValues reads
            // isAgreed on the next sign-up.
            R.id.cb_agree -> {//是否同意
                if (isAgreed) {
                    isAgreed = false
                    agreeCheckBox.setBackgroundResource(R.drawable.sp_checked)
                } else {
                    isAgreed = true
                    agreeCheckBox.setBackgroundResource(R.drawable.sp_checkbox)
                }
            }

            R.id.iv_password_eye -> {
                //此处是切换显示密码和不显示密码的过程
                //如果是密码隐藏（默认）
                //显示文本
                //图标处理
                //输入框处理
                if (!isPasswordVisible) {
                    passwordEyeView.setImageBitmap(
                        BitmapFactory.decodeResource(
                            resources, R.drawable.sp_eye_open
                        )
                    )
                    passwordInput.transformationMethod =
                        HideReturnsTransformationMethod.getInstance() //设置输入框密码显示
                } else {
                    passwordEyeView.setImageBitmap(
                        BitmapFactory.decodeResource(
                            resources, R.drawable.sp_eye_close
                        )
                    )
                    passwordInput.transformationMethod = PasswordTransformationMethod.getInstance()
                }
                // Moves the cursor to the end of the text, since changing the transformation
                // method can leave the selection elsewhere.
                passwordInput.setSelection(passwordInput.length())
                isPasswordVisible = !isPasswordVisible //切换状态
            }
        }
    }

    /**
     * On any request failure the server message is shown, and dismissDialog re-enables the sign-up
     * button.
     */
    override fun failData(code: Int, msg: String?, typeData: String?) {
        super.failData(code, msg, typeData)
        ToastUtils.showMessageSafe(context, msg)
        dismissDialog()
    }

    /**
     * Handles a two-step chain: registerResult starts the login call, and LoginResult posts the
     * result to the handler.
     */
    override fun onSuccueesData(code: Int, msg: String?, data: Any?, typeData: String?) {
        super.onSuccueesData(code, msg, data, typeData)
        if (code == 300041) return
        if (typeData == "registerResult") {
            // A non-200 code ends the flow: the dialog is closed, the code's type is logged and a
            // message is shown.
            if (code != 200) {
                dismissDialog()
                SdkLog.infoAlways(CodeType.COMMON_TYPE.getCodeType(code))
                ToastUtils.showCodeMessage(context, code)
                return
            }
            //更新状态
            registerCount++
            val game = SPGameSdk.GAME_SDK
            // The new count and the current time are saved, and the next sign-up's limit and
            // interval checks read them. For example, a stored count of 2 becomes 3.
            game.tokenLogic.saveRegisterDay(context, registerCount)
            game.tokenLogic.saveRegisterLastTime(
                context,
                System.currentTimeMillis()
            )
            // Logs in with the same email and hashed password; the LoginResult tag routes the
            // reply to the branch below.
            val map: MutableMap<String, Any> = HashMap()
            map["username"] = emailStr
            map["password"] = passwordStr
            map["login_type"] = AutoLoginLogic.LOGIN_TYPES[0]
            presenter.login(map, "LoginResult")
        } else if (typeData == "LoginResult") {
            if (code != 200) {
                dismissDialog()
                SdkLog.infoAlways(CodeType.COMMON_TYPE.getCodeType(code))
                ToastUtils.showCodeMessage(context, code)
                return
            }
            // The login data goes through the handler instead of being used here, so it joins the
            // 1000 ms minimum wait.
            val message = Message()
            message.obj = data
            message.what = 1
            handler.sendMessage(message)
        }
    }

    /**
     * Assigns emailStr and passwordStr before any check, so they are updated even when validation
     * fails. It then checks in order: empty email, email format, empty password, password length,
     * and isAgreed. The first failing check shows its message.
     */
    private fun checkRegisterValues(): Boolean {
        emailStr = emailInput.text.toString()
        passwordStr = Md5Util.getMD5Str(passwordInput.text.toString())
        if (TextUtils.isEmpty(emailStr)) {
            ToastUtils.showResultCode(context, R.string.sp_error_email_empty)
            return false
        } else if (!EmailValidator.isEmail(emailStr)) {
            ToastUtils.showResultCode(context, R.string.sp_error_email_invalid)
            return false
        } else if (TextUtils.isEmpty(passwordInput.text.toString())) {
            ToastUtils.showResultCode(context, R.string.sp_error_password_empty)
            return false
        } else if (passwordInput.text.toString().length < 6) {
            ToastUtils.showResultCode(context, R.string.error_password_l)
            return false
        } else if (isAgreed) {
            ToastUtils.showResultCode(context, R.string.sp_register_agree_error)
            return false
        }
        return true
    }

    /**
     * The presenter receives this fragment, and its results arrive in failData and onSuccueesData.
     */
    override fun createPresenter(): CommonPresenter {
        return CommonPresenter(this, context)
    }

    /**
     * Dropping both message kinds removes any pending delay, so minWaitElapsed stays false and an
     * in-progress flow does not finish through the handler until sign-up is tapped again.
     */
    override fun onPause() {
        super.onPause()
        dismissDialog()
        if (handler == null) return
        handler.removeMessages(0)
        handler.removeMessages(1)
    }

    /**
     * Removes pending messages so the handler does not run the completion steps after the fragment
     * is destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (handler == null) return
        handler.removeMessages(0)
        handler.removeMessages(1)
    }

    /**
     * Called on every failure path and in onPause; it re-enables sign-up and dismisses the loading
     * dialog only when one exists and is visible.
     */
    override fun dismissDialog() {
        super.dismissDialog()
        signUpView.setEnabled(true)
        if (loadingDialog == null) return
        if (loadingDialog!!.isVisible) loadingDialog!!.dismiss()
    }

    override fun openNetUpdateData() {}
}
