package app.log;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import app.util.DateTimeUtil;

/**
 * Shows stored dates and times ("yyyy-MM-dd", "HH:mm", "yyyy-MM-dd HH:mm") in the display
 * patterns chosen in the settings (date pattern such as "dd/MM/yyyy", time pattern "HH:mm" or
 * "hh:mm a"). Text that is not a stored value is returned unchanged.
 */
public final class DateFormatter {

    private DateFormatter() {
    }

    /** The stored value in the given pattern. */
    public static String format(String value, String pattern) {
        Date d = DateTimeUtil.parse(value);
        if (d == null || pattern == null || pattern.isEmpty()) {
            return value == null ? "" : value;
        }
        try {
            return new SimpleDateFormat(pattern, Locale.getDefault()).format(d);
        } catch (IllegalArgumentException e) {
            return value;
        }
    }

    /** A stored date-time as date pattern + " " + time pattern. */
    public static String format(String value, String datePattern, String timePattern) {
        return format(value, datePattern + " " + timePattern);
    }

    public static String formatDateTime(String value, String datePattern, String timePattern) {
        return format(value, datePattern, timePattern);
    }

    public static String formatDisplay(String value, String datePattern, String timePattern) {
        return format(value, datePattern, timePattern);
    }

    public static String formatDateTime(String value, String pattern) {
        return format(value, pattern);
    }

    public static String formatDate(String value, String datePattern) {
        return format(value, datePattern);
    }

    public static String formatTime(String value, String timePattern) {
        return format(value, timePattern);
    }

    public static String formatDateTimeAsTime(String value, String timePattern) {
        return format(value, timePattern);
    }

    public static String formatPattern(String value, String pattern) {
        return format(value, pattern);
    }

    /** Only the time part of the value, in the time pattern. */
    public static String formatTime(String value, String datePattern, String timePattern) {
        return format(value, timePattern);
    }

    /** Only the date part of the value, in the date pattern. */
    public static String formatDisplayDate(String value, String datePattern, String timePattern) {
        return format(value, datePattern);
    }

    /**
     * The day label of a stored date, its weekday in the device locale: the callers put it before
     * the delivery's date and time.
     */
    public static String formatDate(String value) {
        Date d = DateTimeUtil.parse(value);
        if (d == null) {
            return value == null ? "" : value;
        }
        return new SimpleDateFormat("EEE", Locale.getDefault()).format(d);
    }

    public static String formatDay(String value) {
        return formatDate(value);
    }
}
