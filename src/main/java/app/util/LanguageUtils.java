package app.util;

import android.content.Context;

import app.format.LanguageCodes;

/** Names and locale codes of the app's language ids (see LanguageCodes). */
public final class LanguageUtils {

    private LanguageUtils() {
    }

    public static String getLanguageName(Context context, int id) {
        return LanguageCodes.getLanguageName(context, id);
    }

    public static String getDisplayName(Context context, int id) {
        return LanguageCodes.getLanguageName(context, id);
    }

    /** The locale code of the id, such as "en_US". */
    public static String toLocaleCode(int id) {
        return LanguageCodes.idToLocaleCode(id);
    }
}
