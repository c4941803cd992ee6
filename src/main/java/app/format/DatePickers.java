package app.format;

import android.content.Context;

import util.DatePickerHelper;

/** Shows the date picker for a stored date ("yyyy-MM-dd"). */
public final class DatePickers {

    public interface DateSetCallback {
        void onDateSet(String date);
    }

    private DatePickers() {
    }

    public static void showDatePicker(Context context, String date, DateSetCallback callback) {
        DatePickerHelper.pick(context, date, callback::onDateSet);
    }
}
