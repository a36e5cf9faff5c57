/*
 * Presents a full-screen dimmed dialog with later, update and close controls, each reporting to a
 * LogoutTipsListener. The fragment inflates dialog_logout, init binds the three click handlers,
 * and onStart adjusts the window once the dialog exists. Only the close control dismisses the
 * dialog itself. The later and update taps leave it open for the listener to handle.
 */
package adapter

import android.app.Dialog
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import com.zaldenia.sdk.R
import com.zaldenia.sdk.common.mvp.fragment.CommonDialogFragment
import com.zaldenia.sdk.common.mvp.view.IView
import com.zaldenia.sdk.model.CommonPresenter

/**
 * Three-button dialog forwarding taps to a LogoutTipsListener. attachListener must run before init, or
 * the lateinit read throws on a tap.
 */
class LogoutTipsDialog : CommonDialogFragment<CommonPresenter>(), IView {

    lateinit var logOutTipsListener: LogoutTipsListener

    override fun getContentView(): Int {
        return R.layout.dialog_logout
    }

    override fun init() {
        rootView.findViewById<TextView>(R.id.sp_btn_network_later).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View?) {
                if (logOutTipsListener != null) {
                    logOutTipsListener.onLaterClick()
                }
            }
        })

        rootView.findViewById<TextView>(R.id.sp_btn_update_now).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View?) {
                if (logOutTipsListener != null) {
                    logOutTipsListener.onUpdateClick()
                }
            }
        })

        rootView.findViewById<ImageView>(R.id.fl_exit).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Dismisses before calling onExitClick, so the listener runs with the dialog
                // already closing.
                dismiss()
                if (logOutTipsListener != null) {
                    logOutTipsListener.onExitClick()
                }
            }
        })
    }

    override fun onCompleted(mData: String?) {}

    override fun onSuccueesData(code: Int, msg: String?, data: Any?, typeData: String?) {}

    override fun failData(code: Int, msg: String?, type: String?) {}

    override fun dismissDialog() {}

    override fun noNetwork(wType: String?) {}

    /**
     * The IView callbacks above are all empty, so nothing this presenter reports changes the
     * dialog.
     */
    override fun createPresenter() = CommonPresenter(this, context)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, R.style.QGTransparentbackgroundDimEnabled)
    }

    /**
     * Sets the dim behind the window to half strength, then makes the window fill its parent in
     * both directions (-1 is MATCH_PARENT) and centres it. This relies on the dialog's window,
     * which DialogFragment has created by onStart.
     */
    override fun onStart() {
        //设置阴影背景
        super.onStart()
        val dialog: Dialog = getDialog()!!
        val window: Window = dialog.window!!
        val windowParams: WindowManager.LayoutParams = window.attributes
        windowParams.dimAmount = 0.50f
        window.attributes = windowParams
        //dialog全屏代码
        val dialog1: Dialog? = getDialog()
        if (dialog1 != null) {
            val dm = DisplayMetrics()
            requireActivity().windowManager.defaultDisplay.getMetrics(dm)
            dialog1.window!!.setLayout(-1, -1)
            dialog1.window!!.setGravity(Gravity.CENTER)
        }
    }

    /**
     * Replaces any earlier listener. The handlers read the field on each tap, so the listener set
     * most recently gets the calls.
     */
    fun attachListener(listener: LogoutTipsListener) {
        logOutTipsListener = listener
    }
}
