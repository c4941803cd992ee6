/*
 * Runs a ResponseHandler's request in the background while a modal ProgressDialog shows on the
 * activity, then hands the result to handleResult. onPreExecute creates the dialog with this class
 * as its cancel listener. When the dialog is cancelable, cancelling it cancels the task, and
 * onCancelled dismisses it. The context passed in must be an Activity, because it is cast when the
 * weak reference is built.
 */
package app.cloud;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;

import java.lang.ref.WeakReference;
import java.util.Map;

import android.app.ProgressDialog;

/**
 * Executes task in background, and shows the progress in a dialog.
 */
public class ProgressTask<T> extends AsyncTask<Void, Void, Void> implements DialogInterface.OnCancelListener {

    /**
     * Static, so the requests of all ProgressTask instances run one at a time; it is a separate
     * lock from BackgroundTask's.
     */
    private static final Object LOCK = new Object();
    private final ResponseHandler handler;
    private final boolean cancelable;
    private final WeakReference<Activity> activityRef;
    private Map<String, Object> result;
    private ProgressDialog progressDialog;
    private boolean finished;

    public ProgressTask(ResponseHandler handler, Context context) {
        this(handler, context, false);
    }

    public ProgressTask(ResponseHandler handler, Context context, boolean cancelable) {
        this.handler = handler;
        activityRef = new WeakReference<>(((Activity) context));
        this.cancelable = cancelable;
    }

    @Override
    protected Void doInBackground(Void... v) {
        finished = true;
        synchronized (LOCK) {
            result = handler.request();
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        // A finishing activity's dialog is dismissed too; a destroyed one's window is already gone.
        if (progressDialog != null && progressDialog.isShowing() && activityRef != null
                && activityRef.get() != null && !activityRef.get().isDestroyed()) {
            progressDialog.dismiss();
        }
        // The result is dropped if the task was cancelled or the activity is gone or finishing, so
        // handleResult is not called for a closing screen.
        if (!isCancelled() && activityRef != null && activityRef.get() != null
                && !activityRef.get().isFinishing()) {
            if (finished) {
                handler.handleResult(result);
            } else {
                handler.showChecking();
            }
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Interrupts the background thread if it is running; AsyncTask then calls onCancelled
        // instead of onPostExecute.
        cancel(true);
    }

    @Override
    protected void onCancelled() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        super.onCancelled();
    }

    @Override
    protected void onPreExecute() {
        progressDialog = ProgressDialog
                .show(activityRef.get(), null, null, false,
                        cancelable, this);
        super.onPreExecute();
    }

}
