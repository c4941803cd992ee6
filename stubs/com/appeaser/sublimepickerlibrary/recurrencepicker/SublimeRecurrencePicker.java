// Stand-in for SublimePicker's com.appeaser.sublimepickerlibrary.recurrencepicker.SublimeRecurrencePicker
// (the library is not served by any repository); only its option enum is used. The stand-in
// picker has no recurrence page and always reports DOES_NOT_REPEAT.
package com.appeaser.sublimepickerlibrary.recurrencepicker;

public class SublimeRecurrencePicker {

    public enum RecurrenceOption {
        DOES_NOT_REPEAT, DAILY, WEEKLY, MONTHLY, YEARLY, CUSTOM
    }
}
