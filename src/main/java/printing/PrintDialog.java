package printing;

import android.content.Context;

import app.task.PrintOrderTask;
import task.BackgroundTaskCallback;

/**
 * Runs a print job behind a progress dialog the user cannot dismiss.
 */
public class PrintDialog extends PrintOrderTask {

    public PrintDialog(BackgroundTaskCallback callback, Context context) {
        super(callback, context, true);
    }
}
