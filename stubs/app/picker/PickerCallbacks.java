// Part of the SublimePicker stand-in (the library is not served by any repository): the listener
// shape with onCancel/onSet names.
package app.picker;

import com.appeaser.sublimepickerlibrary.SublimePicker;
import com.appeaser.sublimepickerlibrary.datepicker.SelectedDate;
import com.appeaser.sublimepickerlibrary.helpers.SublimeListenerAdapter;
import com.appeaser.sublimepickerlibrary.recurrencepicker.SublimeRecurrencePicker;

public abstract class PickerCallbacks extends SublimeListenerAdapter {

    public abstract void onCancel();

    public abstract void onSet(SublimePicker sublimeMaterialPicker, SelectedDate selectedDate,
            int hourOfDay, int minute, SublimeRecurrencePicker.RecurrenceOption recurrenceOption,
            String recurrenceRule);

    @Override
    public void onCancelled() {
        onCancel();
    }

    @Override
    public void onDateTimeRecurrenceSet(SublimePicker sublimeMaterialPicker,
            SelectedDate selectedDate, int hourOfDay, int minute,
            SublimeRecurrencePicker.RecurrenceOption recurrenceOption, String recurrenceRule) {
        onSet(sublimeMaterialPicker, selectedDate, hourOfDay, minute, recurrenceOption,
                recurrenceRule);
    }
}
