/*
 * Carries the outcome of a card payment and moves it across Android Parcels: status, card and
 * account details, amounts as text, error details and raw receipt bytes. writeToParcel emits the
 * fields in a fixed sequence, and the Parcel constructor reads them back in that same sequence, so
 * the two must be edited together. Enum fields travel as ordinal ints and are decoded by comparing
 * against each constant, and unmatched values fall back to PENDING, NONE or UNKNOWN. CREATOR hands
 * parcel reads to SubmitPaymentResponseCreator, which calls the Parcel constructor.
 */
package com.cyvenia.mintegrate.core.responses;

import android.os.Parcel;
import android.os.Parcelable;

public class SubmitPaymentResponse extends BaseResponse implements Parcelable {
    /**
     * Sent through a parcel by ordinal (NONE 0, MASTERCARD 1, VISA 2, AMEX 3), so reordering or
     * inserting constants changes what each int means.
     */
    public enum CARD_SCHEMES {
        NONE,
        MASTERCARD,
        VISA,
        AMEX
    }

    /**
     * Parcelled by ordinal, from UNKNOWN 0 through DEFAULT 6. The reader in the Parcel constructor
     * names each constant, so a new constant would also need a branch there, or it reads back as
     * UNKNOWN.
     */
    public enum AccountType {
        UNKNOWN,
        CREDIT,
        SAVING,
        CHEQUE,
        CURRENT,
        CREDIT_LINE,
        DEFAULT;

        /**
         * Return the AccountType enum constant with the specified name. The string must match exactly an identifier used to declare an enum constant in this type.
         * (extraneous whitespace characters are not permitted.)
         *
         * @param name The name of the AccountType.
         *
         * @return The enum constant with the specified name.
         *
         * @throws java.lang.IllegalArgumentException - if this enum type has no constant with the specified name.
         * java.lang.NullPointerException - if the argument is null.
         */
        public static AccountType fromName(String name) {
            return AccountType.valueOf(AccountType.class, name);
        }

        /**
         * Returns an array containing the constants of this enum type, in the order they are declared.
         *
         * @return an array containing the constants of this enum type, in the order they are declared
         */
        public static AccountType[] getAll() {
            return AccountType.values().clone();
        }
    }

    /**
     * Ordinals are APPROVED 0, DECLINED 1, CANCELLED 2 and PENDING 3. PENDING has no branch of its
     * own in the reader and is reached through its fallback.
     */
    public enum Status {
        APPROVED,
        DECLINED,
        CANCELLED,
        PENDING
    }

    private AccountType mAccountType;

    private String mApplicationLabel;

    private String mCardHolderName;

    private CARD_SCHEMES mCardScheme;

    private String mDeclineReason;

    private String mInternamErrorMsg;

    /** Internal error code, if any */
    private int mInternalErrorCode;

    private boolean mIsRefund;

    private boolean mIsVoid;

    private String mMaskedPAN;

    private String mMerchantTradingName;

    /**
     * Amounts are kept as text exactly as set, and no parsing or rounding happens in this class.
     */
    private String mSurchargeAmount;

    private String mTransactionAmount;

    private String mTransactionDate;

    private String mTransactionRequestID;

    private Status mTransactionStatus;

    /**
     * Raw receipt bytes. getReceiptData and setReceiptData share this array by reference rather
     * than copying it.
     */
    private byte data[];

    /**
     * Defaults the card scheme and account type so writeToParcel can take their ordinals. The
     * transaction status stays null and is sent as -1.
     */
    public SubmitPaymentResponse() {
        mCardScheme = CARD_SCHEMES.NONE;
        mAccountType = AccountType.UNKNOWN;
    }

    public AccountType getAccountType() {
        return mAccountType;
    }

    public String getApplicationLabel() {
        return mApplicationLabel;
    }

    public String getCardHolderName() {
        return mCardHolderName;
    }

    public CARD_SCHEMES getCardScheme() {
        return mCardScheme;
    }

    public String getDeclineReason() {
        return mDeclineReason;
    }

