package util;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Lets only the printable characters of a barcode (ASCII letters, digits and symbols) into the
 * barcode field; the line break or tab a scanner sends after the code is dropped.
 */
public class BarcodeFilter implements InputFilter {

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        StringBuilder kept = new StringBuilder();
        for (int i = start; i < end; i++) {
            char c = source.charAt(i);
            if (c > ' ' && c < 127) {
                kept.append(c);
            }
        }
        return kept.length() == end - start ? null : kept;
    }
}
