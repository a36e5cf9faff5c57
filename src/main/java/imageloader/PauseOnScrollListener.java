/*
 * Pauses image requests for an activity while a RecyclerView is being dragged and resumes them
 * once scrolling stops, through ImageRequestController.
 */
package imageloader;

import android.app.Activity;

import androidx.recyclerview.widget.RecyclerView;

public class PauseOnScrollListener extends RecyclerView.OnScrollListener {

    public Activity activity;

    public PauseOnScrollListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        // Settling after a fling matches neither branch, so requests stay paused until the list is
        // idle.
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            ImageRequestController.resumeRequests(activity);
        } else if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
            ImageRequestController.pauseRequests(activity);
        }
    }
}
