package app.task;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;

import java.lang.ref.WeakReference;

/**
 * Runs a SearchCallback: its background part on the executor, then its main-thread part, unless
 * the task was cancelled or the activity it was started from is finishing.
 */
public class CallbackTask extends AsyncTask<Object, Void, Void> {

    private final SearchCallback callback;
    private final WeakReference<Context> contextRef;

    public CallbackTask(SearchCallback callback, Context context) {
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
        if (isCancelled() || (context instanceof Activity && ((Activity) context).isFinishing())) {
            return;
        }
        SearchCallback.runFinish(callback);
    }
}
