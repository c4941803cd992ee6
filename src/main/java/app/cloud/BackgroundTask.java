/*
 * Runs work off the main thread in one of two modes. In one, a ResponseHandler's request result
 * goes to handleResult on the main thread; in the other, a SearchCallback runs through
 * SearchCallback's static helpers. Handler requests hold the class-wide LOCK, so no two
 * handler-mode requests of this class overlap, while callback mode takes no lock.
 */
package app.cloud;

import android.content.Context;
import android.os.AsyncTask;

import java.lang.ref.WeakReference;
import java.util.Map;

import app.task.SearchCallback;

/**
 * Executes task in background.
 */
public class BackgroundTask extends AsyncTask<Void, Void, Void> {

    static final Object LOCK = new Object();
    private final ResponseHandler handler;
    private final WeakReference<Context> contextRef;
    private Map<String, Object> result;
    private boolean finished;

    public BackgroundTask(ResponseHandler handler, Context context) {
        this.handler = handler;
        contextRef = new WeakReference<>(context);
        callback = null;
    }

    /** Runs a SearchCallback instead: its background part, then its main-thread part. */
    public BackgroundTask(SearchCallback callback) {
        this.handler = null;
        contextRef = null;
        this.callback = callback;
    }

    private final SearchCallback callback;

    @Override
    protected Void doInBackground(Void... v) {
        if (callback != null) {
            SearchCallback.runBackground(callback);
            return null;
        }
        // finished is set before request runs, so once doInBackground has returned, onPostExecute
        // takes the handleResult branch.
        finished = true;
        synchronized (LOCK) {
            result = handler.request();
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        // A cancelled task delivers nothing in either mode.
        if (isCancelled()) {
            return;
        }
        if (callback != null) {
            SearchCallback.runFinish(callback);
            return;
        }
        if (finished) {
            handler.handleResult(result);
        } else {
            handler.showChecking();
        }
    }

}
