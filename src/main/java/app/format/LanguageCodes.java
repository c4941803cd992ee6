/*
 * Translates between the app's numeric language ids, locale code strings, display names and
 * country codes. localeToId turns a system locale string such as "de_AT" into an id.
 * idToLocaleCode turns an id back into a "language_COUNTRY" code, and getLanguageName turns an id
 * into a localized name through a Context. countryToId uses its own numbering, separate from the
 * language ids, and isSupportedId tests an id against a fixed exclusion set. All methods are
 * static and keep no state; unmatched input in the four lookups falls back to the English entry or
 * to 0.
 */
package app.format;

import android.content.Context;

import app.lang.StringIds;

public class LanguageCodes {

    /**
     * Resolves an id to a name through context.getString, so the text follows the locale
     * configuration of the Context passed in. Several ids share a name: 1 and 40 both give
     * traditional Chinese, and 8 and 60 both give Portuguese. Any id without a case, including 0,
     * negatives and gaps such as 34, gives the English name. Case 33 (Polish) sits out of numeric
     * order, which has no effect on a switch.
     */
    public static String getLanguageName(Context context, int id) {
        switch (id) {
            case 1:
                return context.getString(StringIds.traditionalChinese);
            case 2:
                return context.getString(StringIds.spanish);
            case 3:
                return context.getString(StringIds.italian);
            case 33:
                return context.getString(StringIds.polish);
            case 4:
                return context.getString(StringIds.german);
            case 5:
                return context.getString(StringIds.greek);
            case 6:
                return context.getString(StringIds.simplifiedChinese);
            case 7:
                return context.getString(StringIds.french);
            case 8:
                return context.getString(StringIds.portuguese);
            case 9:
                return context.getString(StringIds.dutch);
            case 10:
                return context.getString(StringIds.hungarian);
            case 11:
                return context.getString(StringIds.indonesian);
            case 12:
                return context.getString(StringIds.russian);
            case 13:
                return context.getString(StringIds.danish);
            case 14:
                return context.getString(StringIds.finnish);
            case 15:
                return context.getString(StringIds.swedish);
            case 16:
                return context.getString(StringIds.norwegian);
            case 17:
                return context.getString(StringIds.japanese);
            case 18:
                return context.getString(StringIds.korean);
            case 19:
                return context.getString(StringIds.thai);
            case 20:
                return context.getString(StringIds.turkish);
            case 21:
                return context.getString(StringIds.czech);
            case 22:
                return context.getString(StringIds.catalan);
            case 23:
                return context.getString(StringIds.ukrainian);
            case 24:
                return context.getString(StringIds.filipino);
            case 25:
                return context.getString(StringIds.vietnamese);
            case 26:
                return context.getString(StringIds.lithuanian);
            case 27:
                return context.getString(StringIds.arabic);
            case 28:
                return context.getString(StringIds.malay);
            case 29:
                return context.getString(StringIds.slovak);
            case 30:
                return context.getString(StringIds.spanishColombia);
            case 31:
                return context.getString(StringIds.spanishMexico);
            case 32:
                return context.getString(StringIds.spanishPeru);
            case 40:
                return context.getString(StringIds.traditionalChinese);
            case 50:
                return context.getString(StringIds.englishCanada);
            case 51:
                return context.getString(StringIds.englishUk);
            case 52:
                return context.getString(StringIds.englishAustralia);
            case 60:
                return context.getString(StringIds.portuguese);
            case 70:
                return context.getString(StringIds.bulgarian);
            case 71:
                return context.getString(StringIds.romanian);
            case 72:
                return context.getString(StringIds.estonian);
            case 73:
                return context.getString(StringIds.slovenian);
            case 74:
                return context.getString(StringIds.latvian);
            default:
                return context.getString(StringIds.english);
        }
    }


