/*
 * Writes a bitmap to a file as PNG on the thread pool, asks the media scanner to index it and
 * shows a toast with the result. Calling saveBitmap starts the work; the bitmap is held only
 * through a soft reference and is recycled once writing ends or the task is cancelled.
 */
package image;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;

import com.zaldenia.sdk.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.SoftReference;

public class SaveBitmapTask extends BaseTask<Void, Void> {
    public SoftReference<Bitmap> bitmap;
    public File file;
    public Context appContext;

    public SaveBitmapTask(TaskCallback<Void> taskCallback, Context context, File file) {
        super(taskCallback);
        appContext = context.getApplicationContext();
        this.file = file;
    }

    /**
     * Call this only once per task instance, since an AsyncTask can be executed only once.
     */
    public void saveBitmap(Bitmap bitmap) {
        this.bitmap = new SoftReference<Bitmap>(bitmap);
        executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public Void doInBackground(Void... params) {
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            // PNG is lossless, so the quality value of 100 has no effect. If the soft reference
            // was cleared first, get() returns null and the catch shows the failure toast.
            bitmap.get().compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.flush();

            appContext.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
            // The success toast names the folder that holds the file.
            ToastHelper.show(appContext.getString(R.string.bga_pp_save_img_success_folder, file.getParentFile().getAbsolutePath()));
        } catch (Exception e) {
            ToastHelper.show(R.string.bga_pp_save_img_failure);
        } finally {
            try {
                if (fos != null) {
                    fos.close();
                }
            } catch (IOException e) {
                ToastHelper.show(R.string.bga_pp_save_img_failure);
            }
            recycleBitmap();
        }
        return null;
    }

    /**
     * Recycles only a live bitmap that has not yet been recycled, then clears the reference so
     * later calls do nothing.
     */
    public final void recycleBitmap() {
        if (bitmap != null && bitmap.get() != null && !bitmap.get().isRecycled()) {
            bitmap.get().recycle();
            bitmap = null;
        }
    }

    @Override
    public void onCancelled() {
        super.onCancelled();
        recycleBitmap();
    }
}
