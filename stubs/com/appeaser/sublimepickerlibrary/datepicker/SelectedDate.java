// Stand-in for SublimePicker's com.appeaser.sublimepickerlibrary.datepicker.SelectedDate (the
// library is not served by any repository): the date picked.
package com.appeaser.sublimepickerlibrary.datepicker;

import java.util.Calendar;

public class SelectedDate {

    private final Calendar firstDate;

    public SelectedDate(Calendar date) {
        this.firstDate = date;
    }

    /** The picked date; with one date picked it is the range's start. */
    public Calendar getStartDate() {
        return firstDate;
    }
}
