package com.dormevo.restpos.fragment;

/** Gets a picked date ("yyyy-MM-dd") and time ("HH:mm") (see SublimeDateTimeDialog). */
public interface DateTimeCallback extends SublimeDateTimeDialog.OnDateTimeSetListener {
}
