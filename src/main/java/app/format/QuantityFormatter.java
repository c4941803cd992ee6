package app.format;

import app.util.NumberFormatter;

/**
 * Quantities, points and amounts as plain text for labels and input fields ('.' decimal
 * separator, no grouping); see NumberFormatter for the trimmed and fixed forms.
 */
public final class QuantityFormatter {

    private QuantityFormatter() {
    }

    public static String format(double value, int decimals) {
        return NumberFormatter.trimmed(value, decimals);
    }

    public static String format(double value) {
        return NumberFormatter.trimmed(value, 2);
    }

    public static String formatQty(double value) {
        return NumberFormatter.trimmed(value, 2);
    }

    public static String formatQuantity(double value) {
        return NumberFormatter.trimmed(value, 2);
    }

    public static String formatQuantity(double value, int decimals) {
        return NumberFormatter.trimmed(value, decimals);
    }

    public static String formatNumber(double value) {
        return NumberFormatter.trimmed(value, 2);
    }

    public static String formatNumber(double value, int decimals) {
        return NumberFormatter.trimmed(value, decimals);
    }

    public static String formatPoints(double value) {
        return NumberFormatter.trimmed(value, 2);
    }

    public static String formatForEdit(double value, int decimals) {
        return NumberFormatter.trimmed(value, decimals);
    }

    public static String formatWithScale(double value, int decimals) {
        return NumberFormatter.trimmed(value, decimals);
    }

    public static String formatDecimal(double value, int decimals) {
        return NumberFormatter.fixed(value, decimals);
    }

    public static String formatCost(double value, int decimals) {
        return NumberFormatter.fixed(value, decimals);
    }

    public static String formatPrice(double value, int decimals) {
        return NumberFormatter.fixed(value, decimals);
    }

    public static String formatWithDecimal(double value, int decimals) {
        return NumberFormatter.fixed(value, decimals);
    }

    /** The amount with the currency sign, as the given formatter shows it. */
    public static String formatAmount(double value, CurrencyFormatter formatter) {
        return formatter.format(value);
    }

    /** SQLite has no boolean: 1 for true, 0 for false. */
    public static int boolToInt(boolean value) {
        return value ? 1 : 0;
    }
}
