package com.cyvenia.mintegrate.chipandpin.driver.dto;

import com.cyvenia.mintegrate.chipandpin.driver.response.MIURATransactionResponse;

/**
 * An error from the reader or the driver: a numeric code and message, and for transaction errors
 * the reversal reason to send with the cancel and any second-generation EMV data the reader
 * produced.
 */
public class MIURAError {
    private int errorCode;
    private String errorMessage;
    private MIURATransactionResponse.ReversalReason reversalReasonCode;
    private String secondGenCryptoEMV;

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public MIURATransactionResponse.ReversalReason getReversalReasonCode() {
        return reversalReasonCode;
    }

    public String getSecondGenCryptoEMV() {
        return secondGenCryptoEMV;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public void setReversalReasonCode(MIURATransactionResponse.ReversalReason reversalReasonCode) {
        this.reversalReasonCode = reversalReasonCode;
    }

    public void setSecondGenCryptoEMV(String secondGenCryptoEMV) {
        this.secondGenCryptoEMV = secondGenCryptoEMV;
    }
}
