/*
 * Maps a two-letter country code to a three-letter currency code through one switch, falling back
 * to "USD". CountryLocales.forCountry stores the result as the locale's currency code.
 */
package app.locale;

public class CurrencyCodes {

    /**
     * The switch compares with String.equals, so matching is case-sensitive ("mx" gives USD) and a
     * null country throws NullPointerException. Each case returns directly, so no break is needed.
     */
    public static String currencyForCountry(String country) {
        switch (country) {
            case "MX":
                return "MXN";
            case "LT":
            // Codes listed together fall through to one return, so both "FR" and "DE" give "EUR".
            case "SM":
            case "MC":
            case "YT":
            case "PT":
            case "FI":
            case "ER":
            case "VA":
            case "LV":
            case "AD":
            case "IE":
            case "TF":
            case "DE":
            case "GF":
            case "NL":
            case "CY":
            case "SK":
            case "EE":
            case "MT":
            case "IT":
            case "ES":
            case "RO":
            case "SI":
            case "FR":
            case "LU":
            case "PM":
            case "GR":
            case "BE":
            case "BG":
                return "EUR";
            case "BR":
                return "BRL";
            case "IN":
                return "INR";
            case "HU":
                return "HUF";
            case "PH":
                return "PHP";
            case "IR":
                return "IRR";
            case "AR":
                return "ARS";
            case "SA":
                return "SAR";
            case "NO":
                return "NOK";
            case "CN":
                return "CNY";
            case "MY":
                return "MYR";
            case "HK":
                return "HKD";
            case "GB":
                return "GBP";
            case "SE":
                return "SEK";
            case "RU":
                return "RUB";
            case "CO":
                return "COP";
            case "HR":
                return "HRK";
            // CS and RS share one result, just as they share one case in
            // CountryLocales.forCountry.
            case "CS":
            case "RS":
                return "RSD";
            case "CA":
                return "CAD";
            case "CH":
                return "CHF";
            case "DO":
                return "DOP";
            case "DK":
                return "DKK";
            case "NZ":
                return "NZD";
            case "CR":
                return "CRC";
            case "CZ":
                return "CZK";
            case "SG":
                return "SGD";
            case "KR":
                return "KRW";
            case "IL":
                return "ILS";
            case "PL":
                return "PLN";
            case "MO":
                return "MOP";
            case "ZA":
                return "ZAR";
            case "PK":
                return "PKR";
            case "EG":
                return "EGP";
            case "JP":
                return "JPY";
            case "VN":
                return "VND";
            case "UA":
                return "UAH";
            case "TR":
                return "TRY";
            case "TW":
                return "TWD";
            case "TH":
                return "THB";
            case "ID":
                return "IDR";
            case "BA":
                return "BAM";
            case "AU":
                return "AUD";
            case "AL":
                return "ALL";
        }
        // Reached only when no case matched. "US" has no case of its own, so it gets "USD" here,
        // as do "" and any other unlisted code. This equals FinanceLocale's default currency code.
        return "USD";
    }
}
