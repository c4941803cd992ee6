package app.task;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import java.lang.ref.WeakReference;

import task.BackgroundTaskCallback;

/**
 * Runs a BackgroundTaskCallback (searches for servers and kitchen displays) on the executor, optionally behind a
 * progress dialog that the user cannot dismiss; the main-thread part runs when the activity is
 * still there.
 */
public class PrintOrderTask extends AsyncTask<Object, Void, Void> {

    private final BackgroundTaskCallback callback;
    private final WeakReference<Context> contextRef;
    private final boolean showProgress;
    private ProgressDialog progressDialog;

    public PrintOrderTask(BackgroundTaskCallback callback, Context context, boolean showProgress) {
        this.callback = callback;
        this.contextRef = new WeakReference<>(context);
        this.showProgress = showProgress;
    }

    @Override
    protected void onPreExecute() {
        Context context = contextRef.get();
        if (showProgress && context instanceof Activity && !((Activity) context).isFinishing()) {
            progressDialog = new ProgressDialog(context);
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
    }

    @Override
    protected Void doInBackground(Object... params) {
        BackgroundTaskCallback.runBackground(callback);
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        Context context = contextRef.get();
        // A destroyed activity has already closed the dialog's window; dismissing it then throws.
        if (progressDialog != null && progressDialog.isShowing()
                && context instanceof Activity && !((Activity) context).isDestroyed()) {
            progressDialog.dismiss();
        }
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        if (!isCancelled()) {
            BackgroundTaskCallback.runFinish(callback);
        }
    }
}
