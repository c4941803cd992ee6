package app.locale;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

import app.pos.pref.PreferencesEditor;

/**
 * Base of the settings classes: the app's default shared preferences (the store the settings
 * screens write to), exposed to subclasses as {@code prefs} and {@code preferences}, with typed
 * writers. Each write is applied at once.
 */
public class BasePreferences implements PreferencesEditor {

    protected final SharedPreferences prefs;
    protected final SharedPreferences preferences;

    public BasePreferences(Context context) {
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        preferences = prefs;
    }

    @Override
    public void put(String key, Object value) {
        SharedPreferences.Editor editor = prefs.edit();
        if (value == null) {
            editor.remove(key);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof Double) {
            editor.putFloat(key, ((Double) value).floatValue());
        } else {
            editor.putString(key, value.toString());
        }
        editor.apply();
    }

    @Override
    public void putBoolean(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }

    @Override
    public void putInt(String key, int value) {
        prefs.edit().putInt(key, value).apply();
    }

    @Override
    public void putString(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    public void setFloat(String key, float value) {
        prefs.edit().putFloat(key, value).apply();
    }

    public void saveFloat(String key, float value) {
        setFloat(key, value);
    }

    public void setValue(String key, String value) {
        putString(key, value);
    }

    public void saveString(String key, String value) {
        putString(key, value);
    }

    public boolean getBoolean(String key) {
        return prefs.getBoolean(key, false);
    }

    public void saveBoolean(String key, boolean value) {
        putBoolean(key, value);
    }

    public void putFloat(String key, float value) {
        setFloat(key, value);
    }

    public boolean isPrefEnabled(String key) {
        return getBoolean(key);
    }

    /** The 24-hour clock unless the settings say otherwise (prefTimeFormat). */
    public boolean is24HourFormat() {
        return prefs.getBoolean("prefTimeFormat", true);
    }

    /** The date pattern chosen for the country (prefDateFormat), "yyyy-MM-dd" by default. */
    public String getDateFormat() {
        return prefs.getString("prefDateFormat", "yyyy-MM-dd");
    }

    /** "HH:mm" on the 24-hour clock, else "hh:mm a". */
    public String getTimeFormat() {
        return is24HourFormat() ? "HH:mm" : "hh:mm a";
    }
}
