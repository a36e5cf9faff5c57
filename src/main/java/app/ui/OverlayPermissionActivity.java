/*
 * Activity that shows the dialog_float layout; its dialog_open button sends the user to the system
 * screen for letting this app draw over other apps. It has no presenter and ignores subscribed
 * events.
 */
package app.ui;

import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;

import com.zaldenia.sdk.R;
import com.zaldenia.sdk.common.mvp.activity.CommonActivity;
import com.zaldenia.sdk.common.mvp.presenter.BasePresenter;

public class OverlayPermissionActivity extends CommonActivity {
    @Override
    public Object getLayoutViewId() {
        return R.layout.dialog_float;
    }

    @Override
    public void subscribeEvent(Object object) {

    }

    @Override
    public BasePresenter createPresenter() {
        return null;
    }

    @Override
    public void baseInit() {
        findViewById(R.id.dialog_open).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                        Uri.parse("package:" + getPackageName()));
                // The "package:" URI opens this app's own entry rather than the general permission
                // list.
                startActivityForResult(intent, 0);
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returns false without calling super, so Activity's default handling of key presses, the
        // back key included, is skipped.
        return false;
    }
}
