package app.util;

import app.format.NumberParser;

/** Numbers shown as plain text (at most 2 decimals) and whole numbers read from text. */
public final class NumberUtil {

    private NumberUtil() {
    }

    public static String format(double value) {
        return NumberFormatter.format(value);
    }

    public static int toInt(String text) {
        return NumberParser.parseInt(text);
    }
}
