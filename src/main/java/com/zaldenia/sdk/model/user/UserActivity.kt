/*
 * Account center screen: it shows the signed-in account's name, binding status and SDK version,
 * and offers logout, email binding or password change, account deletion and a hidden settings
 * entry. onResume reads tokenLogic on every resume to fill the labels and set emailBound, which
 * the email button's click then reads. Logout runs through onClick, then optionally
 * LogoutTipsDialog, then logout(), which shows a LoadingDialog, calls presenter.logOut and posts a
 * delayed handler message whose handling runs performLogout. The logout button is disabled while a
 * dialog is pending and re-enabled by dismissDialog, onExitClick or onUpdateClick.
 */
package com.zaldenia.sdk.model.user

import android.content.Intent
import android.content.res.Configuration
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.facebook.login.LoginManager
import com.zaldenia.sdk.R
import com.zaldenia.sdk.SPGameSdk
import com.zaldenia.sdk.common.manager.ConfigManager
import com.zaldenia.sdk.common.mvp.activity.CommonActivity
import com.zaldenia.sdk.common.util.IntentTool
import com.zaldenia.sdk.model.CommonPresenter
import com.zaldenia.sdk.model.bind.UserbindEmailActivity
import adapter.LogoutTipsListener
import adapter.LogoutTipsDialog
import app.ui.LoadingDialog
import app.util.ActivityStackManager
import app.util.DateUtils
import app.util.PrefsHelper
import app.util.SdkLog
import app.util.ToastUtil

/**
 * @ClassName UserActivity
 * @Description 个人中心
 */
class UserActivity : CommonActivity<CommonPresenter>(), LogoutTipsListener {
    lateinit var logoutAccountText: TextView
    lateinit var contentLayout: LinearLayout
    lateinit var backIcon: ImageView
    lateinit var facebookCopyLayout: LinearLayout
    lateinit var emailBindText: TextView
    lateinit var deleteUserText: TextView
    lateinit var emailLayout: RelativeLayout
    lateinit var facebookLayout: LinearLayout
    lateinit var versionNameText: TextView
    lateinit var accountNameText: TextView
    lateinit var bindStatusText: TextView
    lateinit var emailAccountText: TextView
    lateinit var fbTipsLine: TextView
    /**
     * Set only in onResume and read by the tv_email_bind click: false opens the bind-email screen,
     * true opens the password screen.
     */
    var emailBound: Boolean = false
    var accountType = 0

    // 声明一个long类型变量：用于存放上一次点击的时刻
    var lastClickTime: Long = 0

    // 声明一个变量，记录点击次数
    var clickCount: Int = 0


