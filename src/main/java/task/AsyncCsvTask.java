package task;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;

import java.lang.ref.WeakReference;

/**
 * Runs a BackgroundTaskCallback (CSV import/export, printing a job): its background part on the
 * executor, then its main-thread part unless the task was cancelled or the activity is finishing.
 */
public class AsyncCsvTask extends AsyncTask<Object, Void, Void> {

    private final BackgroundTaskCallback callback;
    private final WeakReference<Context> contextRef;

    public AsyncCsvTask(BackgroundTaskCallback callback, Context context) {
        this.callback = callback;
        this.contextRef = new WeakReference<>(context);
    }

    @Override
    protected Void doInBackground(Object... params) {
        BackgroundTaskCallback.runBackground(callback);
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        Context context = contextRef.get();
        if (isCancelled() || (context instanceof Activity && ((Activity) context).isFinishing())) {
            return;
        }
        BackgroundTaskCallback.runFinish(callback);
    }
}
