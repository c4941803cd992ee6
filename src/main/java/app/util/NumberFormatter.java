/*
 * Every public method ends in trimmed or fixed, and both round through the same BigDecimal step.
 * The one-argument forms use 2 decimals, while the two-argument formatNumber shows fixed decimals.
 */
package app.util;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Numbers as plain text with '.' as decimal separator and no grouping, the form the input fields
 * and NumberParser read back. "Trimmed" forms round half up to at most n decimals and drop
 * trailing zeros (2.50 gives "2.5", 3.0 gives "3"); "fixed" forms always show n decimals.
 */
public final class NumberFormatter {

    private NumberFormatter() {
    }

    /**
     * NaN and infinities become zero with scale 0, so fixed(NaN, 2) gives "0" rather than "0.00".
     * A negative decimals count is treated as 0.
     */
    private static BigDecimal round(double value, int decimals) {
        if (Double.isNaN(value) || Double.isInfinite(value)) {
            return BigDecimal.ZERO;
        }
        // Going through Double.toString keeps the shortest decimal form, so 2.675 at 2 decimals
        // rounds half up to 2.68 rather than to the 2.67 its binary value would give.
        return new BigDecimal(Double.toString(value)).setScale(Math.max(decimals, 0), RoundingMode.HALF_UP);
    }

    /** At most {@code decimals} decimals, trailing zeros dropped. */
    public static String trimmed(double value, int decimals) {
        BigDecimal b = round(value, decimals).stripTrailingZeros();
        // Any value that rounds to zero, such as -0.004 at 2 decimals, is written as "0".
        if (b.signum() == 0) {
            return "0";
        }
        // Stripping can leave a negative scale, as 1200 becomes 12 with scale -2; setting scale 0
        // writes it as "1200".
        return b.scale() < 0 ? b.setScale(0).toPlainString() : b.toPlainString();
    }

    /** Exactly {@code decimals} decimals. */
    public static String fixed(double value, int decimals) {
        BigDecimal b = round(value, decimals);
        if (b.signum() == 0) {
            b = b.abs();
        }
        // fixed(2.5, 2) gives "2.50" and fixed(1.005, 2) gives "1.01".
        return b.toPlainString();
    }

    public static String format(double value, int decimals) {
        return trimmed(value, decimals);
    }

    public static String format(double value) {
        return trimmed(value, 2);
    }

    public static String formatQuantity(double value, int decimals) {
        return trimmed(value, decimals);
    }

    public static String formatQuantity(double value) {
        return trimmed(value, 2);
    }

    public static String formatQty(double value) {
        return trimmed(value, 2);
    }

    public static String formatPoints(double value) {
        return trimmed(value, 2);
    }

    public static String formatPercent(double value) {
        return trimmed(value, 2);
    }

    public static String formatNumber(double value) {
        return trimmed(value, 2);
    }

    public static String formatPlain(double value) {
        return trimmed(value, 2);
    }

    public static String formatAmount(double value) {
        return trimmed(value, 2);
    }

    public static String formatForInput(double value, int decimals) {
        return trimmed(value, decimals);
    }

    public static String formatDecimal(double value, int decimals) {
        return fixed(value, decimals);
    }

    public static String formatDecimals(double value, int decimals) {
        return fixed(value, decimals);
    }

    public static String formatNumber(double value, int decimals) {
        return fixed(value, decimals);
    }

    public static String formatCurrency(double value, int decimals) {
        return fixed(value, decimals);
    }

    public static String formatFixed(double value, int decimals) {
        return fixed(value, decimals);
    }
}
