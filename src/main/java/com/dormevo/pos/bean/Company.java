/*
 * Holds a company's settings: contact details, currency display, decimal places, three tax rates
 * and names, three gratuity percentages, service fee choices for four order types, and opening and
 * closing times. Each setting is a separate field, no rule ties one to another, and no method here
 * computes a tax, fee or total from them. getDefaultTimeIn and getDefaultTimeOut read the same
 * fields as getTimeIn and getTimeOut, so those pairs always agree.
 */
package com.dormevo.pos.bean;

public class Company {

    private String address1;
    private String address2;
    private String currency;
    /**
     * An int code for where the currency sign goes; its values are not defined here.
     */
    private int currencyPosition;
    private String currencySign;
    /**
     * Number of decimal places as an int; nothing here limits its range.
     */
    private int decimalPlace;
    /**
     * The three after-tax flags (delivery, discount, service) each hold their own true or false,
     * and none depends on taxEnable within this class.
     */
    private boolean deliveryAfterTax;
    private boolean discountAfterTax;
    private String email;
    private boolean gratuityEnable;
    /**
     * Three gratuity percentages as doubles, with no range check and no link to gratuityEnable;
     * whether a value is a fraction or a whole percent is not fixed here.
     */
    private double gratuityPercentage1;
    private double gratuityPercentage2;
    private double gratuityPercentage3;
    private long id;
    /**
     * Four flags, one per order type, stored independently of the four serviceFeeId ints below.
     */
    private boolean includeServiceFeeBarTab;
    private boolean includeServiceFeeDelivery;
    private boolean includeServiceFeeDineIn;
    private boolean includeServiceFeeTakeOut;
    private boolean itemPriceIncludeTax;
    private String name;
    private boolean serviceAfterTax;
    /**
     * Int ids; one that is never set stays 0.
     */
    private int serviceFeeIdBarTab;
    private int serviceFeeIdDelivery;
    private int serviceFeeIdDineIn;
    private int serviceFeeIdTakeOut;
    /**
     * Three rate and name pairs; a rate defaults to 0.0 and a name to null when never set.
     */
    private double tax1;
    private String tax1Name;
    private double tax2;
    private String tax2Name;
    private double tax3;
    private String tax3Name;
    private boolean taxEnable;
    /**
     * Kept as a string, so leading zeros or separators are not lost.
     */
    private String taxNumber;
    private String tel;
    /**
     * Opening and closing times as strings; no format is parsed or checked here.
     */
    private String timeIn;
    private String timeOut;

    public Company() {
    }

    public String getAddress1() {
        return address1;
    }

    public void setAddress1(String address1) {
        this.address1 = address1;
    }

    public String getAddress2() {
        return address2;
    }

