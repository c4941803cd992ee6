package util;

import app.format.ColorUtil;

/** Colours of items and categories stored as text ("#RRGGBB"); black when unreadable. */
public final class ColorUtils {

    private ColorUtils() {
    }

    public static int parseColor(String color) {
        return ColorUtil.parseColor(color);
    }

    public static int toColor(String color) {
        return ColorUtil.parseColor(color);
    }
}
