/*
 * Shows a full-screen, dimmed confirmation dialog whose tip text and confirm action come from the
 * caller. The caller passes a DeleteTipsListener and the tip text to configure, then shows the
 * fragment. init then fills the tip view and wires the confirm button to the listener's confirm.
 * The IView callbacks are all empty, so results from the CommonPresenter built in createPresenter
 * change nothing in the dialog.
 */
package adapter

import android.app.Dialog
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.TextView
import com.zaldenia.sdk.R
import com.zaldenia.sdk.common.mvp.fragment.CommonDialogFragment
import com.zaldenia.sdk.common.mvp.view.IView
import com.zaldenia.sdk.model.CommonPresenter

class DeleteUserDialog : CommonDialogFragment<CommonPresenter>(), IView {

    lateinit var deleteTipsListener: DeleteTipsListener
    lateinit var deleteTips: String

    override fun getContentView(): Int {
        return R.layout.dialog_delete_user
    }

    /**
     * Reads deleteTips at once and deleteTipsListener on each tap, so configure must have run
     * before init, or these lateinit reads throw.
     */
    override fun init() {
        rootView.findViewById<TextView>(R.id.tv_delete_confirm_tips).text = deleteTips
        // Only the confirm button is wired here, and its handler does not dismiss the dialog;
        // closing it is left to the listener.
        rootView.findViewById<TextView>(R.id.tv_delete_confirm).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (deleteTipsListener != null) {
                    deleteTipsListener.confirm()
                }
            }
        })
    }

    override fun onCompleted(mData: String?) {}

    override fun onSuccueesData(code: Int, msg: String?, data: Any?, typeData: String?) {}

    override fun failData(code: Int, msg: String?, type: String?) {}

    override fun dismissDialog() {}

    override fun noNetwork(wType: String?) {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, R.style.QGTransparentbackgroundDimEnabled)
    }

    /**
     * Dims what lies behind to half strength, then makes the window fill its parent both ways (-1
     * is MATCH_PARENT) and centres it.
     */
    override fun onStart() {
        //设置阴影背景
        super.onStart();
        val dialog:Dialog = getDialog()!!;
        val window:Window = dialog.getWindow()!!;
        val windowParams:WindowManager.LayoutParams = window.getAttributes();
        windowParams.dimAmount = 0.50f;
        window.setAttributes(windowParams);
        //dialog全屏代码
        val dialog1: Dialog? = getDialog();
        if (dialog1 != null) {
            val dm = DisplayMetrics();
            requireActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
            dialog1.getWindow()!!.setLayout(-1, -1);
            dialog1.getWindow()!!.setGravity(Gravity.CENTER);
        }
    }

    fun configure(listener: DeleteTipsListener, tips: String) {
        deleteTipsListener = listener;
        deleteTips = tips;
    }

    interface DeleteTipsListener {
        fun confirm()
    }

    override fun createPresenter() = CommonPresenter(this, context)
}
