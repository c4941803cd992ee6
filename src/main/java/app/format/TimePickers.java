package app.format;

import android.content.Context;

import datetime.TimePickerHelper;

/** Shows the time picker for a stored time ("HH:mm"). */
public final class TimePickers {

    public interface TimeSetCallback {
        void onTimeSet(String time);
    }

    private TimePickers() {
    }

    public static void showTimePicker(Context context, String time, TimeSetCallback callback) {
        TimePickerHelper.pick(context, time, callback::onTimeSet);
    }
}
