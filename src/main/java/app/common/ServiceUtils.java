package app.common;

import android.content.Context;
import android.content.Intent;

/** Stops a started service of the app. */
public final class ServiceUtils {

    private ServiceUtils() {
    }

    /** @param action the action the service was started with */
    public static boolean stopService(Context context, Class<?> serviceClass, String action) {
        Intent intent = new Intent(context, serviceClass);
        intent.setAction(action);
        return context.stopService(intent);
    }
}
