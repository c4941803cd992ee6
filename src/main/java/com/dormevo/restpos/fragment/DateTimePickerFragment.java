/*
 * A dialog fragment that hosts a SublimePicker and reports the chosen date and time as strings. A
 * create*Options builder turns a Calendar into SublimeOptions, or uses the current time when the
 * Calendar is null. onCreateView reads a SublimeOptions from the "SUBLIME_OPTIONS" argument and
 * starts the picker with the shared listener. On confirm, the listener pads the values into
 * "yyyy-MM-dd" and "HH:mm", passes them to each callback that is set, then dismisses; cancel only
 * dismisses.
 */
package com.dormevo.restpos.fragment;

import android.content.Context;
import android.os.Bundle;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;

import com.dormevo.restpos.st.R;
import com.appeaser.sublimepickerlibrary.SublimePicker;
import com.appeaser.sublimepickerlibrary.helpers.SublimeOptions;
import com.appeaser.sublimepickerlibrary.recurrencepicker.SublimeRecurrencePicker;

import java.util.Calendar;

import app.pos.helper.AppPreferences;
import picker.SublimePickerListener;

public class DateTimePickerFragment extends DialogFragment {

    /**
     * Receives the date and time together; either setCallback overload sets it, and the newer call
     * replaces the older one.
     */
    private DateTimeCallback callback;
    /**
     * These receive only the date string or only the time string, and each is called only when it
     * is not null.
     */
    private DateCallback dateCallback;
    private TimeCallback timeCallback;

    /**
     * The picker view inflated in onCreateView, which is also the view the fragment returns.
     */
    private SublimePicker mSublimePicker;

    /**
     * Connects picker events to the callbacks: cancel just closes the dialog, while a confirmed
     * pick is formatted, handed out, and then closes it.
     */
    private SublimePickerListener mFragmentListener = new SublimePickerListener() {
        @Override
        public void onCancelled() {
            //如果用户取消了操作，则隐藏对话框
            dismiss();
        }


        @Override
        public void onDateTimeRecurrenceSet(SublimePicker sublimeMaterialPicker,
                                            int year, int month, int day,
                                            int hour, int minute,
                                            SublimeRecurrencePicker.RecurrenceOption recurrenceOption,
                                            String recurrenceRule) {
            // month is zero-based
            String month1;
            // The picker's month is zero-based, so it is shifted by one and padded when the
            // shifted value has one digit: month 8 becomes "09", month 9 becomes "10".
            if (month < 9) {
                month1 = "0" + (month + 1);
            } else {
                month1 = (month + 1) + "";
            }
            String day1;
            // Day, hour and minute are padded to two digits the same way, so day 5 becomes "05"
            // and 9:07 becomes "09:07"; the year is left as it is.
            if (day < 10) {
                day1 = "0" + day;
            } else {
                day1 = day + "";
            }
            String hour1;
            if (hour < 10) {
                hour1 = "0" + hour;
            } else {
                hour1 = hour + "";
            }
            String minute1;
            if (minute < 10) {
                minute1 = "0" + minute;
            } else {
                minute1 = minute + "";
            }
            String date = year + "-" + month1 + "-" + day1;
            String time = hour1 + ":" + minute1;
            // All three callbacks may be set at once; each non-null one gets the same strings, in
            // the order date-time, date, time.
            if (callback != null) {
                callback.onDateTimeSelected(date, time);
            }
            if (dateCallback != null) {
                dateCallback.onDateSelected(date);
            }
            if (timeCallback != null) {
                timeCallback.onTimeSelected(time);
            }

            // The dialog closes only after every non-null callback has been told.
            dismiss();
        }
    };

    /**
     * Builds options for a date-only picker: the time is still seeded from the calendar, but only
     * the date picker is activated. The Boolean in the returned pair is true here and in every
     * other builder, and only this builder passes false as the third time argument.
     */
    public Pair<Boolean, SublimeOptions> createDateOptions(Calendar calendar) {
        if (calendar == null) {
            calendar = Calendar.getInstance();
        }
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        SublimeOptions sublimeOptions = new SublimeOptions();
        sublimeOptions.setDateParams(year, month, day);
        sublimeOptions.setTimeParams(hour, minute, false);
        int displayOptions = 0;
        displayOptions |= SublimeOptions.ACTIVATE_DATE_PICKER;
        sublimeOptions.setDisplayOptions(displayOptions);
        sublimeOptions.setPickerToShow(SublimeOptions.Picker.DATE_PICKER);


        return new Pair<>(true, sublimeOptions);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        new AppPreferences(context);
    }

