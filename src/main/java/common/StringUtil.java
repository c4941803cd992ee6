package common;

import java.util.UUID;

/** Small text helpers for request ids. */
public final class StringUtil {

    private StringUtil() {
    }

    /** A new random id such as "3f2a...-..." (UUID). */
    public static String uuid() {
        return UUID.randomUUID().toString();
    }

    /** Like String.substring, but an end past the text stops at its end. */
    public static String substring(String text, int start, int end) {
        if (text == null) {
            return "";
        }
        int e = Math.min(end, text.length());
        return start >= e ? "" : text.substring(start, e);
    }
}
