/*
 * Holds one locale's date, time, currency, tax, unit and layout settings as a mutable bean.
 * CountryLocales.forCountry fills it and reads isEU back to adjust bpCategoryType. Fields start
 * with defaults, so an object that is never configured still has a date format, USD and "1" unit
 * codes. Six settings have getters; the rest show only through toString.
 */
package app.locale;

public class FinanceLocale {

    /**
     * Defaults to false. When forCountry finds it true after its switch, it forces bpCategoryType
     * to 1.
     */
    private boolean isEU;

    public int getCurrencyFormat() {
        return currencyFormat;
    }

    public String getDateFormat() {
        return dateFormat;
    }

    public String getTaxName() {
        return taxName;
    }

    public float getTaxRate() {
        return taxRate;
    }

    public boolean isEU() {
        return isEU;
    }

    public boolean isPriceIncludeTax() {
        return priceIncludeTax;
    }

    /**
     * Setters store their argument as given, with no range or null checks.
     */
    public void setBpCategoryType(int i) {
        bpCategoryType = i;
    }

    public void setCountryCode(String s) {
        countryCode = s;
    }

    public void setCurrencyCode(String s) {
        currencyCode = s;
    }

    public void setCurrencyFormat(int i) {
        currencyFormat = i;
    }

    public void setDateFormat(String s) {
        dateFormat = s;
    }

    public void setDecimalPlace(int i) {
        decimalPlace = i;
    }

    public void setEU(boolean b) {
        isEU = b;
    }

    public void setFirstDayOfWeek(int i) {
        firstDayOfWeek = i;
    }

    public void setPressureUnit(String s) {
        pressureUnit = s;
    }

    public void setGlucoseUnit(String glucoseUnit) {
        this.glucoseUnit = glucoseUnit;
    }

    public void setEnergyUnit(String s) {
        energyUnit = s;
    }

    public void setHourFormatHmm(boolean b) {
        hourFormatHmm = b;
    }

    public void setMileageUnit(String mileageUnit) {
        this.mileageUnit = mileageUnit;
    }

    public void setPageSize(int i) {
        pageSize = i;
    }

    public void setPriceIncludeTax(boolean b) {
        priceIncludeTax = b;
    }

    public void setTaxName(String s) {
        taxName = s;
    }

    /**
     * Stored as float, so a value like 7.7 is held as about 7.6999998.
     */
    public void setTaxRate(float f) {
        taxRate = f;
    }

    public void setTemperatureUnit(String s) {
        temperatureUnit = s;
    }

    public void setTimeFormat24(boolean b) {
        timeFormat24 = b;
    }

    public void setWeightUnit(String s) {
        weightUnit = s;
    }

    @Override
    public String toString() {
        return "FinanceLocale{" +
                "countryCode='" + countryCode + '\'' +
                "dateFormat='" + dateFormat + '\'' +
                ", timeFormat24=" + timeFormat24 +
                ", hourFormatHmm=" + hourFormatHmm +
                ", firstDayOfWeek=" + firstDayOfWeek +
                ", currencyFormat=" + currencyFormat +
                ", decimalPlace=" + decimalPlace +
                ", code='" + currencyCode + '\'' +
                ", sign='" + currencySign + '\'' +
                ", taxRate=" + taxRate +
                ", taxName='" + taxName + '\'' +
                ", taxType=" + taxType +
                ", priceIncludeTax=" + priceIncludeTax +
                ", mileageUnit=" + mileageUnit +
                ", temperatureUnit=" + temperatureUnit +
                ", glucoseUnit=" + glucoseUnit +
                ", isEU=" + isEU +
                ", pageSize=" + pageSize +
                ", bpCategoryType=" + bpCategoryType +
                '}';
    }

    // Date and time
    private String dateFormat = "yyyy-MM-dd";

    private boolean timeFormat24 = true;

    private boolean hourFormatHmm = true;

    /**
     * forCountry always overwrites this, starting from its own baseline of 2.
     */
    private int firstDayOfWeek = 1;
    // Locale and Currency
    private String countryCode;
    private int currencyFormat = 0;
    private int decimalPlace = 2;

    /**
     * Matches the fallback of CurrencyCodes.currencyForCountry.
     */
    private String currencyCode = "USD";
    private String currencySign = "$";
    // Tax
    private float taxRate;
    private String taxName;

    private short taxType = 0;

    private boolean priceIncludeTax = false;
    // Units
    private String mileageUnit = "1";
    private String weightUnit = "1";
    private String energyUnit = "1";
    private String pressureUnit = "1";
    private String temperatureUnit = "1";
    private String glucoseUnit = "1";

    /**
     * forCountry leaves 0, 1, 4, 5, 10 or 11 here.
     */
    private int bpCategoryType = 0;

    /**
     * forCountry sets 1 only for US and CA.
     */
    private int pageSize = 0;
}
