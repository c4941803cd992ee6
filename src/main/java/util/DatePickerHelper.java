package util;

import android.app.DatePickerDialog;
import android.content.Context;

import java.util.Calendar;

import app.util.DateTimeUtil;

/**
 * Shows the platform date picker set to a stored date ("yyyy-MM-dd", today when empty) and hands
 * the picked date back in the same form. Listeners override the one method they use.
 */
public final class DatePickerHelper {

    public interface DatePickerListener {
        default void onDatePicked(String date) {
        }

        default void onDateSelected(String date) {
        }

        default void onDateSet(String date) {
        }
    }

    public interface DatePickerCallback {
        default void onDateSelected(String date) {
        }

        default void onDateSet(String date) {
        }
    }

    public interface DateSelectListener {
        default void onDateSelected(String date) {
        }
    }

    /** What to do with the picked date. */
    public interface OnPicked {
        void picked(String date);
    }

    private DatePickerHelper() {
    }

    /** Shows the picker; the date picked is passed on as "yyyy-MM-dd". */
    public static void pick(Context context, String date, final OnPicked onPicked) {
        Calendar c = DateTimeUtil.toCalendar(date);
        new DatePickerDialog(context, (view, year, month, day) -> {
            Calendar picked = Calendar.getInstance();
            picked.set(year, month, day);
            onPicked.picked(DateTimeUtil.format(picked.getTime(), DateTimeUtil.DATE));
        }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)).show();
    }

    public static void show(Context context, String date, final DatePickerListener listener) {
        pick(context, date, d -> {
            listener.onDatePicked(d);
            listener.onDateSelected(d);
            listener.onDateSet(d);
        });
    }

    public static void show(Context context, String date, final DatePickerCallback callback) {
        pick(context, date, d -> {
            callback.onDateSelected(d);
            callback.onDateSet(d);
        });
    }

    public static void showDatePicker(Context context, String date, DatePickerListener listener) {
        show(context, date, listener);
    }

    public static void showDatePicker(Context context, String date, final DateSelectListener listener) {
        pick(context, date, listener::onDateSelected);
    }
}
