/*
 * Holds per-transaction values for the payment handlers: identifiers, card and receipt data, a
 * retry count and the void, refund, reversal, manual and auto-submit flags. getTransactionCode
 * derives a three-digit code from the flags and from the offline setting fixed at construction.
 * Several accessors near the end share storage with the plain ones, so each pair reads and writes
 * the same field.
 */
package com.cyvenia.mintegrate.sdk.handlers;

public class TransactionOptions {

    private String merchantId;
    private String terminalId;
    private String batchNumber;
    private String transactionId;
    private String referenceId;
    private String cardType;
    private String authCode;
    private String receiptNumber;
    private String paymentMode;
    /**
     * Also carries the reversal reason read by getReversalReason.
     */
    private int retryCount;

    private boolean voided = false;
    private boolean refunded = false;
    private boolean reversed = false;
    private boolean manual = false;
    /**
     * Starts true and is also written by setDuplicateCheck.
     */
    private boolean autoSubmit = true;

    private boolean offline;

    public TransactionOptions(boolean offline) {
        this.offline = offline;
    }

    String getMerchantId() {
        return merchantId;
    }

    String getTerminalId() {
        return terminalId;
    }

    String getBatchNumber() {
        return batchNumber;
    }

    public String getTransactionId() {
        return transactionId;
    }

    public String getReferenceId() {
        return referenceId;
    }

    public boolean isVoided() {
        return voided;
    }

    public boolean isRefunded() {
        return refunded;
    }

    public boolean isReversed() {
        return reversed;
    }

    public boolean isManual() {
        return manual;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public String getCardType() {
        return cardType;
    }

    /**
     * Flags are checked in a fixed order: refunded wins over voided, voided over reversed, and a
     * reversal gives "006" only when the options were built offline. For example, voided and
     * refunded both set gives "005", and an online reversal gives "003".
     */
    public String getTransactionCode() {
        String code;
        if (isRefunded()) {
            code = "005";
        } else if (isVoided()) {
            code = "004";
        } else if (isReversed() && offline) {
            code = "006";
        } else {
            code = "003";
        }

        return code;
    }

    public String getAuthCode() {
        return authCode;
    }

    public String getReceiptNumber() {
        return receiptNumber;
    }

    public boolean isAutoSubmit() {
        return autoSubmit;
    }

    public String getPaymentMode() {
        return paymentMode;
    }

    void setMerchantId(String merchantId) {
        this.merchantId = merchantId;
    }

    void setTerminalId(String terminalId) {
        this.terminalId = terminalId;
    }

    void setBatchNumber(String batchNumber) {
        this.batchNumber = batchNumber;
    }

    public void setTransactionId(String transactionId) {
        this.transactionId = transactionId;
    }

    public void setReferenceId(String referenceId) {
        this.referenceId = referenceId;
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }

    public void setAuthCode(String authCode) {
        this.authCode = authCode;
    }

    public void setReceiptNumber(String receiptNumber) {
        this.receiptNumber = receiptNumber;
    }

    public void setPaymentMode(String paymentMode) {
        this.paymentMode = paymentMode;
    }

    public void setVoided(boolean voided) {
        this.voided = voided;
    }

    public void setRefunded(boolean refunded) {
        this.refunded = refunded;
    }

    public void setReversed(boolean reversed) {
        this.reversed = reversed;
    }

    public void setManual(boolean manual) {
        this.manual = manual;
    }

    public void setAutoSubmit(boolean autoSubmit) {
        this.autoSubmit = autoSubmit;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    // The names below are the ones the handlers use for these fields.

    /**
     * The signature image collected on screen; the signature confirmation sends it as the
     * transaction id value.
     */
    public void setSignature(String signature) {
        // Setting a signature replaces any transaction id set earlier, and getTransactionId then
        // returns the signature.
        this.transactionId = signature;
    }

    /**
     * The reversal reason code stored with setRetryCount.
     */
    public int getReversalReason() {
        return retryCount;
    }

    /**
     * The payment mode the reader reported (chip, contactless, swipe).
     */
    public String getPaymentData() {
        return paymentMode;
    }

    /**
     * Duplicate checking by the server; cleared when the merchant confirms a duplicate.
     */
    public void setDuplicateCheck(boolean duplicateCheck) {
        // This writes the flag that isAutoSubmit reads, so clearing duplicate checking also makes
        // isAutoSubmit false.
        this.autoSubmit = duplicateCheck;
    }

    /**
     * The access validation token, sent with the authorisation as supplementary data.
     */
    public void setValidationToken(String validationToken) {
        // setAuthCode and this setter overwrite each other, and getAuthCode and
        // getSupplementaryEmvData both return whichever value was set last.
        this.authCode = validationToken;
    }

    public String getSupplementaryEmvData() {
        return authCode;
    }
}
