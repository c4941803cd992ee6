/*
 * Schedules and cancels a single exact wake-up alarm that starts the course print service at a
 * given wall-clock time. Scheduling cancels first, and both paths build an identical pending
 * intent from the service class, the action string and request code 0, so cancel always matches
 * the alarm an earlier schedule set. On Android O and later the service is started as a foreground
 * service. schedule only forwards to scheduleCoursePrint.
 */
package app.pos.helper;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.dormevo.restpos.CoursePrintService;

public class CoursePrintAlarmHelper {

    /**
     * @param triggerAt time of the next course print.
     */
    public static void scheduleCoursePrint(Context context, long triggerAt) {
        // Removing the previous alarm keeps at most one course print alarm pending.
        cancelCoursePrint(context);
        Intent intent = new Intent(context, CoursePrintService.class);
        intent.setAction("com.dormevo.restpos.service.CoursePrintService");
        PendingIntent pIntent;
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            // FLAG_UPDATE_CURRENT reuses the matching pending intent, and FLAG_IMMUTABLE keeps its
            // contents fixed.
            pIntent = PendingIntent.getForegroundService(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        } else {
            pIntent = PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        }
        // Get AlarmManager to schedule the call
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // triggerAt is in epoch milliseconds. The alarm wakes the device and fires even in idle
        // mode.
        androidx.core.app.AlarmManagerCompat.setExactAndAllowWhileIdle(am, AlarmManager.RTC_WAKEUP, triggerAt, pIntent);
    }

    public static void schedule(Context context, long triggerAt) {
        scheduleCoursePrint(context, triggerAt);
    }

    /**
     * The pending intent built here equals the scheduled one, which is what AlarmManager.cancel
     * matches on.
     */
    public static void cancelCoursePrint(Context context) {

        Intent intent = new Intent(context, CoursePrintService.class);
        intent.setAction("com.dormevo.restpos.service.CoursePrintService");
        PendingIntent pIntent;
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            pIntent = PendingIntent.getForegroundService(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        } else {
            pIntent = PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        }

        // Get AlarmManager to cancel the call
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // If the alarm service is unavailable, nothing is cancelled.
        if (pIntent != null && am != null) {
            am.cancel(pIntent);
        }
    }

}