    /**
     * Every code returned has exactly one underscore with the language part first.
     * LocaleHelper.getAppLocale splits on "_" and reads both halves, so a new case must keep that
     * shape. Ids that share a name share a code too: 1 and 40 give "zh_TW", and 8 and 60 give
     * "pt_PT". A round trip through localeToId therefore maps 8 to 60 and 40 to 1. Unknown ids, 0
     * included, give "en_US".
     */
    public static String idToLocaleCode(int id) {
        switch (id) {
            case 1:
                return "zh_TW";
            case 2:
                return "es_ES";
            case 3:
                return "it_IT";
            case 33:
                return "pl_PL";
            case 4:
                return "de_DE";
            case 5:
                return "el_GR";
            case 6:
                return "zh_CN";
            case 7:
                return "fr_FR";
            case 8:
                return "pt_PT";
            case 9:
                return "nl_NL";
            case 10:
                return "hu_HU";
            case 11:
                return "in_IN";
            case 12:
                return "ru_RU";
            case 13:
                return "da_DA";
            case 14:
                return "fi_FI";
            case 15:
                return "sv_SV";
            case 16:
                return "no_No";
            case 17:
                return "ja_JA";
            case 18:
                return "ko_KO";
            case 19:
                return "th_TH";
            case 20:
                return "tr_TR";
            case 21:
                return "cs_CZ";
            case 22:
                return "ca_CA";
            case 23:
                return "uk_UA";
            case 24:
                return "fil_PH";
            case 25:
                return "vi_VI";
            case 26:
                return "lt_LT";
            case 27:
                return "ar_AR";
            case 28:
                return "ms_MY";
            case 29:
                return "sk_SK";
            case 70:
                return "bg_BG";
            case 71:
                return "ro_RO";
            case 72:
                return "et_EE";
            case 73:
                return "sl_SL";
            case 74:
                return "lv_LV";
            case 30:
                return "es_CO";
            case 31:
                return "es_MX";
            case 32:
                return "es_PE";
            case 40:
                return "zh_TW";
            case 50:
                return "en_CA";
            case 51:
                return "en_UK";
            case 52:
                return "en_AU";
            case 60:
                return "pt_PT";
            default:
                return "en_US";
        }
    }

    /**
     * Maps a two-letter country code to a number from its own table, not to a language id: "CA"
     * gives 1 here, while id 1 in getLanguageName is traditional Chinese and localeToId gives 50
     * for "en_CA". Matching is exact and case-sensitive, so "de" falls to 0 like any unlisted
     * code. A null argument throws NullPointerException, because a switch on a String dereferences
     * it.
     */
    public static int countryToId(String country) {
        switch (country) {
            // Each of these codes falls through to the one shared result, 3.
            case "AD":
            case "BE":
            case "CY":
            case "DE":
            case "ER":
            case "ES":
            case "FI":
            case "FR":
            case "GF":
            case "GR":
            case "IE":
            case "IT":
            case "LU":
            case "MC":
            case "MT":
            case "NL":
            case "PM":
            case "PT":
            case "SI":
            case "SK":
            case "SM":
            case "TF":
            case "VA":
            case "YT":
                return 3;
            case "AL":
                return 6;
            case "AR":
                return 7;
            case "AU":
                return 8;
            case "BA":
                return 41;
            case "BR":
                return 9;
            case "CA":
                return 1;
            case "CH":
                return 10;
            case "CN":
                return 5;
            case "CO":
                return 11;
            case "CR":
                return 12;
            case "CZ":
                return 13;
            case "DK":
                return 14;
            case "DO":
                return 15;
            case "EG":
                return 16;
            case "GB":
                return 2;
            case "HK":
                return 4;
            case "HR":
                return 17;
            case "HU":
                return 18;
            case "IL":
                return 20;
            case "IN":
                return 21;
            case "IR":
                return 19;
            case "JP":
                return 22;
            case "KR":
                return 23;
            case "MX":
                return 24;
            case "MY":
                return 25;
            case "NO":
                return 26;
            case "NZ":
                return 27;
            case "PH":
                return 28;
            case "PK":
                return 29;
            case "PL":
                return 30;
            case "RU":
                return 31;
            case "SA":
                return 32;
            case "SE":
                return 33;
            case "SG":
                return 34;
            case "TH":
                return 35;
            case "TR":
                return 36;
            case "TW":
                return 37;
            case "UA":
                return 38;
            case "VN":
                return 39;
            case "ZA":
                return 40;
            // Unlisted codes, and the empty string, give 0.
            default:
                return 0;
        }
    }


