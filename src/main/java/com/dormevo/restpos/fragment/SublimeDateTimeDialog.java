/*
 * Wraps the SublimePicker date and time picker in a dialog fragment and passes the chosen date and
 * time to a listener as text. Picker options come from the SUBLIME_OPTIONS argument, or are null
 * when there are no arguments. Both choosing and cancelling dismiss the dialog.
 */
package com.dormevo.restpos.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dormevo.restpos.st.R;
import com.appeaser.sublimepickerlibrary.SublimePicker;
import com.appeaser.sublimepickerlibrary.datepicker.SelectedDate;
import com.appeaser.sublimepickerlibrary.helpers.SublimeOptions;
import com.appeaser.sublimepickerlibrary.recurrencepicker.SublimeRecurrencePicker;
import androidx.fragment.app.DialogFragment;
import app.log.DateFormatUtils;
import app.picker.PickerCallbacks;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

public class SublimeDateTimeDialog extends DialogFragment {


    SublimePicker picker;
    DateFormat dateFormat = DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.getDefault());
    DateFormat timeFormat;
    private OnDateTimeSetListener listener;

    public SublimeDateTimeDialog() {
        super();
        timeFormat = DateFormat.getTimeInstance(DateFormat.SHORT, Locale.getDefault());
        timeFormat.setTimeZone(TimeZone.getTimeZone("GMT+0"));
    }

    public void setListener(OnDateTimeSetListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate SublimePicker.
        picker = (SublimePicker) getActivity().getLayoutInflater().inflate(R.layout.sublime_picker, container);

        SublimeOptions options;

        Bundle args = getArguments();

        if (args != null) {
            options = (SublimeOptions) args.getParcelable("SUBLIME_OPTIONS");
        } else {
            options = null;
        }

        // The callbacks below receive the picker's cancel and set events.
        picker.initializePicker(options, pickerCallbacks);

        return picker;
    }

    PickerCallbacks pickerCallbacks = new PickerCallbacks() {

        @Override
        public void onCancel() {
            SublimeDateTimeDialog.this.dismiss();
        }

        @Override
        public void onSet(SublimePicker sublimeMaterialPicker, SelectedDate selectedDate, int hour, int minute, SublimeRecurrencePicker.RecurrenceOption
                recurrenceOption, String recurrenceRule) {

            // Hour and minute are padded to two digits, so hour 7 and minute 5 give "07:05".
            String hourLabel = String.format("%s", hour < 10 ? ("0" + hour) : hour + "");
            String minuteLabel = String.format("%s", minute < 10 ? ("0" + minute) : minute + "");
            Calendar cal = selectedDate.getStartDate();
            // Calendar months count from zero, hence the +1. The date is built as year-month-day
            // from the start date of the selection.
            String date = cal.get(Calendar.YEAR) + "-" + DateFormatUtils.pad((cal.get(Calendar.MONTH) + 1)) + "-" + DateFormatUtils.pad(cal.get(Calendar.DAY_OF_MONTH));

            String time = hourLabel + ":" + minuteLabel;

            // Without a listener the choice is dropped, but the dialog still closes.
            if (listener != null) {
                listener.onDateTimeSet(date, time);
            }

            SublimeDateTimeDialog.this.dismiss();
        }

    };

    public interface OnDateTimeSetListener {
        void onDateTimeSet(String date, String time);
    }

    /**
     * Adds no methods to OnDateTimeSetListener.
     */
    public interface DateTimeCallback extends OnDateTimeSetListener {
    }

}
