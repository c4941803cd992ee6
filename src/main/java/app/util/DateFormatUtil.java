package app.util;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;

import com.dormevo.restpos.fragment.DateTimeDialog;

import java.util.Calendar;
import java.util.Date;

/** Picking and reading date-times stored as "yyyy-MM-dd HH:mm". */
public final class DateFormatUtil {

    private DateFormatUtil() {
    }

    /** The date-time, or now when the text cannot be read. */
    public static Date parseDateTime(String dateTime) {
        Date d = DateTimeUtil.parse(dateTime);
        return d == null ? new Date() : d;
    }

    /**
     * Asks for a date, then a time, starting from the given date-time, and hands them on as
     * "yyyy-MM-dd" and "HH:mm".
     */
    public static void showDateTimePicker(String dateTime, final Context context,
                                          final DateTimeDialog.DateTimeCallback callback) {
        final Calendar c = DateTimeUtil.toCalendar(dateTime);
        new DatePickerDialog(context, (view, year, month, day) -> {
            final Calendar picked = Calendar.getInstance();
            picked.set(year, month, day);
            new TimePickerDialog(context, (tp, hour, minute) -> {
                picked.set(Calendar.HOUR_OF_DAY, hour);
                picked.set(Calendar.MINUTE, minute);
                callback.onDateTimeSelected(DateTimeUtil.format(picked.getTime(), DateTimeUtil.DATE),
                        DateTimeUtil.format(picked.getTime(), DateTimeUtil.TIME));
            }, c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), true).show();
        }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)).show();
    }
}
