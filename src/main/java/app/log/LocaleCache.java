package app.log;

import java.util.Locale;

/** The locale the app currently shows, set when a localized context is made. */
public final class LocaleCache {

    private static volatile Locale current = Locale.getDefault();

    private LocaleCache() {
    }

    public static void update(Locale locale) {
        current = locale;
    }
}
