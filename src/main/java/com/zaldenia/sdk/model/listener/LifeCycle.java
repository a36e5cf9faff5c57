/*
 * Host-activity lifecycle hooks for start, resume, pause, stop, destroy, restart, configuration
 * changes and activity results. Only resume and restart receive a Context.
 */
package com.zaldenia.sdk.model.listener;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public interface LifeCycle {
    void onStart();

    void onResume(Context context);

    void onPause();

    void onStop();

    void onDestroy();

    void onConfigurationChanged(Activity activity);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onRestart(Context mActivity);
}
