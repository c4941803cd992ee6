package app.settings;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Money and quantity arithmetic done in decimal (through BigDecimal.valueOf, so 0.1 + 0.2 gives
 * 0.3), rounded half up to 2 decimals where a result is an amount.
 */
public final class AmountCalc {

    private static final int SCALE = 2;

    private AmountCalc() {
    }

    private static BigDecimal d(double v) {
        return BigDecimal.valueOf(v);
    }

    private static double r(BigDecimal v) {
        return v.setScale(SCALE, RoundingMode.HALF_UP).doubleValue();
    }

    public static double add(double a, double b) {
        return r(d(a).add(d(b)));
    }

    public static double sum(double a, double b) {
        return add(a, b);
    }

    public static double sum(double[] values) {
        BigDecimal s = BigDecimal.ZERO;
        for (double v : values) {
            s = s.add(d(v));
        }
        return r(s);
    }

    public static double subtract(double a, double b) {
        return r(d(a).subtract(d(b)));
    }

    public static double multiply(double a, double b) {
        return r(d(a).multiply(d(b)));
    }

    /** a / b to 6 decimals; 0 when b is 0. */
    public static double divide(double a, double b) {
        if (b == 0) {
            return 0;
        }
        return d(a).divide(d(b), 6, RoundingMode.HALF_UP).doubleValue();
    }

    public static double round(double value) {
        return r(d(value));
    }

    /** The amount as text with 2 decimals, such as "12.50". */
    public static String format(double value) {
        return d(value).setScale(SCALE, RoundingMode.HALF_UP).toPlainString();
    }

    /** percent % of the amount: 80 at 12.5 gives 10.00. */
    public static double percentOf(double amount, double percent) {
        return r(d(amount).multiply(d(percent)).divide(BigDecimal.valueOf(100), 6, RoundingMode.HALF_UP));
    }

    /** The amount scaled by a rate in percent (100 leaves it as it is). */
    public static double applyRate(double amount, double rate) {
        return percentOf(amount, rate);
    }

    /**
     * Tax on a base at rate percent. When prices include tax the tax is base × rate / (100 + rate)
     * (108 at 8 gives 8.00); otherwise base × rate / 100 (100 at 8 gives 8.00).
     */
    public static double calculateTax(double base, double rate, boolean priceIncludesTax) {
        BigDecimal divisor = priceIncludesTax ? d(rate).add(BigDecimal.valueOf(100)) : BigDecimal.valueOf(100);
        if (divisor.signum() == 0) {
            return 0;
        }
        return d(base).multiply(d(rate)).divide(divisor, SCALE, RoundingMode.HALF_UP).doubleValue();
    }

    /** Cash that should be in the drawer: start + cash in - cash out + cash sales. */
    public static double expectedCash(double startAmount, double inAmount, double outAmount, double cashSales) {
        return r(d(startAmount).add(d(inAmount)).subtract(d(outAmount)).add(d(cashSales)));
    }

    /** Cash taken out of the drawer: what was counted less what stays for the next shift. */
    public static double depositAmount(double endCash, double nextCash) {
        return subtract(endCash, nextCash);
    }

    /** Change due: what is paid now plus what was paid before, less the total. */
    public static double calculateChange(double payAmount, double paidAmount, double totalAmount) {
        return r(d(payAmount).add(d(paidAmount)).subtract(d(totalAmount)));
    }

    /** Quantity used since the last count: the book quantity less the counted one. */
    public static double calcUsedQty(double countedQty, double bookQty) {
        return d(bookQty).subtract(d(countedQty)).doubleValue();
    }

    /** Stock left after the used quantity. */
    public static double calcRemaining(double qty, double used) {
        return d(qty).subtract(d(used)).doubleValue();
    }

    /** Decimals of the value with trailing zeros dropped: 12.50 gives 1, 100 gives 0. */
    public static int countDecimalPlaces(double value) {
        return Math.max(0, d(value).stripTrailingZeros().scale());
    }

    /** Digits of the whole part (the minus sign counts): 123.9 gives 3. */
    public static int countDigits(double value) {
        return Long.toString((long) value).length();
    }
}
