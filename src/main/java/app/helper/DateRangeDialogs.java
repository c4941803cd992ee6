package app.helper;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;

import com.dormevo.pos.bean.Company;
import com.dormevo.restpos.POSApp;
import com.dormevo.restpos.fragment.SublimeDateTimeDialog;
import com.dormevo.restpos.st.R;

import java.util.Calendar;
import java.util.Date;

import app.util.DateTimeUtil;
import util.DateRangeUtil;

/**
 * Picking the start and end of a report or list period: a date then a time picker, and the check
 * that an end does not lie before the start. An end before the start is refused with a message,
 * after which the caller's "invalid" method runs (to open the picker again); otherwise its "valid"
 * method runs. Callbacks override the one method of each pair that they use.
 */
public final class DateRangeDialogs {

    /** Result of the range check; the valid group runs for a good range, the invalid group after the message. */
    public interface DateRangeCallback {
        // valid
        default void onConfirm() {
        }

        default void onValidRange() {
        }

        default void onRangeValid() {
        }

        default void onValid() {
        }

        // invalid
        default void onCancel() {
        }

        default void onInvalidRange() {
        }

        default void onRangeInvalid() {
        }

        default void onInvalid() {
        }

        default void onRetry() {
        }

        default void onBack() {
        }

        default void onReopen() {
        }
    }

    public interface ValidateListener {
        void onValid();

        void onInvalid();
    }

    /** What to do with a picked date ("yyyy-MM-dd") and time ("HH:mm"). */
    private interface Picked {
        void picked(String date, String time);
    }

    private DateRangeDialogs() {
    }

    // ---------- pickers ----------

    private static void pick(final Context context, String dateTime, final Picked picked) {
        final Calendar c = DateTimeUtil.toCalendar(dateTime);
        new DatePickerDialog(context, (view, year, month, day) -> {
            final Calendar chosen = Calendar.getInstance();
            chosen.set(year, month, day);
            new TimePickerDialog(context, (tp, hour, minute) -> {
                chosen.set(Calendar.HOUR_OF_DAY, hour);
                chosen.set(Calendar.MINUTE, minute);
                picked.picked(DateTimeUtil.format(chosen.getTime(), DateTimeUtil.DATE),
                        DateTimeUtil.format(chosen.getTime(), DateTimeUtil.TIME));
            }, c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), true).show();
        }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)).show();
    }

    public static void showDateTimePicker(String dateTime, Context context, SublimeDateTimeDialog.OnDateTimeSetListener listener) {
        pick(context, dateTime, listener::onDateTimeSet);
    }

    public static void pickDateTime(String dateTime, Context context, SublimeDateTimeDialog.OnDateTimeSetListener listener) {
        pick(context, dateTime, listener::onDateTimeSet);
    }

    public static void showDateTimeDialog(String dateTime, Context context, SublimeDateTimeDialog.OnDateTimeSetListener listener) {
        pick(context, dateTime, listener::onDateTimeSet);
    }

    public static void pickDateRange(String dateTime, Context context, SublimeDateTimeDialog.OnDateTimeSetListener listener) {
        pick(context, dateTime, listener::onDateTimeSet);
    }

    // ---------- range checks ----------

    /** True when end does not lie before start. */
    private static boolean isValid(String end, String start) {
        return DateRangeUtil.toMillis(end) >= DateRangeUtil.toMillis(start);
    }

    private static void check(String end, String start, Context context, final DateRangeCallback callback) {
        if (isValid(end, start)) {
            callback.onConfirm();
            callback.onValidRange();
            callback.onRangeValid();
            callback.onValid();
            return;
        }
        new AlertDialog.Builder(context)
                .setMessage(R.string.errorTimeEarlier)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    callback.onCancel();
                    callback.onInvalidRange();
                    callback.onRangeInvalid();
                    callback.onInvalid();
                    callback.onRetry();
                    callback.onBack();
                    callback.onReopen();
                })
                .show();
    }

    public static void checkEndDate(String end, String start, Context context, DateRangeCallback callback) {
        check(end, start, context, callback);
    }

    public static void validateRange(String end, String start, Context context, DateRangeCallback callback) {
        check(end, start, context, callback);
    }

    public static void validateDateRange(String end, String start, Context context, DateRangeCallback callback) {
        check(end, start, context, callback);
    }

    public static void showDateRangeDialog(String end, String start, Context context, DateRangeCallback callback) {
        check(end, start, context, callback);
    }

    public static void confirmDateRange(String end, String start, Context context, DateRangeCallback callback) {
        check(end, start, context, callback);
    }

    public static void confirmRange(String end, String start, Context context, DateRangeCallback callback) {
        check(end, start, context, callback);
    }

    public static void validateEndDateTime(String end, String start, Context context, final ValidateListener listener) {
        check(end, start, context, new DateRangeCallback() {
            @Override
            public void onValid() {
                listener.onValid();
            }

            @Override
            public void onInvalid() {
                listener.onInvalid();
            }
        });
    }

    // ---------- periods ----------

    /** The current business day of the company as {start, end} date-times. */
    public static String[] getDefaultDateRange() {
        Company company = POSApp.getInstance().getCompany();
        return DateRangeUtil.getDateRange(company.getTimeIn(), company.getTimeOut());
    }

    /**
     * The range the date range screens (DateRangeFragment) open with: the current business day as
     * {start, end} date-times, the form their pickers keep ("date time").
     */
    public static String[] getDefaultDates() {
        return getDefaultDateRange();
    }

    /** The business day that starts on the date, as {start, end} date-times. */
    public static String[] getDayTimeRange(String date) {
        Company company = POSApp.getInstance().getCompany();
        String end = DateRangeUtil.isOvernight(company.getTimeIn(), company.getTimeOut()) ? DateRangeUtil.nextDay(date) : date;
        return new String[]{date + " " + company.getTimeIn(), end + " " + company.getTimeOut()};
    }

    /** The date-time moved by minutes, as "yyyy-MM-dd HH:mm". */
    public static String addMinutes(String dateTime, int minutes) {
        return DateTimeUtil.format(new Date(DateRangeUtil.toMillis(dateTime) + minutes * 60000L), DateTimeUtil.DATE_TIME);
    }

    /** The date-time, or now when it cannot be read. */
    public static Date parseDateTime(String dateTime) {
        Date d = DateTimeUtil.parse(dateTime);
        return d == null ? new Date() : d;
    }
}
