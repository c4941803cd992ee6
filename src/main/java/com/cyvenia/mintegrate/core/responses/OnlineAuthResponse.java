package com.cyvenia.mintegrate.core.responses;

/**
 * Payment server reply to an authorisation, cancel or signature confirmation. data holds the
 * issuer's EMV response data for the reader.
 */
public class OnlineAuthResponse extends BaseResponse {
    private String transactionId;
    private String cardHolderName;
    private String applicationLabel;
    private String merchantTradingName;
    private String data;

    public String getTransactionId() {
        return transactionId;
    }

    public String getCardHolderName() {
        return cardHolderName;
    }

    public String getApplicationLabel() {
        return applicationLabel;
    }

    public String getMerchantTradingName() {
        return merchantTradingName;
    }

    public String getData() {
        return data;
    }
}
