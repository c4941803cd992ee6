package app.task;

import android.os.AsyncTask;

/**
 * Runs a SearchCallback with no screen attached: its background part on the executor, then its
 * main-thread part unless the task was cancelled.
 */
public class BackgroundCallbackTask extends AsyncTask<Object, Void, Void> {

    private final SearchCallback callback;

    public BackgroundCallbackTask(SearchCallback callback) {
        this.callback = callback;
    }

    @Override
    protected Void doInBackground(Object... params) {
        SearchCallback.runBackground(callback);
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        if (!isCancelled()) {
            SearchCallback.runFinish(callback);
        }
    }
}
