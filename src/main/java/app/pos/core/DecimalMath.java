/*
 * Static helpers for money arithmetic on doubles. Each operand goes through BigDecimal.valueOf,
 * which uses the double's shortest decimal string. The arithmetic then runs exactly in BigDecimal,
 * and the result is turned back into a double. Methods that set a scale read it from the shared
 * static precision field, except percentageOfTotal and toPercent, which use 2, so one setPrecision
 * call changes their results for every later caller. add2, subtract and sum do not round, and the
 * multiple-rounding helpers at the end use plain double arithmetic.
 */
package app.pos.core;

import java.math.BigDecimal;

public class DecimalMath {

    /**
     * Defaults to 2 decimal places; being static, a change made through setPrecision holds for
     * every caller in the process.
     */
    private static int precision = 2;

    public static double add2(double a, double b) {
        // valueOf goes through Double.toString, so add2(0.1, 0.2) returns 0.3, not the
        // 0.30000000000000004 of plain double addition.
        BigDecimal d1 = BigDecimal.valueOf(a);
        BigDecimal d2 = BigDecimal.valueOf(b);
        return d1.add(d2).doubleValue();
    }

    public static double subtract(double a, double b) {
        return BigDecimal.valueOf(a).subtract(BigDecimal.valueOf(b)).doubleValue();
    }

    public static double sum(double[] numbers) {
        // An empty array gives 0.0; the total is not rounded.
        BigDecimal total = BigDecimal.ZERO;
        for (double number : numbers) {
            total = total.add(BigDecimal.valueOf(number));
        }
        return total.doubleValue();
    }

    public static int integerDigits(double value) {
        // The cast truncates toward zero and a minus sign is counted: 123.9 gives 3, -5.7 gives
        // "-5", so 2, and 0.4 gives 1.
        return Long.toString((long) value).length();
    }

    public static int decimalPlaces(double value) {
        BigDecimal bd = BigDecimal.valueOf(value);
        // stripTrailingZeros can make the scale negative: 100.0 becomes 1E+2 with scale -2, which
        // the max below turns into 0, while 2.50 gives 1.
        int decimals = bd.stripTrailingZeros().scale();
        return Math.max(0, decimals);
    }

    public static void setPrecision(int precision) {
        DecimalMath.precision = precision;
    }

    public static double max(double[] numbers) {
        // Needs at least one element; an empty array throws ArrayIndexOutOfBoundsException. A NaN
        // never wins the comparison, so it is returned only when it is first.
        double max = numbers[0];
        for (int i = 1; i < numbers.length; i++) {
            if (numbers[i] > max) {
                max = numbers[i];
            }
        }
        return max;
    }

    public static double roundToPrecision(double value) {
        // Half-up at precision places: with precision 2, 2.345 gives 2.35 and -2.345 gives -2.35.
        return BigDecimal.valueOf(value)
                .setScale(precision, BigDecimal.ROUND_HALF_UP)
                .doubleValue();
    }

    public static double percentOf(double base, double percent) {
        // percentOf(200, 15) is 3000 / 100 = 30.00; rounding happens inside the divide.
        return BigDecimal.valueOf(base)
                .multiply(BigDecimal.valueOf(percent))
                .divide(BigDecimal.valueOf(100), precision, BigDecimal.ROUND_HALF_UP)
                .doubleValue();
    }

    public static double netAmount(double subtotal, double tax, double discount, double charge) {
        // Rounds once after all four terms, so 10.004 + 0.003 gives 10.01, where rounding each
        // term first would give 10.00.
        return BigDecimal.valueOf(subtotal)
                .add(BigDecimal.valueOf(tax))
                .add(BigDecimal.valueOf(charge))
                .subtract(BigDecimal.valueOf(discount))
                .setScale(precision, BigDecimal.ROUND_HALF_UP)
                .doubleValue();
    }

    // Pattern: x + y - z
    public static double addThenSubtract(double x, double y, double z) {
        return BigDecimal.valueOf(x)
                .add(BigDecimal.valueOf(y))
                .subtract(BigDecimal.valueOf(z))
                .setScale(precision, BigDecimal.ROUND_HALF_UP)
                .doubleValue();
    }

