/*
 * AsyncTask base that hands its result to a TaskCallback's onPostExecute, or reports a
 * cancellation to onTaskCancelled; subclasses supply doInBackground.
 */
package image;

import android.os.AsyncTask;

/**
 * AsyncTask that hands its result, or its cancellation, to a TaskCallback.
 */
public abstract class BaseTask<P, R> extends AsyncTask<P, Void, R> {
    private TaskCallback<R> callback;

    public BaseTask(TaskCallback<R> callback) {
        this.callback = callback;
    }

    @Override
    protected void onPostExecute(R result) {
        if (callback != null) {
            callback.onPostExecute(result);
        }
    }

    @Override
    protected void onCancelled() {
        if (callback != null) {
            callback.onTaskCancelled();
        }
        // The callback is released after a cancel, so the task no longer holds it.
        callback = null;
    }
}
