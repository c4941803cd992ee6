package task;

import android.content.Context;

import java.util.Map;

/**
 * Work for ServiceAsyncTask: call() runs in the background and returns a service result map;
 * serviceStatus "1" means success.
 */
public abstract class ServiceTaskCallback {

    protected final Context context;

    protected ServiceTaskCallback(Context context) {
        this.context = context;
    }

    public abstract Map<String, Object> call();

    public abstract void onSuccess(Map<String, Object> result);

    public abstract void onFail(Map<String, Object> result);
}
