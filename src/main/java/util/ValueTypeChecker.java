package util;

/**
 * What kind of value an imported setting holds, so that it is stored with the right type:
 * "true"/"false", a whole number that fits an int, or a decimal number.
 */
public final class ValueTypeChecker {

    private ValueTypeChecker() {
    }

    public static boolean isBoolean(String value) {
        return "true".equalsIgnoreCase(value) || "false".equalsIgnoreCase(value);
    }

    public static boolean isInteger(String value) {
        if (value == null) {
            return false;
        }
        try {
            Integer.parseInt(value.trim());
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    public static boolean isDecimal(String value) {
        if (value == null || value.trim().isEmpty()) {
            return false;
        }
        try {
            float f = Float.parseFloat(value.trim());
            return !Float.isNaN(f) && !Float.isInfinite(f);
        } catch (NumberFormatException e) {
            return false;
        }
    }
}
