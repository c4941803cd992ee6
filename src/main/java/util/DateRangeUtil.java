package util;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import app.util.DateTimeUtil;

/**
 * Ranges of stored dates ("yyyy-MM-dd"), times ("HH:mm") and date-times ("yyyy-MM-dd HH:mm"):
 * membership, spans and the business day given by the company's opening and closing time. A
 * closing time earlier than the opening time means the business day runs past midnight.
 */
public final class DateRangeUtil {

    private DateRangeUtil() {
    }

    static long millis(String value) {
        Date d = DateTimeUtil.parse(value);
        return d == null ? 0 : d.getTime();
    }

    /** Minutes since midnight of an "HH:mm" time (or the time part of a date-time). */
    static int minutesOfDay(String time) {
        Calendar c = DateTimeUtil.toCalendar(time);
        return c.get(Calendar.HOUR_OF_DAY) * 60 + c.get(Calendar.MINUTE);
    }

    /** Shifts a stored date or date-time by days, keeping its form. */
    static String shiftDays(String value, int days) {
        Date d = DateTimeUtil.parse(value);
        if (d == null) {
            return value;
        }
        Calendar c = Calendar.getInstance();
        c.setTime(d);
        c.add(Calendar.DATE, days);
        String pattern = value.trim().length() <= 10 ? DateTimeUtil.DATE : DateTimeUtil.DATE_TIME;
        return DateTimeUtil.format(c.getTime(), pattern);
    }

    /** True when value lies between start and end, both included. */
    public static boolean isInDateTimeRange(String start, String end, String value) {
        long v = millis(value);
        return v >= millis(start) && v <= millis(end);
    }

    /** True when the time lies in the daily window start..end, which may run past midnight. */
    public static boolean isInTimeRange(String start, String end, String time) {
        int s = minutesOfDay(start);
        int e = minutesOfDay(end);
        int t = minutesOfDay(time);
        if (s <= e) {
            return t >= s && t <= e;
        }
        return t >= s || t <= e;
    }

    public static boolean isOvernight(String timeIn, String timeOut) {
        return minutesOfDay(timeOut) < minutesOfDay(timeIn);
    }

    /** A daily window is invalid when it does not end after it starts. */
    public static boolean isInvalidTimeRange(String startTime, String endTime) {
        return minutesOfDay(startTime) >= minutesOfDay(endTime);
    }

    public static boolean isValidDateRange(String startDate, String endDate) {
        return millis(startDate) <= millis(endDate);
    }

    /** True when the date and time lie in the future. */
    public static boolean isValidDateTime(String date, String time) {
        return millis(date + " " + time) > System.currentTimeMillis();
    }

    public static String nextDay(String value) {
        return shiftDays(value, 1);
    }

    public static String previousDay(String value) {
        return shiftDays(value, -1);
    }

    /** Today plus the given number of days, as "yyyy-MM-dd". */
    public static String getDateOffset(int days) {
        return shiftDays(DateTimeUtil.currentDate(), days);
    }

    /** Whole days from start to end; fails when either date-time cannot be read. */
    public static long daysBetween(String start, String end) throws ParseException {
        return getDaySpan(start, end);
    }

    /** Whole days from start to end; fails when either date-time cannot be read. */
    public static int getDaySpan(String start, String end) throws ParseException {
        Date s = DateTimeUtil.parse(start);
        Date e = DateTimeUtil.parse(end);
        if (s == null || e == null) {
            throw new ParseException(s == null ? start : end, 0);
        }
        TimeZone tz = TimeZone.getDefault();
        long sLocal = s.getTime() + tz.getOffset(s.getTime());
        long eLocal = e.getTime() + tz.getOffset(e.getTime());
        return (int) ((eLocal - sLocal) / (24L * 60 * 60 * 1000));
    }

    /** Hours (with fraction) between two date-times; 0 while the second one is empty. */
    public static double hoursBetween(String from, String to) {
        if (from == null || to == null || from.trim().isEmpty() || to.trim().isEmpty()) {
            return 0;
        }
        return (millis(to) - millis(from)) / 3600000.0;
    }

    /**
     * The current business day as {start, end} date-times for the opening time timeIn and the
     * closing time timeOut: before the opening time of an overnight day, the day began yesterday.
     */
    public static String[] getDateRange(String timeIn, String timeOut) {
        String today = DateTimeUtil.currentDate();
        int now = minutesOfDay(DateTimeUtil.currentTime());
        String startDate = today;
        String endDate = today;
        if (isOvernight(timeIn, timeOut)) {
            if (now < minutesOfDay(timeIn)) {
                startDate = previousDay(today);
            } else {
                endDate = nextDay(today);
            }
        }
        return new String[]{startDate + " " + timeIn, endDate + " " + timeOut};
    }

    /** The start of the day of the date, "yyyy-MM-dd 00:00". */
    public static String getRangeStart(String date) {
        return date + " 00:00";
    }

    /** The end of the day of the date, "yyyy-MM-dd 23:59". */
    public static String getRangeEnd(String date) {
        return date + " 23:59";
    }

    /** A stored date-time in the form the order upload expects, "yyyy-MM-dd HH:mm:ss". */
    public static String formatDateTime(String value) {
        Date d = DateTimeUtil.parse(value);
        return d == null ? value : DateTimeUtil.format(d, "yyyy-MM-dd HH:mm:ss");
    }

    /** Milliseconds since the epoch as "yyyy-MM-dd HH:mm". */
    public static String formatDateTime(long millis) {
        return DateTimeUtil.format(new Date(millis), DateTimeUtil.DATE_TIME);
    }

    /** The date moved on by the given number of days, as "yyyy-MM-dd". */
    public static String formatDate(String date, int days) {
        Date d = DateTimeUtil.parse(date);
        if (d == null) {
            return date;
        }
        Calendar c = Calendar.getInstance();
        c.setTime(d);
        c.add(Calendar.DATE, days);
        return DateTimeUtil.format(c.getTime(), DateTimeUtil.DATE);
    }

    /** Milliseconds since the epoch of a stored date-time. */
    public static long toMillis(String value) {
        return millis(value);
    }
}
