package app.task;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;

import java.lang.ref.WeakReference;

/**
 * Runs a printer job (opening the cash drawer, printing a receipt): run() on the executor, then
 * onComplete() while the screen is still there.
 */
public class CashDrawerTask extends AsyncTask<Object, Void, Void> {

    private final TaskCallback callback;
    private final WeakReference<Context> contextRef;

    public CashDrawerTask(TaskCallback callback, Context context) {
        this.callback = callback;
        this.contextRef = new WeakReference<>(context);
    }

    @Override
    protected Void doInBackground(Object... params) {
        callback.run();
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        Context context = contextRef.get();
        if (isCancelled() || (context instanceof Activity && ((Activity) context).isFinishing())) {
            return;
        }
        callback.onComplete();
    }
}
