package com.dormevo.restpos.fragment;

/**
 * Names of the date-time picker's callback (see DateTimePickerFragment and SublimeDateTimeDialog).
 */
public final class DateTimePicker {

    private DateTimePicker() {
    }

    /** Gets the picked date ("yyyy-MM-dd") and time ("HH:mm") by onDateTimeSet. */
    public interface DateTimeCallback extends DateTimePickerFragment.OnDateTimeSetListener {
    }
}
