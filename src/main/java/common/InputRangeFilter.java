package common;

import android.text.InputFilter;
import android.text.Spanned;

/** Lets a whole-number field hold only values from min to max (an empty field is allowed). */
public class InputRangeFilter implements InputFilter {

    private final int min;
    private final int max;

    public InputRangeFilter(String min, String max) {
        this.min = Integer.parseInt(min);
        this.max = Integer.parseInt(max);
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        String result = new StringBuilder(dest).replace(dstart, dend, source.subSequence(start, end).toString()).toString();
        if (result.isEmpty()) {
            return null;
        }
        try {
            int value = Integer.parseInt(result);
            if (value >= min && value <= max) {
                return null;
            }
        } catch (NumberFormatException ignored) {
            // not a whole number
        }
        return "";
    }
}
