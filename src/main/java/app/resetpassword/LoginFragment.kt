/*
 * Runs the login screen: account login with email and password, guest play, and sign-in through
 * Facebook, Google, Kakao and Naver, then finishes the session once the server accepts. baseInit
 * binds the views, hides the providers that are switched off, and fills in the email from the
 * saved login history. onClick checks the input and sends each request through the presenter with
 * a tag string. onSuccueesData routes the reply by result code and that tag. Email and guest
 * replies go through the handler, which waits for both the reply and a one-second minimum wait
 * before saving the token, recording the login and closing the activity. Social replies finish
 * straight away on the UI thread.
 */
package app.resetpassword

import android.content.Intent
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
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.cardview.widget.CardView

import com.google.gson.JsonObject
import com.kakao.sdk.auth.model.OAuthToken
import com.kakao.sdk.user.UserApiClient
import com.kakao.sdk.user.model.User
import com.zaldenia.sdk.CodeType
import com.zaldenia.sdk.R
import com.zaldenia.sdk.SPGameEvent.SPEVENT
import com.zaldenia.sdk.SPGameSdk.GAME_SDK
import com.zaldenia.sdk.bean.LoginBean
import com.zaldenia.sdk.common.manager.ConfigManager.CONFIG_MANAGER
import com.zaldenia.sdk.common.mvp.fragment.CommonFragment
import com.zaldenia.sdk.common.util.SystemUtil
import com.zaldenia.sdk.model.CommonPresenter

import app.auth.LoginPrefs
import app.auth.SocialLoginManager
import app.autologin.AutoLoginLogic
import app.ui.LoadingDialog
import app.util.ActivityStackManager
import app.util.EmailValidator
import app.util.LogoLoader
import app.util.Md5Util
import app.util.SdkLog
import app.util.ToastUtils

import kotlin.jvm.functions.Function2

/**
 * A fragment with a presenter: CommonPresenter sends the login requests, and its replies come back
 * through onSuccueesData and failData.
 */
class LoginFragment : CommonFragment<CommonPresenter>() {


    /**
     * All view fields are lateinit and set in baseInit, so reading one before baseInit, for
     * example through dismissDialog, throws UninitializedPropertyAccessException.
     */
    private lateinit var emailInput: EditText
    private lateinit var passwordInput: EditText
    private lateinit var historyList: LinearLayout
    private lateinit var emailLayout: LinearLayout
    private lateinit var closeView: CardView
    private lateinit var forgetPasswordIcon: ImageView
    private lateinit var emailClearIcon: ImageView
    private lateinit var emailMoreIcon: ImageView
    private lateinit var passwordEyeIcon: ImageView
    private lateinit var logoImage: ImageView

    private lateinit var facebookLoginButton: ImageView
    private lateinit var googleLoginButton: ImageView
    private lateinit var kakaoLoginButton: ImageView
    private lateinit var naverLoginButton: ImageView
    private lateinit var loginButton: LinearLayout
    private lateinit var registerButton: LinearLayout
    private lateinit var freePlayButton: ImageView
    private lateinit var facebookLine: LinearLayout
    private lateinit var guestLine: LinearLayout
    private lateinit var googleLine: LinearLayout
    private lateinit var kakaoLine: LinearLayout
    private lateinit var naverLine: LinearLayout


    /**
     * A new dialog is created for each request that shows one, and dismissDialog sets this back to
     * null.
     */
    var loadingDialog: LoadingDialog? = null
    /**
     * The click handlers and the handler fill these three fields, and they are what gets written
     * to the login record when a login succeeds.
     */
    var loginType: String = ""
    var email: String = ""
    var password: String = ""

