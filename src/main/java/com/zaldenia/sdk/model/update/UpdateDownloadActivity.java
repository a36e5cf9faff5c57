/*
 * Downloads the update package named by "download_link" in the intent's "bundle" extra, shows its
 * progress on a ProgressBar, and on success opens the system installer for the downloaded file.
 * Downloader callbacks post their UI work with runOnUiThread before touching views or starting
 * activities. When the screen is destroyed, whether by the cancel button or otherwise, onDestroy
 * cancels the shared Downloader.
 */
package com.zaldenia.sdk.model.update;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ProgressBar;

import com.zaldenia.sdk.ApkIntentUtil;
import com.zaldenia.sdk.R;
import com.zaldenia.sdk.common.mvp.activity.CommonActivity;
import com.zaldenia.sdk.model.CommonPresenter;

import java.io.File;

import app.sdk.request.Downloader;

import app.util.ActivityStackManager;
import app.util.FileUtil;
import app.util.SdkLog;

public class UpdateDownloadActivity extends CommonActivity<CommonPresenter> {
    public Bundle bundle;
    public String downloadPath;
    public ProgressBar progressBar;

    @Override
    public Object getLayoutViewId() {
        return R.layout.sp_fg_load_update;
    }

    @Override
    public CommonPresenter createPresenter() {
        return new CommonPresenter(this, this);
    }

    @Override
    public void subscribeEvent(Object msg) {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Only the cancel button finishes the screen here; the download is then stopped by
        // onDestroy.
        if (v.getId() == R.id.sp_btn_update_cancel) {
            ActivityStackManager.getInstance().finishActivity(this);
        }
    }

    @Override
    public void baseInit() {
        bundle = getIntent().getBundleExtra("bundle");
        findViewById(R.id.sp_btn_update_cancel).setOnClickListener(this);
        progressBar = findViewById(R.id.sp_prog_download);
        downloadPath = FileUtil.getExternalStoragePath() + File.separator + "zaldenia/data/" + getPackageName() + "/apk/" + "game.apk";
        // Precondition: the intent must carry the "bundle" extra, otherwise getBundleExtra returns
        // null and bundle.getString throws NullPointerException.
        Downloader.getInstance().download(bundle.getString("download_link"), "download", new Downloader.DownloadCallback() {
            @Override
            public void onDownloadSuccess(final File apkFile) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Log.e("apkpath", apkFile.getAbsolutePath());
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        // Fills the VIEW intent with the downloaded file and the Android package
                        // MIME type, which routes it to the package installer.
                        ApkIntentUtil.setInstallData(getApplicationContext(),intent,"application/vnd.android.package-archive",apkFile,true);
                        startActivity(intent);
                    }
                });
            }

            @Override
            public void onProgress(final int progress) {
                SdkLog.info("onDownloading=" + progress);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The value goes straight into setProgress, so it has to fit the bar's
                        // range, which is 0 to 100 unless the layout sets another max.
                        progressBar.setProgress(progress);
                    }
                });
            }

            @Override
            public void onFinish() {

            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the shared Downloader's transfer once this screen is gone.
        Downloader.getInstance().cancel();
    }
}
