/*
 * Shows an update screen whose button either starts an in-app download or opens a store link,
 * chosen from the download_link argument.
 */
package update

import android.os.Bundle
import android.view.View
import android.widget.TextView
import app.util.ActivityStackManager
import com.zaldenia.sdk.R
import com.zaldenia.sdk.common.mvp.fragment.CommonFragment
import com.zaldenia.sdk.common.util.IntentTool
import com.zaldenia.sdk.model.CommonPresenter
import com.zaldenia.sdk.model.update.UpdateDownloadActivity

class UpdateFragment : CommonFragment<CommonPresenter>() {
    private lateinit var updateButton: TextView
    lateinit var bundle: Bundle

    override fun getLayoutViewId(): Int {
        return R.layout.sp_dialog_update
    }

    override fun createPresenter(): CommonPresenter? {
        return null
    }

    override fun openNetUpdateData() {}

    override fun baseInit() {
        updateButton = rootView.findViewById(R.id.sp_btn_update_now)
        // Arguments are required; a fragment created without them throws here.
        bundle = requireArguments()

        setListener(updateButton)
    }

    override fun onClick(v: View) {
        super.onClick(v)

        if (v.id == R.id.sp_btn_update_now) {
            // The choice rests on where "apk" first appears. A link ending in app.apk gives an
            // index above 0 and goes to UpdateDownloadActivity with the whole bundle, while -1
            // (absent) or 0 opens the store URL. A missing download_link makes index null, and the
            // !! throws.
            val index = bundle.getString("download_link")?.indexOf("apk")
            if (index!! > 0) {
                IntentTool.setBundleIntent(
                    getContext(),
                    UpdateDownloadActivity::class.java,
                    bundle
                )

                ActivityStackManager.getInstance().finishActivity(activity)
            } else {
                IntentTool.doGooglePlayStoreUrl(context, bundle.getString("download_link"))
            }
        }
    }
}
