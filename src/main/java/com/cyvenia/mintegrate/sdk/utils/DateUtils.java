/*
 * Converts date text between two SimpleDateFormat patterns.
 */
package com.cyvenia.mintegrate.sdk.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Date text conversions.
 */
public final class DateUtils {

    private DateUtils() {
    }

    public static String reformat(String date, String fromPattern, String toPattern) throws ParseException {
        SimpleDateFormat in = new SimpleDateFormat(fromPattern, Locale.US);
        // Strict parsing throws ParseException for out-of-range fields instead of rolling them
        // into the next month or year.
        in.setLenient(false);
        return new SimpleDateFormat(toPattern, Locale.US).format(in.parse(date));
    }
}
