package common;

import java.util.Calendar;

import app.util.DateTimeUtil;
import util.DateRangeUtil;

/** The current date-time and course timing on stored date-times ("yyyy-MM-dd HH:mm"). */
public final class TimeUtil {

    private TimeUtil() {
    }

    public static String getDateTime() {
        return DateTimeUtil.now();
    }

    /** The moment, in milliseconds since the epoch, that lies minutes after the date-time. */
    public static long addMinutes(String dateTime, int minutes) {
        return DateRangeUtil.toMillis(dateTime) + minutes * 60000L;
    }

    /** Day of the week, Calendar.SUNDAY (1) to Calendar.SATURDAY (7). */
    public static int getDayOfWeek() {
        return Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
    }
}
