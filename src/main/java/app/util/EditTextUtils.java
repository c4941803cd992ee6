package app.util;

import android.widget.EditText;

import app.format.NumberParser;

/**
 * The + and - buttons next to number fields: the field's value goes up or down by 1. Whole
 * number fields stay whole and do not go below 0; fields with decimals show the given number of
 * decimals, and those marked "Digits" (cost, warning quantity) may go below 0.
 */
public final class EditTextUtils {

    private EditTextUtils() {
    }

    static double value(EditText edit) {
        return NumberParser.parseDouble(edit.getText().toString());
    }

    static void show(EditText edit, String text) {
        edit.setText(text);
        edit.setSelection(edit.getText().length());
    }

    /** Adds step to a whole-number field, not going below 0. */
    static void stepWhole(EditText edit, int step) {
        long v = Math.round(value(edit)) + step;
        show(edit, String.valueOf(Math.max(0, v)));
    }

    /** Adds step to a decimal field; with floor it does not go below 0. */
    static void stepDecimal(EditText edit, int step, int decimals, boolean floor) {
        double v = value(edit) + step;
        if (floor && v < 0) {
            v = 0;
        }
        show(edit, NumberFormatter.fixed(v, decimals));
    }

    public static void increment(EditText edit) {
        stepWhole(edit, 1);
    }

    public static void decrement(EditText edit) {
        stepWhole(edit, -1);
    }

    public static void increase(EditText edit) {
        stepWhole(edit, 1);
    }

    public static void decrease(EditText edit) {
        stepWhole(edit, -1);
    }

    public static void increaseNumber(EditText edit) {
        stepWhole(edit, 1);
    }

    public static void decreaseNumber(EditText edit) {
        stepWhole(edit, -1);
    }

    public static void addNumber(EditText edit, int decimals) {
        stepDecimal(edit, 1, decimals, true);
    }

    public static void subtractNumber(EditText edit, int decimals) {
        stepDecimal(edit, -1, decimals, true);
    }

    public static void subtractNumberDigits(EditText edit, int decimals) {
        stepDecimal(edit, -1, decimals, false);
    }

    public static void increasePrice(EditText edit, int decimals) {
        stepDecimal(edit, 1, decimals, true);
    }

    public static void decreasePrice(EditText edit, int decimals) {
        stepDecimal(edit, -1, decimals, true);
    }
}