    /**
     * Inflates the picker and initialises it from the "SUBLIME_OPTIONS" parcelable, which is a
     * SublimeOptions like those the builders produce. When there are no arguments, the picker gets
     * null options.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        mSublimePicker = (SublimePicker) getActivity().getLayoutInflater().inflate(R.layout.sublime_picker,
                container);
        Bundle arguments = getArguments();
        SublimeOptions options = null;
        if (arguments != null) {
            options = arguments.getParcelable("SUBLIME_OPTIONS");
        }
        mSublimePicker.initializePicker(options, mFragmentListener);


        return mSublimePicker;
    }

    /**
     * Like createDateOptions, but it activates both the date and time pickers and opens on the
     * date picker.
     */
    public Pair<Boolean, SublimeOptions> createDateTimeOptions(Calendar calendar) {
        if (calendar == null) {
            calendar = Calendar.getInstance();
        }
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        SublimeOptions sublimeOptions = new SublimeOptions();
        sublimeOptions.setDateParams(year, month, day);
        sublimeOptions.setTimeParams(hour, minute, true);
        int displayOptions = 0;
        displayOptions |= SublimeOptions.ACTIVATE_DATE_PICKER;
        displayOptions |= SublimeOptions.ACTIVATE_TIME_PICKER;

        sublimeOptions.setDisplayOptions(displayOptions);
        sublimeOptions.setPickerToShow(SublimeOptions.Picker.DATE_PICKER);


        return new Pair<>(true, sublimeOptions);
    }

    /**
     * Activates only the time picker and opens on it, though the date is still seeded from the
     * calendar.
     */
    public Pair<Boolean, SublimeOptions> createTimeOptions(Calendar calendar) {
        if (calendar == null) {
            calendar = Calendar.getInstance();
        }
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        SublimeOptions sublimeOptions = new SublimeOptions();
        sublimeOptions.setDateParams(year, month, day);
        sublimeOptions.setTimeParams(hour, minute, true);
        int displayOptions = 0;
        displayOptions |= SublimeOptions.ACTIVATE_TIME_PICKER;

        sublimeOptions.setDisplayOptions(displayOptions);
        sublimeOptions.setPickerToShow(SublimeOptions.Picker.TIME_PICKER);


        return new Pair<>(true, sublimeOptions);
    }

    /**
     * Activates the date and time pickers like createDateTimeOptions but opens on the time picker;
     * it sets no recurrence display flag.
     */
    public Pair<Boolean, SublimeOptions> createTimeOptionsWithRecurrence(Calendar calendar) {
        if (calendar == null) {
            calendar = Calendar.getInstance();
        }
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        SublimeOptions sublimeOptions = new SublimeOptions();
        sublimeOptions.setDateParams(year, month, day);
        sublimeOptions.setTimeParams(hour, minute, true);
        int displayOptions = 0;
        displayOptions |= SublimeOptions.ACTIVATE_DATE_PICKER;
        displayOptions |= SublimeOptions.ACTIVATE_TIME_PICKER;
        sublimeOptions.setDisplayOptions(displayOptions);
        sublimeOptions.setPickerToShow(SublimeOptions.Picker.TIME_PICKER);


        return new Pair<>(true, sublimeOptions);
    }


    /**
     * Both methods have defaults. onDateTimeSelected, which the picker listener calls, forwards to
     * onDateTimeSet, which does nothing, so an implementation overrides either one.
     */
    public interface DateTimeCallback extends OnDateTimeSetListener {
        default void onDateTimeSelected(String date, String time) {
            onDateTimeSet(date, time);
        }

        @Override
        default void onDateTimeSet(String date, String time) {
        }
    }

    /** Gets the picked date ("yyyy-MM-dd") and time ("HH:mm") by onDateTimeSet. */
    public interface OnDateTimeSetListener extends SublimeDateTimeDialog.OnDateTimeSetListener {
    }

    public interface DateCallback {
        void onDateSelected(String date);
    }

    public interface TimeCallback {
        void onTimeSelected(String time);
    }

    /**
     * Passing a DateTimeCallback selects this overload because it is the more specific type.
     */
    public void setCallback(DateTimeCallback callback) {
        this.callback = callback;
    }

    /**
     * A plain listener is wrapped so that the picker's onDateTimeSelected call reaches its
     * onDateTimeSet. A listener that already is a DateTimeCallback is stored without wrapping.
     */
    public void setCallback(final OnDateTimeSetListener listener) {
        if (listener instanceof DateTimeCallback) {
            this.callback = (DateTimeCallback) listener;
        } else {
            this.callback = new DateTimeCallback() {
                @Override
                public void onDateTimeSelected(String date, String time) {
                    listener.onDateTimeSet(date, time);
                }
            };
        }
    }
}
