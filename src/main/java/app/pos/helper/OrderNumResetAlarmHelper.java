package app.pos.helper;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.dormevo.restpos.AlarmReceiver;

import java.util.Calendar;

/**
 * The daily order-number reset of the setting "prefUseAutoResetOrderNum": AlarmReceiver runs every
 * day at the company's opening time (HH:mm).
 */
public class OrderNumResetAlarmHelper {

    /**
     * Sets the daily alarm when the setting is on, and removes it when it is off.
     */
    public static void update(Context context, boolean enabled, String timeIn) {
        if (enabled) {
            schedule(context, timeIn);
        } else {
            cancel(context);
        }
    }

    public static void schedule(Context context, String timeIn) {
        Calendar start = DateTimeUtils.parseTime(timeIn);
        Calendar next = Calendar.getInstance();
        next.set(Calendar.HOUR_OF_DAY, start.get(Calendar.HOUR_OF_DAY));
        next.set(Calendar.MINUTE, start.get(Calendar.MINUTE));
        next.set(Calendar.SECOND, 0);
        next.set(Calendar.MILLISECOND, 0);
        // The first reset is the next opening time still to come.
        if (!next.after(Calendar.getInstance())) {
            next.add(Calendar.DATE, 1);
        }
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (am != null) {
            am.setRepeating(AlarmManager.RTC_WAKEUP, next.getTimeInMillis(), AlarmManager.INTERVAL_DAY,
                    pendingIntent(context));
        }
    }

    public static void cancel(Context context) {
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (am != null) {
            am.cancel(pendingIntent(context));
        }
    }

    private static PendingIntent pendingIntent(Context context) {
        Intent intent = new Intent(context, AlarmReceiver.class);
        return PendingIntent.getBroadcast(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }
}
