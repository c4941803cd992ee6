/*
 * Holds the title, subtitle and value view ids of the dialog layout, taken from this package's R
 * class when the class loads.
 */
package yuku.ambilwarna;

public final class DialogViewIds {
    public static final int subtitleId;
    public static final int titleId;
    public static final int valueId;

    static {
        titleId = R.id.ambilwarna_title;
        subtitleId = R.id.ambilwarna_subtitle;
        valueId = R.id.ambilwarna_value;
    }
}