    public void setAddress2(String address2) {
        this.address2 = address2;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public int getCurrencyPosition() {
        return currencyPosition;
    }

    public void setCurrencyPosition(int currencyPosition) {
        this.currencyPosition = currencyPosition;
    }

    public String getCurrencySign() {
        return currencySign;
    }

    public void setCurrencySign(String currencySign) {
        this.currencySign = currencySign;
    }

    public int getDecimalPlace() {
        return decimalPlace;
    }

    public void setDecimalPlace(int decimalPlace) {
        this.decimalPlace = decimalPlace;
    }

    /** The opening time (timeIn), the start a date range takes by default. */
    public String getDefaultTimeIn() {
        // Returns the same field as getTimeIn, so the two always agree.
        return timeIn;
    }

    /** The closing time (timeOut), the end a date range takes by default. */
    public String getDefaultTimeOut() {
        // Returns the same field as getTimeOut, so the two always agree.
        return timeOut;
    }

    public boolean isDeliveryAfterTax() {
        return deliveryAfterTax;
    }

    public void setDeliveryAfterTax(boolean deliveryAfterTax) {
        this.deliveryAfterTax = deliveryAfterTax;
    }

    public boolean isDiscountAfterTax() {
        return discountAfterTax;
    }

    public void setDiscountAfterTax(boolean discountAfterTax) {
        this.discountAfterTax = discountAfterTax;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public boolean isGratuityEnable() {
        return gratuityEnable;
    }

    public void setGratuityEnable(boolean gratuityEnable) {
        this.gratuityEnable = gratuityEnable;
    }

    public double getGratuityPercentage1() {
        return gratuityPercentage1;
    }

    public void setGratuityPercentage1(double gratuityPercentage1) {
        this.gratuityPercentage1 = gratuityPercentage1;
    }

    public double getGratuityPercentage2() {
        return gratuityPercentage2;
    }

    public void setGratuityPercentage2(double gratuityPercentage2) {
        this.gratuityPercentage2 = gratuityPercentage2;
    }

    public double getGratuityPercentage3() {
        return gratuityPercentage3;
    }

    public void setGratuityPercentage3(double gratuityPercentage3) {
        this.gratuityPercentage3 = gratuityPercentage3;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public boolean isIncludeServiceFeeBarTab() {
        return includeServiceFeeBarTab;
    }

    public void setIncludeServiceFeeBarTab(boolean includeServiceFeeBarTab) {
        this.includeServiceFeeBarTab = includeServiceFeeBarTab;
    }

    public boolean isIncludeServiceFeeDelivery() {
        return includeServiceFeeDelivery;
    }

    public void setIncludeServiceFeeDelivery(boolean includeServiceFeeDelivery) {
        this.includeServiceFeeDelivery = includeServiceFeeDelivery;
    }

    public boolean isIncludeServiceFeeDineIn() {
        return includeServiceFeeDineIn;
    }

    public void setIncludeServiceFeeDineIn(boolean includeServiceFeeDineIn) {
        this.includeServiceFeeDineIn = includeServiceFeeDineIn;
    }

    public boolean isIncludeServiceFeeTakeOut() {
        return includeServiceFeeTakeOut;
    }

    public void setIncludeServiceFeeTakeOut(boolean includeServiceFeeTakeOut) {
        this.includeServiceFeeTakeOut = includeServiceFeeTakeOut;
    }

    public boolean isItemPriceIncludeTax() {
        return itemPriceIncludeTax;
    }

    public void setItemPriceIncludeTax(boolean itemPriceIncludeTax) {
        this.itemPriceIncludeTax = itemPriceIncludeTax;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isServiceAfterTax() {
        return serviceAfterTax;
    }

    public void setServiceAfterTax(boolean serviceAfterTax) {
        this.serviceAfterTax = serviceAfterTax;
    }

    public int getServiceFeeIdBarTab() {
        return serviceFeeIdBarTab;
    }

    public void setServiceFeeIdBarTab(int serviceFeeIdBarTab) {
        this.serviceFeeIdBarTab = serviceFeeIdBarTab;
    }

    public int getServiceFeeIdDelivery() {
        return serviceFeeIdDelivery;
    }

    public void setServiceFeeIdDelivery(int serviceFeeIdDelivery) {
        this.serviceFeeIdDelivery = serviceFeeIdDelivery;
    }

    public int getServiceFeeIdDineIn() {
        return serviceFeeIdDineIn;
    }

    public void setServiceFeeIdDineIn(int serviceFeeIdDineIn) {
        this.serviceFeeIdDineIn = serviceFeeIdDineIn;
    }

    public int getServiceFeeIdTakeOut() {
        return serviceFeeIdTakeOut;
    }

    public void setServiceFeeIdTakeOut(int serviceFeeIdTakeOut) {
        this.serviceFeeIdTakeOut = serviceFeeIdTakeOut;
    }

    public double getTax1() {
        return tax1;
    }

    public void setTax1(double tax1) {
        this.tax1 = tax1;
    }

    public String getTax1Name() {
        return tax1Name;
    }

    public void setTax1Name(String tax1Name) {
        this.tax1Name = tax1Name;
    }

    public double getTax2() {
        return tax2;
    }

    public void setTax2(double tax2) {
        this.tax2 = tax2;
    }

    public String getTax2Name() {
        return tax2Name;
    }

    public void setTax2Name(String tax2Name) {
        this.tax2Name = tax2Name;
    }

    public double getTax3() {
        return tax3;
    }

    public void setTax3(double tax3) {
        this.tax3 = tax3;
    }

    public String getTax3Name() {
        return tax3Name;
    }

    public void setTax3Name(String tax3Name) {
        this.tax3Name = tax3Name;
    }

    /**
     * Stored apart from the tax rates; setting false here does not clear tax1 to tax3.
     */
    public boolean isTaxEnable() {
        return taxEnable;
    }

    public void setTaxEnable(boolean taxEnable) {
        this.taxEnable = taxEnable;
    }

    public String getTaxNumber() {
        return taxNumber;
    }

    public void setTaxNumber(String taxNumber) {
        this.taxNumber = taxNumber;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    /**
     * Same value that getDefaultTimeIn returns.
     */
    public String getTimeIn() {
        return timeIn;
    }

    /**
     * Setting this also changes what getDefaultTimeIn returns.
     */
    public void setTimeIn(String timeIn) {
        this.timeIn = timeIn;
    }

    /**
     * Same value that getDefaultTimeOut returns.
     */
    public String getTimeOut() {
        return timeOut;
    }

    /**
     * Setting this also changes what getDefaultTimeOut returns.
     */
    public void setTimeOut(String timeOut) {
        this.timeOut = timeOut;
    }
}
