/*
 * Date and time helpers for business-day ranges, start/end validation dialogs, string parsing and
 * date-time picker setup. The company's opening and closing times are read as "HH:mm" strings and
 * reduced to HHMM integers. buildDateRange then decides which calendar dates the current business
 * day covers, including shifts that cross midnight. The parse methods turn "yyyy-MM-dd",
 * "yyyy-MM-dd HH:mm" or "HH:mm" strings into Calendar objects, falling back to the current moment
 * on empty or unparsable input. These parsers feed the validation checks, the picker factory and
 * addMinutes. Validation reports through DateSelectionCallback rather than a return value.
 */
package app.pos.helper;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Pair;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.dormevo.pos.bean.Company;
import com.dormevo.restpos.POSApp;
import com.dormevo.restpos.fragment.DateTimePickerFragment;
import com.dormevo.restpos.st.R;

import util.DateRangeUtil;
import dialog.MessageDialog;
import app.util.DateTimeUtil;
import app.log.ErrorLogger;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateTimeUtils {
    /**
     * Receives the outcome of checkStartDate or checkStartDateTime. Both methods have empty
     * defaults, so callers override only the case they care about.
     */
    public interface DateSelectionCallback {
        /** The message that the end lies before the start was confirmed. */
        default void onInvalid() {
        }

        /** The end does not lie before the start. */
        default void onValid() {
        }
    }

    /**
     * Calendar.add rolls over into the hour, day, month and year. The result is built without zero
     * padding, so 23:50 plus 15 minutes becomes the next day with hour 0 and minute 5, written as
     * "0:5". Empty or unparsable input starts from the current time.
     */
    public static String addMinutes(String dateTime, int minutesToAdd) {
        //add minutes
        Calendar calendar = parseDateTime(dateTime);
        calendar.add(Calendar.MINUTE, minutesToAdd);
        return calendar.get(Calendar.YEAR) + "-" + (calendar.get(Calendar.MONTH) + 1) + "-" + calendar.get(Calendar.DATE) + " " + calendar.get(Calendar.HOUR_OF_DAY) + ":" + calendar.get(Calendar.MINUTE);
    }

    /**
     * Used for overnight shifts. At or after the start the business day began today; before it,
     * the business day began yesterday. For example, start 2200 and now 130 gives yesterday.
     */
    private static String pickForwardDate(int start, int now) {
        return now >= start ? DateTimeUtil.currentDate() : DateRangeUtil.previousDay(DateTimeUtil.currentDate());
    }

    // 当前时间早于起始时间时返回前一天, 否则返回当天
    private static String pickBackwardDate(int start, int now) {
        // Example: with start 900 and now 800, the previous day's business day is still the
        // current one, so yesterday's date is returned.
        return now < start ? DateRangeUtil.previousDay(DateTimeUtil.currentDate()) : DateTimeUtil.currentDate();
    }

    /**
     * start, end and now are HHMM integers, for example 930 for 09:30. Returns {startDate,
     * endDate}. start equal to end counts as not crossing midnight.
     */
    public static String[] buildDateRange(int start, int end, int now) {
        String[] result = new String[2];

        // 未跨天起始日等于结束日
        if(start <= end) {
            String d = pickBackwardDate(start, now);
            result[0] = d;
            result[1] = d;
            return result;
        }

        // 跨天时结束日为起始日的后一天
        String d = pickForwardDate(start, now);
        result[0] = d;
        result[1] = DateRangeUtil.nextDay(d);
        return result;
    }

    /**
     * Returns four strings: start date-time, end date-time, start date and end date. The company
     * times must have hours in characters 0–1 and minutes in characters 3–4, otherwise substring
     * or parseInt throws.
     */
    public static String[] getBusinessHoursRange() {
        Company company = POSApp.getInstance().getCompany();
        // 起始时间 HH:MM => HHMM
        String start = company.getTimeIn();
        // "09:30" becomes "0930" and then 930, so the times compare as plain integers in
        // buildDateRange.
        int startTime = Integer.parseInt(start.substring(0, 2) + start.substring(3, 5));
        // 结束时间
        String end = company.getTimeOut();
        int endTime = Integer.parseInt(end.substring(0, 2) + end.substring(3, 5));
        // 当前时间
        String nowHour = DateTimeUtil.currentTime();
        // The current time must follow the same five-character layout as the company times.
        int nowTime = Integer.parseInt(nowHour.substring(0, 2) + nowHour.substring(3, 5));

        String[] range = new String[4];
        String[] date = DateTimeUtils.buildDateRange(startTime, endTime, nowTime);
        // Joins the chosen dates with the original "HH:mm" strings, not the integers.
        range[0] = date[0] + " " + start;
        range[1] = date[1] + " " + end;
        range[2] = date[0];
        range[3] = date[1];
        return range;
    }

    /** The current business day: {start, end} date-times (see getBusinessHoursRange). */
    public static String[] getDateRange() {
        return getBusinessHoursRange();
    }

    /**
     * Unlike getBusinessHoursRange, this ignores the current time and anchors the range on the
     * given date. For an overnight shift, only the end moves to the following day.
     */
    public static String[] getBusinessHoursForDate(String date) {
        Company company = POSApp.getInstance().getCompany();
        String timeIn = company.getTimeIn();
        String timeOut = company.getTimeOut();
        String[] result = new String[2];
        if (!DateRangeUtil.isOvernight(timeIn, timeOut)) {
            result[0] = date + " " + timeIn;
            result[1] = date + " " + timeOut;
        } else {
            result[0] = date + " " + timeIn;
            result[1] = DateRangeUtil.nextDay(date) + " " + timeOut;
        }
        return result;
    }

    /**
     * Both strings are "yyyy-MM-dd". When the second argument is strictly later than the first, a
     * non-cancelable dialog shows the error text followed by that second argument, and onInvalid
     * runs only after the user confirms. Otherwise, including equal dates, onValid runs at once.
     * Unparsable strings compare as the current moment.
     */
    public static void checkStartDate(String startTime,  String endTime, final Context context, final DateSelectionCallback callback) {
        Calendar timeIn = parseDate(startTime);
        Calendar currentTime = parseDate(endTime);
        if (currentTime.after(timeIn)) {
            MessageDialog messageDialog = new MessageDialog(context);
            messageDialog.setMessage(context.getString(R.string.errMsgStartTime) + endTime);
            messageDialog.setCancelable(false);
            messageDialog.setConfirmCallback(new MessageDialog.ConfirmCallback() {
                @Override
                public void onConfirm() {
                    callback.onInvalid();
                }
            });
            messageDialog.show();
        } else {
            callback.onValid();
        }
    }

    /**
     * Same check as checkStartDate, at minute precision, with "yyyy-MM-dd HH:mm" strings.
     */
    public static void checkStartDateTime(String startTime,  String endTime, final Context context, final DateSelectionCallback callback) {
        Calendar timeIn = parseDateTime(startTime);
        Calendar currentTime = parseDateTime(endTime);
        if (currentTime.after(timeIn)) {
            MessageDialog messageDialog = new MessageDialog(context);
            messageDialog.setMessage(context.getString(R.string.errMsgStartTime) + endTime);
            messageDialog.setCancelable(false);
            messageDialog.setConfirmCallback(new MessageDialog.ConfirmCallback() {
                @Override
                public void onConfirm() {
                    callback.onInvalid();
                }
            });
            messageDialog.show();
        } else {
            callback.onValid();
        }
    }

    /**
     * Creates a new formatter on every call. Locale.US fixes the digit and pattern handling. Empty
     * input returns the current moment; a parse failure is logged and also leaves the current
     * moment.
     */
    public static Calendar parseDate(String dt) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        Calendar calendar = Calendar.getInstance();
        if (!TextUtils.isEmpty(dt)) {
            try {
                Date pickedDateTime = dateFormat.parse(dt);
                calendar.setTime(pickedDateTime);
            } catch (ParseException e) {
                ErrorLogger.log(e);
            }
        }
        return calendar;
    }


    /**
     * Same fallback rules as parseDate, with minute precision.
     */
    public static Calendar parseDateTime(String dt) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US);
        Calendar calendar = Calendar.getInstance();
        if (!TextUtils.isEmpty(dt)) {
            try {
                Date pickedDateTime = dateFormat.parse(dt);
                calendar.setTime(pickedDateTime);
            } catch (ParseException e) {
                ErrorLogger.log(e);
            }
        }
        return calendar;
    }

    /**
     * Only the hour and minute come from the input; the other fields are the formatter's defaults,
     * not today's date.
     */
    public static Calendar parseTime(String dt) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm", Locale.US);
        Calendar calendar = Calendar.getInstance();
        if (!TextUtils.isEmpty(dt)) {
            try {
                Date pickedDateTime = dateFormat.parse(dt);
                calendar.setTime(pickedDateTime);
            } catch (ParseException e) {
                ErrorLogger.log(e);
            }
        }
        return calendar;
    }

    /**
     * Maps option to a picker mode: 1 is date-time from a full date-time string, 2 is time with
     * recurrence, 3 is date only, and 4 is time only. Each mode uses the parser that matches its
     * string layout.
     */
    private static DateTimePickerFragment createDatePicker(String datetime, int option) {
        DateTimePickerFragment frag = new DateTimePickerFragment();
        Pair res;
        switch (option) {
            case 1: {
                res = frag.createDateTimeOptions(parseDateTime(datetime));
                break;
            }
            case 2: {
                res = frag.createTimeOptionsWithRecurrence(parseDateTime(datetime));
                break;
            }
            case 3: {
                res = frag.createDateOptions(parseDate(datetime));
                break;
            }
            case 4: {
                res = frag.createTimeOptions(parseTime(datetime));
                break;
            }
            default: {
                res = null;
                break;
            }
        }
        Bundle bundle = new Bundle();
        // The options object is handed over through the fragment arguments under
        // "SUBLIME_OPTIONS", where the fragment reads it back.
        bundle.putParcelable("SUBLIME_OPTIONS", (Parcelable) res.second);
        frag.setArguments(bundle);
        frag.setStyle(DialogFragment.STYLE_NO_TITLE, 0);
        return frag;
    }

    /**
     * Uses option 1, date-time. The chosen value is delivered to listener.
     */
    public static void showDatePicker(String dateTime, FragmentActivity context, DateTimePickerFragment.OnDateTimeSetListener listener) {
        DateTimePickerFragment frag = createDatePicker(dateTime, 1);
        frag.setCallback(listener);
        frag.show(context.getSupportFragmentManager(), "SUBLIME_PICKER");
    }

    /**
     * Uses option 2, time with recurrence, parsed from a full date-time string.
     */
    public static void showDateTimePicker(String dateTime, FragmentActivity context, DateTimePickerFragment.OnDateTimeSetListener listener) {
        DateTimePickerFragment frag = createDatePicker(dateTime, 2);
        frag.setCallback(listener);
        frag.show(context.getSupportFragmentManager(), "SUBLIME_PICKER");
    }

    /**
     * Uses the same HHMM integers as buildDateRange. For a same-day range it returns high before
     * opening and defaultValue otherwise. For an overnight range, or when start equals end, it
     * returns low at or after the start and defaultValue otherwise. Example: start 900, end 1800,
     * now 800 gives high.
     */
    public static String chooseByRange(String defaultValue, String low, String high, int startTime, int endTime, int nowTime) {
        // 未跨天起始日等于结束日
        if(startTime < endTime) {
            if(nowTime < startTime) {
                defaultValue = high;
            }
            return defaultValue;
        }

        if(nowTime >= startTime) {
            defaultValue = low;
        }
        return defaultValue;
    }
}
