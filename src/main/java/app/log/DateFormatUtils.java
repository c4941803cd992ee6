package app.log;

/** Two-digit fields of stored dates and times. */
public final class DateFormatUtils {

    private DateFormatUtils() {
    }

    /** 7 gives "07", 12 gives "12". */
    public static String pad(int value) {
        return value < 10 && value >= 0 ? "0" + value : String.valueOf(value);
    }
}
