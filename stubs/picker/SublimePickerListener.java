// Part of the SublimePicker stand-in (the library is not served by any repository): the listener
// shape with the date split into year, month (0-based) and day.
package picker;

import com.appeaser.sublimepickerlibrary.SublimePicker;
import com.appeaser.sublimepickerlibrary.datepicker.SelectedDate;
import com.appeaser.sublimepickerlibrary.helpers.SublimeListenerAdapter;
import com.appeaser.sublimepickerlibrary.recurrencepicker.SublimeRecurrencePicker;

import java.util.Calendar;

public abstract class SublimePickerListener extends SublimeListenerAdapter {

    public abstract void onDateTimeRecurrenceSet(SublimePicker sublimeMaterialPicker,
            int year, int monthOfYear, int dayOfMonth, int hourOfDay, int minute,
            SublimeRecurrencePicker.RecurrenceOption recurrenceOption, String recurrenceRule);

    @Override
    public void onDateTimeRecurrenceSet(SublimePicker sublimeMaterialPicker,
            SelectedDate selectedDate, int hourOfDay, int minute,
            SublimeRecurrencePicker.RecurrenceOption recurrenceOption, String recurrenceRule) {
        Calendar date = selectedDate.getStartDate();
        onDateTimeRecurrenceSet(sublimeMaterialPicker, date.get(Calendar.YEAR),
                date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH), hourOfDay, minute,
                recurrenceOption, recurrenceRule);
    }
}
