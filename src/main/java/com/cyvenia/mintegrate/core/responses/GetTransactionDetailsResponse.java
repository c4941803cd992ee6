/*
 * Holds one transaction's details as twenty strings, three flags and three status enums, and
 * carries them across a Parcel. The Parcel constructor and writeToParcel mirror each other: the
 * strings first, then three flag bytes, then three serialized enums, all in one fixed order.
 * Adding, removing or moving a field in one without the other shifts every later read. The setters
 * fill an instance made with the no-argument constructor, and the getters return each field as
 * stored.
 */
package com.cyvenia.mintegrate.core.responses;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Details of one transaction, filled by GetTransactionDetailsResponseDeserializer from the
 * server's reply.
 */
public class GetTransactionDetailsResponse implements Parcelable {
    /**
     * The response code is kept as text, not as a number.
     */
    private String responseCode;
    private String errorMessage;
    private String transactionRequestID;
    private String transactionTime;
    private String transactionDate;
    private String transLocalDate;
    private String transTimezoneDSTString;
    private String transactionUTCDate;
    private String cardType;
    /**
     * Stored exactly as it arrives; this class does no masking of its own.
     */
    private String maskedPAN;
    /**
     * Tip, amount, surcharge and refunded amount stay as strings; nothing in this class parses or
     * totals them.
     */
    private String tipAmount;
    private String stan;
    private String notes;
    private String amount;
    private String accountType;
    private String applicationLabel;
    private String cardHolderName;
    private String merchantTradingName;
    private String surcharge;
    private String refundedAmount;
    /**
     * Each of the three flags travels through the parcel as one byte, 1 for true and 0 for false.
     */
    private boolean isRefund;
    private boolean refundable;
    private boolean canPerformVT;
    /**
     * These enum types are nested in GetTransactionsResponse.TransactionSummary, so the details
     * and the history share one set of status, service and channel constants.
     */
    private GetTransactionsResponse.TransactionSummary.PAYMENT_STATUS paymentStatus;
    private GetTransactionsResponse.TransactionSummary.PAYMENT_SERVICE_TYPE paymentServiceType;
    private GetTransactionsResponse.TransactionSummary.PAYMENT_CHANNEL_TYPE paymentChannelType;

    /**
     * Used when the fields are set one by one; every field starts as null or false.
     */
    public GetTransactionDetailsResponse() {
    }

    /**
     * The parcel carries no field names, only positions. A read out of writeToParcel's order puts
     * values into the wrong fields without any error.
     */
    public GetTransactionDetailsResponse(Parcel in) {
        responseCode = in.readString();
        errorMessage = in.readString();
        transactionRequestID = in.readString();
        transactionTime = in.readString();
        transactionDate = in.readString();
        transLocalDate = in.readString();
        transTimezoneDSTString = in.readString();
        transactionUTCDate = in.readString();
        cardType = in.readString();
        maskedPAN = in.readString();
        tipAmount = in.readString();
        stan = in.readString();
        notes = in.readString();
        amount = in.readString();
        accountType = in.readString();
        applicationLabel = in.readString();
        cardHolderName = in.readString();
        merchantTradingName = in.readString();
        surcharge = in.readString();
        refundedAmount = in.readString();
        // Only a byte equal to 1 gives true. writeToParcel writes 1 or 0, so a flag written as
        // true reads back as true and a flag written as false reads back as false.
        isRefund = in.readByte() == 1;
        refundable = in.readByte() == 1;
        canPerformVT = in.readByte() == 1;
        // readSerializable returns an Object, so each value is cast back to its enum type. The
        // cast fails if a different type sits at that position in the stream.
        paymentStatus = (GetTransactionsResponse.TransactionSummary.PAYMENT_STATUS) in.readSerializable();
        paymentServiceType = (GetTransactionsResponse.TransactionSummary.PAYMENT_SERVICE_TYPE) in.readSerializable();
        paymentChannelType = (GetTransactionsResponse.TransactionSummary.PAYMENT_CHANNEL_TYPE) in.readSerializable();
    }

    public String getResponseCode() {
        return responseCode;
    }

