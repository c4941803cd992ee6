package app.locale;

/** Printer header and footer texts keep line breaks as "\n"; shown for editing as real breaks. */
public final class LocaleUtils {

    private LocaleUtils() {
    }

    public static String toDisplayText(String text) {
        return text == null ? "" : text.replace("\\n", "\n");
    }
}