    /**
     * A new instance is made on each logout call; dismissDialog closes it only while it is
     * visible.
     */
    var loadDialog: LoadingDialog? = null
    /**
     * Kept so onUpdateClick can dismiss it and onConfigurationChanged can show a fresh copy.
     */
    var logoutTipsDialog: LogoutTipsDialog? = null
    /**
     * Every message posted here runs performLogout. logout posts what 0 with a 1000 ms delay, so
     * the local session is cleared one second after the request; the message is not tied to the
     * presenter call.
     */
    var handler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            performLogout()
        }
    }

    override fun getLayoutViewId(): Any
        /**
         * 布局引用
         */
        = R.layout.accountcenter_activity

    override fun subscribeEvent(o: Any?) {}

    /**
     * Binds the views and wires clicks; it must run before onResume, which writes to these
     * lateinit fields.
     */
    override fun baseInit() {
        logoutAccountText = findViewById(R.id.tv_logoutAccount)
        contentLayout = findViewById(R.id.usr_content)
        backIcon = findViewById(R.id.fl_back)
        facebookCopyLayout = findViewById(R.id.fb_copy)
        emailBindText = findViewById(R.id.tv_email_bind)
        deleteUserText = findViewById(R.id.tv_delete_user)
        emailLayout = findViewById(R.id.accountCenter_email)
        facebookLayout = findViewById(R.id.accountCenter_facebook)
        versionNameText = findViewById(R.id.version_name)
        accountNameText = findViewById(R.id.tv_amountCenter)
        bindStatusText = findViewById(R.id.tv_bindStatus)
        emailAccountText = findViewById(R.id.tv_email_accout)
        fbTipsLine = findViewById(R.id.line_fb_tips)

        setListener(logoutAccountText)
        setListener(backIcon)
        setListener(emailBindText)
        setListener(facebookCopyLayout)
        setListener(deleteUserText)
        // Both rows start hidden. Every onResume branch then shows the email row, and the facebook
        // row stays hidden.
        emailLayout.visibility = View.GONE
        facebookLayout.visibility = View.GONE
        versionNameText.text = "V" + ConfigManager.CONFIG_MANAGER.sdkParam.versionName
    }

    /**
     * Besides the base behaviour, it re-enables the logout button that onClick disabled and closes
     * the loading dialog if it is showing.
     */
    override fun dismissDialog() {
        super.dismissDialog()
        logoutAccountText.isEnabled = true
        if (loadDialog != null && loadDialog!!.isVisible) {
            loadDialog!!.dismiss()
        }
    }

    override fun failData(code: Int, msg: String?, typeData: String?) {
        super.failData(code, msg, typeData)
    }

    /**
     * LogoutTipsDialog callback: a guest with no email is sent to bind one. The tips dialog is
     * dismissed and the logout button enabled again either way.
     */
    override fun onUpdateClick() {
        if (TextUtils.isEmpty(SPGameSdk.GAME_SDK.tokenLogic.getEmail(this))) {
            // 跳转绑定邮箱页面
            IntentTool.setIntent(this, UserbindEmailActivity::class.java)
        }
        logoutAccountText.isEnabled = true
        logoutTipsDialog?.dismiss()
    }

    /**
     * Tips dialog callback: it restores the layout that onClick hid and re-enables the logout
     * button without logging out.
     */
    override fun onExitClick() {
        logoutAccountText.isEnabled = true
        contentLayout.visibility = View.VISIBLE
    }

    override fun onSuccueesData(code: Int, msg: String?, data: Any?, typeData: String?) {
        super.onSuccueesData(code, msg, data, typeData)
    }

    /**
     * Tips dialog callback that goes ahead with logout; the guard in logout still stops a second
     * pending request.
     */
    override fun onLaterClick() {
        logout()
    }

    override fun createPresenter(): CommonPresenter {
        return CommonPresenter(this, this)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // 30008 matches the request made by the delete click; when that screen returns 30006, this
        // screen closes as well.
        if (requestCode == 30008 && resultCode == 30006) {
            finish()
        }
    }

    /**
     * Order: show the loading dialog, post the delayed logout message, then ask the presenter. The
     * hasMessages guard stops a second tap from opening another dialog and sending a duplicate
     * request.
     */
    fun logout() {
        // a logout already pending ends the session within the second
        if (handler.hasMessages(0)) return
        loadDialog = LoadingDialog()
        loadDialog!!.show(supportFragmentManager, "loadDialog")
        handler.sendEmptyMessageDelayed(0, 1000)
        presenter.logOut()
    }


    override fun onClick(v: View?) {
        super.onClick(v)
        if (v != null) {
            when (v.id) {
                R.id.tv_logoutAccount -> {
                    // When isNetWorkDialog returns false, logout runs straight away. Otherwise the
                    // button is disabled and re-enabled later by dismissDialog, onExitClick or
                    // onUpdateClick.
                    if (!ConfigManager.CONFIG_MANAGER.isNetWorkDialog(this)) {
                        logout()
                    } else {
                        logoutAccountText.isEnabled = false

                        // 2游客账户
                        if (SPGameSdk.GAME_SDK.tokenLogic.getAccountType(this) == 2) {
                            // 如果为自由账户,则弹窗提醒
                            if (TextUtils.isEmpty(SPGameSdk.GAME_SDK.tokenLogic.getEmail(this))) {
                                logoutTipsDialog = LogoutTipsDialog()
                                (logoutTipsDialog as LogoutTipsDialog).attachListener(this)
                                (logoutTipsDialog as LogoutTipsDialog).show(
                                    supportFragmentManager,
                                    "logoutTips"
                                )
                                // onExitClick makes this layout visible again.
                                contentLayout.visibility = View.GONE
                            } else {
                                logout()
                            }
                        } else {
                            logout()
                        }
                    }
                }

                // The "Y" extra is passed only on the bind path; the password screen gets no
                // extra.
                R.id.tv_email_bind -> if (!emailBound) {
                    IntentTool.setStringIntent(this, UserbindEmailActivity::class.java, "Y")
                } else {
                    IntentTool.setIntent(this, ChagePasswordActivity::class.java)
                }

                R.id.tv_delete_user -> {
                    // 上次点击删除的时间
                    val lastDeleteTime =
                        PrefsHelper.getInstance().getLong("delete_user","delete_time",this)

                    // 0L means no delete time has been stored, so the delete screen opens.
                    // Otherwise it opens only when DateUtils reports the stored time as older than
                    // a day; if not, a toast is shown and nothing opens.
                    if (lastDeleteTime == 0L || DateUtils.isMoreThanOneDayAgo(lastDeleteTime!!)) {
                        val intent = Intent(this, UserDeleteActivity::class.java)
                        startActivityForResult(intent, 30008)
                    } else {
                        ToastUtil.showMessageSafe(
                            this,
                            getString(R.string.sp_cancleAccount_Alert)
                        )
                    }
                }

                R.id.fl_back -> {
                    ActivityStackManager.getInstance().finishActivity(this)
                }

                R.id.fb_copy -> {
                    // The hidden settings entry works only when getTestDevices returns "1"; every
                    // other value ignores the click.
                    if ("1" != SPGameSdk.GAME_SDK.tokenLogic.getTestDevices(this)) {
                        return
                    }
                    // The gap is measured from the previous click, not the first. Clicks at 0 s,
                    // 0.5 s and 1.2 s give counts 1, 2 and 3 and open SettingDataAct. A pause over
                    // 2000 ms restarts the count at 1. lastClickTime starts at 0, so the first
                    // click always counts as 1.
                    if (System.currentTimeMillis() - lastClickTime > 2000) {
                        clickCount = 1
                    } else {
                        clickCount++
                        if (clickCount >= 3) {
                            clickCount = 0
                            IntentTool.setIntent(this@UserActivity, SettingDataAct::class.java)
                        }
                    }
                    lastClickTime = System.currentTimeMillis()
                }
            }
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // A visible tips dialog is dismissed and replaced by a new instance with this activity
        // attached as its listener, so its callbacks still reach this screen after the
        // configuration change.
        if (logoutTipsDialog != null) {
            if (logoutTipsDialog!!.isVisible) {
                logoutTipsDialog!!.dismiss()
                logoutTipsDialog = LogoutTipsDialog()
                (logoutTipsDialog as LogoutTipsDialog).attachListener(this)
                (logoutTipsDialog as LogoutTipsDialog).show(supportFragmentManager, "logoutTips")
            }
        }
    }


    override fun onPause() {
        super.onPause()
        // Content is hidden while paused and shown again in onResume; pauseUnity here pairs with
        // resumeUnity in onStart.
        contentLayout.visibility = View.INVISIBLE
        runOnUiThread { pauseUnity(this@UserActivity) }

    }

    override fun onResume() {
        super.onResume()
        contentLayout.visibility = View.VISIBLE

        // All labels are rebuilt from tokenLogic on each resume, so returning from the bind or
        // password screens shows the updated state.
        accountNameText.text = SPGameSdk.GAME_SDK.tokenLogic.getUsername(this)
        SdkLog.info("accountType=" + SPGameSdk.GAME_SDK.tokenLogic.getAccountType(this))
        // 1邮箱账户
        if (SPGameSdk.GAME_SDK.tokenLogic.getAccountType(this) == 1) {
            bindStatusText.text = getString(R.string.sp_accountCenter_status_isBinding)
            emailAccountText.text = "(" + SPGameSdk.GAME_SDK.tokenLogic.getUsername(this) + ")"
            emailBindText.text = getString(R.string.sp_changePassword_title)
            emailLayout.visibility = View.VISIBLE
            fbTipsLine.visibility = View.VISIBLE
            emailBound = true
        } else if (SPGameSdk.GAME_SDK.tokenLogic.getAccountType(this) == 2) {
            // 游客账号：未绑定状态显示绑定邮箱按钮; 已绑定状态展示更改密码按钮
            if (TextUtils.isEmpty(SPGameSdk.GAME_SDK.tokenLogic.getEmail(this))) {
                emailBound = false
                accountNameText.text = getString(R.string.sp_guest)
                bindStatusText.text = getString(R.string.sp_accountCenter_status_freePlaying)
            } else {
                emailBound = true
                accountNameText.text = SPGameSdk.GAME_SDK.tokenLogic.getEmail(this)
                emailAccountText.text = "(" + SPGameSdk.GAME_SDK.tokenLogic.getEmail(this) + ")"
                emailBindText.text = getString(R.string.sp_changePassword_title)
                bindStatusText.text = getString(R.string.sp_accountCenter_status_isBinding)
            }

            fbTipsLine.visibility = View.VISIBLE
            facebookLayout.visibility = View.GONE
            emailLayout.visibility = View.VISIBLE
        } else if (SPGameSdk.GAME_SDK.tokenLogic.getAccountType(this) == 3) {
            bindStatusText.text = getString(R.string.sp_accountCenter_status_isBinding)
            facebookLayout.visibility = View.GONE
            emailLayout.visibility = View.VISIBLE

            fbTipsLine.visibility = View.VISIBLE

            // With an email the name becomes that email and the button changes to password change.
            // Without one the name is a fixed "Facebook " label, and the bracketed email text
            // keeps whatever it held before.
            if (!TextUtils.isEmpty(SPGameSdk.GAME_SDK.tokenLogic.getEmail(this))) {
                emailBound = true
                accountNameText.text = SPGameSdk.GAME_SDK.tokenLogic.getEmail(this)
                emailBindText.text = SPGameSdk.GAME_SDK.tokenLogic.getEmail(this)
                emailAccountText.text = "(" + SPGameSdk.GAME_SDK.tokenLogic.getEmail(this) + ")"
                emailBindText.text = getString(R.string.sp_changePassword_title)
            } else {
                accountNameText.text = "Facebook " + getString(R.string.sp_account)
                emailBound = false
            }
        } else if (SPGameSdk.GAME_SDK.tokenLogic.getAccountType(this) == 5) {
            // The fixed provider label set here is replaced by the email when one exists.
            accountNameText.text = "Google " + getString(R.string.sp_account)
            bindStatusText.text = getString(R.string.sp_accountCenter_status_isBinding)
            facebookLayout.visibility = View.GONE
            emailLayout.visibility = View.VISIBLE

            fbTipsLine.visibility = View.VISIBLE

            // The bracketed text first shows the username and is overwritten by the email below if
            // one is stored.
            emailAccountText.text = "(" + SPGameSdk.GAME_SDK.tokenLogic.getUsername(this) + ")"


            if (!TextUtils.isEmpty(SPGameSdk.GAME_SDK.tokenLogic.getEmail(this))) {
                emailBound = true
                accountNameText.text = SPGameSdk.GAME_SDK.tokenLogic.getEmail(this)
                emailBindText.text = SPGameSdk.GAME_SDK.tokenLogic.getEmail(this)
                emailAccountText.text = "(" + SPGameSdk.GAME_SDK.tokenLogic.getEmail(this) + ")"
                emailBindText.text = getString(R.string.sp_changePassword_title)
            } else {
                emailBound = false
            }
        } else if (SPGameSdk.GAME_SDK.tokenLogic.getAccountType(this) == 4) {
            // Same layout as the other provider branches: a provider label, bound status, and the
            // username replaced by the email when one exists.
            accountNameText.text = "Kakao " + getString(R.string.sp_account)
            bindStatusText.text = getString(R.string.sp_accountCenter_status_isBinding)
            facebookLayout.visibility = View.GONE
            emailLayout.visibility = View.VISIBLE

            fbTipsLine.visibility = View.VISIBLE

            emailAccountText.text = "(" + SPGameSdk.GAME_SDK.tokenLogic.getUsername(this) + ")"

            if (!TextUtils.isEmpty(SPGameSdk.GAME_SDK.tokenLogic.getEmail(this))) {
                emailBound = true
                accountNameText.text = SPGameSdk.GAME_SDK.tokenLogic.getEmail(this)
                emailBindText.text = SPGameSdk.GAME_SDK.tokenLogic.getEmail(this)
                emailAccountText.text = "(" + SPGameSdk.GAME_SDK.tokenLogic.getEmail(this) + ")"
                emailBindText.text = getString(R.string.sp_changePassword_title)
            } else {
                emailBound = false
            }
        } else if (SPGameSdk.GAME_SDK.tokenLogic.getAccountType(this) == 7) {
            // Same layout as the other provider branches, differing only in the provider label.
            accountNameText.text = "Naver " + getString(R.string.sp_account)
            bindStatusText.text = getString(R.string.sp_accountCenter_status_isBinding)
            facebookLayout.visibility = View.GONE
            emailLayout.visibility = View.VISIBLE

            fbTipsLine.visibility = View.VISIBLE

            emailAccountText.text = "(" + SPGameSdk.GAME_SDK.tokenLogic.getUsername(this) + ")"

            if (!TextUtils.isEmpty(SPGameSdk.GAME_SDK.tokenLogic.getEmail(this))) {
                emailBound = true
                accountNameText.text = SPGameSdk.GAME_SDK.tokenLogic.getEmail(this)
                emailBindText.text = SPGameSdk.GAME_SDK.tokenLogic.getEmail(this)
                emailAccountText.text = "(" + SPGameSdk.GAME_SDK.tokenLogic.getEmail(this) + ")"
                emailBindText.text = getString(R.string.sp_changePassword_title)
            } else {
                emailBound = false
            }
        } else {
            // Any account type not matched above, such as 0 or 6, gets bound status and the
            // username, with the email taking over when present.
            bindStatusText.text = getString(R.string.sp_accountCenter_status_isBinding)
            facebookLayout.visibility = View.GONE
            emailLayout.visibility = View.VISIBLE

            fbTipsLine.visibility = View.VISIBLE

            emailAccountText.text = "(" + SPGameSdk.GAME_SDK.tokenLogic.getUsername(this) + ")"

            if (!TextUtils.isEmpty(SPGameSdk.GAME_SDK.tokenLogic.getEmail(this))) {
                emailBound = true
                accountNameText.text = SPGameSdk.GAME_SDK.tokenLogic.getEmail(this)
                emailBindText.text = SPGameSdk.GAME_SDK.tokenLogic.getEmail(this)
                emailAccountText.text = "(" + SPGameSdk.GAME_SDK.tokenLogic.getEmail(this) + ")"
                emailBindText.text = getString(R.string.sp_changePassword_title)
            } else {
                emailBound = false
            }
        }

        getRequestedOrientation()
    }

    /**
     * Order: sign out the Facebook LoginManager, clear auto-login and the stored token, reset the
     * login flag and role data, notify the game's login listener, reload SDK data, close the float
     * view, then finish this screen.
     */
    fun performLogout() {
        // facebook注销登录
        LoginManager.getInstance().logOut()
        SPGameSdk.GAME_SDK.autoLoginLogic.clearAutoLogin(this)
        SPGameSdk.GAME_SDK.tokenLogic.clearLoginToken(this)
        SPGameSdk.GAME_SDK.isLogin = false
        SPGameSdk.GAME_SDK.roleInfo = null
        SPGameSdk.GAME_SDK.roleBean = null
        // The safe call skips notification when no login listener is registered.
        SPGameSdk.GAME_SDK.getiLoginListener()
            ?.logOut()
        SPGameSdk.GAME_SDK.loadData()
        SPGameSdk.GAME_SDK.closeFloatView()
        // Finishes through ActivityStackManager, the same path the back button uses.
        ActivityStackManager.getInstance().finishActivity(this)
    }

    override fun onStart() {
        super.onStart()
        // Runs straight away on the main thread, paired with pauseUnity in onPause.
        runOnUiThread { resumeUnity(this@UserActivity) }
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        runOnUiThread { reportWindowFocus() }
    }

    private fun pauseUnity(activity: UserActivity) {
        SPGameSdk.GAME_SDK.spGameSdkLogic.pauseUnity(activity)
    }

    private fun reportWindowFocus() {
        SPGameSdk.GAME_SDK.spGameSdkLogic.onWindowFocusChanged(true)
    }

    private fun resumeUnity(userActivity: UserActivity) {
        SPGameSdk.GAME_SDK.spGameSdkLogic.resumeUnity(userActivity)
    }
}
