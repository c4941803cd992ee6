/*
 * Holds the settings of a payment as plain mutable fields read and written through getters and
 * setters; it builds no command bytes itself. Fields that are not set keep Java defaults of false
 * flags and null strings and configuration. The payment mode starts as all, and the pureEftposAids
 * list starts empty.
 */
package com.cyvenia.mintegrate.chipandpin.driver.request;

import com.cyvenia.mintegrate.chipandpin.driver.dto.AccountSelection;

import java.util.ArrayList;

public class MIURAPaymentRequest {

    public enum PaymentMode {
        MIURA_PAYMENT_MODE_CHIP,
        MIURA_PAYMENT_MODE_CONTACTLESS,
        MIURA_PAYMENT_MODE_ALL,
        MIURA_PAYMENT_MODE_NONE;

        /**
         * Uses Enum.valueOf, so the name must match a constant exactly; an unknown name throws
         * IllegalArgumentException and null throws NullPointerException.
         */
        public static PaymentMode fromName(String name) {
            return Enum.valueOf(PaymentMode.class, name);
        }

        /**
         * Returns a fresh array, so callers may modify it without affecting later calls.
         */
        public static PaymentMode[] copyValues() {
            return values().clone();
        }
    }

    /**
     * The amount is kept as text; no format is checked here.
     */
    private String amount;

    private boolean refund;
    private boolean voidTransaction;

    /**
     * This default is used when setPaymentMode is never called.
     */
    private PaymentMode paymentMode = PaymentMode.MIURA_PAYMENT_MODE_ALL;

    private boolean contactlessSupported;
    private boolean eftposSupported;
    private boolean offlineMode;
    private boolean deviceHandleApplicationSelection;
    private boolean pinBypassSupported;
    private boolean forceOnlinePinForCredit;

    private String currencyCode;
    private String countryCode;

    /**
     * Starts empty rather than null, so getPureEFTPOSAids returns a list unless a caller stores
     * null through the setter.
     */
    private ArrayList<String> pureEftposAids = new ArrayList<>();
    private AccountSelection accountSelectionConfig;

    public AccountSelection getAccountSelectionConfig() {
        return accountSelectionConfig;
    }

    public String getAmount() {
        return amount;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public PaymentMode getPaymentMode() {
        return paymentMode;
    }

    /**
     * Returns the stored list itself, so changes made by the caller are seen by this request.
     */
    public ArrayList<String> getPureEFTPOSAids() {
        return pureEftposAids;
    }

    public boolean isContactlessSupported() {
        return contactlessSupported;
    }

    public boolean isDeviceHandleApplicationSelection() {
        return deviceHandleApplicationSelection;
    }

    public boolean isEFTPOSSupported() {
        return eftposSupported;
    }

    public boolean isForceOnlinePinForCredit() {
        return forceOnlinePinForCredit;
    }

    public boolean isOfflineMode() {
        return offlineMode;
    }

    public boolean isPinBypassSupported() {
        return pinBypassSupported;
    }

    public boolean isRefund() {
        return refund;
    }

    /**
     * Reads the voidTransaction field, which is set through setIsVoid.
     */
    public boolean isVoid() {
        return voidTransaction;
    }

    public void setAccountSelectionConfig(AccountSelection accountSelection) {
        accountSelectionConfig = accountSelection;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public void setForceOnlinePinForCredit(boolean forcing) {
        forceOnlinePinForCredit = forcing;
    }

    public void setIsContactlessSupported(boolean isSupported) {
        contactlessSupported = isSupported;
    }

    public void setIsEFTPOSSupported(boolean isSupported) {
        eftposSupported = isSupported;
    }

    public void setIsRefund(boolean refund) {
        this.refund = refund;
    }

    public void setIsVoid(boolean shouldVoid) {
        voidTransaction = shouldVoid;
    }

    public void setOfflineMode(boolean offlineMode) {
        this.offlineMode = offlineMode;
    }

    public void setPaymentMode(PaymentMode paymentMode) {
        this.paymentMode = paymentMode;
    }

    public void setPinBypassSupported(boolean pinBypassSupported) {
        this.pinBypassSupported = pinBypassSupported;
    }

    /**
     * Stores the caller's list without copying, so later changes to it show through this request;
     * null is accepted.
     */
    public void setPureEFTPOSAids(ArrayList<String> pureEftposAids) {
        this.pureEftposAids = pureEftposAids;
    }

    public void setShouldDeviceHandleApplicationSelection(boolean shouldDeviceHandle) {
        deviceHandleApplicationSelection = shouldDeviceHandle;
    }

}
