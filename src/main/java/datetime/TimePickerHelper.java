package datetime;

import android.app.TimePickerDialog;
import android.content.Context;

import java.util.Calendar;

import app.util.DateTimeUtil;

/**
 * Shows the platform 24-hour time picker set to a stored time ("HH:mm", now when empty) and hands
 * the picked time back in the same form. Listeners override the one method they use.
 */
public final class TimePickerHelper {

    public interface OnTimePickedListener {
        void onTimePicked(String time);
    }

    public interface TimeSelectListener {
        default void onTimeSelected(String time) {
        }

        default void onTimeSet(String time) {
        }
    }

    /** What to do with the picked time. */
    public interface OnPicked {
        void picked(String time);
    }

    private TimePickerHelper() {
    }

    /** Shows the picker; the time picked is passed on as "HH:mm". */
    public static void pick(Context context, String time, final OnPicked onPicked) {
        Calendar c = DateTimeUtil.toCalendar(time);
        new TimePickerDialog(context, (view, hour, minute) -> {
            Calendar picked = Calendar.getInstance();
            picked.set(Calendar.HOUR_OF_DAY, hour);
            picked.set(Calendar.MINUTE, minute);
            onPicked.picked(DateTimeUtil.format(picked.getTime(), DateTimeUtil.TIME));
        }, c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), true).show();
    }

    public static void show(Context context, String time, OnTimePickedListener listener) {
        pick(context, time, listener::onTimePicked);
    }

    public static void show(Context context, String time, final TimeSelectListener listener) {
        pick(context, time, t -> {
            listener.onTimeSelected(t);
            listener.onTimeSet(t);
        });
    }

    public static void showTimePicker(Context context, String time, OnTimePickedListener listener) {
        show(context, time, listener);
    }

    public static void showTimePicker(Context context, String time, TimeSelectListener listener) {
        show(context, time, listener);
    }
}
