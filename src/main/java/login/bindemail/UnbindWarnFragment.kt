/*
 * Shows a warning with a checkbox and two actions: continuing finishes the host activity, opens
 * the notice and reports a login success with the stored uuid and login code, while the other
 * action asks unbindEmailListener to open the email input screen. The checkbox persists a
 * preference flag on each toggle, whichever action follows.
 */
package login.bindemail

import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import app.util.ActivityStackManager
import app.util.PrefsHelper
import com.zaldenia.sdk.R
import com.zaldenia.sdk.SPGameSdk
import com.zaldenia.sdk.common.mvp.fragment.CommonFragment
import com.zaldenia.sdk.model.CommonPresenter
import com.zaldenia.sdk.model.listener.IUnbindEmailListener

class UnbindWarnFragment : CommonFragment<CommonPresenter>() {
    private lateinit var continueButton: TextView
    private lateinit var registerButton: TextView

    private lateinit var ignoreCheckBox: CheckBox

    lateinit var unbindEmailListener: IUnbindEmailListener

    override fun baseInit() {
        continueButton = rootView.findViewById(R.id.tv_continue)
        registerButton = rootView.findViewById(R.id.tv_register)

        ignoreCheckBox = rootView.findViewById(R.id.cb_ignore)

        setListener(continueButton)
        setListener(registerButton)

        // Writes "Y" to the unbindIgnore key in setting_file when checked and an empty string when
        // unchecked.
        ignoreCheckBox.setOnCheckedChangeListener { buttonView, isChecked ->

            if (isChecked) {
                PrefsHelper.getInstance().put("setting_file", "unbindIgnore", "Y", context)
            } else {
                PrefsHelper.getInstance().put("setting_file", "unbindIgnore", "", context)
            }
        }
    }

    override fun onClick(v: View?) {
        super.onClick(v)

        v?.apply {
            if (id == R.id.tv_continue) {
                ActivityStackManager.getInstance().finishActivity(activity)
                SPGameSdk.GAME_SDK.openNotice(this@UnbindWarnFragment.context)

                val sdk = SPGameSdk.GAME_SDK
                // The safe call means nothing is reported when no login listener is registered.
                sdk.getiLoginListener()?.loginSuccess(
                    sdk.tokenLogic.getUserUuid(this@UnbindWarnFragment.context),
                    sdk.tokenLogic.getLoginCode(this@UnbindWarnFragment.context)
                )
            } else if (id == R.id.tv_register) {
                if (unbindEmailListener == null) return
                // Passes an empty email because none has been entered at this point.
                unbindEmailListener.open("openInputEmail", "")
            }
        }
    }

    override fun createPresenter(): CommonPresenter {
        return CommonPresenter(this, context)
    }

    override fun getLayoutViewId(): Int {
        return R.layout.unbind_warm_fragment
    }

    override fun openNetUpdateData() {

    }
}
