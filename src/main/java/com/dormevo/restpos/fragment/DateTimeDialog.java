package com.dormevo.restpos.fragment;

/**
 * The date and time picker of app.util.DateFormatUtil.showDateTimePicker (date first, then time); its
 * callback gets the picked date ("yyyy-MM-dd") and time ("HH:mm").
 */
public final class DateTimeDialog {

    private DateTimeDialog() {
    }

    public interface DateTimeCallback {
        void onDateTimeSelected(String date, String time);
    }
}
