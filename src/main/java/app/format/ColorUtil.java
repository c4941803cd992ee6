package app.format;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;

/**
 * Colours of items and categories, stored as text ("#RRGGBB", "#AARRGGBB" or a colour name), and
 * the text colours of the current theme.
 */
public final class ColorUtil {

    private ColorUtil() {
    }

    /** The stored colour; black when the text is empty or not a colour. */
    public static int parseColor(String color) {
        if (color == null || color.trim().isEmpty()) {
            return Color.BLACK;
        }
        String c = color.trim();
        if (!c.startsWith("#") && c.matches("[0-9a-fA-F]{6}|[0-9a-fA-F]{8}")) {
            c = "#" + c;
        }
        try {
            return Color.parseColor(c);
        } catch (IllegalArgumentException e) {
            return Color.BLACK;
        }
    }

    public static int toColor(String color) {
        return parseColor(color);
    }

    /** The primary text colour of the theme of the context. */
    public static int getTextColor(Context context) {
        return themeColor(context, android.R.attr.textColorPrimary);
    }

    public static int getDefaultTextColor(Context context) {
        return themeColor(context, android.R.attr.textColorPrimary);
    }

    /** The accent colour of the theme (checked marks). */
    public static int getColor(Context context) {
        return themeColor(context, android.R.attr.colorAccent);
    }

    private static int themeColor(Context context, int attr) {
        TypedArray a = context.obtainStyledAttributes(new int[]{attr});
        try {
            return a.getColor(0, Color.BLACK);
        } finally {
            a.recycle();
        }
    }
}
