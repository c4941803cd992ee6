package app.format;

import java.util.Currency;

/**
 * Reads numbers typed by the user or read from CSV files. Both "1.5" and "1,5" read as 1.5; when
 * both separators are present the last one is the decimal separator and the other groups
 * thousands ("1,234.5", "1.234,5"). Empty or unreadable text reads as 0.
 */
public final class NumberParser {

    private NumberParser() {
    }

    /** Normalises the text to the plain form Double.parseDouble reads, or null when empty. */
    static String normalize(String text) {
        if (text == null) {
            return null;
        }
        String s = text.trim().replace(" ", "").replace("\u00a0", "");
        if (s.isEmpty()) {
            return null;
        }
        int comma = s.lastIndexOf(',');
        int dot = s.lastIndexOf('.');
        if (comma >= 0 && dot >= 0) {
            if (comma > dot) {
                s = s.replace(".", "").replace(',', '.');
            } else {
                s = s.replace(",", "");
            }
        } else if (comma >= 0) {
            s = s.replace(',', '.');
        }
        if (s.startsWith("+")) {
            s = s.substring(1);
        }
        return s;
    }

    public static double parseDouble(String text) {
        String s = normalize(text);
        if (s == null) {
            return 0;
        }
        try {
            return Double.parseDouble(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** Single precision, as the quantity and cost fields that read it keep their values. */
    public static float parse(String text) {
        return (float) parseDouble(text);
    }

    public static float parseFloat(String text) {
        return (float) parseDouble(text);
    }

    public static double parseDecimal(String text) {
        return parseDouble(text);
    }

    public static double parseNumber(String text) {
        return parseDouble(text);
    }

    public static double toDouble(String text) {
        return parseDouble(text);
    }

    public static double parseAmount(String text) {
        return parseDouble(text);
    }

    public static double parseQuantity(String text) {
        return parseDouble(text);
    }

    /** Whole numbers; "3.0" reads as 3, anything unreadable as 0. */
    public static int parseInt(String text) {
        return (int) readLong(text);
    }

    /** Ids of CSV imports (tax ids), which the items keep as int. */
    public static int parseLong(String text) {
        return (int) readLong(text);
    }

    static long readLong(String text) {
        String s = normalize(text);
        if (s == null) {
            return 0;
        }
        try {
            return Long.parseLong(s);
        } catch (NumberFormatException e) {
            try {
                return (long) Double.parseDouble(s);
            } catch (NumberFormatException e2) {
                return 0;
            }
        }
    }

    public static int toInt(String text) {
        return parseInt(text);
    }

    public static int toNumber(String text) {
        return parseInt(text);
    }

    public static int parseCount(String text) {
        return parseInt(text);
    }

    public static int parseIntOrZero(String text) {
        return parseInt(text);
    }

    public static int parseSequence(String text) {
        return parseInt(text);
    }

    public static long parseId(String text) {
        return readLong(text);
    }

    /** CSV flags: "1", "true", "yes" or "y" are set, everything else is not. */
    public static boolean toBoolean(String text) {
        if (text == null) {
            return false;
        }
        String s = text.trim();
        return "1".equals(s) || "true".equalsIgnoreCase(s) || "yes".equalsIgnoreCase(s)
                || "y".equalsIgnoreCase(s);
    }

    public static boolean parseFlag(String text) {
        return toBoolean(text);
    }

    public static int boolToInt(boolean value) {
        return value ? 1 : 0;
    }

    /**
     * The sign of a currency text of the form code(sign) ("USD($)" gives "$"), else the symbol of
     * an ISO 4217 currency code ("USD" gives "$" in a US locale); else the text.
     */
    public static String getCurrencySign(String currencyCode) {
        if (currencyCode == null) {
            return "";
        }
        int open = currencyCode.indexOf('(');
        if (open >= 0 && currencyCode.endsWith(")")) {
            return currencyCode.substring(open + 1, currencyCode.length() - 1);
        }
        try {
            return Currency.getInstance(currencyCode.trim()).getSymbol();
        } catch (IllegalArgumentException e) {
            return currencyCode;
        }
    }
}
