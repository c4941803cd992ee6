package helper;

import app.util.DateTimeUtil;
import util.DateRangeUtil;

/** Date arithmetic for schedules (backups, promotions) on stored date-times. */
public final class DateRangeUtils {

    private DateRangeUtils() {
    }

    public static long toMillis(String dateTime) {
        return DateRangeUtil.toMillis(dateTime);
    }

    /** The same moment one day later, in the same form. */
    public static String nextDay(String value) {
        return DateRangeUtil.nextDay(value);
    }

    /** The same moment the given number of days later, in the same form. */
    public static String addDays(String value, int days) {
        String v = value;
        for (int i = 0; i < Math.abs(days); i++) {
            v = days > 0 ? DateRangeUtil.nextDay(v) : DateRangeUtil.previousDay(v);
        }
        return v;
    }

    public static boolean isInDateRange(String start, String end) {
        return DateRangeUtil.isInDateTimeRange(start, end, DateTimeUtil.now());
    }

    public static boolean isInTimeRange(String start, String end) {
        return DateRangeUtil.isInTimeRange(start, end, DateTimeUtil.currentTime());
    }
}
