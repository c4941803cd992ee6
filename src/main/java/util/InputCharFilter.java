package util;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Keeps quotes, backslashes and control characters out of a search field, so that the text can
 * be matched as typed.
 */
public class InputCharFilter implements InputFilter {

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        StringBuilder kept = new StringBuilder();
        for (int i = start; i < end; i++) {
            char c = source.charAt(i);
            if (c != '\'' && c != '"' && c != '\\' && !Character.isISOControl(c)) {
                kept.append(c);
            }
        }
        return kept.length() == end - start ? null : kept;
    }
}
