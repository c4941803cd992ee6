/*
 * After the device finishes booting, re-registers the alarms that the preferences turn on: course
 * printing, the daily order-number reset and automatic backup. Each alarm is scheduled through its
 * own helper class. Its time comes from AppPreferences, except for the reset, which uses the
 * company's time-in value.
 */
package com.dormevo.restpos;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.Calendar;

import app.pos.core.PosPreferences;

import app.pos.helper.AppPreferences;
import app.pos.helper.BackupAlarmHelper;
import app.pos.helper.CoursePrintAlarmHelper;
import app.pos.helper.OrderNumResetAlarmHelper;

import util.DateRangeUtil;

public class BootReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String bootStr = "android.intent.action.BOOT_COMPLETED";
        if (intent.getAction().equals(bootStr)) {
            PosPreferences pos = new AppPreferences(context);
            // schedule the course print alarm
            if (pos.isCoursePrintEnabled()) {
                // The current time is passed as the trigger, so course printing is scheduled from
                // the moment of boot.
                long triggerAtTime = Calendar.getInstance().getTimeInMillis();
                CoursePrintAlarmHelper.schedule(context, triggerAtTime);
            }

            // schedule the daily order-number reset
            if (pos.isAutoResetOrderNum()) {
                OrderNumResetAlarmHelper.schedule(context, POSApp.getInstance().getCompany().getTimeIn());
            }

            // schedule the auto backup
            final int backupModel = pos.getBackupModel();
            // The backup time preference is converted to milliseconds once, and both backup models
            // use this value.
            final long backupTime = DateRangeUtil.toMillis(pos.getBackupTime());
            new StringBuilder().append("===backup time=====").append(pos.getBackupTime());
            new StringBuilder().append("===backupModel=====").append(backupModel);
            // Models 1 and 2 both schedule the same backupTime; any other value, such as 0,
            // schedules no backup.
            if (backupModel == 1) {
                BackupAlarmHelper.schedule(context, backupTime);
            } else if (backupModel == 2) {
                new StringBuilder().append("===backup time=====").append(pos.getBackupTime());
                BackupAlarmHelper.schedule(context, backupTime);
            }

        }
    }

}