    // Pattern: x / y, rounded half-even
    public static double divideScale6(double numerator, double denominator) {
        // Half-even at precision places: with 2, 1 / 8 = 0.125 gives 0.12; a zero denominator
        // throws ArithmeticException.
        return BigDecimal.valueOf(numerator)
                .divide(BigDecimal.valueOf(denominator), precision, BigDecimal.ROUND_HALF_EVEN)
                .doubleValue();
    }

    // Pattern: a / b, rounded half-even
    public static double divideRatio(double a, double b) {
        // Ties go to the even digit: 3 / 8 = 0.375 gives 0.38.
        return BigDecimal.valueOf(a)
                .divide(BigDecimal.valueOf(b), precision, BigDecimal.ROUND_HALF_EVEN)
                .doubleValue();
    }

    // Pattern: (value * 100) / total, safe for zero total
    public static double percentageOfTotal(double value, double total) {
        // Also true for -0.0; without this check the divide below would throw ArithmeticException.
        if (total == 0) {
            return 0;
        }
        // Fixed scale 2, not precision: value 1 of total 3 gives 100 / 3 = 33.33.
        double result = BigDecimal.valueOf(value)
                .multiply(BigDecimal.valueOf(100))
                .divide(BigDecimal.valueOf(total), 2, BigDecimal.ROUND_HALF_UP)
                .doubleValue();
        return result;
    }

    // The percentage value is of total, as percentageOfTotal gives it
    public static double toPercent(double value, double total) {
        return percentageOfTotal(value, total);
    }

    // Pattern: (value * percent) / 100
    public static double applyPercent(double base, double percent) {
        // Same steps as percentOf: 19.99 at 10 percent is 199.9 / 100 = 1.999, rounded to 2.00.
        return BigDecimal.valueOf(base)
                .multiply(BigDecimal.valueOf(percent))
                .divide(BigDecimal.valueOf(100), precision, BigDecimal.ROUND_HALF_UP)
                .doubleValue();
    }

    // Subtract + round
    public static double subtractRounded(double value, double subtract) {
        BigDecimal bigDecimal = BigDecimal.valueOf(value).subtract(BigDecimal.valueOf(subtract));
        return bigDecimal.setScale(precision, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    public static double calcTax(double total, double taxRate, boolean taxIncluded) {
        BigDecimal bigDecimal;
        // Tax is already inside total, so tax = total * rate / (100 + rate): 110 at 10 gives 1100
        // / 110 = 10.00. A rate of -100 makes the divisor zero and throws.
        if (taxIncluded) {
            bigDecimal = BigDecimal.valueOf(total)
                    .multiply(BigDecimal.valueOf(taxRate))
                    .divide(BigDecimal.valueOf(taxRate + 100), precision, BigDecimal.ROUND_HALF_UP);
        } else {
            // Tax is added on top: 100 at 10 gives 1000 / 100 = 10.00.
            bigDecimal = BigDecimal.valueOf(total)
                    .multiply(BigDecimal.valueOf(taxRate))
                    .divide(BigDecimal.valueOf(100), precision, BigDecimal.ROUND_HALF_UP);
        }
        return bigDecimal.doubleValue();
    }

    /**
     * Net total = (total - discount) + tax + charge + tip
     */
    public static double netTotal(double total, double discount, double tax, double charge, double tip) {
        // The 4 passed to setScale is the int value of BigDecimal.ROUND_HALF_UP: 50 - 5 + 4.5 + 0
        // + 0.005 = 49.505 gives 49.51.
        return BigDecimal.valueOf(total)
                .subtract(BigDecimal.valueOf(discount))
                .add(BigDecimal.valueOf(tax))
                .add(BigDecimal.valueOf(charge))
                .add(BigDecimal.valueOf(tip))
                .setScale(precision, 4)
                .doubleValue();
    }

    // ===== Rounding helpers =====
    public static double roundToMultiple(double value, double multiple) {
        // Math.round takes the nearest whole count of multiples, with ties going up: 7.3 to 0.5 is
        // 14.6, so 15, giving 7.5.
        return Math.round(value / multiple) * multiple;
    }

    public static double ceilToMultiple(double value, double multiple) {
        // 7.1 to 0.5 is 14.2, raised to 15, giving 7.5.
        return Math.ceil(value / multiple) * multiple;
    }

    public static double floorToMultiple(double value, double multiple) {
        // 7.4 to 0.5 is 14.8, lowered to 14, giving 7.0.
        return Math.floor(value / multiple) * multiple;
    }
}
