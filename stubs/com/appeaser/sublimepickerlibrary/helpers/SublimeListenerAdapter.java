// Stand-in for SublimePicker's com.appeaser.sublimepickerlibrary.helpers.SublimeListenerAdapter (the
// library is not served by any repository): what SublimePicker reports to. The app's two listener
// types, picker.SublimePickerListener and app.picker.PickerCallbacks, extend it.
package com.appeaser.sublimepickerlibrary.helpers;

import com.appeaser.sublimepickerlibrary.SublimePicker;
import com.appeaser.sublimepickerlibrary.datepicker.SelectedDate;
import com.appeaser.sublimepickerlibrary.recurrencepicker.SublimeRecurrencePicker;

public abstract class SublimeListenerAdapter {

    public abstract void onCancelled();

    public abstract void onDateTimeRecurrenceSet(SublimePicker sublimeMaterialPicker,
            SelectedDate selectedDate, int hourOfDay, int minute,
            SublimeRecurrencePicker.RecurrenceOption recurrenceOption, String recurrenceRule);
}
