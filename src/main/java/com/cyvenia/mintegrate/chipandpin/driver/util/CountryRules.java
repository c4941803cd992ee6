/*
 * Answers payment-flow questions for Australia, New Zealand and Singapore from the request's
 * country code, and may update the request and a CardConfig. The code is fixed in the constructor,
 * and a code matching none of the three makes every country check false.
 */
package com.cyvenia.mintegrate.chipandpin.driver.util;

import com.cyvenia.mintegrate.chipandpin.driver.dto.CardConfig;
import com.cyvenia.mintegrate.chipandpin.driver.request.MIURAPaymentRequest;

public class CountryRules {
    private String countryCode = Constants.COUNTRY_AUS;
    private MIURAPaymentRequest request;
    private CardConfig cardConfig;

    public CountryRules(MIURAPaymentRequest request, CardConfig cardConfig) {
        this.request = request;
        this.cardConfig = cardConfig;

        // A null or empty code keeps the Australian default. Any other text is kept as is and
        // compared exactly, so "36" matches no country.
        if (request.getCountryCode() != null && !request.getCountryCode().isEmpty()) {
            this.countryCode = request.getCountryCode();
        }
    }

    private boolean isAustraliaCode() {
        return this.countryCode.equals(Constants.COUNTRY_AUS);
    }

    private boolean isNewZealandCode() {
        return this.countryCode.equals(Constants.COUNTRY_NZL);
    }

    public boolean isSingaporeCode() {
        return this.countryCode.equals(Constants.COUNTRY_SGP);
    }

    public boolean usesAustraliaRules() {
        return isAustraliaCode();
    }

    public boolean usesNzOrSgRules() {
        return isNewZealandCode() || isSingaporeCode();
    }

    /**
     * Only ever sets EFTPOS support to true, and only when the request already supports it.
     * Outside the three countries, neither object changes.
     */
    public void applyEftposDefaults(boolean requestEftposFlag) {
        if (isNewZealandCode() || isAustraliaCode() || isSingaporeCode()) {
 
			if (this.request.isEFTPOSSupported()) {
                this.cardConfig.setEftposSupported(true);
            }

            this.request.setShouldDeviceHandleApplicationSelection(true);
        }
    }

    public boolean shouldPromptForPin(boolean requiresPin) {
        return (isAustraliaCode() || isSingaporeCode()) && requiresPin;
    }

    /**
     * Comparisons ignore case. For NZ and SG, "1" is the first choice and "2" the second.
     * Australia treats both "1" and "2" as the second choice.
     */
    public boolean isFirstAccountChoice(String selectedValue) {
        return (isNewZealandCode() || isSingaporeCode()) 
        		&& selectedValue.compareToIgnoreCase("1") == 0;
    }

    public boolean isSecondAccountChoice(String selectedValue) {
        if (isAustraliaCode()
                && (selectedValue.compareToIgnoreCase("1") == 0 
                 || selectedValue.compareToIgnoreCase("2") == 0)) {
            return true;
        }

        return (isNewZealandCode() || isSingaporeCode()) 
        		&& selectedValue.compareToIgnoreCase("2") == 0;
    }

    /**
     * Refunds and voids never auto-complete, and NZ always does. AU and SG do when no PIN is
     * required or one was entered; requiresPin true with pinEntered false gives false.
     */
    public boolean canAutoComplete(boolean requiresPin, boolean pinEntered) {
        if (this.request.isRefund() || this.request.isVoid()) {
            return false;
        }

        if (isNewZealandCode()) {
            return true;
        } else if (isAustraliaCode() || isSingaporeCode()) {
            return (requiresPin && pinEntered) || !requiresPin;
        } else {
            return false;
        }
    }
}