    public void setResponseCode(String responseCode) {
        this.responseCode = responseCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getTransactionRequestID() {
        return transactionRequestID;
    }

    public void setTransactionRequestID(String transactionRequestID) {
        this.transactionRequestID = transactionRequestID;
    }

    public String getTransactionTime() {
        return transactionTime;
    }

    public void setTransactionTime(String transactionTime) {
        this.transactionTime = transactionTime;
    }

    public String getTransactionDate() {
        return transactionDate;
    }

    public void setTransactionDate(String transactionDate) {
        this.transactionDate = transactionDate;
    }

    public String getTransLocalDate() {
        return transLocalDate;
    }

    public void setTransLocalDate(String transLocalDate) {
        this.transLocalDate = transLocalDate;
    }

    public String getTransTimezoneDSTString() {
        return transTimezoneDSTString;
    }

    public void setTransTimezoneDSTString(String transTimezoneDSTString) {
        this.transTimezoneDSTString = transTimezoneDSTString;
    }

    public String getTransactionUTCDate() {
        return transactionUTCDate;
    }

    public void setTransactionUTCDate(String transactionUTCDate) {
        this.transactionUTCDate = transactionUTCDate;
    }

    public String getCardType() {
        return cardType;
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }

    public String getMaskedPAN() {
        return maskedPAN;
    }

    public void setMaskedPAN(String maskedPAN) {
        this.maskedPAN = maskedPAN;
    }

    public String getTipAmount() {
        return tipAmount;
    }

    public void setTipAmount(String tipAmount) {
        this.tipAmount = tipAmount;
    }

    public String getStan() {
        return stan;
    }

    public void setStan(String stan) {
        this.stan = stan;
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getAccountType() {
        return accountType;
    }

    public void setAccountType(String accountType) {
        this.accountType = accountType;
    }

    public String getApplicationLabel() {
        return applicationLabel;
    }

    public void setApplicationLabel(String applicationLabel) {
        this.applicationLabel = applicationLabel;
    }

    public String getCardHolderName() {
        return cardHolderName;
    }

    public void setCardHolderName(String cardHolderName) {
        this.cardHolderName = cardHolderName;
    }

    public String getMerchantTradingName() {
        return merchantTradingName;
    }

    public void setMerchantTradingName(String merchantTradingName) {
        this.merchantTradingName = merchantTradingName;
    }

    public String getSurcharge() {
        return surcharge;
    }

    public void setSurcharge(String surcharge) {
        this.surcharge = surcharge;
    }

    public String getRefundedAmount() {
        return refundedAmount;
    }

    public void setRefundedAmount(String refundedAmount) {
        this.refundedAmount = refundedAmount;
    }

    /**
     * The method shares its name with the isRefund field, which Java allows; the setter is named
     * setIsRefund.
     */
    public boolean isRefund() {
        return isRefund;
    }

    public void setIsRefund(boolean isRefund) {
        this.isRefund = isRefund;
    }

    public boolean isRefundable() {
        return refundable;
    }

    public void setRefundable(boolean refundable) {
        this.refundable = refundable;
    }

    /**
     * Returns the third flag, the last of the three bytes written before the enums.
     */
    public boolean canPerformVT() {
        return canPerformVT;
    }

    public void setCanPerformVT(boolean canPerformVT) {
        this.canPerformVT = canPerformVT;
    }

    /**
     * Returns null until a status is set on a new instance.
     */
    public GetTransactionsResponse.TransactionSummary.PAYMENT_STATUS getPaymentStatus() {
        return paymentStatus;
    }

    public void setPaymentStatus(GetTransactionsResponse.TransactionSummary.PAYMENT_STATUS paymentStatus) {
        this.paymentStatus = paymentStatus;
    }

    public GetTransactionsResponse.TransactionSummary.PAYMENT_SERVICE_TYPE getPaymentServiceType() {
        return paymentServiceType;
    }

    public void setPaymentServiceType(GetTransactionsResponse.TransactionSummary.PAYMENT_SERVICE_TYPE paymentServiceType) {
        this.paymentServiceType = paymentServiceType;
    }

    public GetTransactionsResponse.TransactionSummary.PAYMENT_CHANNEL_TYPE getPaymentChannelType() {
        return paymentChannelType;
    }

    public void setPaymentChannelType(GetTransactionsResponse.TransactionSummary.PAYMENT_CHANNEL_TYPE paymentChannelType) {
        this.paymentChannelType = paymentChannelType;
    }

    /**
     * Returns 0 because no file descriptors are written.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Written in the order the Parcel constructor reads.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(responseCode);
        dest.writeString(errorMessage);
        dest.writeString(transactionRequestID);
        dest.writeString(transactionTime);
        dest.writeString(transactionDate);
        dest.writeString(transLocalDate);
        dest.writeString(transTimezoneDSTString);
        dest.writeString(transactionUTCDate);
        dest.writeString(cardType);
        dest.writeString(maskedPAN);
        dest.writeString(tipAmount);
        dest.writeString(stan);
        dest.writeString(notes);
        dest.writeString(amount);
        dest.writeString(accountType);
        dest.writeString(applicationLabel);
        dest.writeString(cardHolderName);
        dest.writeString(merchantTradingName);
        dest.writeString(surcharge);
        dest.writeString(refundedAmount);
        // The flags are written as single bytes because the constructor reads them with readByte.
        // For example, refundable true writes 1, which reads back as true.
        dest.writeByte((byte) (isRefund ? 1 : 0));
        dest.writeByte((byte) (refundable ? 1 : 0));
        dest.writeByte((byte) (canPerformVT ? 1 : 0));
        // writeSerializable stores an enum by its constant name, so the parcel depends on the
        // names rather than on the order of the constants.
        dest.writeSerializable(paymentStatus);
        dest.writeSerializable(paymentServiceType);
        dest.writeSerializable(paymentChannelType);
    }

    /**
     * Android looks up this public static CREATOR field by name when it rebuilds the object from a
     * parcel.
     */
    public static final Parcelable.Creator<GetTransactionDetailsResponse> CREATOR = new GetTransactionDetailsResponseCreator();
}
