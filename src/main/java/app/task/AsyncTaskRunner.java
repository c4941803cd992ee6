package app.task;

import android.os.AsyncTask;

/** Runs a TaskCallback: run() on the executor, then onComplete() unless cancelled. */
public class AsyncTaskRunner extends AsyncTask<Object, Void, Void> {

    private final TaskCallback callback;

    public AsyncTaskRunner(TaskCallback callback) {
        this.callback = callback;
    }

    @Override
    protected Void doInBackground(Object... params) {
        callback.run();
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        if (!isCancelled()) {
            callback.onComplete();
        }
    }
}
