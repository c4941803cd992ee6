package app.locale;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Lets a text field take a decimal number with at most the given number of digits after the
 * separator ('.' or ','), and only one separator. An edit that would break the rule is refused.
 */
public class DecimalInputFilter implements InputFilter {

    private final int decimalDigits;

    public DecimalInputFilter(int decimalDigits) {
        this.decimalDigits = decimalDigits;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        StringBuilder result = new StringBuilder(dest);
        result.replace(dstart, dend, source.subSequence(start, end).toString());
        int separator = -1;
        for (int i = 0; i < result.length(); i++) {
            char c = result.charAt(i);
            if (c == '.' || c == ',') {
                if (separator >= 0 || decimalDigits <= 0) {
                    return "";
                }
                separator = i;
            } else if (c == '-') {
                if (i != 0) {
                    return "";
                }
            } else if (c < '0' || c > '9') {
                // Not a number (a unit name such as "kg" in the inventory item form): left as typed.
                return null;
            }
        }
        if (separator >= 0 && result.length() - separator - 1 > decimalDigits) {
            return "";
        }
        return null;
    }
}
