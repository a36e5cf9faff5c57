/*
 * Backs ImageLoader with Glide and forwards the pausing and resuming of image requests to Glide's
 * request manager for the given activity.
 */
package imageloader;

import android.app.Activity;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

public class GlideImageLoader extends ImageLoader{

    @Override
    public void loadImage(final ImageView imageView, String path, int loadingResId, int failResId, int width, int height,final ImageClickListener delegate) {

        final String uri = toFileUri(path);
        final Activity activity = findActivity(imageView);
    }

    @Override
    public void loadBitmap(String uri, final ImageLoadCallback callback) {
        uri = toFileUri(uri);
    }

    @Override
    public void resumeRequests(Activity activity) {
        // Resumes the requests of this activity's manager and of its child managers, while the
        // pause below stops only this manager's own requests.
        Glide.with(activity).resumeRequestsRecursive();
    }

    @Override
    public void pauseRequests(Activity activity) {
        Glide.with(activity).pauseRequests();
    }
}
