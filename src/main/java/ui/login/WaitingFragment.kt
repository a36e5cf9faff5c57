/*
 * A bare waiting screen that only inflates the sp_fg_waitting layout; it binds no views and loads
 * no data.
 */
package ui.login

import com.zaldenia.sdk.R
import com.zaldenia.sdk.common.mvp.fragment.CommonFragment
import com.zaldenia.sdk.model.CommonPresenter

class WaitingFragment : CommonFragment<CommonPresenter>() {
    override fun openNetUpdateData() {

    }

    override fun createPresenter(): CommonPresenter {
        return CommonPresenter(this,context)
    }

    override fun getLayoutViewId(): Int {
        return R.layout.sp_fg_waitting
    }

    override fun baseInit() {

    }
}
