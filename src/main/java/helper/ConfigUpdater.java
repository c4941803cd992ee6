package helper;

import android.content.Context;

import java.util.Locale;

import app.format.LocaleHelper;
import app.log.LocaleCache;

/**
 * After the device configuration changed: the language chosen in the settings becomes the
 * default locale again (see LocaleHelper).
 */
public final class ConfigUpdater {

    private ConfigUpdater() {
    }

    public static void update(Context context) {
        Locale locale = LocaleHelper.getAppLocale(context);
        Locale.setDefault(locale);
        LocaleCache.update(locale);
    }
}
