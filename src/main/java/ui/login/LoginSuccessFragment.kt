/*
 * Shows the login success prompt with a user label derived from the "login_type" argument, which
 * must be set before baseInit runs. It does no network loading.
 */
package ui.login

import android.text.TextUtils
import android.widget.TextView
import com.zaldenia.sdk.R
import com.zaldenia.sdk.common.mvp.fragment.CommonFragment
import com.zaldenia.sdk.model.CommonPresenter

class LoginSuccessFragment  :CommonFragment<CommonPresenter>(){
    lateinit var userNameText: TextView
    override fun openNetUpdateData() {
    }

    override fun createPresenter(): CommonPresenter {
        return CommonPresenter(this,context)
    }

    override fun getLayoutViewId(): Int {
        return R.layout.dialog_prompt_login_success
    }

    override fun baseInit() {
        userNameText = rootView.findViewById(R.id.tv_userName)
        // The mapping here differs from the auto-login screen. "tourist" gives the guest string
        // followed by sp_account, "kakao" stays lowercase, and there is no "naver" branch. For
        // example, "naver" falls to null and leaves the label empty.
        val userName: String? = if (TextUtils.equals(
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
                "Facebook"+getString(R.string.sp_account)
        } else if (TextUtils.equals(
                "tourist",
                requireArguments().getString("login_type")
            )
        ) {//游客登录
            // The guest and account strings are joined with no separator.
            getString(R.string.sp_guest)+getString(R.string.sp_account)
        } else if (TextUtils.equals(
                "google",
                requireArguments().getString("login_type")
            )
        ) {////Google 登录
            "Google"+getString(R.string.sp_account)
        } else if (TextUtils.equals(
                "kakao",
                requireArguments().getString("login_type")
            )
        ) { //kakao 登录
            "kakao"+getString(R.string.sp_account)
        }  else {
            null
        }
        userNameText.text = userName
    }
}
