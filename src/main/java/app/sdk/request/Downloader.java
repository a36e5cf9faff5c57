package app.sdk.request;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.zaldenia.sdk.SPGameSdk;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import app.util.SdkLog;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 文件下载: fetches one file into the app's "dirName" folder. The callbacks run on OkHttp's worker
 * thread; onFinish comes last, after success, failure or cancel.
 */
public class Downloader {

    private static Downloader instance;
    private final OkHttpClient client = new OkHttpClient();
    private Call call;

    public interface DownloadCallback {
        void onDownloadSuccess(File file);

        void onProgress(int progress);

        void onFinish();
    }

    public static synchronized Downloader getInstance() {
        if (instance == null) {
            instance = new Downloader();
        }
        return instance;
    }

    public void download(String url, String dirName, final DownloadCallback callback) {
        Context context = SPGameSdk.GAME_SDK.getApplication().getApplicationContext();
        File dir = context.getExternalFilesDir(dirName);
        if (dir == null) {
            dir = new File(context.getCacheDir(), dirName);
        }
        dir.mkdirs();
        String name = Uri.parse(url).getLastPathSegment();
        final File file = new File(dir, TextUtils.isEmpty(name) ? "update.apk" : name);
        call = client.newCall(new Request.Builder().url(url).build());
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                SdkLog.info("download fail: " + e.getMessage());
                callback.onFinish();
            }

            @Override
            public void onResponse(Call call, Response response) {
                try (ResponseBody body = response.body()) {
                    if (!response.isSuccessful() || body == null) {
                        SdkLog.info("download fail: " + response.code());
                        return;
                    }
                    long total = body.contentLength();
                    long done = 0;
                    int lastProgress = -1;
                    try (InputStream in = body.byteStream(); FileOutputStream out = new FileOutputStream(file)) {
                        byte[] buffer = new byte[8192];
                        int len;
                        while ((len = in.read(buffer)) != -1) {
                            out.write(buffer, 0, len);
                            done += len;
                            int progress = total > 0 ? (int) (done * 100 / total) : 0;
                            if (progress != lastProgress) {
                                lastProgress = progress;
                                callback.onProgress(progress);
                            }
                        }
                    }
                    callback.onDownloadSuccess(file);
                } catch (IOException e) {
                    SdkLog.info("download fail: " + e.getMessage());
                } finally {
                    callback.onFinish();
                }
            }
        });
    }

    public void cancel() {
        if (call != null) {
            call.cancel();
        }
    }
}
