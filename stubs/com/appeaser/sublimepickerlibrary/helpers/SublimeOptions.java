// Stand-in for SublimePicker's com.appeaser.sublimepickerlibrary.helpers.SublimeOptions (the library
// is not served by any repository): which pickers SublimePicker offers, which it opens on, and the
// date and time it starts from.
package com.appeaser.sublimepickerlibrary.helpers;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Calendar;

/**
 * Unlike SublimePicker's options, this stub offers only the date and time pickers. It has no flag
 * that turns on the recurrence picker and no Picker value for it, so a recurrence page can never
 * be asked for or opened on.
 */
public class SublimeOptions implements Parcelable {

    public static final int ACTIVATE_DATE_PICKER = 0x01;
    public static final int ACTIVATE_TIME_PICKER = 0x02;

    public enum Picker {
        DATE_PICKER, TIME_PICKER
    }

    private int displayOptions = ACTIVATE_DATE_PICKER | ACTIVATE_TIME_PICKER;
    private Picker pickerToShow = Picker.DATE_PICKER;
    private int year;
    private int month;
    private int day;
    private int hour;
    private int minute;
    private boolean is24HourView;

    public SublimeOptions() {
        Calendar now = Calendar.getInstance();
        year = now.get(Calendar.YEAR);
        month = now.get(Calendar.MONTH);
        day = now.get(Calendar.DAY_OF_MONTH);
        hour = now.get(Calendar.HOUR_OF_DAY);
        minute = now.get(Calendar.MINUTE);
    }

    protected SublimeOptions(Parcel in) {
        displayOptions = in.readInt();
        pickerToShow = Picker.values()[in.readInt()];
        year = in.readInt();
        month = in.readInt();
        day = in.readInt();
        hour = in.readInt();
        minute = in.readInt();
        is24HourView = in.readInt() != 0;
    }

    /** month is 0-based, as in Calendar. */
    public SublimeOptions setDateParams(int year, int month, int day) {
        this.year = year;
        this.month = month;
        this.day = day;
        return this;
    }

    public SublimeOptions setTimeParams(int hour, int minute, boolean is24HourView) {
        this.hour = hour;
        this.minute = minute;
        this.is24HourView = is24HourView;
        return this;
    }

    /** A combination of ACTIVATE_DATE_PICKER and ACTIVATE_TIME_PICKER; 0 is not allowed. */
    public SublimeOptions setDisplayOptions(int displayOptions) {
        if ((displayOptions & (ACTIVATE_DATE_PICKER | ACTIVATE_TIME_PICKER)) == 0) {
            throw new IllegalArgumentException("Invalid display options: " + displayOptions);
        }
        this.displayOptions = displayOptions;
        return this;
    }

    public SublimeOptions setPickerToShow(Picker picker) {
        this.pickerToShow = picker;
        return this;
    }

    public boolean isDatePickerActive() {
        return (displayOptions & ACTIVATE_DATE_PICKER) != 0;
    }

    public boolean isTimePickerActive() {
        return (displayOptions & ACTIVATE_TIME_PICKER) != 0;
    }

    /** The picker to open on: the one asked for if it is active, else the active one. */
    public Picker getPickerToShow() {
        if (pickerToShow == Picker.TIME_PICKER && isTimePickerActive() || !isDatePickerActive()) {
            return Picker.TIME_PICKER;
        }
        return Picker.DATE_PICKER;
    }

    public int getYear() {
        return year;
    }

    public int getMonth() {
        return month;
    }

    public int getDay() {
        return day;
    }

    public int getHour() {
        return hour;
    }

    public int getMinute() {
        return minute;
    }

    public boolean is24HourView() {
        return is24HourView;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(displayOptions);
        dest.writeInt(pickerToShow.ordinal());
        dest.writeInt(year);
        dest.writeInt(month);
        dest.writeInt(day);
        dest.writeInt(hour);
        dest.writeInt(minute);
        dest.writeInt(is24HourView ? 1 : 0);
    }

    public static final Creator<SublimeOptions> CREATOR = new Creator<SublimeOptions>() {
        @Override
        public SublimeOptions createFromParcel(Parcel in) {
            return new SublimeOptions(in);
        }

        @Override
        public SublimeOptions[] newArray(int size) {
            return new SublimeOptions[size];
        }
    };
}
