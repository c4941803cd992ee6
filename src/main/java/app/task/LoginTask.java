package app.task;

import android.content.Context;
import android.os.AsyncTask;

import java.lang.ref.WeakReference;

import app.log.ErrorLogger;

/**
 * Runs a license or login side job (a SearchCallback) off the main thread, then its main-thread
 * part. Unlike CallbackTask it is also started from the application, so it does not depend on an
 * activity being alive.
 */
public class LoginTask extends AsyncTask<Object, Void, Void> {

    private final SearchCallback callback;
    private final WeakReference<Context> contextRef;

    public LoginTask(SearchCallback callback, Context context) {
        this.callback = callback;
        this.contextRef = new WeakReference<>(context);
    }

    /**
     * A failing side job (no printer to read a header from, no network) is logged and does not
     * stop the login.
     */
    @Override
    protected Void doInBackground(Object... params) {
        try {
            SearchCallback.runBackground(callback);
        } catch (RuntimeException e) {
            ErrorLogger.log(e);
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        if (isCancelled() || contextRef.get() == null) {
            return;
        }
        SearchCallback.runFinish(callback);
    }
}
