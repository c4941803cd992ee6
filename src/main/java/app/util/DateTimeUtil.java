package app.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * The current date and time in the forms the database stores: dates as "yyyy-MM-dd", times as
 * "HH:mm" and date-times as "yyyy-MM-dd HH:mm" (zero padded, so they sort and compare as text in
 * the SQL of the DAOs). Timestamps for file names are "yyyyMMddHHmmss".
 */
public final class DateTimeUtil {

    public static final String DATE = "yyyy-MM-dd";
    public static final String TIME = "HH:mm";
    public static final String DATE_TIME = "yyyy-MM-dd HH:mm";
    public static final String TIMESTAMP = "yyyyMMddHHmmss";

    private static final String[] STORED = {"yyyy-MM-dd HH:mm:ss", DATE_TIME, DATE, "HH:mm:ss", TIME};

    private DateTimeUtil() {
    }

    public static String format(Date date, String pattern) {
        return new SimpleDateFormat(pattern, Locale.US).format(date);
    }

    /**
     * Reads a stored date, time or date-time ("yyyy-MM-dd HH:mm[:ss]", "yyyy-MM-dd", "HH:mm[:ss]"),
     * or null when the text is none of them.
     */
    public static Date parse(String value) {
        if (value == null) {
            return null;
        }
        String s = value.trim();
        for (String pattern : STORED) {
            if (s.length() != pattern.length()) {
                continue;
            }
            SimpleDateFormat f = new SimpleDateFormat(pattern, Locale.US);
            f.setLenient(false);
            try {
                return f.parse(s);
            } catch (ParseException ignored) {
                // next pattern
            }
        }
        // unpadded forms such as "2020-1-5 9:05"
        for (String pattern : new String[]{DATE_TIME, DATE, TIME}) {
            try {
                return new SimpleDateFormat(pattern, Locale.US).parse(s);
            } catch (ParseException ignored) {
                // next pattern
            }
        }
        return null;
    }

    /** A Calendar set to the stored value, or to now when it cannot be read. */
    public static Calendar toCalendar(String value) {
        Calendar c = Calendar.getInstance();
        Date d = parse(value);
        if (d != null) {
            c.setTime(d);
        }
        return c;
    }

    public static String now() {
        return format(new Date(), DATE_TIME);
    }

    public static String currentDateTime() {
        return now();
    }

    public static String getCurrentDateTime() {
        return now();
    }

    public static String getDateTime() {
        return now();
    }

    public static String getNow() {
        return now();
    }

    public static String currentDate() {
        return format(new Date(), DATE);
    }

    public static String getCurrentDate() {
        return currentDate();
    }

    public static String getToday() {
        return currentDate();
    }

    public static String currentTime() {
        return format(new Date(), TIME);
    }

    public static String getCurrentTime() {
        return currentTime();
    }

    public static String timestamp() {
        return format(new Date(), TIMESTAMP);
    }

    public static String getTimestamp() {
        return timestamp();
    }

    public static String currentTimestamp() {
        return timestamp();
    }

    public static String getCurrentTimestamp() {
        return timestamp();
    }

    public static String getFileTimestamp() {
        return timestamp();
    }

    public static String getFileDateStamp() {
        return format(new Date(), "yyyyMMdd");
    }

    /** A new id from the clock (milliseconds since the epoch). */
    public static long newId() {
        return System.currentTimeMillis();
    }
}
