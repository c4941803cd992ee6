// Stand-in for SublimePicker's com.appeaser.sublimepickerlibrary.SublimePicker (the library is not
// served by any repository): a plain date/time picker view built from the platform DatePicker and
// TimePicker. It shows the picker the options open on; when both are active a button switches
// between them (its text is the value of the hidden one). OK reports the date and time to the
// listener, Cancel reports onCancelled. The layout R.layout.sublime_picker has this class as root.
package com.appeaser.sublimepickerlibrary;

import android.content.Context;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TimePicker;

import com.appeaser.sublimepickerlibrary.datepicker.SelectedDate;
import com.appeaser.sublimepickerlibrary.helpers.SublimeListenerAdapter;
import com.appeaser.sublimepickerlibrary.helpers.SublimeOptions;
import com.appeaser.sublimepickerlibrary.recurrencepicker.SublimeRecurrencePicker;

import java.util.Calendar;

/**
 * Unlike SublimePicker, this stub has no recurrence page: OK always reports DOES_NOT_REPEAT with a
 * null recurrence rule, and the SelectedDate it reports holds one day, so a date range can never
 * be picked. The time is passed separately as the hour and minute.
 */
public class SublimePicker extends FrameLayout {

    private DatePicker datePicker;
    private TimePicker timePicker;
    private Button switchButton;
    private Button okButton;
    private Button cancelButton;
    private SublimeOptions options;
    private SublimeListenerAdapter listener;

    public SublimePicker(Context context) {
        this(context, null);
    }

    public SublimePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        datePicker = new DatePicker(context);
        timePicker = new TimePicker(context);
        switchButton = new Button(context);
        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        cancelButton = new Button(context);
        cancelButton.setText(android.R.string.cancel);
        okButton = new Button(context);
        okButton.setText(android.R.string.ok);
        buttons.addView(cancelButton);
        buttons.addView(okButton);
        column.addView(switchButton);
        column.addView(datePicker);
        column.addView(timePicker);
        column.addView(buttons);
        addView(column);

        switchButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                show(datePicker.getVisibility() == VISIBLE
                        ? SublimeOptions.Picker.TIME_PICKER : SublimeOptions.Picker.DATE_PICKER);
            }
        });
        cancelButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCancelled();
                }
            }
        });
        okButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onDateTimeRecurrenceSet(SublimePicker.this,
                            new SelectedDate(getSelectedDate()), timePicker.getHour(),
                            timePicker.getMinute(),
                            SublimeRecurrencePicker.RecurrenceOption.DOES_NOT_REPEAT, null);
                }
            }
        });
    }

    /** Null options mean both pickers, opening on the date, at the current date and time. */
    public void initializePicker(SublimeOptions options, SublimeListenerAdapter listener) {
        this.options = options == null ? new SublimeOptions() : options;
        this.listener = listener;
        datePicker.updateDate(this.options.getYear(), this.options.getMonth(), this.options.getDay());
        timePicker.setIs24HourView(this.options.is24HourView());
        timePicker.setHour(this.options.getHour());
        timePicker.setMinute(this.options.getMinute());
        show(this.options.getPickerToShow());
    }

    private Calendar getSelectedDate() {
        Calendar date = Calendar.getInstance();
        date.clear();
        date.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
        return date;
    }

    private void show(SublimeOptions.Picker picker) {
        boolean dateShown = picker == SublimeOptions.Picker.DATE_PICKER;
        datePicker.setVisibility(dateShown ? VISIBLE : GONE);
        timePicker.setVisibility(dateShown ? GONE : VISIBLE);
        boolean both = options.isDatePickerActive() && options.isTimePickerActive();
        switchButton.setVisibility(both ? VISIBLE : GONE);
        if (dateShown) {
            Calendar time = Calendar.getInstance();
            time.set(Calendar.HOUR_OF_DAY, timePicker.getHour());
            time.set(Calendar.MINUTE, timePicker.getMinute());
            switchButton.setText(DateFormat.getTimeFormat(getContext()).format(time.getTime()));
        } else {
            switchButton.setText(DateFormat.getDateFormat(getContext()).format(getSelectedDate().getTime()));
        }
    }
}