    /**
     * Getter for the internal error code
     *
     * @return The internal error code - if any.
     */
    public int getInternalErrorCode() {
        return mInternalErrorCode;
    }

    /**
     * Getter for the internal error message.
     *
     * @return The internal error message - if any.
     */
    public String getInternalErrorMsg() {
        return this.mInternamErrorMsg;
    }

    public String getMaskedPAN() {
        return mMaskedPAN;
    }

    public String getMerchantTradingName() {
        return mMerchantTradingName;
    }

    public byte[] getReceiptData() {
        return this.data;
    }

    public String getSurchargeAmount() {
        return mSurchargeAmount;
    }

    public String getTransactionAmount() {

        return mTransactionAmount;
    }

    public String getTransactionDate() {
        return mTransactionDate;
    }

    public String getTransactionRequestID() {
        return mTransactionRequestID;
    }

    public Status getTransactionStatus() {
        return mTransactionStatus;
    }

    public boolean isRefund() {
        return mIsRefund;
    }

    public boolean isVoidTransaction() {
        return mIsVoid;
    }

    public void setAccountType(AccountType accountType) {
        this.mAccountType = accountType;
    }

    public void setApplicationLabel(String applicationLabel) {
        this.mApplicationLabel = applicationLabel;
    }

    public void setCardHolderName(String cardHolderName) {
        this.mCardHolderName = cardHolderName;
    }

    public void setCardScheme(CARD_SCHEMES cardScheme) {
        this.mCardScheme = cardScheme;
    }

    public void setDeclineReason(String dCLReason) {
        this.mDeclineReason = dCLReason;
    }

    /**
     * Setter for the internal error code
     *
     * @param code
     *            The code to be set.
     */
    public void setInternalErrorCode(int code) {
        this.mInternalErrorCode = code;
    }

    /**
     * Setter for the internal error message.
     *
     * @param msg
     *            The value to be set.
     */
    public void setInternalErrorMsg(String msg) {
        this.mInternamErrorMsg = msg;
    }

    public void setIsTransactionRefund(boolean isRefund) {
        this.mIsRefund = isRefund;
    }

    public void setIsTransactionVoid(boolean isVoid) {
        this.mIsVoid = isVoid;
    }

    public void setMaskedPAN(String maskedPAN) {
        this.mMaskedPAN = maskedPAN;
    }

    public void setMerchantTradingName(String merchantTradingName) {
        this.mMerchantTradingName = merchantTradingName;
    }

    public void setReceiptData(byte[] data) {
        this.data = data;
    }

    public void setSurchargeAmount(String surchargeAmount) {
        this.mSurchargeAmount = surchargeAmount;
    }

    public void setTransactionAmount(String transactionAmount) {
        this.mTransactionAmount = transactionAmount;
    }

    public void setTransactionDate(String date) {
        this.mTransactionDate = date;
    }

    public void setTransactionRequestID(String requestID) {
        this.mTransactionRequestID = requestID;
    }

    public void setTransactionStatus(Status approved) {
        this.mTransactionStatus = approved;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(mTransactionDate);
        out.writeString(mTransactionRequestID);
        out.writeString(mMaskedPAN);
        out.writeString(mApplicationLabel);
        out.writeString(mCardHolderName);
        out.writeString(mDeclineReason);

        // Each boolean goes out as one byte, 1 or 0; the reader counts only 1 as true.
        out.writeByte((byte) (mIsRefund ? 1 : 0));
        out.writeByte((byte) (mIsVoid ? 1 : 0));
        // A null status is sent as -1, which the reader maps to PENDING, so a null status does not
        // survive a round trip: it comes back as PENDING.
        out.writeInt(mTransactionStatus == null ? -1 : mTransactionStatus.ordinal());

        // mCardScheme and mAccountType must be non-null here because ordinal() is called on them
        // directly. The constructors set defaults, but a null passed to setCardScheme or
        // setAccountType would make this throw NullPointerException.
        out.writeInt(mCardScheme.ordinal());

        out.writeString(mTransactionAmount);

        out.writeInt(mAccountType.ordinal());

        // The merchant name and surcharge are written through their getters, which return the
        // fields unchanged.
        out.writeString(getMerchantTradingName());

        out.writeString(getSurchargeAmount());

        out.writeInt(mInternalErrorCode);
        out.writeString(mInternamErrorMsg);
        // Parcel writes a length followed by the bytes, and writes a null array as length -1,
        // which createByteArray turns back into null.
        out.writeByteArray(data);
    }

