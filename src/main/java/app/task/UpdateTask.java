package app.task;

import android.content.Context;

/**
 * Runs a version check off the main thread (see UpgradeTask).
 */
public class UpdateTask extends UpgradeTask {

    public UpdateTask(SearchCallback callback, Context context) {
        super(callback, context);
    }
}
