package com.cyvenia.mintegrate.core.models;

import java.util.ArrayList;

/**
 * Plain result holder, not Parcelable. Every flag is false and resultCode is 0 until a setter
 * runs.
 */
public class TerminalResult
{
    //region Private Variables
    private ArrayList<String> warnings;
    private String code;
    private String description;
    private String statusMessage;
    private String receiptNumber;
    private String merchantName;
    private String merchantId;

    /**
     * resultCode is set separately from approved and the other flags, and nothing here keeps them
     * consistent.
     */
    private int resultCode;

    private boolean emailed;
    private boolean smsSent;
    private boolean tipped;
    private boolean refunded;
    private boolean printed;
    private boolean signed;
    private boolean offline;
    private boolean approved;
    private boolean voided;
    private boolean retryable;
    //endregion

    //region Constructors
    public TerminalResult()
    {
        // Starts with an empty list, so getWarnings returns non-null unless setWarnings is later
        // given null.
        warnings = new ArrayList<>();
    }
    //endregion

    //region Public Properties
    public String getStatusMessage()
    {
        return statusMessage;
    }

    public String getReceiptNumber()
    {
        return receiptNumber;
    }

    public String getMerchantName()
    {
        return merchantName;
    }

    public String getMerchantId()
    {
        return merchantId;
    }

    public int getResultCode()
    {
        return resultCode;
    }

    public boolean isApproved()
    {
        return approved;
    }

    public boolean isOffline()
    {
        return offline;
    }

    public boolean isVoided()
    {
        return voided;
    }

    public boolean isRetryable()
    {
        return retryable;
    }

    public boolean isPrinted()
    {
        return printed;
    }

    public boolean isSigned()
    {
        return signed;
    }

    public boolean isEmailed()
    {
        return emailed;
    }

    public boolean isSmsSent()
    {
        return smsSent;
    }

    public boolean isTipped()
    {
        return tipped;
    }

    public boolean isRefunded()
    {
        return refunded;
    }

    /**
     * Returns the held list itself, so adding to it changes this result's warnings.
     */
    public ArrayList<String> getWarnings() {
        return warnings;
    }
    //endregion

    //region Setters
    public void setStatusMessage(String message)
    {
        statusMessage = message;
    }

    public void setReceiptNumber(String receiptNumber)
    {
        this.receiptNumber = receiptNumber;
    }

    public void setMerchantName(String name)
    {
        this.merchantName = name;
    }

    public void setMerchantId(String id)
    {
        this.merchantId = id;
    }

    public void setPrinted(boolean printed)
    {
        this.printed = printed;
    }

    public void setSigned(boolean signed)
    {
        this.signed = signed;
    }

    public void setEmailed(boolean emailed)
    {
        this.emailed = emailed;
    }

    public void setSmsSent(boolean smsSent)
    {
        this.smsSent = smsSent;
    }

    public void setTipped(boolean tipped)
    {
        this.tipped = tipped;
    }

    public void setRefunded(boolean refunded)
    {
        this.refunded = refunded;
    }

    public void setResultCode(int code)
    {
        this.resultCode = code;
    }

    public void setOffline(boolean offline)
    {
        this.offline = offline;
    }

    public void setVoided(boolean voided)
    {
        this.voided = voided;
    }

    public void setRetryable(boolean retryable)
    {
        this.retryable = retryable;
    }

    public void setApproved(boolean approved)
    {
        this.approved = approved;
    }

    public void setWarnings(ArrayList<String> warnings)
    {
        // Keeps the caller's list as it is, so the caller's later changes show here. Passing null
        // replaces the empty default.
        this.warnings = warnings;
    }
    //endregion

    //region Region configuration
    // RegionConfigStore keeps each region's SDK configuration in these fields. The names below
    // are the ones the SDK reads it by.
    private String baseUrl;

    /**
     * Base URL of the SDK backend (validation service) for the region: the one set from the SDK
     * settings, else the region's built-in validator host held in receiptNumber.
     */
    public String getBaseUrl()
    {
        return baseUrl != null && !baseUrl.isEmpty() ? baseUrl : receiptNumber;
    }

    public void setBaseUrl(String baseUrl)
    {
        this.baseUrl = baseUrl;
    }

    /**
     * Minutes a reader's configuration signature stays valid (held in resultCode).
     */
    public int expiryMinutes()
    {
        return resultCode;
    }

    /**
     * Whether user settings are fetched after login (held in printed).
     */
    public boolean isSettingsFetchEnabled()
    {
        return printed;
    }

    /**
     * Whether a reader update registers (verifies) the device first (held in voided).
     */
    public boolean isVerificationEnabled()
    {
        return voided;
    }

    /**
     * Whether transactions may run in offline mode (held in signed).
     */
    public boolean isOptionEnabled()
    {
        return signed;
    }
    //endregion
}
