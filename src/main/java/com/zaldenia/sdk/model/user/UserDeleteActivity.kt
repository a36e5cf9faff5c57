/*
 * Runs the account-deletion confirmation screen: back and cancel close it, and confirm asks the
 * presenter to delete the account unless a deletion was recorded less than a day ago. The
 * presenter's reply arrives in onSuccueesData or failData, and both close the loading dialog. A
 * success reply records the current time, picks the tip text by result code and shows a
 * DeleteUserDialog. The dialog calls back into confirm(), which logs out only for code 70025 and
 * then closes the screen. resultCode and deleteTips carry the reply's state to confirm() and to
 * the dialog rebuild in onConfigurationChanged.
 */
package com.zaldenia.sdk.model.user

import android.content.res.Configuration
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import adapter.DeleteUserDialog
import com.zaldenia.sdk.R
import com.zaldenia.sdk.SPGameSdk
import com.zaldenia.sdk.common.mvp.activity.CommonActivity
import com.zaldenia.sdk.model.CommonPresenter
import app.ui.LoadingDialog
import app.util.ActivityStackManager
import app.util.DateUtils
import app.util.PrefsHelper
import app.util.ToastUtils

class UserDeleteActivity : CommonActivity<CommonPresenter>(),
    DeleteUserDialog.DeleteTipsListener {
    private lateinit var backButton: ImageView
    private lateinit var cancelButton: TextView
    private lateinit var confirmButton: TextView
    /**
     * Code of the last deleteAccount reply, read by confirm(); it stays 0 until a reply arrives,
     * so confirm() then just closes the screen.
     */
    private var resultCode = 0

    var tipsDialog: DeleteUserDialog? = null
    var loadingDialog: LoadingDialog? = null
    /**
     * Assigned before tipsDialog is first created, so the rebuild in onConfigurationChanged, which
     * needs a non-null tipsDialog, always finds it set.
     */
    private lateinit var deleteTips: String

    override fun getLayoutViewId(): Any
        = R.layout.account_delete_activity

    override fun createPresenter(): CommonPresenter {
        return CommonPresenter(this, this)
    }

    override fun subscribeEvent(any: Any?) {

    }

    /**
     * Each of the three views routes its clicks to onClick through setListener.
     */
    override fun baseInit() {
        backButton = findViewById(R.id.fl_back)
        cancelButton = findViewById(R.id.tv_cancel)
        confirmButton = findViewById(R.id.tv_confirm)
        setListener(backButton)
        setListener(cancelButton)
        setListener(confirmButton)
    }

    override fun onClick(view: View?) {
        super.onClick(view)
        view?.let {
            if(it.id == R.id.fl_back){
                ActivityStackManager.getInstance().finishActivity(this@UserDeleteActivity)
            }else if(it.id == R.id.tv_cancel){
                ActivityStackManager.getInstance().finishActivity(this@UserDeleteActivity)
            } else if(it.id == R.id.tv_confirm){
                val lastDeleteTime =  PrefsHelper.getInstance().getLong("delete_user", "delete_time", this@UserDeleteActivity)
                // A stored time of 0 means no earlier request; otherwise the waiting period must have passed
                if(lastDeleteTime != 0L && !DateUtils.isMoreThanOneDayAgo(lastDeleteTime!!)){
                    ToastUtils.showMessageSafe(this, getString(R.string.sp_cancleAccount_Alert))
                    return
                }
                // The loading dialog stays up until dismissDialog runs from either the success or
                // the failure callback.
                loadingDialog = LoadingDialog()
                loadingDialog?.show(supportFragmentManager,"loadDialog")
                // The request is sent with an empty parameter map.
                presenter.deleteAccount(HashMap<String, Any>())
            }
        }
    }

    override fun onSuccueesData(code: Int, msg: String?, data: Any?, typeData: String?) {
        super.onSuccueesData(code, msg, data, typeData)
        // The loading dialog is closed before typeData is checked, so it closes for every reply
        // type.
        dismissDialog()
        when (typeData) {
            "deleteAccount" -> {
                resultCode = code
                // The time is stored for every deleteAccount reply, whatever the code, so any
                // reply starts the one-day wait for the next confirm.
                PrefsHelper.getInstance().put("delete_user", "delete_time", System.currentTimeMillis() , this@UserDeleteActivity)
                when (code) {
                    // A 200 reply puts the user's services_account into the success text. A 70025
                    // reply uses the fixed tips string. Any other reply shows the server's message.
                    200 -> {
                        deleteTips = String.format(
                            getString(R.string.sp_cancleSuccess_Alert),
                            SPGameSdk.GAME_SDK.tokenLogic.getInitBean(this).services_account
                        )
                    }

                    70025 -> {
                        deleteTips = getString(R.string.sp_user_delete_success_tips)
                    }

                    else -> {
                        // A null server message leaves the dialog with empty text.
                        deleteTips = msg ?: ""
                    }
                }
                tipsDialog = DeleteUserDialog()
                tipsDialog!!.configure(this, deleteTips)
                tipsDialog!!.show(supportFragmentManager, "logoutTips")
            }
        }
    }

    /**
     * When confirm was never clicked, loadingDialog is null and only the base dismissal runs.
     */
    override fun dismissDialog() {
        super.dismissDialog()
        loadingDialog?.dismiss()
    }

    /**
     * Failure stores no timestamp, so the user can press confirm again at once.
     */
    override fun failData(code: Int, msg: String?, typeData: String?) {
        super.failData(code, msg, typeData)
        ToastUtils.showMessageSafe(this, msg)
        dismissDialog()
    }

    /**
     * DeleteUserDialog calls this through DeleteTipsListener. Only code 70025 sets result 30006
     * and logs out; code 200 and every other code just close the screen.
     */
    override fun confirm() {
        tipsDialog?.dismiss()
        when (resultCode) {
            70025 -> {
            setResult(30006)
            SPGameSdk.GAME_SDK.logOut(this)
        }
        }
        ActivityStackManager.getInstance().finishActivity(this@UserDeleteActivity)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // A visible dialog is replaced by a new one with the same text so it is laid out for the
        // new configuration.
        if (tipsDialog != null && (tipsDialog as DeleteUserDialog).isVisible()) {
            tipsDialog!!.dismiss()
            tipsDialog = DeleteUserDialog()
            tipsDialog!!.configure(this, deleteTips)
            tipsDialog!!.show(supportFragmentManager, "logoutTips")
        }
    }
}
