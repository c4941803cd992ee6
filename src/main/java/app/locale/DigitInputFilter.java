package app.locale;

import android.text.InputFilter;
import android.text.Spanned;

/** Lets only the digits 0-9 into a field (staff account numbers). */
public class DigitInputFilter implements InputFilter {

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        StringBuilder kept = new StringBuilder();
        for (int i = start; i < end; i++) {
            char c = source.charAt(i);
            if (c >= '0' && c <= '9') {
                kept.append(c);
            }
        }
        return kept.length() == end - start ? null : kept;
    }
}
