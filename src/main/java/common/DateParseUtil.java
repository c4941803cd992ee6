/*
 * Picks a date pattern: the given one unless it is null or blank, otherwise the first device
 * locale's short pattern.
 */
package common;

import android.content.res.Resources;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;

/** The date pattern to show dates with: the configured one, else the device locale's. */
public final class DateParseUtil {

    private DateParseUtil() {
    }

    public static String getDatePattern(Resources resources, String pattern) {
        // A whitespace-only pattern counts as missing and falls through to the locale.
        if (pattern != null && !pattern.trim().isEmpty()) {
            return pattern;
        }
        Locale locale = resources.getConfiguration().getLocales().get(0);
        DateFormat f = DateFormat.getDateInstance(DateFormat.SHORT, locale);
        // The fixed pattern is used only when the locale's format is not a SimpleDateFormat.
        return f instanceof SimpleDateFormat ? ((SimpleDateFormat) f).toPattern() : "yyyy-MM-dd";
    }

    public static String today(Resources resources, String pattern) {
        return getDatePattern(resources, pattern);
    }
}
