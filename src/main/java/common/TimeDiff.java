package common;

import util.DateRangeUtil;

/** Minutes between two stored dates or date-times. */
public final class TimeDiff {

    private TimeDiff() {
    }

    public static int diffMinutes(String from, String to) {
        return (int) ((DateRangeUtil.toMillis(to) - DateRangeUtil.toMillis(from)) / 60000);
    }
}
