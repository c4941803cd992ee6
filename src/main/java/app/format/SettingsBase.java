package app.format;

import android.content.Context;

import app.locale.BasePreferences;

/** Base of AppSettings: the shared preferences (see BasePreferences) and the app language. */
public class SettingsBase extends BasePreferences {

    public SettingsBase(Context context) {
        super(context);
    }

    /** The language chosen in the settings (prefLang, an index stored as text), 0 by default. */
    public int getLanguage() {
        try {
            return Integer.parseInt(prefs.getString("prefLang", "0"));
        } catch (NumberFormatException | ClassCastException e) {
            return 0;
        }
    }
}