    /**
     * Reads the values in exactly the order writeToParcel wrote them: six strings, two flag bytes,
     * status, card scheme, amount, account type, merchant name, surcharge, error code, error
     * message and receipt bytes. Any change to one side must be mirrored in the other.
     */
    public SubmitPaymentResponse(Parcel in) {
        // These defaults are always replaced by the decode branches below, since each chain ends
        // in an else.
        mCardScheme = CARD_SCHEMES.NONE;
        mAccountType = AccountType.UNKNOWN;

        mTransactionDate = in.readString();
        mTransactionRequestID = in.readString();
        mMaskedPAN = in.readString();
        mApplicationLabel = in.readString();
        mCardHolderName = in.readString();
        mDeclineReason = in.readString();

        mIsRefund = in.readByte() == 1;
        mIsVoid = in.readByte() == 1;

        // Example: 2 matches CANCELLED, while 3 (PENDING), -1 (a null status) or any other value
        // falls through to PENDING.
        int tranStatus = in.readInt();
        if (Status.APPROVED.ordinal() == tranStatus) {
            mTransactionStatus = Status.APPROVED;
        } else if (Status.CANCELLED.ordinal() == tranStatus) {
            mTransactionStatus = Status.CANCELLED;
        } else if (Status.DECLINED.ordinal() == tranStatus) {
            mTransactionStatus = Status.DECLINED;
        } else {
            mTransactionStatus = Status.PENDING;
        }

        // Example: 2 gives VISA, while 0 or any value outside 1 to 3 gives NONE.
        int cardscheme = in.readInt();
        if (CARD_SCHEMES.MASTERCARD.ordinal() == cardscheme) {
            mCardScheme = CARD_SCHEMES.MASTERCARD;
        } else if (CARD_SCHEMES.VISA.ordinal() == cardscheme) {
            mCardScheme = CARD_SCHEMES.VISA;
        } else if (CARD_SCHEMES.AMEX.ordinal() == cardscheme) {
            mCardScheme = CARD_SCHEMES.AMEX;
        } else {
            mCardScheme = CARD_SCHEMES.NONE;
        }

        mTransactionAmount = in.readString();

        // Example: 3 gives CHEQUE and 6 gives DEFAULT, while 0, negative values or 7 and above
        // give UNKNOWN.
        int accountType = in.readInt();
        if (AccountType.CHEQUE.ordinal() == accountType) {
            mAccountType = AccountType.CHEQUE;
        } else if (AccountType.SAVING.ordinal() == accountType) {
            mAccountType = AccountType.SAVING;
        } else if (AccountType.CREDIT.ordinal() == accountType) {
            mAccountType = AccountType.CREDIT;
        } else if (AccountType.CURRENT.ordinal() == accountType) {
            mAccountType = AccountType.CURRENT;
        } else if (AccountType.CREDIT_LINE.ordinal() == accountType) {
            mAccountType = AccountType.CREDIT_LINE;
        } else if (AccountType.DEFAULT.ordinal() == accountType) {
            mAccountType = AccountType.DEFAULT;
        } else {
            mAccountType = AccountType.UNKNOWN;
        }

        setMerchantTradingName(in.readString());

        setSurchargeAmount(in.readString());

        mInternalErrorCode = in.readInt();
        mInternamErrorMsg = in.readString();
        data = in.createByteArray();
    }

    public static final Parcelable.Creator<SubmitPaymentResponse> CREATOR = new SubmitPaymentResponseCreator();
}
