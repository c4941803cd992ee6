package app.locale;

import android.content.res.Resources;

import com.dormevo.restpos.st.R;

/**
 * The display form of a date pattern setting.
 */
public final class StringFormatter {

    private StringFormatter() {
    }

    /**
     * The entry shown for the stored date pattern (prefDateFormatEntries, paired by index with
     * prefDateFormatValues); a pattern that is not listed is returned as it is.
     */
    public static String format(Resources resources, String datePattern) {
        String[] values = resources.getStringArray(R.array.prefDateFormatValues);
        String[] entries = resources.getStringArray(R.array.prefDateFormatEntries);
        for (int i = 0; i < values.length && i < entries.length; i++) {
            if (values[i].equals(datePattern)) {
                return entries[i];
            }
        }
        return datePattern;
    }
}
