/*
 * Binds an email address to the current account in two steps: first request a verification code
 * for the typed email, then submit that code with a password. The code request goes through
 * presenter.findPassword and starts a 60-second countdown that locks the resend button. The submit
 * goes through presenter.bindEmail with an MD5 of the password and the stored user uuid. Both
 * replies return through onSuccueesData or failData, told apart by the typeData strings
 * "findPasswordResult" and "bindEmailResult". baseInit must run before any click or text callback,
 * because it assigns every lateinit view those callbacks use.
 */
package app.account

import android.os.CountDownTimer
import android.text.Editable
import android.text.InputType
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import com.zaldenia.sdk.R
import com.zaldenia.sdk.SPGameSdk
import com.zaldenia.sdk.common.manager.ConfigManager
import com.zaldenia.sdk.common.mvp.activity.CommonActivity
import com.zaldenia.sdk.model.CommonPresenter

import java.util.HashMap

import app.util.ActivityStackManager
import app.util.EmailValidator
import app.util.Md5Util
import app.util.ToastUtils
import app.autologin.AutoLoginLogic

class BindEmailActivity : CommonActivity<CommonPresenter>() {
    private lateinit var backView: ImageView

    private lateinit var emailClearView: ImageView

    private lateinit var codeClearView: ImageView

    private lateinit var passwordEyeView: ImageView

    private lateinit var emailInput: EditText

    private lateinit var codeInput: EditText

    private lateinit var passwordInput: EditText

    private lateinit var resendCodeText: TextView

    private lateinit var submitText: TextView

    /**
     * Toggled by the eye icon. While false, the next tap switches the password field to visible
     * text.
     */
    var passwordVisible = false

    /**
     * email, code and password are set only inside onClick. Reading email in the bind-success
     * branch relies on tv_submit having assigned it before the request went out; an earlier read
     * throws UninitializedPropertyAccessException.
     */
    lateinit var email: String

    lateinit var code: String

    lateinit var password: String


    override fun getLayoutViewId(): Any = R.layout.activity_bind_email

    override fun createPresenter(): CommonPresenter = CommonPresenter(this, this)

    override fun subscribeEvent(o: Any?) {

    }

    /**
     * Routes each reply by typeData. A code-request reply with a status other than 200 resets the
     * resend button exactly as failData does. A bind reply with 200 saves credentials and closes
     * the screen.
     */
    override fun onSuccueesData(code: Int, msg: String?, data: Any?, typeData: String?) {
        super.onSuccueesData(code, msg, data, typeData)
        if (typeData == "findPasswordResult") {
            if (code != 200) {
                ToastUtils.showMessageSafe(this, msg); // 显示后台提示的错误消息
                countDownTimer?.cancel(); // 停止计时器
                resendCodeText.text = getString(R.string.sp_bindEmail_sendCode); // 恢复按钮文本
                resendCodeText.setBackgroundResource(R.drawable.sp_button_send_bg_selector); // 恢复按钮背景
                resendCodeText.setEnabled(true); // 启用按钮
            }
        } else if (typeData == "bindEmailResult") {
            if (code == 200) {
                // The email is stored for every account type, before the check on account type.
                SPGameSdk.GAME_SDK.tokenLogic.saveEmail(this, email)
                // 用户类型不为 3 时保存账号登录信息
                if (SPGameSdk.GAME_SDK.tokenLogic.getAccountType(this) != 3) {
                    // Stores the same MD5 hash that tv_submit sent, taken from the last submitted
                    // password, together with the first entry of LOGIN_TYPES.
                    SPGameSdk.GAME_SDK.autoLoginLogic.saveLogin(this, email, Md5Util.getMD5Str(password), AutoLoginLogic.LOGIN_TYPES[0], email) // 保存用户登录状态
                }
                ActivityStackManager.getInstance().finishActivity(this) // 绑定成功后关闭当前界面
            } else {
                ToastUtils.showMessageSafe(this, msg); // 显示后台提示的错误消息
            }
        }
    }

    //用于处理请求失败时的回调方法。
    override fun failData(code: Int, msg: String?, typeData: String?) {
        // The toast is shown for every failed request, but only the code request resets the timer
        // and button. A failed bind leaves the resend button as it is.
        super.failData(code, msg, typeData)
        ToastUtils.showMessageSafe(this, msg) // 显示消息
        if (TextUtils.equals(typeData, "findPasswordResult")) {
            countDownTimer?.cancel() // 停止计时器
            resendCodeText.text = getString(R.string.sp_bindEmail_sendCode) // 恢复按钮文本
            resendCodeText.setBackgroundResource(R.drawable.sp_button_send_bg_selector) // 恢复按钮背景
            resendCodeText.setEnabled(true) // 启用按钮
        }
    }

    override fun baseInit() {
        // All views are looked up first, because the listeners and watchers below read these
        // lateinit fields.
        resendCodeText = findViewById(R.id.tv_code_resend)

        submitText = findViewById(R.id.tv_submit)

        backView = findViewById(R.id.fl_back)

        passwordEyeView = findViewById(R.id.iv_password_eye)

        codeClearView = findViewById(R.id.iv_code_clear)

        emailClearView = findViewById(R.id.iv_email_clear)

        emailInput = findViewById(R.id.et_email)

        codeInput = findViewById(R.id.et_code)

        passwordInput = findViewById(R.id.et_password)


        setListener(backView)

        setListener(submitText)

        setListener(resendCodeText)

        setListener(passwordEyeView)

        setListener(codeClearView)

        setListener(emailClearView)

        // 邮箱TextWatcher
        emailInput.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // The clear icon is visible only while the field holds text. The code and password
                // watchers follow the same rule for their own icons.
                if (s == null || s.isEmpty()) {
                    emailClearView.visibility = View.GONE
                } else {
                    emailClearView.visibility = View.VISIBLE
                }
            }

