/*
 * Schedules and cancels a single wake-up alarm that starts the backup service at a given
 * wall-clock time, and saves the formatted next-run time to app preferences. Scheduling always
 * cancels first. Both paths build the same pending intent, with the same service class, action
 * string and request code 0, so the cancel matches whatever an earlier schedule registered. On
 * Android O and later the alarm starts the service as a foreground service. schedule is only an
 * alias for scheduleBackup.
 */
package app.pos.helper;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.dormevo.restpos.BackupService;

import util.DateRangeUtil;

public class BackupAlarmHelper {

    /**
     * @param triggerAt time of the next backup.
     */
    public static void scheduleBackup(Context context, long triggerAt) {
        // Clearing any earlier alarm first means that repeated calls leave only the newest trigger
        // time pending.
        cancelBackup(context);
        // triggerAt is in epoch milliseconds. It is formatted here so the preference written at
        // the end matches the alarm actually set.
        String dateTime = DateRangeUtil.formatDateTime(triggerAt);
        Intent intent = new Intent(context, BackupService.class);
        intent.setAction("com.dormevo.restpos.service.BackupService");
        PendingIntent pIntent;
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            // FLAG_UPDATE_CURRENT reuses an existing matching pending intent instead of creating a
            // second one. FLAG_IMMUTABLE stops other apps from changing its intent.
            pIntent = PendingIntent.getForegroundService(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        } else {
            pIntent = PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        }
        // Get AlarmManager to schedule the call
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // RTC_WAKEUP with exact-and-allow-while-idle fires at the wall-clock instant triggerAt,
        // waking the device even in idle mode.
        androidx.core.app.AlarmManagerCompat.setExactAndAllowWhileIdle(am, AlarmManager.RTC_WAKEUP, triggerAt, pIntent);
        //save to preference
        AppPreferences pref = new AppPreferences(context);
        // Written only after the alarm is set, so the stored value always describes the latest
        // schedule.
        pref.setBackupNextTime(dateTime);
    }

    public static void schedule(Context context, long triggerAt) {
        scheduleBackup(context, triggerAt);
    }

    /**
     * Rebuilds a pending intent that equals the scheduled one. AlarmManager.cancel matches on that
     * equality, so it removes the pending backup alarm, if there is one.
     */
    public static void cancelBackup(Context context) {

        Intent intent = new Intent(context, BackupService.class);
        intent.setAction("com.dormevo.restpos.service.BackupService");
        PendingIntent pIntent;
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            pIntent = PendingIntent.getForegroundService(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        } else {
            pIntent = PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        }

        // Get AlarmManager to cancel the call
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // A missing alarm service means there is nothing to cancel, so the method quietly returns.
        if (pIntent != null && am != null) {
            am.cancel(pIntent);
        }
    }

}
