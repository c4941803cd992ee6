package app.pos.pref;

/** Writes single settings (see BasePreferences, which every settings class extends). */
public interface PreferencesEditor {

    /** Stores a value under the key by its type (Boolean, Integer, Long, Float, Double, String). */
    void put(String key, Object value);

    void putBoolean(String key, boolean value);

    void putInt(String key, int value);

    void putString(String key, String value);
}
