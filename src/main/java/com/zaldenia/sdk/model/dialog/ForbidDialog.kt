/*
 * Shows the dialog_forbid layout as a screen bound to a CommonPresenter; every presenter and
 * lifecycle callback here is left empty, so the screen only displays its layout.
 */
package com.zaldenia.sdk.model.dialog

import android.view.KeyEvent

import com.zaldenia.sdk.R
import com.zaldenia.sdk.common.mvp.activity.CommonActivity
import com.zaldenia.sdk.common.mvp.view.IView
import com.zaldenia.sdk.model.CommonPresenter

class ForbidDialog : CommonActivity<CommonPresenter>(), IView{
    override fun createPresenter(): CommonPresenter {
        return CommonPresenter(this,this)
    }
    override fun getLayoutViewId(): Any {
        return R.layout.dialog_forbid
    }
    override fun baseInit() {
    }
    override fun subscribeEvent(obj: Any?) {
    }
    /**
     * Returns false without calling super, so the default Activity key handling, back-key tracking
     * included, is skipped.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        return false
    }
    override fun dismissDialog() {
    }
    override fun onSuccueesData(code: Int, msg: String?, data: Any?, typeData: String?) {
    }
    override fun failData(code: Int, msg: String?, typeData: String?) {
    }
    override fun onCompleted(typeData: String?) {
    }
}