    /**
     * The helper that runs the Facebook, Google and Naver flows and builds the history dropdown
     * rows. It is created in baseInit.
     */
    var loginPlatform: SocialLoginManager? = null
    var loginRecordStore: AutoLoginLogic? = null
    /**
     * A snapshot of the stored login history, expected to hold a "loginData" array of entries with
     * an "email" string. It is reloaded after an entry is deleted.
     */
    lateinit var loginDataJson: JsonObject
    /**
     * Set to false when the history fills in the email and to true after an entry is deleted.
     */
    var historyShown = false
    var passwordVisible = false
    /**
     * Records whether the history dropdown is open, so each tap on the more icon toggles between
     * filling the list and clearing it.
     */
    var emailMoreExpanded = false
    /**
     * Set back to false before each email or guest request, and set to true by the delayed what=0
     * message.
     */
    var minWaitElapsed = false
    /**
     * Holds the reply of the pending email or guest login. onSuccueesData clears it before posting
     * a new result, so the newest reply is the one that gets used.
     */
    var loginBean: LoginBean? = null

    // what=2 携带登录结果，what=0 表示最短等待时间已到；两者都满足后才完成登录
    var handler: Handler = object : Handler() {
        // Handler() binds to the looper of the thread that constructs the fragment. Either message
        // can arrive first. If the reply comes at 300 ms, what=2 stores the bean but the flag is
        // false, so the method returns; at 1000 ms what=0 sets the flag, finds the bean and
        // completes. If the reply comes at 1500 ms, what=0 returns because there is no bean yet,
        // and the later what=2 completes.
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            if (msg.what == 2) {
                if (loginBean == null) {
                    loginBean = msg.obj as LoginBean
                }
            }
            if (msg.what == 0) {
                minWaitElapsed = true
            }
            if (!minWaitElapsed) {
                return
            }
            if (loginBean == null) {
                return
            }
            dismissDialog()
            // account_type 1 keeps the email and password that were typed and uses LOGIN_TYPES[0].
            // Type 2 uses LOGIN_TYPES[2] with the fixed word "facebook". Type 3 uses
            // LOGIN_TYPES[1] with "tourist". Types 2 and 3 take the username as the email. Any
            // other type leaves loginType, email and password as they were.
            if (loginBean != null) {
                if (loginBean!!.account_type == 1) {
                    loginType = AutoLoginLogic.LOGIN_TYPES[0]
                } else if (loginBean!!.account_type == 2) {
                    loginType = AutoLoginLogic.LOGIN_TYPES[2]
                    password = "facebook"
                    email = loginBean!!.username.toString()
                } else if (loginBean!!.account_type == 3) {
                    loginType = AutoLoginLogic.LOGIN_TYPES[1]
                    password = "tourist"
                    email = loginBean!!.username.toString()
                }
                // The token and the bean are saved first, so that the later steps and the record
                // read the new session.
                GAME_SDK.tokenLogic.saveLoginData(getContext(), loginBean!!.login_token, loginBean!!)
                // The stored password is the MD5 of the password field. For types 2 and 3 that is
                // the hash of the fixed word.
                loginRecordStore?.saveLogin(
                    getContext(),
                    email,
                    Md5Util.getMD5Str(password),
                    loginType,
                    loginBean!!.username
                )
                SPEVENT.afLogin(loginType)
                if (GAME_SDK.iLoginListener != null) {
                    GAME_SDK.iLoginListener.loginSuccess(loginBean!!.uuid, loginBean!!.login_code)
                }
                GAME_SDK.loadData()
                GAME_SDK.showFloatView()
                // In this path the listener is told of the success before the hosting activity is
                // closed. The notice and bindCode run after the activity is closed.
                ActivityStackManager.getInstance().finishActivity(activity)
                GAME_SDK.openNotice(getContext())
                GAME_SDK.bindCode()
            }
        }
    }

    /**
     * Runs once to set up the screen. It binds the views, creates the helpers, registers clicks,
     * loads the logo, applies the provider switches and fills in the email from history, in that
     * order.
     */
    override fun baseInit() {
        loginButton = rootView.findViewById(R.id.tv_login)
        registerButton = rootView.findViewById(R.id.tv_register)
        facebookLine = rootView.findViewById(R.id.facebook_line)
        guestLine = rootView.findViewById(R.id.guest_line)
        googleLine = rootView.findViewById(R.id.google_line)
        kakaoLine = rootView.findViewById(R.id.kakao_line)
        naverLine = rootView.findViewById(R.id.naver_line)
        historyList = rootView.findViewById(R.id.history_list)
        emailLayout = rootView.findViewById(R.id.ll_email)
        closeView = rootView.findViewById(R.id.close_view)
        freePlayButton = rootView.findViewById(R.id.tv_freePlay)
        forgetPasswordIcon = rootView.findViewById(R.id.iv_forget_psw)
        emailClearIcon = rootView.findViewById(R.id.iv_email_clear)
        emailMoreIcon = rootView.findViewById(R.id.fl_email_more)
        passwordEyeIcon = rootView.findViewById(R.id.iv_password_eye)
        facebookLoginButton = rootView.findViewById(R.id.login_facebook_linearlayout)
        googleLoginButton = rootView.findViewById(R.id.login_gp)
        kakaoLoginButton = rootView.findViewById(R.id.login_kakao)
        logoImage = rootView.findViewById(R.id.login_logo)
        emailInput = rootView.findViewById(R.id.et_email)
        passwordInput = rootView.findViewById(R.id.et_password)
        naverLoginButton = rootView.findViewById(R.id.login_naver)

        // 初始化工具类
        loginPlatform = SocialLoginManager()
        loginRecordStore = AutoLoginLogic()

        // 绑定点击事件
        setListener(loginButton)
        setListener(freePlayButton)
        setListener(forgetPasswordIcon)
        setListener(registerButton)
        setListener(emailClearIcon)
        setListener(emailMoreIcon)
        setListener(passwordEyeIcon)
        setListener(facebookLoginButton)
        setListener(closeView)
        setListener(googleLoginButton)
        setListener(kakaoLoginButton)
        setListener(naverLoginButton)

        // 动态加载 Logo
        val logoLoader = LogoLoader()
        // The second asset is used only when the first does not load. If neither loads, the image
        // from the layout stays.
        var logoBitmap = logoLoader.loadAssetBitmap(getContext(), "sdk_logo.png")
        if (logoBitmap == null) {
            logoBitmap = logoLoader.loadAssetBitmap(getContext(), "icon_login_bg.png")
        }
        if (logoBitmap != null) {
            logoImage.setImageBitmap(logoBitmap)
        }

        // 默认隐藏下拉更多
        emailMoreIcon.visibility = View.GONE

        // 根据登录方式显示/隐藏对应按钮
        if (GAME_SDK.tokenLogic.getLoginFacebook(getContext()) == 0) {
            facebookLine.visibility = View.GONE
        }
        if (GAME_SDK.tokenLogic.getLoginTourist(getContext()) == 0) {
            guestLine.visibility = View.GONE
        }
        if (GAME_SDK.tokenLogic.getLoginGoogle(getContext()) == 0) {
            googleLine.visibility = View.GONE
        }
        if (GAME_SDK.tokenLogic.getLoginKakao(getContext()) == 0) {
            kakaoLine.visibility = View.GONE
        }
        if (GAME_SDK.tokenLogic.getLoginNaver(getContext()) == 0) {
            naverLine.visibility = View.GONE
        }

        loginDataJson = GAME_SDK.autoLoginLogic.getAutoLoginJson(getContext())

        if (loginDataJson.has("loginData")) {
            val loginDataArray = loginDataJson.getAsJsonArray("loginData")

            // One entry shows the clear icon. Two or more also show the more icon. With 3 entries,
            // both icons appear and entry 0 gives the email. The icons are set by hand here
            // because the text watcher below is added after this setText.
            if (loginDataArray != null && loginDataArray.size() > 0) {
                emailClearIcon.visibility = View.VISIBLE
                if (loginDataArray.size() > 1) {
                    emailMoreIcon.visibility = View.VISIBLE
                }
                historyShown = false

                val firstLoginEntry = loginDataArray[0].asJsonObject
                emailInput.setText(firstLoginEntry["email"].asString)
            }
        }

        // 邮箱输入变化监听
        emailInput.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // The clear icon shows only while the email field has text, so clearing the field
                // hides it again.
                if (s != null && s.isNotEmpty()) {
                    emailClearIcon.visibility = View.VISIBLE
                } else {
                    emailClearIcon.visibility = View.GONE
                }
            }

            override fun afterTextChanged(s: Editable?) {
            }
        })

        // 密码输入变化监听
        passwordInput.addTextChangedListener(object: TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // The eye toggle shows only while the password field is not empty.
                if (s != null && s.isNotEmpty()) {
                    passwordEyeIcon.visibility = View.VISIBLE
                } else {
                    passwordEyeIcon.visibility = View.GONE
                }
            }

            override fun afterTextChanged(s: Editable?) {
            }

        })

        // 检查KakaoTalk是否安装
        if (!SystemUtil.checkApk("com.kakao.talk", getContext())) {
            kakaoLine.visibility = View.GONE
        }

    }

    /**
     * The typeData values are the tags passed to presenter.login in onClick. A 200 reply whose tag
     * matches none of them does nothing. data is cast to LoginBean only for code 200.
     */
    override fun onSuccueesData(code: Int, msg: String?, data: Any?, typeData: String?) {
        super.onSuccueesData(code, msg, data, typeData)

        when (code) {
            200 -> {
                val responseData = data as LoginBean
                val message = Message()

                when (typeData) {
                    "LoginResult" -> {
                        // Clearing the field first makes the handler take this bean and not one
                        // left over from an earlier attempt, because the handler keeps a bean only
                        // while the field is null.
                        loginBean = null
                        message.obj = responseData
                        message.what = 2
                        handler.sendMessage(message)
                    }

                    "TouristResult" -> {
                        loginBean = null
                        message.obj = responseData
                        message.what = 2
                        handler.sendMessage(message)
                    }

                    "facebookResult" -> {
                        // Social results skip the handler and its minimum wait. They complete on
                        // the UI thread and end by closing the activity.
                        requireActivity().runOnUiThread {
                            handleFacebookLogin(responseData)
                        }
                    }

                    "googleResult" -> {
                        requireActivity().runOnUiThread {
                            handleGoogleLogin(responseData)
                        }
                    }

                    "kakaoResult" -> {
                        requireActivity().runOnUiThread {
                            handleKakaoLogin(responseData)
                        }
                    }

                    "naverResult" -> {
                        requireActivity().runOnUiThread {
                            handleNaverLogin(responseData)
                        }
                    }
                }
            }

            // For this code the toast text comes from the code's string resource, with
            // services_account from the init config filled in as the format argument, and the
            // login listener is told of the failure.
            300041 -> {
                val message = CodeType.COMMON_TYPE.getCodeType(code)
                val stringId = CodeType.COMMON_TYPE.getStringId(code)
                SdkLog.infoAlways(message)
                dismissDialog()
                ToastUtils.showMessageSafe(
                    getContext(),
                    String.format(
                        this.getString(stringId),
                        GAME_SDK.tokenLogic.getInitBean(this.context).services_account
                    )
                )
                GAME_SDK.iLoginListener.loginFail()
            }

            else -> {
                SdkLog.infoAlways(CodeType.COMMON_TYPE.getCodeType(code))
                dismissDialog()
                ToastUtils.showCodeMessage(getContext(), code)
                if (GAME_SDK.iLoginListener != null) {
                    GAME_SDK.iLoginListener.loginFail()
                }
            }
        }
    }

    /**
     * Finishes a Naver login with LOGIN_TYPES[5]. The record stores the username as both the email
     * and the account, and the provider name as the password without hashing it. Here the activity
     * is closed before the listener is told of the success, which is the reverse of the handler
     * path.
     */
    private fun handleNaverLogin(loginBean: LoginBean) {
        loginType = AutoLoginLogic.LOGIN_TYPES[5]
        GAME_SDK.tokenLogic.saveLoginData(getContext(), loginBean.login_token, loginBean)
        loginRecordStore?.saveLogin(
            getContext(),
            loginBean.username,
            "naver",
            loginType,
            loginBean.username
        )
        SPEVENT.afLogin("naver")
        ActivityStackManager.getInstance().finishActivity(activity)
        GAME_SDK.openNotice(getContext())
        GAME_SDK.showFloatView()

        if (GAME_SDK.iLoginListener != null) {
            GAME_SDK.iLoginListener.loginSuccess(loginBean.uuid, loginBean.login_code)
        }
        GAME_SDK.loadData()
    }

    /**
     * Finishes a Google login in the same order as the Naver path, with LOGIN_TYPES[3] and
     * "google" as the stored password and event name.
     */
    private fun handleGoogleLogin(loginBean: LoginBean) {
        loginType = AutoLoginLogic.LOGIN_TYPES[3]
        GAME_SDK.tokenLogic.saveLoginData(getContext(), loginBean.login_token, loginBean)
        loginRecordStore?.saveLogin(
            getContext(),
            loginBean.username,
            "google",
            loginType,
            loginBean.username
        )
        SPEVENT.afLogin("google")
        ActivityStackManager.getInstance().finishActivity(activity)
        GAME_SDK.openNotice(getContext())
        GAME_SDK.showFloatView()

        if (GAME_SDK.iLoginListener != null) {
            GAME_SDK.iLoginListener.loginSuccess(loginBean.uuid, loginBean.login_code)
        }
        GAME_SDK.loadData()
    }

    /**
     * Finishes a Kakao login in the same order, with LOGIN_TYPES[4] and "kakao".
     */
    private fun handleKakaoLogin(loginBean: LoginBean) {
        loginType = AutoLoginLogic.LOGIN_TYPES[4]
        GAME_SDK.tokenLogic.saveLoginData(getContext(), loginBean.login_token, loginBean)
        loginRecordStore?.saveLogin(
            getContext(),
            loginBean.username,
            "kakao",
            loginType,
            loginBean.username
        )
        SPEVENT.afLogin("kakao")
        ActivityStackManager.getInstance().finishActivity(activity)
        GAME_SDK.openNotice(getContext())
        GAME_SDK.showFloatView()

        if (GAME_SDK.iLoginListener != null) {
            GAME_SDK.iLoginListener.loginSuccess(loginBean.uuid, loginBean.login_code)
        }
        GAME_SDK.loadData()
    }

    /**
     * Finishes a Facebook login in the same order, with LOGIN_TYPES[1] and "facebook".
     */
    private fun handleFacebookLogin(loginBean: LoginBean) {
        loginType = AutoLoginLogic.LOGIN_TYPES[1]
        GAME_SDK.tokenLogic.saveLoginData(getContext(), loginBean.login_token, loginBean)
        loginRecordStore?.saveLogin(
            getContext(),
            loginBean.username,
            "facebook",
            loginType,
            loginBean.username
        )
        SPEVENT.afLogin("facebook")
        ActivityStackManager.getInstance().finishActivity(activity)
        GAME_SDK.openNotice(getContext())
        GAME_SDK.showFloatView()

        if (GAME_SDK.iLoginListener != null) {
            GAME_SDK.iLoginListener.loginSuccess(loginBean.uuid, loginBean.login_code)
        }
        GAME_SDK.loadData()
    }

    /**
     * When a request fails, the message is shown as it is and the buttons are enabled again. The
     * login listener is not called in this path.
     */
    override fun failData(code: Int, msg: String?, typeData: String?) {
        super.failData(code, msg, typeData)
        ToastUtils.showMessageSafe(getContext(), msg)
        dismissDialog()
    }

    /**
     * Picks the action from the clicked view's id. Most login branches disable their own button
     * until dismissDialog enables it again.
     */
    override fun onClick(v: View?) {
        super.onClick(v)

        if (v != null) {
            when (v.id) {
                R.id.close_view -> {
                    historyList.visibility = View.GONE
                }

                // HideReturnsTransformationMethod shows the password as plain text and
                // PasswordTransformationMethod masks it. The icon is changed to match.
                R.id.iv_password_eye -> {
                    if (!passwordVisible) {
                        passwordEyeIcon.setImageBitmap(
                            BitmapFactory.decodeResource(
                                resources,
                                R.drawable.sp_eye_open
                            )
                        )
                        passwordInput.transformationMethod =
                            HideReturnsTransformationMethod.getInstance()
                    } else {
                        passwordEyeIcon.setImageBitmap(
                            BitmapFactory.decodeResource(
                                resources,
                                R.drawable.sp_eye_close
                            )
                        )
                        passwordInput.transformationMethod =
                            PasswordTransformationMethod.getInstance()
                    }
                    // Puts the cursor back at the end after the transformation change, which
                    // otherwise leaves it at the start.
                    passwordInput.setSelection(passwordInput.length())
                    // The flag is flipped only after the branch above, so the check reads the
                    // state from before this tap.
                    passwordVisible = !passwordVisible
                }

                R.id.iv_email_clear -> {
                    emailInput.setText(null)
                }

                // The checks run in order: empty email, email format, empty password, then
                // network. The first one that fails ends the click. For example, "abc" shows the
                // invalid-email toast and sends nothing.
                R.id.tv_login -> {
                    val params: MutableMap<String, Any> = HashMap()
                    email = emailInput.text.toString()
                    password = passwordInput.text.toString()

                    if (TextUtils.isEmpty(email)) {
                        ToastUtils.showResultCode(getContext(), R.string.sp_error_email_empty)
                        return
                    }

                    if (!EmailValidator.isValidEmail(email)) {
                        ToastUtils.showResultCode(getContext(), R.string.sp_error_email_invalid)
                        return
                    }

                    if (TextUtils.isEmpty(password)) {
                        ToastUtils.showResultCode(getContext(), R.string.sp_error_password_empty)
                        return
                    }
                    if (!CONFIG_MANAGER.isNetWorkDialog(getContext())) {
                        return
                    }

                    // Scheduling what=0 for 1000 ms keeps the dialog open for at least a second,
                    // even when the server replies sooner. The handler completes only when both
                    // messages have arrived.
                    loginButton.isEnabled = false
                    loadingDialog = LoadingDialog()
                    loadingDialog?.show(childFragmentManager, "loadDialog")
                    minWaitElapsed = false
                    handler.sendEmptyMessageDelayed(0, 1000L)

                    params["username"] = email
                    // The password is sent as its MD5 hash, the same form that is written to the
                    // login record later.
                    params["password"] = Md5Util.getMD5Str(password)
                    params["login_type"] = AutoLoginLogic.LOGIN_TYPES[0]

                    presenter.login(params, "LoginResult")
                }

                R.id.login_facebook_linearlayout -> {
                    // When fb_open is 0, the login uses a stored Facebook token and id with no SDK
                    // flow, dialog or disabled button. A null or empty map shows the tip instead.
                    // If the init bean is null, the comparison is false and the SDK branch runs.
                    if (GAME_SDK.tokenLogic.getInitBean(getContext())?.fb_open == 0) {
                        val facebookData = GAME_SDK.tokenLogic.getFacebookLoginData(getContext())
                        if (facebookData == null) {
                            ToastUtils.showResultCode(
                                getContext(),
                                R.string.fb_login_tips_open
                            )
                            return
                        }
                        if (facebookData.isEmpty()) {
                            ToastUtils.showResultCode(
                                getContext(),
                                R.string.fb_login_tips_open
                            )
                            return
                        }
                        val params: MutableMap<String, Any> = HashMap()
                        // Values are read with the LoginPrefs keys. A missing key gives the string
                        // "null", because toString on a nullable value returns that.
                        params["facebook_token"] =
                            facebookData[LoginPrefs.facebookTokenKey].toString()
                        params["facebook_id"] =
                            facebookData[LoginPrefs.facebookUserIdKey].toString()
                        params["login_type"] = AutoLoginLogic.LOGIN_TYPES[1]
                        presenter.login(
                            params, "facebookResult"
                        )
                    } else if (CONFIG_MANAGER.isNetWorkDialog(getContext())) {
                        facebookLoginButton.isEnabled = false
                        loadingDialog = LoadingDialog()
                        loadingDialog?.isCancelable = true
                        loadingDialog?.show(childFragmentManager, "loadDialog")
                        // The SDK flow gets the presenter and this fragment, and its result comes
                        // back tagged "facebookResult".
                        loginPlatform?.startFacebookLogin(
                            mActivity, presenter, this
                        )
                    }
                }

                // A guest login uses the same one-second minimum wait and handler completion as an
                // email login. Only the network check comes before it.
                R.id.tv_freePlay -> {
                    if (!CONFIG_MANAGER.isNetWorkDialog(getContext())) {
                        return
                    }

                    freePlayButton.isEnabled = false
                    loadingDialog = LoadingDialog()
                    loadingDialog?.show(childFragmentManager, "loadDialog")
                    minWaitElapsed = false
                    handler.sendEmptyMessageDelayed(0, 1000L)

                    val params: MutableMap<String, Any> = HashMap()
                    params["tourist"] = ""
                    params["login_type"] = AutoLoginLogic.LOGIN_TYPES[2]
                    presenter.login(params, "TouristResult")
                }

                // Other screens are opened through the SDK fragment listener using these names.
                R.id.iv_forget_psw -> {
                    GAME_SDK.iFragmentListener.openFragment("openForget", null)
                }

                R.id.tv_register -> {
                    SPEVENT.gameOpenRegisterPage(context)
                    GAME_SDK.iFragmentListener.openFragment("openRegister", null)
                }

                // Opening the list hands building the rows to populateLoginHistory, along with
                // both inputs, the container, the history snapshot and this fragment. Closing it
                // removes every row and hides the list.
                R.id.fl_email_more -> {
                    if (!emailMoreExpanded) {
                        emailMoreExpanded = true
                        loginPlatform?.populateLoginHistory(
                            getContext(),
                            emailInput,
                            passwordInput,
                            emailLayout,
                            loginDataJson,
                            this,
                            historyList
                        )
                    } else {
                        historyList.removeAllViews()
                        historyList.visibility = View.GONE
                        emailMoreExpanded = false
                    }
                }

                // The clicked view's tag must be the history JsonObject for that entry. If two
                // entries a and b exist and a is deleted while the email field shows a, the list
                // is rebuilt with b, the field is cleared, and the more icon stays because one
                // entry is left.
                R.id.sp_img_login_info_delete -> {
                    val loginEntry = v.tag as JsonObject
                    GAME_SDK.autoLoginLogic.removeLoginEmail(
                        getContext(),
                        loginEntry["email"].asString
                    )
                    loginDataJson = GAME_SDK.autoLoginLogic.getAutoLoginJson(getContext())
                    loginPlatform?.populateLoginHistory(
                        getContext(),
                        emailInput,
                        passwordInput,
                        emailLayout,
                        loginDataJson,
                        this,
                        historyList
                    )

                    // The more icon is hidden only when no entries remain.
                    if (loginDataJson.getAsJsonArray("loginData").size() == 0) {
                        emailMoreIcon.visibility = View.GONE
                    }

                    if (TextUtils.equals(loginEntry["email"].asString, emailInput.text.toString())) {
                        emailInput.setText(null)
                    }

                    // The address is removed from both the auto-login store and the login record
                    // store, so it does not come back in either.
                    loginRecordStore?.removeAccount(loginEntry["email"].asString)
                    historyShown = true
                }

                // The presenter is given to the helper before the flow starts, so the Google
                // result can go back through the presenter tagged "googleResult". The dialog can
                // be cancelled.
                R.id.login_gp -> {
                    if (CONFIG_MANAGER.isNetWorkDialog(getContext())) {
                        googleLoginButton.isEnabled = false
                        loadingDialog = LoadingDialog()
                        loadingDialog?.isCancelable = true
                        loadingDialog?.show(childFragmentManager, "loadDialog")
                        loginPlatform!!.setPresenter(presenter)
                        loginPlatform!!.startGoogleLogin(activity, this)
                    }
                }

                // There is no network check or dialog here. The two local classes implement
                // Function2 so they can be passed as the SDK's Kotlin lambda callbacks. First the
                // login runs, then the user lookup, then the server request.
                R.id.login_kakao -> {
                    kakaoLoginButton.isEnabled = false

                    class KakaoUserCallback(private val authToken: OAuthToken) :
                        Function2<User?, Throwable?, Unit> {
                        /**
                         * When there is no error, the access token and the user id are sent. When
                         * there is an error, this callback sends no request.
                         */
                        override fun invoke(user: User?, throwable: Throwable?) {
                            if (throwable == null) {
                                val params: MutableMap<String, Any?> = HashMap()
                                params["auth_token"] = authToken.accessToken
                                params["kakao_id"] = user!!.id
                                params["login_type"] = AutoLoginLogic.LOGIN_TYPES[4]
                                presenter?.login(params, "kakaoResult")
                            }
                        }
                    }

                    class KakaoLoginCallback : Function2<OAuthToken?, Throwable?, Unit> {
                        override fun invoke(oAuthToken: OAuthToken?, throwable: Throwable?) {
                            // On an error, a toast and a log entry are shown. When a token is
                            // returned, the user profile is fetched with that token.
                            if (throwable != null) {
                                ToastUtils.showMessageSafe(
                                    activity,
                                    getString(R.string.kakao_login_fail_tips)
                                )
                                SdkLog.infoAlways("로그인 실패", throwable)
                            } else if (oAuthToken != null) {
                                UserApiClient.instance.me(callback = KakaoUserCallback(oAuthToken))
                            }
                        }
                    }

                    UserApiClient.instance.loginWithKakaoTalk(
                        context,
                        callback = KakaoLoginCallback()
                    )
                }

                // The Naver flow also gets the presenter first. No dialog is shown, and the button
                // stays disabled until dismissDialog runs.
                R.id.login_naver -> {
                    naverLoginButton.isEnabled = false
                    loginPlatform!!.setPresenter(presenter)
                    loginPlatform!!.startNaverLogin(activity)
                }

                else -> {
                }
            }
        }
    }

    override fun getLayoutViewId() = R.layout.login_activity

    /**
     * Removes the pending minimum-wait and result messages, so the handler does not complete a
     * login after the fragment is destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        handler.removeMessages(0)
        handler.removeMessages(2)
    }

    /**
     * On pause, the dialog is closed and the pending messages are dropped, so a login that is
     * still waiting is not completed from the background.
     */
    override fun onPause() {
        super.onPause()
        dismissDialog()
        handler.removeMessages(0)
        handler.removeMessages(2)
    }

    override fun openNetUpdateData() {
    }

    /**
     * Passes the activity result on to the login helper, so it can read the results of the flows
     * it started.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        loginPlatform?.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Enables all six login buttons whichever one started the request, and sets the dialog to null
     * so the next request creates a new one. It is called from the handler completion, the failure
     * paths and onPause.
     */
    override fun dismissDialog() {
        super.dismissDialog()
        if (loadingDialog != null) {
            loadingDialog?.dismiss()
        }
        freePlayButton.isEnabled = true
        loginButton.isEnabled = true
        facebookLoginButton.isEnabled = true
        kakaoLoginButton.isEnabled = true
        googleLoginButton.isEnabled = true
        naverLoginButton.isEnabled = true
        loadingDialog = null
    }

    /**
     * The presenter is created with this fragment as its view, which is how onSuccueesData and
     * failData receive its replies.
     */
    override fun createPresenter() = CommonPresenter(this, getContext())

}
