/*
 * Lifecycle hooks for resume, pause, restart, start, stop and destroy. Each hook receives the
 * Context it applies to, so implementers need not keep one.
 */
package com.zaldenia.sdk.model.listener;

import android.content.Context;

public interface ISPLife {

    public void onResume(Context mActivity);
    public void onPause(Context mActivity);
    public void onRestart(Context mActivity);
    public void onStart(Context mActivity);
    public void onStop(Context mActivity);
    public void onDestroy(Context mActivity);

}