            override fun afterTextChanged(s: Editable?) {

            }

        })

        // 验证码TextWatcher
        codeInput.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (s == null || s.isEmpty()) {
                    codeClearView.visibility = View.GONE
                } else {
                    codeClearView.visibility = View.VISIBLE
                }
            }

            override fun afterTextChanged(s: Editable?) {

            }

        })

        // 密码TextWatcher
        passwordInput.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (s == null || s.isEmpty()) {
                    passwordEyeView.visibility = View.GONE
                } else {
                    passwordEyeView.visibility = View.VISIBLE
                }
            }

            override fun afterTextChanged(s: Editable?) {

            }

        })
    }

    override fun onClick(v: View?) {
        super.onClick(v)
        // Throws if the view is null. Ids not listed here fall through with no action.
        when (v!!.id) {
            R.id.iv_email_clear -> {
                // Setting null empties the field, which fires the watcher and hides this clear
                // icon.
                emailInput.setText(null)
            }

            R.id.iv_code_clear -> {
                codeInput.setText(null)
            }

            R.id.iv_password_eye -> {
                if (passwordVisible) {
                    // A password variation masks the text and a visible-password variation shows
                    // it. The flag flips afterwards, so the condition reads the state before the
                    // tap.
                    passwordInput.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
                } else {
                    passwordInput.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
                }
                passwordVisible = !passwordVisible
            }

            R.id.fl_back -> {
                ActivityStackManager.getInstance().finishActivity(this)
            }

            R.id.tv_code_resend -> {
                // Checks run in order: empty, then format, then network. Any failure returns
                // before the button is disabled or the timer starts.
                email = emailInput.text.toString()
                if (TextUtils.isEmpty(email)) {
                    ToastUtils.showResultCode(this, R.string.sp_error_email_empty)
                    return
                }
                if (!EmailValidator.isValidEmail(email)) {
                    ToastUtils.showResultCode(this, R.string.sp_error_email_invalid)
                    return
                }

                // 检查是否有网络连接
                if (!ConfigManager.CONFIG_MANAGER.isNetWorkDialog(this)) {
                    return
                }
                // The button is disabled and the countdown started before the request is sent, so
                // repeated taps cannot send a second request. The failure paths re-enable the
                // button early.
                resendCodeText.isEnabled = false
                countDownTimer.start()

                val params = HashMap<String, Any>()
                params["email"] = email
                params["type"] = "2"
                // The stored username is sent as "tourist" alongside the fixed type "2".
                val tourist=SPGameSdk.GAME_SDK.tokenLogic.getUsername(this)
                params["tourist"] = tourist
                presenter.findPassword(params)
            }

            R.id.tv_submit -> {
                email = emailInput.text.toString()
                code = codeInput.text.toString()
                password = passwordInput.text.toString()
                // Checks the code first, then the password. For example, "abc12" has 5 characters
                // and is rejected by the length rule.
                if (TextUtils.isEmpty(code)) {
                    ToastUtils.showResultCode(this, R.string.sp_error_code_empty)
                    return
                }

                if (TextUtils.isEmpty(password)) {
                    ToastUtils.showResultCode(this, R.string.sp_error_password_empty)
                    return
                }

                if (password.length < 6) {
                    ToastUtils.showResultCode(this, R.string.error_password_l)
                    return
                }

                val params = HashMap<String, Any>()
                params["email"] = email
                params["code"] = code
                // Only the MD5 hash of the password leaves the device. The uuid from the token
                // store identifies the account to bind.
                val md5Password=Md5Util.getMD5Str(password)
                params["password"] = md5Password
                val uuid=SPGameSdk.GAME_SDK.tokenLogic.getUserUuid(this)
                params["uuid"] = uuid
                presenter.bindEmail(params)
            }
        }
    }


    /**
     * Runs for 60000 ms with a tick every 1000 ms. The field is built when the object is
     * constructed, but its callbacks touch resendCodeText only after start(), which happens after
     * baseInit.
     */
    var countDownTimer: CountDownTimer = object : CountDownTimer(60 * 1000, 1000) {
        override fun onTick(millisUntilFinished: Long) {
            resendCodeText.setBackgroundResource(R.drawable.sp_button_send_bg_unclickable)
            // Integer division shows whole seconds, so 59500 ms remaining displays as "59s".
            resendCodeText.text = (millisUntilFinished / 1000).toString() + "s";
        }

        override fun onFinish() {
            // When the countdown ends, the label becomes the sp_msg_email_code string, while the
            // failure paths use sp_bindEmail_sendCode.
            resendCodeText.text = getString(R.string.sp_msg_email_code);
            resendCodeText.setBackgroundResource(R.drawable.sp_button_send_bg_selector)
            resendCodeText.setEnabled(true);
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling stops any pending ticks from updating views after the activity is destroyed.
        countDownTimer?.cancel()
    }
}
