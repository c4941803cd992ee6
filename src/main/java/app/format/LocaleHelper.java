/*
 * Builds the app's Locale from the stored language id and applies it to a Context. getAppLocale
 * first seeds the preference from the system locale if it is empty, then reads the id and converts
 * it through LanguageCodes into a Locale. createLocalizedContext passes that Locale to
 * applyLocale, which sets the JVM default and returns a context configured for it.
 */
package app.format;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.preference.PreferenceManager;

import java.util.Locale;

import app.log.LocaleCache;
import app.log.LocalePreferences;

public class LocaleHelper {

    public static Locale getAppLocale(Context context) {
        //make sure a language preference is stored
        ensureLanguagePreference(context);
        LocalePreferences sp=new LocalePreferences(context);
        String langId = LanguageCodes.idToLocaleCode(
                    sp.getLanguage());
        new StringBuilder().append("===>preference language:").append(langId);
        String[] values = langId.split("_");
        // Indexing [1] relies on every code from idToLocaleCode having one underscore; e.g. id 4
        // gives "de_DE" and then Locale("de", "DE").
        return new Locale(values[0], values[1]);
    }

    //force system set language as default language
    public static void ensureLanguagePreference(Context context) {
        //get shared preference
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        //the language in shared preference is not set yet
        if (sharedPreferences.getString("prefLang","").equals("")) {
            SharedPreferences.Editor editor = sharedPreferences.edit();
            //get system language
            String systemLocal = Locale.getDefault().toString();

            //store system language to shared preference
            editor.putString("prefLang",""+LanguageCodes.localeToId(systemLocal));
            // Also keeps the raw system locale string, e.g. "de_AT", beside the id "4" stored
            // under prefLang.
            editor.putString("prefLangSys",systemLocal);
            //apply changes
            editor.apply();
        }
    }
    public static Context createLocalizedContext(Context context) {
        return applyLocale(context, getAppLocale(context));
    }

    private static Context applyLocale(Context context, Locale locale) {
        // Changes the process-wide default, so later Locale.getDefault calls return the app
        // language; ensureLanguagePreference reads that default only while prefLang is still
        // empty.
        Locale.setDefault(locale);

        Resources res = context.getResources();
        Configuration config = new Configuration(res.getConfiguration());
        config.setLocale(locale);

        // The context passed in is not changed; callers must use the returned context to get
        // localized resources.
        Context localizedContext = context.createConfigurationContext(config);

        LocaleCache.update(locale);

        return localizedContext;
    }
}