    /**
     * Tests the string against each pattern in order and returns the first hit, so the order
     * decides the result. Most tests use contains on a lowercase language prefix plus underscore,
     * so any region or suffix is accepted: "de_AT" gives 4 and "fr_CA" gives 7. A bare language
     * with no underscore, such as "de", matches nothing and gives 0. A null argument throws
     * NullPointerException at the first contains call.
     */
    public static int localeToId(String locale) {
        // Hong Kong is grouped with Taiwan, so "zh_HK" gives 1, which idToLocaleCode later turns
        // into "zh_TW".
        if (locale.contains("zh_TW") || locale.contains("zh_HK")) { //台湾
            return 1;
        }
        // The three exact Spanish regions are tested before the general "es_" check, which would
        // otherwise give them 2.
        if (locale.equals("es_CO")) { //哥倫比亞
            return 30;
        }
        if (locale.equals("es_MX")) { //墨西哥
            return 31;
        }
        if (locale.equals("es_PE")) { //秘鲁
            return 32;
        }
        // Reached only by Spanish regions other than the three exact matches above, e.g. "es_AR"
        // gives 2.
        if (locale.equals("es_ES") || locale.contains("es_")) { //西班牙
            return 2;
        }
        if (locale.equals("it_IT") || locale.contains("it_")) { //義大利
            return 3;
        }
        if (locale.equals("de_DE") || locale.contains("de_")) { //德國
            return 4;
        }
        if (locale.equals("el_GR") || locale.contains("el_")) { //希臘
            return 5;
        }
        if (locale.equals("nl_NL") || locale.contains("nl_")) { //荷蘭
            return 9;
        }
        if (locale.equals("hu_HU") || locale.contains("hu_")) { //匈牙利
            return 10;
        }
        if (locale.equals("pl_PL") || locale.contains("pl_")) { //波蘭
            return 33;
        }
        if (locale.equals("fr_FR") || locale.contains("fr_")) { //法國
            return 7;
        }
        // Portuguese locales get 60, not 8; both ids name Portuguese and both map to "pt_PT".
        if (locale.equals("pt_PT") || locale.contains("pt_")) { //葡萄牙
            return 60;
        }
        // Only a string containing "zh_CN" reaches the simplified Chinese id. Other Chinese
        // regions not caught by the first test, such as "zh_SG", match no later pattern and end at
        // 0.
        if (locale.contains("zh_CN")) { //中國
            return 6;
        }
        if (locale.equals("in_IN") || locale.contains("in_")) {
            return 11;
        }
        if (locale.equals("ru_RU") || locale.contains("ru_")) { //俄羅斯
            return 12;
        }
        if (locale.equals("da_DA") || locale.contains("da_")) { //丹麥
            return 13;
        }
        if (locale.equals("fi_FI") || locale.contains("fi_")) { //芬蘭
            return 14;
        }
        if (locale.equals("sv_SV") || locale.contains("sv_")) { //瑞典
            return 15;
        }
        // Both the "no" and the "nb" prefix count as Norwegian and give 16.
        if (locale.equals("no_No") || locale.contains("no_") || locale.equals("nb_NB") || locale.contains("nb_")) { //挪威
            return 16;
        }
        if (locale.equals("ja_JA") || locale.contains("ja_")) { //日本
            return 17;
        }
        if (locale.equals("ko_KO") || locale.contains("ko_")) { //韓國
            return 18;
        }
        if (locale.equals("th_TH") || locale.contains("th_")) { //泰國
            return 19;
        }
        if (locale.equals("tr_TR") || locale.contains("tr_")) { //土耳其
            return 20;
        }
        if (locale.equals("sk_SK") || locale.contains("sk_")) { //斯洛伐克
            return 29;
        }
        if (locale.equals("cs_CZ") || locale.contains("cs_")) { //捷克
            return 21;
        }
        if (locale.equals("ca_CA") || locale.contains("ca_")) { //加泰羅尼亞
            return 22;
        }
        if (locale.equals("uk_UA") || locale.contains("uk_")) { //烏克蘭
            return 23;
        }
        if (locale.equals("ro_RO") || locale.contains("ro_")) { //羅馬尼亞
            return 71;
        }
        if (locale.equals("fil_PH") || locale.contains("fil_")) { //菲律賓
            return 24;
        }
        if (locale.equals("vi_VI") || locale.contains("vi_")) { //越南
            return 25;
        }
        if (locale.equals("lt_LT") || locale.contains("lt_")) { //立陶尼亞
            return 26;
        }
        if (locale.equals("ms_MY") || locale.contains("ms_")) { //马来西亚
            return 28;
        }
        if (locale.equals("ro_RO") || locale.contains("ro_")) { //罗马尼亚
            return 71;
        }
        if (locale.equals("bg_BG") || locale.contains("bg_")) { //保加利亚
            return 70;
        }
        if (locale.equals("lv_LV") || locale.contains("lv_")) { //拉托维亚
            return 74;
        }
        if (locale.equals("et_EE") || locale.contains("et_")) { //爱沙尼亚
            return 72;
        }
        if (locale.equals("sl_SL") || locale.contains("sl_")) { //斯洛文尼亚
            return 73;
        }
        if (locale.equals("ar_AR") || locale.contains("ar_")) { //阿拉伯语
            return 27;
        }
        // The three English regions need exact matches. Any other English locale, such as "en_GB"
        // or "en_IN", falls into the next test and gives 0.
        if (locale.equals("en_CA")) { //英语 加拿大
            return 50;
        }
        if (locale.equals("en_UK")) { //英语 英国
            return 51;
        }
        if (locale.equals("en_AU")) { //英语 澳大利亚
            return 52;
        }
        if (locale.equals("en_US") || locale.contains("en_")) { //英语 美国 other english use as default as well
            return 0;
        }
        // Strings that match no pattern also give 0, the same id as US English.
        return 0;
    }

    /**
     * Returns false for ids 0, 2, 3, 4, 7, 9 and 40, and true for every other int, including
     * values with no language entry such as -1 or 99.
     */
    public static boolean isSupportedId(int languageId) {
        return languageId !=4 && languageId !=0 && languageId !=2 && languageId !=7 && languageId !=40 && languageId !=9 && languageId !=3;
    }
}
