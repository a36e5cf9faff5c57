/*
 * Lets a signed-in user change the password: both fields are checked locally, hashed with MD5 and
 * sent through the presenter's chagePassword call. The result is not acted on as soon as it
 * arrives. A one-second timer message and the success callback both feed the same Handler, and the
 * outcome is applied only once both have arrived. On success the auto-login password is updated
 * and the screen closes; on error a message is shown and the submit button is enabled again. Eye
 * icons toggle each field between hidden and plain text.
 */
package com.zaldenia.sdk.model.user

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

import com.zaldenia.sdk.CodeType
import com.zaldenia.sdk.R
import com.zaldenia.sdk.SPGameSdk
import com.zaldenia.sdk.common.manager.ConfigManager
import com.zaldenia.sdk.common.mvp.activity.CommonActivity
import com.zaldenia.sdk.model.CommonPresenter
import app.ui.LoadingDialog
import app.util.ActivityStackManager
import app.util.Md5Util
import app.util.SdkLog
import app.util.ToastUtils

class ChagePasswordActivity : CommonActivity<CommonPresenter?>() {
    lateinit var submitButton: LinearLayout
    lateinit var exitButton: ImageView
    lateinit var newPasswordEye: ImageView
    lateinit var oldPasswordEye: ImageView
    lateinit var newPasswordInput: EditText
    lateinit var oldPasswordInput: EditText

    /**
     * Created fresh for each submit; dismissDialog hides it only if it is still visible.
     */
    var loadDialog: LoadingDialog? = null
    var newPasswordVisible = false
    var oldPasswordVisible = false
    /**
     * timedOut and resultCode are the two halves the Handler waits for; a resultCode of 0 means no
     * server reply has arrived yet.
     */
    var timedOut = false
    var resultCode = 0
    /**
     * Kept after submit so the success branch in the Handler can hash it again for the auto-login
     * update.
     */
    var newPassword: String = ""

    override fun getLayoutViewId(): Any {
        return R.layout.sp_activity_changepassword
    }

