package app.util;

import android.app.Activity;

import java.util.Stack;

/**
 * Keeps the SDK's open activities: CommonActivity pushes itself in onCreate and removes itself in
 * onDestroy.
 */
public class ActivityStackManager {

    private static ActivityStackManager instance;
    private final Stack<Activity> activityStack = new Stack<>();

    public static ActivityStackManager getInstance() {
        if (instance == null) {
            synchronized (ActivityStackManager.class) {
                if (instance == null) {
                    instance = new ActivityStackManager();
                }
            }
        }
        return instance;
    }

    public synchronized void pushActivity(Activity activity) {
        if (activity != null && !activityStack.contains(activity)) {
            activityStack.push(activity);
        }
    }

    /**
     * Removes the activity from the stack and finishes it unless it is already finishing or
     * destroyed (CommonActivity.onDestroy calls this too, also on a configuration change).
     */
    public synchronized void finishActivity(Activity activity) {
        if (activity == null) {
            return;
        }
        activityStack.remove(activity);
        if (!activity.isFinishing() && !activity.isDestroyed()) {
            activity.finish();
        }
    }
}
