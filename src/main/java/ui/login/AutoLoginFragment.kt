/*
 * Shows the waiting screen while automatic login runs, labelled with the account chosen by the
 * "login_type" argument. The stored auto-login cancel flag is read twice: once to pick the layout
 * and once to hide the cancel button, and only the value 1 offers cancelling. Cancelling notifies
 * the optional callback, logs out of Facebook, clears the saved auto-login, reloads SDK data,
 * opens LoginActivity and finishes the current activity. baseInit needs fragment arguments set,
 * since requireArguments throws without them.
 */
package ui.login

import android.text.TextUtils
import android.view.View
import android.widget.TextView
import app.util.ActivityStackManager
import com.facebook.login.LoginManager
import com.zaldenia.sdk.R
import com.zaldenia.sdk.SPGameSdk
import com.zaldenia.sdk.common.mvp.fragment.CommonFragment
import com.zaldenia.sdk.common.util.IntentTool
import com.zaldenia.sdk.model.CommonPresenter
import com.zaldenia.sdk.model.login.LoginActivity
import app.autologin.LoginCallback

//自动登录 等待页面
class AutoLoginFragment : CommonFragment<CommonPresenter>() {
    lateinit var cancelButton: TextView
    lateinit var accountText: TextView
    /**
     * The callback may stay null; every use goes through a safe call, so cancelling still works
     * without one.
     */
    @JvmField
    var callback: LoginCallback? = null

    override fun createPresenter(): CommonPresenter {
        return CommonPresenter(this, context)
    }

    override fun openNetUpdateData() {

    }

    override fun getLayoutViewId(): Int {
        // A flag value of 1 picks the layout with a cancel button; any other value picks the
        // variant without one.
        return if (SPGameSdk.GAME_SDK.tokenLogic.getAutoLoginCancelFlag(context) == 1) { //显示取消按钮
            R.layout.auto_waitting_view
        } else {
            R.layout.auto_waitting_view_no
        }
    }

    override fun baseInit() {
        cancelButton = rootView.findViewById(R.id.sp_btn_login_calcel_auto)
        accountText = rootView.findViewById(R.id.sp_txt_auto_account)
        setListener(cancelButton)
        // For example, "google" gives "Google" followed by the sp_account string with no space,
        // while "facebook" inserts a space. Any type not listed gives null, which leaves the
        // TextView empty.
        val account: String? = if (TextUtils.equals(
                "login",
                requireArguments().getString("login_type")
            )
        ) {//正常登录
            requireArguments().getString("userName")
        } else if (TextUtils.equals(
                "facebook",
                requireArguments().getString("login_type")
            )
        ) {//Facebook 登录
            "Facebook " + getString(R.string.sp_account)
        } else if (TextUtils.equals(
                "tourist",
                requireArguments().getString("login_type")
            )
        ) {//游客登录
            getString(R.string.sp_guest)
        } else if (TextUtils.equals(
                "google",
                requireArguments().getString("login_type")
            )
        ) {////Google 登录
            "Google" + getString(R.string.sp_account)
        } else if (TextUtils.equals(
                "kakao",
                requireArguments().getString("login_type")
            )
        ) { //kakao 登录
            "Kakao" + getString(R.string.sp_account)
        } else if (TextUtils.equals(
                "naver",
                requireArguments().getString("login_type")
            )
        ) { //naver 登录
            "Naver" + getString(R.string.sp_account)
        } else {
            null
        }
        accountText.text = account
        // This check mirrors the one in getLayoutViewId, so the button is also hidden when the
        // flag is not 1.
        if (SPGameSdk.GAME_SDK.tokenLogic.getAutoLoginCancelFlag(context) != 1) {
            cancelButton.visibility = View.GONE
        }
    }

    /**
     * This only works after baseInit has run; before that, the lateinit cancelButton throws when
     * accessed.
     */
    fun disableCancelButton() {
        cancelButton.isEnabled = false
    }

    override fun onClick(v: View?) {
        super.onClick(v)
        if (v != null) {
            when (v.id) {
                R.id.sp_btn_login_calcel_auto -> {//取消登录
                    // The callback is told before the auto-login state is cleared and the screen
                    // is replaced.
                    callback?.cancelAutoLogin()
                    LoginManager.getInstance().logOut()
                    //需要跳转到登录页面
                    SPGameSdk.GAME_SDK.autoLoginLogic.clearAutoLogin(context)
                    SPGameSdk.GAME_SDK.loadData()
                    // LoginActivity is started first, and then the activity hosting this fragment
                    // is finished.
                    IntentTool.setIntent(activity, LoginActivity::class.java)
                    ActivityStackManager.getInstance().finishActivity(activity)
                }
            }
        }
    }

    fun setCallback(callback: LoginCallback?) {
        this.callback = callback
    }

    fun getCallback(): LoginCallback? {
        return callback
    }
}
