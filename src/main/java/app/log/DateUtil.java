/*
 * Every method delegates to DateTimeUtil except formatDateTime(long) and getWeekDay. The rest are
 * aliases in four groups: five names return the date-time, five the date, four the time and four
 * the timestamp. Each alias returns exactly what its DateTimeUtil call returns.
 */
package app.log;

import java.util.Calendar;
import java.util.Date;

import app.util.DateTimeUtil;

/**
 * Today's date and the current time as stored in the database ("yyyy-MM-dd", "HH:mm",
 * "yyyy-MM-dd HH:mm"); see DateTimeUtil.
 */
public final class DateUtil {

    /**
     * Has no instances; the class only groups static calls.
     */
    private DateUtil() {
    }

    /**
     * Returns the same value as currentDateTime, getCurrentDateTime, nowDateTime and getDateTime.
     */
    public static String now() {
        return DateTimeUtil.now();
    }

    public static String currentDateTime() {
        return DateTimeUtil.now();
    }

    public static String getCurrentDateTime() {
        return DateTimeUtil.now();
    }

    public static String nowDateTime() {
        return DateTimeUtil.now();
    }

    public static String getDateTime() {
        return DateTimeUtil.now();
    }

    public static String getDate() {
        return DateTimeUtil.currentDate();
    }

    public static String currentDate() {
        return DateTimeUtil.currentDate();
    }

    public static String getCurrentDate() {
        return DateTimeUtil.currentDate();
    }

    public static String today() {
        return DateTimeUtil.currentDate();
    }

    public static String getToday() {
        return DateTimeUtil.currentDate();
    }

    public static String getCurrentTime() {
        return DateTimeUtil.currentTime();
    }

    public static String currentTime() {
        return DateTimeUtil.currentTime();
    }

    public static String getNowTime() {
        return DateTimeUtil.currentTime();
    }

    public static String getTime() {
        return DateTimeUtil.currentTime();
    }

    public static String timestamp() {
        return DateTimeUtil.timestamp();
    }

    public static String currentTimestamp() {
        return DateTimeUtil.timestamp();
    }

    public static String getCurrentTimestamp() {
        return DateTimeUtil.timestamp();
    }

    public static String getFileTimestamp() {
        return DateTimeUtil.timestamp();
    }

    /** Milliseconds since the epoch as "yyyy-MM-dd HH:mm". */
    public static String formatDateTime(long millis) {
        // Builds the text from DateTimeUtil's DATE_TIME pattern, the same layout that now()
        // returns.
        return DateTimeUtil.format(new Date(millis), DateTimeUtil.DATE_TIME);
    }

    /** Day of the week, Calendar.SUNDAY (1) to Calendar.SATURDAY (7). */
    public static int getWeekDay() {
        // Uses the default time zone. The constants are fixed, whatever day the locale starts its
        // week on, so a Wednesday gives 4.
        return Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
    }
}
