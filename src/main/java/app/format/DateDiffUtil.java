package app.format;

import java.text.ParseException;
import java.util.Calendar;

import app.util.DateTimeUtil;
import util.DateRangeUtil;

/**
 * Differences and comparisons of stored dates and times ("yyyy-MM-dd", "HH:mm",
 * "yyyy-MM-dd HH:mm"), mostly against the current moment.
 */
public final class DateDiffUtil {

    private DateDiffUtil() {
    }

    public static int daysBetween(String start, String end) throws ParseException {
        return (int) DateRangeUtil.daysBetween(start, end);
    }

    /** Minutes from the first to the second date-time. */
    public static long diffMinutes(String from, String to) {
        return (DateRangeUtil.toMillis(to) - DateRangeUtil.toMillis(from)) / 60000;
    }

    public static long getDiffMinutes(String from, String to) {
        return diffMinutes(from, to);
    }

    public static double hoursBetween(String from, String to) {
        return DateRangeUtil.hoursBetween(from, to);
    }

    public static boolean isDateTimeInRange(String start, String end, String value) {
        return DateRangeUtil.isInDateTimeRange(start, end, value);
    }

    public static boolean isBetween(String start, String end, String value) {
        return DateRangeUtil.isInDateTimeRange(start, end, value);
    }

    public static boolean isTimeInRange(String start, String end, String time) {
        return DateRangeUtil.isInTimeRange(start, end, time);
    }

    /** True when now lies between the two date-times. */
    public static boolean isInDateRange(String start, String end) {
        return DateRangeUtil.isInDateTimeRange(start, end, DateTimeUtil.now());
    }

    /** True when the current time lies in the daily window. */
    public static boolean isInTimeRange(String start, String end) {
        return DateRangeUtil.isInTimeRange(start, end, DateTimeUtil.currentTime());
    }

    public static boolean isDateRangeValid(String startDate, String endDate) {
        return DateRangeUtil.isValidDateRange(startDate, endDate);
    }

    public static boolean isTimeRangeInvalid(String startTime, String endTime) {
        return DateRangeUtil.isInvalidTimeRange(startTime, endTime);
    }

    /** True when the date and time lie before the current minute. */
    public static boolean isBeforeNow(String date, String time) {
        return DateRangeUtil.toMillis(date + " " + time) < DateRangeUtil.toMillis(DateTimeUtil.now());
    }

    public static boolean isFutureDateTime(String date, String time) {
        return DateRangeUtil.isValidDateTime(date, time);
    }

    /** True when the closing time is on the next day (it is earlier than the opening time). */
    public static boolean isNextDay(String timeIn, String timeOut) {
        return DateRangeUtil.isOvernight(timeIn, timeOut);
    }

    public static boolean isNotAfter(String value, String limit) {
        return DateRangeUtil.toMillis(value) <= DateRangeUtil.toMillis(limit);
    }

    public static String nextDate(String date) {
        return DateRangeUtil.nextDay(date);
    }

    public static String nextDateTime(String dateTime) {
        return DateRangeUtil.nextDay(dateTime);
    }

    /** Today plus the given number of days, as "yyyy-MM-dd". */
    public static String addDays(int days) {
        return DateRangeUtil.getDateOffset(days);
    }

    /**
     * {first day, today} of the current period: 0 today, 1 this week, 2 this month, 3 this year.
     */
    public static String[] getDateRange(int period) {
        Calendar c = Calendar.getInstance();
        String today = DateTimeUtil.format(c.getTime(), DateTimeUtil.DATE);
        switch (period) {
            case 1:
                c.set(Calendar.DAY_OF_WEEK, c.getFirstDayOfWeek());
                break;
            case 2:
                c.set(Calendar.DAY_OF_MONTH, 1);
                break;
            case 3:
                c.set(Calendar.DAY_OF_YEAR, 1);
                break;
            default:
                break;
        }
        return new String[]{DateTimeUtil.format(c.getTime(), DateTimeUtil.DATE), today};
    }
}
