/*
 * Builds a FinanceLocale of regional date, time, tax, currency and unit settings from a two-letter
 * country code, and can read that code from the device SIM. forCountry first writes a baseline to
 * every setting it manages. A switch on the code then overwrites only the settings that differ for
 * that country. Last, any result flagged EU has its bpCategoryType forced to 1. The currency code
 * comes from CurrencyCodes.currencyForCountry, looked up with the same code, so both tables must
 * spell codes the same way.
 */
package app.locale;

import android.content.Context;
import android.telephony.TelephonyManager;

import java.util.Locale;

public class CountryLocales {

    public static String getSimCountry(Context context) {
        TelephonyManager tm = ((android.telephony.TelephonyManager) context.getSystemService(
            Context.TELEPHONY_SERVICE));

        // SIM country
        String simCountry = "";
        if (tm != null && tm.getSimCountryIso() != null) {
            simCountry = (tm.getSimCountryIso().toUpperCase(Locale.ENGLISH));
        }
        return simCountry;
    }

    /**
     * phoneCountry must not be null, because the currency lookup switches on it first and a switch
     * on a null String throws NullPointerException. Matching is exact and case-sensitive, so "us"
     * falls to the default case here. Each call returns a new object that the caller owns.
     */
    public static FinanceLocale forCountry(String phoneCountry, Context context) {
        FinanceLocale fl = new FinanceLocale();
        fl.setCountryCode(phoneCountry);
        fl.setCurrencyCode(CurrencyCodes.currencyForCountry(phoneCountry));

        // Default setting
        fl.setDateFormat("MM/dd/yyyy");
        fl.setTimeFormat24(true);
        // Cases that never set the first day of week, such as VN, FR or DE, keep this 2, whereas
        // the default case uses 1.
        fl.setFirstDayOfWeek(2);
        fl.setDecimalPlace(2);
        fl.setCurrencyFormat(2);

        // All six unit codes start at "1". Only US, GB and CA change any of them: US sets all six
        // to "0", GB sets energy and pressure to "0" and weight to "2", and CA sets only energy to
        // "0".
        fl.setMileageUnit("1");
        fl.setEnergyUnit("1");
        fl.setWeightUnit("1");
        fl.setPressureUnit("1");
        fl.setGlucoseUnit("1");
        fl.setTemperatureUnit("1");

        //category type
        fl.setBpCategoryType(0);
        fl.setPageSize(0);

        // No tax name or rate is written in the baseline. Cases that set neither, namely the first
        // group of codes, TW, HK, MO, CN and the default case, leave taxName null and taxRate 0.
        fl.setPriceIncludeTax(false);
        // Only TW, FR, HK, MO and CN later turn this off.
        fl.setHourFormatHmm(true);

        new StringBuilder().append("Phone country:").append(phoneCountry);
        // Every case ends with break. Codes listed together share one body.
        switch (phoneCountry) {
            // These codes get day-first dates and week start 7, which elsewhere only EG uses. Tax
            // settings stay unset.
            case "AE":
            case "BH":
            case "DZ":
            case "IQ":
            case "JO":
            case "KW":
            case "LB":
            case "LY":
            case "MA":
            case "OM":
            case "QA":
            case "SD":
            case "SY":
            case "TN":
            case "YE":
                fl.setDateFormat("dd/MM/yyyy");
                fl.setFirstDayOfWeek(7);
                break;
            // Date format and decimal places restate the baseline. Currency format, tax and week
            // start are what actually change.
            case "MX":
                fl.setDateFormat("MM/dd/yyyy");
                fl.setCurrencyFormat(0);
                fl.setTaxName("VAT");
                fl.setTaxRate(16);
                fl.setFirstDayOfWeek(1);
                fl.setDecimalPlace(2);
                break;
            // JA and JP share this body. bpCategoryType 11 is used by no other case, and the
            // priceIncludeTax line restates the baseline.
            case "JA":
            case "JP":
                fl.setDateFormat("yyyy/MM/dd");
                fl.setTaxName("消費税");
                fl.setTaxRate(10);
                fl.setPriceIncludeTax(false);
                fl.setFirstDayOfWeek(1);
                fl.setDecimalPlace(0);
                fl.setBpCategoryType(11);
                break;
            // NZ and AU keep the baseline date and currency formats and are among the cases that
            // set prices including tax.
            case "NZ":
            case "AU":
                fl.setTaxName("GST");
                fl.setTaxRate(10);
                fl.setPriceIncludeTax(true);
                fl.setFirstDayOfWeek(1);
                fl.setBpCategoryType(10);
                break;
            // US is the only case that sets every unit code to "0". Its date format, decimal
            // places and bpCategoryType lines restate the baseline.
            case "US":
                fl.setDateFormat("MM/dd/yyyy");
                fl.setCurrencyFormat(0);
                fl.setFirstDayOfWeek(1);
                fl.setDecimalPlace(2);
                fl.setTaxName("Tax");
                fl.setTaxRate(15);

                fl.setMileageUnit("0");
                fl.setEnergyUnit("0");
                fl.setWeightUnit("0");
                fl.setPressureUnit("0");
                fl.setGlucoseUnit("0");
                fl.setTemperatureUnit("0");

                fl.setPageSize(1);

                fl.setBpCategoryType(0);
                break;
            // VN keeps the baseline week start 2 and currency format 2, and shows amounts with 0
            // decimal places.
            case "VN":
                fl.setDateFormat("dd/MM/yyyy");

                fl.setTaxName("GTGT");
                fl.setTaxRate(5);

                fl.setDecimalPlace(0);
                break;
            // TW uses unpadded month and day in its date pattern and sets bpCategoryType 5, which
            // no other case uses.
            case "TW":
                fl.setCurrencyFormat(1);
                fl.setFirstDayOfWeek(1);
                fl.setDateFormat("yyyy/M/d");
                fl.setHourFormatHmm(false);
                fl.setBpCategoryType(5);

                break;
            case "TR":
                fl.setDateFormat("dd/MM/yyyy");
                fl.setCurrencyFormat(3);
                fl.setDecimalPlace(2);

                fl.setTaxName("KDV");
                fl.setTaxRate(18);
                fl.setPriceIncludeTax(true);
                break;
            case "TH":
                fl.setDateFormat("dd-MM-yyyy");
                fl.setCurrencyFormat(0);

                fl.setTaxName("VAT");
                fl.setTaxRate(7);
                fl.setPriceIncludeTax(false);
                break;
            // Cases that call setEU(true), as FR does here, also get bpCategoryType 1 from the
            // step after the switch, so their own setBpCategoryType(1) gives the same result.
            case "FR":
                fl.setDateFormat("dd-MM-yyyy");

                fl.setTaxName("TVA");
                fl.setTaxRate(20);
                fl.setPriceIncludeTax(true);
                fl.setEU(true);
                fl.setBpCategoryType(1);
                fl.setHourFormatHmm(false);
                break;
            case "LV":
                fl.setDateFormat("yyyy-MM-dd");

                fl.setTaxName("PVN");
                fl.setTaxRate(12);
                fl.setPriceIncludeTax(false);
                fl.setEU(true);
                fl.setBpCategoryType(1);
                break;
            case "SG":
                fl.setDateFormat("dd/MM/yyyy");
                fl.setCurrencyFormat(2);

                fl.setTaxName("GST");
                fl.setTaxRate(7);
                fl.setPriceIncludeTax(false);
                break;
            case "PL":
                fl.setDateFormat("dd.MM.yyyy");
                fl.setCurrencyFormat(3);

                fl.setTaxName("VAT");
                fl.setTaxRate(23);
                fl.setPriceIncludeTax(true);
                fl.setEU(true);
                fl.setBpCategoryType(1);
                break;
            case "PH":
                fl.setDateFormat("M/d/yyyy");
                fl.setCurrencyFormat(2);

                fl.setTaxName("RVAT");
                fl.setTaxRate(12);
                fl.setPriceIncludeTax(false);
                break;
            case "NO":
                fl.setDateFormat("dd.MM.yyyy");
                fl.setCurrencyFormat(3);

                fl.setTaxName("MVA");
                fl.setTaxRate(25);
                fl.setPriceIncludeTax(true);
                fl.setEU(true);
                fl.setBpCategoryType(1);
                break;
            case "NL":
                fl.setDateFormat("dd/MM/yyyy");
                fl.setCurrencyFormat(0);

                fl.setTaxName("BTW");
                fl.setTaxRate(21);
                fl.setPriceIncludeTax(true);
                fl.setEU(true);
                fl.setBpCategoryType(1);
                break;
            case "MY":
                fl.setDateFormat("dd/MM/yyyy");

                fl.setTaxName("SST");
                fl.setTaxRate(6);
                fl.setPriceIncludeTax(false);
                break;
            case "KR":
                fl.setDateFormat("yyyy.M.d");

                fl.setTaxName("VAT");
                fl.setTaxRate(10);
                fl.setPriceIncludeTax(false);
                fl.setFirstDayOfWeek(1);
                fl.setDecimalPlace(0);
                break;
            case "LT":
                fl.setDateFormat("yyyy.M.d");

                fl.setTaxName("PVM");
                fl.setTaxRate(9);
                fl.setPriceIncludeTax(false);
                fl.setEU(true);
                fl.setBpCategoryType(1);
                break;
            case "IT":
                fl.setDateFormat("dd/MM/yyyy");
                fl.setCurrencyFormat(0);

                fl.setTaxName("IVA");
                fl.setTaxRate(22);
                fl.setPriceIncludeTax(true);
                fl.setBpCategoryType(1);
                fl.setEU(true);
                break;
            case "IL":
                fl.setDateFormat("dd/MM/yyyy");

                fl.setTaxName("מע\"מ");
                fl.setTaxRate(17);
                fl.setPriceIncludeTax(false);
                fl.setFirstDayOfWeek(1);
                break;
            case "ID":
                fl.setDateFormat("dd-MM-yyyy");

                fl.setTaxName("PPN");
                fl.setTaxRate(10);
                fl.setPriceIncludeTax(false);
                fl.setBpCategoryType(4);
                break;
            case "IE":
                fl.setTaxName("VAT");
                fl.setTaxRate(20);
                fl.setPriceIncludeTax(true);
                fl.setEU(true);
                fl.setBpCategoryType(1);
                break;
            case "HK":
            case "MO":
                fl.setCurrencyFormat(0);
                fl.setFirstDayOfWeek(1);
                fl.setDateFormat("d/M/yyyy");
                fl.setHourFormatHmm(false);
                break;
            case "GR":
                fl.setDateFormat("d/M/yyyy");

                fl.setTaxName("ΦΠΑ");
                fl.setTaxRate(24);
                fl.setPriceIncludeTax(false);
                fl.setEU(true);
                fl.setBpCategoryType(1);
                break;
            case "FI":
                fl.setDateFormat("d.M.yyyy");

                fl.setTaxName("ALV");
                fl.setTaxRate(24);
                fl.setPriceIncludeTax(true);
                fl.setEU(true);
                fl.setBpCategoryType(1);
                break;
            case "DE":
                fl.setDateFormat("dd.MM.yyyy");
                fl.setCurrencyFormat(0);

                fl.setTaxName("VAT");
                fl.setTaxRate(19);
                fl.setPriceIncludeTax(true);
                fl.setEU(true);
                fl.setBpCategoryType(1);
                break;
            // GB sets bpCategoryType 7 but also setEU(true), so the EU step after the switch
            // replaces it with 1. The 7 never reaches the caller.
            case "GB":
                fl.setCurrencyFormat(0);
                fl.setEnergyUnit("0");

                fl.setWeightUnit("2");
                fl.setPressureUnit("0");

                fl.setTaxName("VAT");
                fl.setTaxRate(20);
                fl.setPriceIncludeTax(true);
                fl.setEU(true);
                fl.setBpCategoryType(7);
                break;
            case "ES":
                fl.setDateFormat("dd-MM-yyyy");
                fl.setCurrencyFormat(3);

                fl.setTaxName("IVA");
                fl.setTaxRate(21);
                fl.setPriceIncludeTax(true);
                fl.setEU(true);
                fl.setBpCategoryType(1);
                break;
            case "CZ":
                fl.setDateFormat("d.M.yyyy");
                fl.setCurrencyFormat(3);

                fl.setTaxName("DPH");
                fl.setTaxRate(21);
                fl.setPriceIncludeTax(false);
                fl.setEU(true);
                fl.setBpCategoryType(1);
                break;
            // setEU(false) restates FinanceLocale's default, so CS and RS keep bpCategoryType 0.
            case "CS":
            case "RS":
                fl.setDateFormat("dd.MM.yyyy");

                fl.setTaxName("PDV");
                fl.setTaxRate(20);
                fl.setPriceIncludeTax(true);
                fl.setEU(false);
                break;
            case "CH":
                fl.setDateFormat("dd.MM.yyyy");
                fl.setCurrencyFormat(2);

                fl.setTaxName("TVA");
                // The double literal 7.7 is narrowed to float, so the stored rate is the nearest
                // float, about 7.6999998.
                fl.setTaxRate((float) 7.7);
                fl.setPriceIncludeTax(true);
                fl.setBpCategoryType(1);
                break;
            // CA uses day-first dates and prices including tax, sets page size 1 like US, and
            // changes only the energy unit.
            case "CA":
                fl.setDateFormat("dd/MM/yyyy");
                fl.setFirstDayOfWeek(1);

                fl.setEnergyUnit("0");
                fl.setTaxName("GST");
                fl.setTaxRate(5);
                fl.setPriceIncludeTax(true);
                fl.setPageSize(1);

                fl.setBpCategoryType(0);
                break;
            case "BR":
                fl.setDateFormat("dd.MM.yyyy");
                fl.setCurrencyFormat(0);

                fl.setTaxName("ICMS");
                fl.setTaxRate(18);
                fl.setFirstDayOfWeek(1);
                fl.setDecimalPlace(2);
                break;
            case "AR":
                fl.setDateFormat("dd.MM.yyyy");
                fl.setCurrencyFormat(0);

                fl.setTaxName("ICMS");
                fl.setTaxRate(18);
                fl.setFirstDayOfWeek(1);
                fl.setDecimalPlace(2);
                break;
            case "BA":
                fl.setDateFormat("dd.MM.yyyy");

                fl.setTaxName("TVSH");
                fl.setTaxRate(6);
                fl.setPriceIncludeTax(true);
                fl.setEU(true);
                fl.setBpCategoryType(1);
                break;
            case "BG":
                fl.setDateFormat("yyyy-M-d");

                fl.setTaxName("DDS");
                fl.setTaxRate(20);
                fl.setPriceIncludeTax(true);
                fl.setEU(true);
                fl.setBpCategoryType(1);
                break;
            case "RU":
                fl.setDateFormat("dd.MM.yyyy");
                fl.setCurrencyFormat(1);

                fl.setTaxName("НДС");
                fl.setTaxRate(20);
                fl.setPriceIncludeTax(false);
                break;
            case "RO":
                fl.setDateFormat("dd.MM.yyyy");

                fl.setTaxName("TVA");
                fl.setTaxRate(19);
                fl.setPriceIncludeTax(false);
                fl.setEU(true);
                fl.setBpCategoryType(1);
                break;
            case "UA":
                fl.setDateFormat("dd.MM.yyyy");
                fl.setCurrencyFormat(3);

                fl.setTaxName("ПДВ");
                fl.setTaxRate(20);
                fl.setPriceIncludeTax(false);
                break;
            // SA is the only case that turns timeFormat24 off.
            case "SA":
                fl.setDateFormat("dd/MM/yyyy");

                fl.setTaxName("VAT");
                fl.setTaxRate(15);
                fl.setPriceIncludeTax(true);
                fl.setTimeFormat24(false);
                fl.setFirstDayOfWeek(1);
                break;
            case "SK":
                fl.setDateFormat("yyyy-MM-dd");

                fl.setTaxName("DPH");
                fl.setTaxRate(10);
                fl.setPriceIncludeTax(true);
                fl.setEU(true);
                fl.setBpCategoryType(1);
                break;
            // ZA sets a tax name but no rate, so its taxRate stays 0 and priceIncludeTax stays
            // false.
            case "ZA":
                fl.setDateFormat("yyyy/MM/dd");
                fl.setTaxName("VAT");
                break;
            case "AL":
                fl.setDateFormat("dd.MM.yyyy");

                fl.setTaxName("TVSH");
                fl.setTaxRate(6);
                fl.setPriceIncludeTax(true);
                fl.setEU(true);
                fl.setBpCategoryType(1);
                break;
            case "EE":
                fl.setDateFormat("dd.MM.yyyy");

                fl.setTaxName("km");
                fl.setTaxRate(9);
                fl.setPriceIncludeTax(true);
                fl.setEU(true);
                fl.setBpCategoryType(1);
                break;
            case "EG":
                fl.setDateFormat("dd/MM/yyyy");

                fl.setTaxName("VAT");
                fl.setTaxRate(13);
                fl.setPriceIncludeTax(true);
                fl.setFirstDayOfWeek(7);
                fl.setDecimalPlace(2);
                break;
            case "HR":
                fl.setDateFormat("dd.MM.yyyy");

                fl.setTaxName("PDV");
                fl.setTaxRate(25);
                fl.setPriceIncludeTax(false);
                fl.setEU(true);
                fl.setBpCategoryType(1);
                break;
            case "CN":
                fl.setCurrencyFormat(0);
                fl.setFirstDayOfWeek(1);
                fl.setDateFormat("yyyy-M-d");
                fl.setHourFormatHmm(false);
                break;
            // Any unlisted code, including "" from getSimCountry, gets yyyy-MM-dd and week start
            // 1. The remaining lines restate baseline values.
            default:
                fl.setDateFormat("yyyy-MM-dd");
                fl.setTimeFormat24(true);
                fl.setFirstDayOfWeek(1);
                fl.setCurrencyFormat(2);
                fl.setDecimalPlace(2);
                fl.setMileageUnit("1");
                fl.setPageSize(0);
                fl.setPriceIncludeTax(false);
                break;
        }

        // European Union
        if (fl.isEU()) {
            fl.setBpCategoryType(1);
        }

        return fl;
    }

}
