package app.task;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;

import java.lang.ref.WeakReference;

/**
 * Runs an upgrade or version check (a SearchCallback) off the main thread and reports on the
 * main thread while the activity that started it is still open.
 */
public class UpgradeTask extends AsyncTask<Object, Void, Void> {

    private final SearchCallback callback;
    private final WeakReference<Context> contextRef;

    public UpgradeTask(SearchCallback callback, Context context) {
        this.callback = callback;
        this.contextRef = new WeakReference<>(context);
    }

    @Override
    protected Void doInBackground(Object... params) {
        SearchCallback.runBackground(callback);
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        Context context = contextRef.get();
        if (isCancelled() || context == null
                || (context instanceof Activity && ((Activity) context).isFinishing())) {
            return;
        }
        SearchCallback.runFinish(callback);
    }
}
