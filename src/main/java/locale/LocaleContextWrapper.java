package locale;

import android.app.Activity;
import android.content.Context;

import app.format.LocaleHelper;

/** Gives screens and services the language chosen in the settings (see LocaleHelper). */
public final class LocaleContextWrapper {

    private LocaleContextWrapper() {
    }

    /** The context with the chosen language, for attachBaseContext. */
    public static Context wrap(Context base) {
        return LocaleHelper.createLocalizedContext(base);
    }

    /** After the language setting changed: the activity is built again in the new language. */
    public static void update(Activity activity) {
        LocaleHelper.createLocalizedContext(activity);
        activity.recreate();
    }
}