    override fun baseInit() {
        submitButton = findViewById(R.id.bt_submit)
        exitButton = findViewById(R.id.fl_exit)
        newPasswordEye = findViewById(R.id.iv_password_eye)
        oldPasswordEye = findViewById(R.id.iv_password_eye_old)
        newPasswordInput = findViewById(R.id.et_new_pw)
        oldPasswordInput = findViewById(R.id.et_old_pw)
        setListener(submitButton)
        setListener(exitButton)
        setListener(newPasswordEye)
        setListener(oldPasswordEye)
        newPasswordInput.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // The eye toggle is hidden while the field is empty and shown once it holds text.
                if (s == null || s.isEmpty()) {
                    newPasswordEye.visibility = View.GONE
                } else {
                    newPasswordEye.visibility = View.VISIBLE
                }
            }

            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }
        })
        oldPasswordInput.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (s == null || s.isEmpty()) {
                    oldPasswordEye.visibility = View.GONE
                } else {
                    oldPasswordEye.visibility = View.VISIBLE
                }
            }

            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }
        })
    }

    override fun dismissDialog() {
        super.dismissDialog()
        // Re-enables submit, which the submit branch of onClick disables while a request is in
        // flight.
        submitButton.isEnabled = true
        if (loadDialog != null) {
            if (loadDialog!!.isVisible) {
                loadDialog!!.dismiss()
            }
        }
    }

    override fun failData(code: Int, msg: String, typeData: String?) {
        super.failData(code, msg, typeData)
        // Failures skip the Handler and its one-second wait, so the message is shown at once.
        ToastUtils.showMessageSafe(this@ChagePasswordActivity, msg)
        dismissDialog()
    }

    override fun onClick(v: View?) {
        super.onClick(v)
        if (v != null) {
            val resId = v.id
            if (resId == R.id.iv_password_eye) {
                if (!newPasswordVisible) {
                    newPasswordEye.setImageBitmap(
                        BitmapFactory.decodeResource(
                            resources,
                            R.drawable.sp_eye_open
                        )
                    )
                    // HideReturnsTransformationMethod shows the text as typed; the flag is flipped
                    // afterwards, so it records the state just applied.
                    newPasswordInput.transformationMethod = HideReturnsTransformationMethod.getInstance()
                } else {
                    newPasswordEye.setImageBitmap(
                        BitmapFactory.decodeResource(
                            resources,
                            R.drawable.sp_eye_close
                        )
                    )
                    newPasswordInput.transformationMethod = PasswordTransformationMethod.getInstance()
                }
                // Changing the transformation can move the cursor, so it is put back at the end of
                // the text.
                newPasswordInput.setSelection(newPasswordInput.length())
                newPasswordVisible = !newPasswordVisible
            } else if (resId == R.id.iv_password_eye_old) {
                if (!oldPasswordVisible) {
                    oldPasswordEye.setImageBitmap(
                        BitmapFactory.decodeResource(
                            resources,
                            R.drawable.sp_eye_open
                        )
                    )
                    oldPasswordInput.transformationMethod = HideReturnsTransformationMethod.getInstance()
                } else {
                    oldPasswordEye.setImageBitmap(
                        BitmapFactory.decodeResource(
                            resources,
                            R.drawable.sp_eye_close
                        )
                    )
                    oldPasswordInput.transformationMethod = PasswordTransformationMethod.getInstance()
                }
                oldPasswordInput.setSelection(oldPasswordInput.length())
                oldPasswordVisible = !oldPasswordVisible
            } else if (resId == R.id.fl_exit) {
                ActivityStackManager.getInstance().finishActivity(this@ChagePasswordActivity)
            } else if (resId == R.id.bt_submit) {
                val oldPWD: String? = oldPasswordInput.text.toString()
                newPassword = newPasswordInput.text.toString()
                // Both passwords must be at least six characters; for example, an old password of
                // 5 characters shows error_password_l and sends nothing.
                if (TextUtils.isEmpty(oldPWD) || TextUtils.isEmpty(newPassword) || oldPWD!!.length < 6 || newPassword.length < 6) {
                    ToastUtils.showResultCode(this@ChagePasswordActivity, R.string.error_password_l)
                } else {
                    // When the network check returns false, the method stops before the button is
                    // disabled or any dialog is shown.
                    if (!ConfigManager.CONFIG_MANAGER.isNetWorkDialog(this@ChagePasswordActivity)) {
                        return
                    }
                    submitButton.isEnabled = false
                    loadDialog = LoadingDialog()
                    loadDialog?.show(supportFragmentManager, "loadDialog")
                    // Resets both halves of the Handler's wait before starting the one-second
                    // timer, so values from an earlier attempt cannot complete this one.
                    timedOut = false
                    resultCode = 0
                    handler.sendEmptyMessageDelayed(0, 1000)
                    val map: MutableMap<String, Any> = HashMap()
                    // Only MD5 hashes of the passwords are put in the request map.
                    val pwd: String = Md5Util.getMD5Str(oldPWD)
                    map["old_password"] = pwd
                    val password: String = Md5Util.getMD5Str(newPassword)
                    map["new_password"] = password
                    presenter!!.chagePassword(map)
                }
            }
        }
    }

    override fun onPause() {
        super.onPause()
        dismissDialog()
        // Drops pending timer and result messages; if the timer has not fired yet, timedOut stays
        // false and a later reply only stores resultCode.
        handler.removeMessages(0)
        handler.removeMessages(1)
    }

    override fun onSuccueesData(code: Int, msg: String?, data: Any?, typeData: String?) {
        super.onSuccueesData(code, msg, data, typeData)
        // The code is passed through a what=1 message rather than handled here, so it can wait for
        // the timer.
        val message = Message()
        message.obj = code
        message.what = 1
        handler.sendMessage(message)
    }

    override fun onDestroy() {
        super.onDestroy()
        handler.removeMessages(0)
        handler.removeMessages(1)
    }

    var handler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            // Worked case: a reply of 200 at 300 ms stores resultCode but returns because timedOut
            // is false. At 1000 ms the what=0 message sets timedOut, and with resultCode already
            // 200 the result is applied. A reply arriving after the timer is applied at once.
            if (msg.what == 0) {
                timedOut = true
            }
            if (msg.what == 1) {
                resultCode = msg.obj as Int
            }
            if (!timedOut) {
                return
            }
            // A resultCode still at 0 means the timer fired first and the reply is still awaited.
            if (resultCode == 0) {
                return
            } else {
                dismissDialog()
                if (resultCode == 200) {
                    // Passes the MD5 of the new password to the auto-login logic's updatePassword
                    // before closing the screen.
                    SPGameSdk.GAME_SDK.getAutoLoginLogic().updatePassword(
                        Md5Util.getMD5Str(newPassword)
                    )
                    ActivityStackManager.getInstance().finishActivity(this@ChagePasswordActivity)
                } else {
                    // Non-200 codes are logged by their CodeType name and shown as that code's
                    // string resource.
                    val commonType = CodeType.COMMON_TYPE
                    SdkLog.infoAlways(commonType.getCodeType(resultCode))
                    ToastUtils.showResultCode(this@ChagePasswordActivity, commonType.getStringId(resultCode))
                }
            }
        }
    }

    override fun createPresenter(): CommonPresenter {
        return CommonPresenter(this, this)
    }

    override fun subscribeEvent(obj: Any?) {
    }
}
