package app.format;

import android.widget.EditText;

import app.util.NumberFormatter;

/**
 * The + and - buttons next to amount and quantity fields: the value goes up or down by 1. Whole
 * number fields stay whole; with decimals the field shows that many. decrement stops at 0,
 * decrementNoLimit may go below it.
 */
public final class AmountButtonHelper {

    private AmountButtonHelper() {
    }

    private static void show(EditText edit, String text) {
        edit.setText(text);
        edit.setSelection(edit.getText().length());
    }

    private static void stepWhole(EditText edit, int step) {
        long v = Math.round(NumberParser.parseDouble(edit.getText().toString())) + step;
        show(edit, String.valueOf(Math.max(0, v)));
    }

    private static void stepDecimal(EditText edit, int step, int decimals, boolean floor) {
        double v = NumberParser.parseDouble(edit.getText().toString()) + step;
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

    public static void increment(EditText edit, int decimals) {
        stepDecimal(edit, 1, decimals, true);
    }

    public static void add(EditText edit, int decimals) {
        stepDecimal(edit, 1, decimals, true);
    }

    public static void decrement(EditText edit, int decimals) {
        stepDecimal(edit, -1, decimals, true);
    }

    public static void subtract(EditText edit, int decimals) {
        stepDecimal(edit, -1, decimals, true);
    }

    public static void decrementNoLimit(EditText edit, int decimals) {
        stepDecimal(edit, -1, decimals, false);
    }
}
