package task;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import java.lang.ref.WeakReference;
import java.util.Map;

/**
 * Runs a ServiceTaskCallback behind a progress dialog: call() on the executor, then onSuccess when
 * the result's serviceStatus is "1", else onFail.
 */
public class ServiceAsyncTask extends AsyncTask<Object, Void, Map<String, Object>> {

    private final ServiceTaskCallback callback;
    private final WeakReference<Context> contextRef;
    private ProgressDialog progressDialog;

    public ServiceAsyncTask(ServiceTaskCallback callback, Context context) {
        this.callback = callback;
        this.contextRef = new WeakReference<>(context);
    }

    @Override
    protected void onPreExecute() {
        Context context = contextRef.get();
        if (context instanceof Activity && !((Activity) context).isFinishing()) {
            progressDialog = new ProgressDialog(context);
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
    }

    @Override
    protected Map<String, Object> doInBackground(Object... params) {
        return callback.call();
    }

    @Override
    protected void onPostExecute(Map<String, Object> result) {
        Context context = contextRef.get();
        // A destroyed activity has already closed the dialog's window; dismissing it then throws.
        if (progressDialog != null && progressDialog.isShowing()
                && context instanceof Activity && !((Activity) context).isDestroyed()) {
            progressDialog.dismiss();
        }
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        if (isCancelled()) {
            return;
        }
        if (result != null && "1".equals(result.get("serviceStatus"))) {
            callback.onSuccess(result);
        } else {
            callback.onFail(result);
        }
    }

    @Override
    protected void onCancelled(Map<String, Object> result) {
        // Closes the dialog the same way; a cancelled task then calls neither callback.
        onPostExecute(result);
    }
}
