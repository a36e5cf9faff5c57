package imageloader;

import android.app.Activity;

/**
 * Pauses and resumes the image requests of an activity through the Glide loader.
 */
public class ImageRequestController {
    /**
     * One loader is shared by every caller of these static methods.
     */
    private static final ImageLoader IMAGE_LOADER = new GlideImageLoader();

    /**
     * Call this after pauseRequests for the same activity, or its images stay paused.
     */
    public static void resumeRequests(Activity activity) {
        IMAGE_LOADER.resumeRequests(activity);
    }

    public static void pauseRequests(Activity activity) {
        IMAGE_LOADER.pauseRequests(activity);
    }
}
