/*
 * Reads numeric locale settings, stored as strings in shared preferences, and parses them to int.
 */
package app.log;

import android.content.Context;

import app.locale.BasePreferences;

/** Reads locale settings from the shared preferences. */
public class LocalePreferences extends BasePreferences {

    public LocalePreferences(Context context) {
        super(context);
    }

    public int getFirstDayOfWeek() {
        // A missing key gives the default string, and a stored non-numeric string makes
        // Integer.parseInt throw NumberFormatException.
        return Integer.parseInt(preferences.getString("prefFirstDayOfWeek", "1"));
    }

    public int getLanguage() {
        return Integer.parseInt(preferences.getString("prefLang", "0"));
    }

}
