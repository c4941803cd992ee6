package app.locale;

import util.ValueTypeChecker;

/** What kind of value an imported setting holds (see ValueTypeChecker). */
public final class ValueTypes {

    private ValueTypes() {
    }

    public static boolean isBoolean(String value) {
        return ValueTypeChecker.isBoolean(value);
    }

    public static boolean isInteger(String value) {
        return ValueTypeChecker.isInteger(value);
    }

    public static boolean isFloat(String value) {
        return ValueTypeChecker.isDecimal(value);
    }
}
