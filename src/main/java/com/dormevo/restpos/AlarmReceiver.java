/*
 * Clears the stored order number and records today's date as its reset date, writing both through
 * a PosPreferences editor made for the receiving context.
 */
package com.dormevo.restpos;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.pos.core.PosPreferences;

import app.util.DateTimeUtil;

import app.pos.pref.PreferencesEditor;

/**
 * Resets the order number when the alarm fires.
 */
public class AlarmReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        PreferencesEditor prefsEditor = new PosPreferences(context);
        String currentDate = DateTimeUtil.currentDate();
        POSApp.getInstance();
        prefsEditor.putString("prefOrderNum", "");
        prefsEditor.putString("prefOrderNumResetDate", currentDate);
    }
}
