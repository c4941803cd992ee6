package async;

import android.content.Context;

import app.async.IpSearchTask;
import app.task.SearchCallback;

/**
 * Runs a SearchCallback (a printer search) on the executor, optionally behind a progress dialog;
 * the same task as IpSearchTask.
 */
public class AsyncCallbackTask extends IpSearchTask {

    public AsyncCallbackTask(SearchCallback callback, Context context, boolean showProgress) {
        super(callback, context, showProgress);
    }
}
