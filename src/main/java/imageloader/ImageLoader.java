/*
 * Declares the image-loading contract that implementations must fill. Also provides shared helpers
 * that turn a path into a file URI and find the Activity behind a view.
 */
package imageloader;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

public abstract class  ImageLoader {

    public interface ImageLoadCallback {
        void onSuccess(String uri, Bitmap bitmap);

        void onFailure(String uri);
    }

    public interface ImageClickListener {
        void onClick(View view, String url);
    }

    abstract public void loadImage(ImageView imageView, String path, int loadingResId, int failResId, int width, int height, ImageClickListener delegate);

    abstract public void loadBitmap(String uri, ImageLoadCallback callback);

    abstract public void resumeRequests(Activity activity);

    abstract public void pauseRequests(Activity activity);

    public String toFileUri(String uri) {
        if (uri == null) {
            uri = "";
        }

        if (!uri.startsWith("http") && !uri.startsWith("file")) {
            uri = "file://" + uri;
        }

        return uri;
    }

    public Activity findActivity(View view) {

        Context context = view.getContext();
        // Walks the ContextWrapper chain. The Activity check comes first because an Activity is
        // itself a ContextWrapper, and null is returned when the chain ends without one.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }

        return null;
    }
}
