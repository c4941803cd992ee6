package support;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

/**
 * Starts a service of the app again and again from an alarm, as the cloud sync does. The alarm of
 * one service class and action replaces the one set before it.
 */
public class AlarmScheduler {

    /**
     * @param firstMillis     time of the first start
     * @param intervalSeconds time between two starts
     * @param action          the action the service is started with
     */
    public static void schedule(Context context, long firstMillis, long intervalSeconds,
                                Class<?> serviceClass, String action) {
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (am != null) {
            am.setRepeating(AlarmManager.RTC_WAKEUP, firstMillis, intervalSeconds * 1000L,
                    pendingIntent(context, serviceClass, action));
        }
    }

    public static void cancel(Context context, Class<?> serviceClass, String action) {
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (am != null) {
            am.cancel(pendingIntent(context, serviceClass, action));
        }
    }

    private static PendingIntent pendingIntent(Context context, Class<?> serviceClass, String action) {
        Intent intent = new Intent(context, serviceClass);
        intent.setAction(action);
        return PendingIntent.getService(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }
}
