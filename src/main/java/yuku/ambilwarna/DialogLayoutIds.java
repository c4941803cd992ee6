/*
 * Holds the dialog layout resource id from this package's R class in a constant set when the class
 * loads.
 */
package yuku.ambilwarna;

public final class DialogLayoutIds {
    public static final int layoutId;

    static {
        layoutId = R.layout.ambilwarna_dialog;
    }
}
