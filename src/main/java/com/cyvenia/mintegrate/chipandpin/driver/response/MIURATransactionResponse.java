/*
 * Carries the outcome of one card transaction: amounts, card and scheme details, the card entry
 * mode flags, the status, an optional reversal reason and the account type. The constructor sets
 * the status to UNKNOWN. The other fields stay null or false until their setters are called. The
 * nested enums define the allowed statuses, account types and reversal reasons.
 */
package com.cyvenia.mintegrate.chipandpin.driver.response;

public class MIURATransactionResponse {

    /**
     * Each reason carries a fixed numeric code, read through getCode, for example CHIP_DECLINED is
     * 40.
     */
    public enum ReversalReason {
        ERROR_REASON_UNKNOWN(0),
        TERMINAL_ERROR(24),
        CUSTOMER_CANCELLED(28),
        PROCESSOR_TIMEOUT(33),
        MAC_VALIDATION_ERROR(35),
        CHIP_DECLINED(40),
        CUSTOMER_SIGNATURE_TIMEOUT(41),
        TERMINAL_DISCONNECTED(42);

        private final int code;

        ReversalReason(int code) {
            this.code = code;
        }

        /**
         * Looks up by constant name, not by numeric code. "CHIP_DECLINED" works, but "40" throws
         * IllegalArgumentException, and a null name throws NullPointerException.
         */
        public static ReversalReason fromString(String text) {
            return ReversalReason.valueOf(text);
        }

        public final int getCode() {
            return code;
        }
    }

    /**
     * A new response starts at MIURA_TRANSACTION_UNKNOWN until setTransactionStatus is called.
     */
    public enum MIURATransactionStatus {
        MIURA_TRANSACTION_UNKNOWN,
        MIURA_TRANSACTION_APPROVED,
        MIURA_TRANSACTION_DECLINED,
        MIURA_TRANSACTION_CANCELLED,
        MIURA_TRANSACTION_PENDING

    }

    public enum AccountType {
        UNKNOWN,
        CREDIT,
        SAVING,
        CHEQUE,
        CURRENT,
        CREDIT_LINE,
        DEFAULT;

        /**
         * Matches the exact constant name, so "credit" in lower case throws
         * IllegalArgumentException instead of giving CREDIT.
         */
        public static AccountType fromString(String name) {
            return Enum.valueOf(AccountType.class, name);
        }
    }

    private String amountAuthorized;
    private String applicationLabel;
    private String cardHoldersName;
    private String maskedPan;
    private String scheme;
    private String declineReason;
    private String transactionDate;
    private String transactionRequestId;
    private String secondGenCrypto;
    /**
     * Stays null until setAccountType is called. It is not defaulted to UNKNOWN or DEFAULT.
     */
    private AccountType accountType;
    private MIURATransactionStatus transactionStatus;

    private boolean chipnPin;
    private boolean contactlessMagStripeTransaction;
    private boolean contactlessTransaction;
    private boolean magStripe;
    private boolean signatureRequired;
    /**
     * Null unless a reversal has been recorded through setReversalReason.
     */
    private ReversalReason reversalReason;

    /**
     * The three booleans are already false by Java default. Setting the status here means
     * getTransactionStatus does not return null unless null is set explicitly.
     */
    public MIURATransactionResponse() {
        this.signatureRequired = false;
        this.contactlessTransaction = false;
        this.contactlessMagStripeTransaction = false;

        this.transactionStatus = MIURATransactionStatus.MIURA_TRANSACTION_UNKNOWN;
    }

    public void setContactlessTransaction(boolean contactlessTransaction) {
        this.contactlessTransaction = contactlessTransaction;
    }

    public void setContactlessMagStripeTransaction(boolean contactlessMagStripeTransaction) {
        this.contactlessMagStripeTransaction = contactlessMagStripeTransaction;
    }

    public void setMaskedPan(String maskedPan) {
        this.maskedPan = maskedPan;
    }

    /**
     * Backs isMagStripe; the setter carries the "Is" prefix while the field does not.
     */
    public void setIsMagStripe(boolean isMagStripe) {
        this.magStripe = isMagStripe;
    }

    public void setChipnPin(boolean chipnPin) {
        this.chipnPin = chipnPin;
    }

    public void setSignatureRequired(boolean signatureRequired) {
        this.signatureRequired = signatureRequired;
    }

    public void setCardHoldersName(String cardHoldersName) {
        this.cardHoldersName = cardHoldersName;
    }

    public void setAmountAuthorized(String amountAuthorized) {
        this.amountAuthorized = amountAuthorized;
    }

    public void setScheme(String scheme) {
        this.scheme = scheme;
    }

    public void setApplicationLabel(String applicationLabel) {
        this.applicationLabel = applicationLabel;
    }

    public void setDeclineReason(String declineReason) {
        this.declineReason = declineReason;
    }

    public void setTransactionDate(String transactionDate) {
        this.transactionDate = transactionDate;
    }

    public void setSecondGenCrypto(String secondGenCrypto) {
        this.secondGenCrypto = secondGenCrypto;
    }

    public void setTransactionStatus(MIURATransactionStatus transactionStatus) {
        this.transactionStatus = transactionStatus;
    }

    public void setReversalReason(ReversalReason transactionReversal) {
        this.reversalReason = transactionReversal;
    }

    public void setTransactionRequestId(String id) {
        this.transactionRequestId = id;
    }

    public void setAccountType(AccountType accountType) {
        this.accountType = accountType;
    }

    public AccountType getAccountType() {
        return accountType;
    }

    public String getAmountAuthorized() {
        return amountAuthorized;
    }

    public String getApplicationLabel() {
        return applicationLabel;
    }

    public String getCardHoldersName() {
        return cardHoldersName;
    }

    public String getDeclineReason() {
        return declineReason;
    }

    public String getMaskedPan() {
        return maskedPan;
    }

    public ReversalReason getReversalReason() {
        return reversalReason;
    }

    public String getScheme() {
        return scheme;
    }

    public String getSecondGenCrypto() {
        return secondGenCrypto;
    }

    public String getTransactionDate() {
        return transactionDate;
    }

    public String getTransactionRequestId() {
        return transactionRequestId;
    }

    public MIURATransactionStatus getTransactionStatus() {
        return transactionStatus;
    }

    public boolean isChipnPin() {
        return this.chipnPin;
    }

    public boolean isContactlessMagStripeTransaction() {
        return contactlessMagStripeTransaction;
    }

    public boolean isContactlessTransaction() {
        return contactlessTransaction;
    }

    public boolean isMagStripe() {
        return magStripe;
    }

    public boolean isSignatureRequired() {
        return this.signatureRequired;
    }

}
