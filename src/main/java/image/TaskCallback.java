/*
 * Receives a BaseTask's result or cancellation on the UI thread.
 */
package image;

public interface TaskCallback<R> {
    void onPostExecute(R result);

    void onTaskCancelled();
}
