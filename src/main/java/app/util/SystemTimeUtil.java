package app.util;

/** The current date ("yyyy-MM-dd"), time ("HH:mm") and date-time as stored. */
public final class SystemTimeUtil {

    private SystemTimeUtil() {
    }

    public static String getCurrentDate() {
        return DateTimeUtil.currentDate();
    }

    public static String getCurrentTime() {
        return DateTimeUtil.currentTime();
    }

    public static String now() {
        return DateTimeUtil.now();
    }
}
