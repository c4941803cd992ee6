/*
 * Holds 42 int constants, one per language the app can name, each set from the matching entry of
 * the generated R.string class. Each value is a string resource id, so it turns into the display
 * text through the usual resource lookup such as Context.getString.
 */
package app.lang;

import com.dormevo.restpos.st.R;

/**
 * String resources of the language names (see app.format.LanguageCodes).
 */
public final class StringIds {

    /**
     * Private, so the class is never instantiated and only carries its static constants.
     */
    private StringIds() {
    }

    /**
     * Each field name is the resource name without its lang prefix and with a lower-case first
     * letter, so renaming a resource means changing the matching line here as well.
     */
    public static final int english = R.string.langEnglish;
    public static final int traditionalChinese = R.string.langTraditionalChinese;
    public static final int simplifiedChinese = R.string.langSimplifiedChinese;
    public static final int spanish = R.string.langSpanish;
    public static final int italian = R.string.langItalian;
    public static final int german = R.string.langGerman;
    public static final int greek = R.string.langGreek;
    public static final int french = R.string.langFrench;
    public static final int portuguese = R.string.langPortuguese;
    public static final int dutch = R.string.langDutch;
    public static final int hungarian = R.string.langHungarian;
    public static final int indonesian = R.string.langIndonesian;
    public static final int russian = R.string.langRussian;
    public static final int danish = R.string.langDanish;
    public static final int finnish = R.string.langFinnish;
    public static final int swedish = R.string.langSwedish;
    public static final int norwegian = R.string.langNorwegian;
    public static final int japanese = R.string.langJapanese;
    public static final int korean = R.string.langKorean;
    public static final int thai = R.string.langThai;
    public static final int turkish = R.string.langTurkish;
    public static final int czech = R.string.langCzech;
    public static final int catalan = R.string.langCatalan;
    public static final int ukrainian = R.string.langUkrainian;
    public static final int filipino = R.string.langFilipino;
    public static final int vietnamese = R.string.langVietnamese;
    public static final int lithuanian = R.string.langLithuanian;
    public static final int arabic = R.string.langArabic;
    public static final int malay = R.string.langMalay;
    public static final int slovak = R.string.langSlovak;
    /**
     * Regional variants have fields and resources of their own beside the base language, so the
     * Colombian, Mexican and Peruvian Spanish names and the Canadian, UK and Australian English
     * names resolve apart from plain Spanish and English.
     */
    public static final int spanishColombia = R.string.langSpanishColombia;
    public static final int spanishMexico = R.string.langSpanishMexico;
    public static final int spanishPeru = R.string.langSpanishPeru;
    public static final int polish = R.string.langPolish;
    public static final int englishCanada = R.string.langEnglishCanada;
    public static final int englishUk = R.string.langEnglishUk;
    public static final int englishAustralia = R.string.langEnglishAustralia;
    public static final int bulgarian = R.string.langBulgarian;
    public static final int romanian = R.string.langRomanian;
    public static final int estonian = R.string.langEstonian;
    public static final int slovenian = R.string.langSlovenian;
    public static final int latvian = R.string.langLatvian;
}
