/*
 * Records one payment against an order: several amounts, card details, the payment method and
 * gateway, the gratuity, the cashier and the time. It follows the same pattern as OrderItem: a
 * shallow clone, which is a full copy because every field is a primitive or an immutable String,
 * and a Parcel constructor and writeToParcel that must read and write the 21 fields in one
 * matching order. No amount is derived from another here, so callers keep them consistent.
 */
package com.dormevo.pos.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class OrderPayment implements Parcelable, Cloneable {

    /**
     * Kept as a String, so leading zeros in the digits survive; nothing here checks its length.
     */
    private String acntLast4;
    /**
     * amount, paidAmt and changeAmt are independent doubles; this class never computes one from
     * the others, so any rounding or totals belong to the caller.
     */
    private double amount;
    private String authCode;
    private double authorisedAmount;
    private String cardHolder;
    private String cardType;
    private String cashierName;
    private double changeAmt;
    /**
     * giftCardId and paymentGatewayId are plain ints that stay 0 until set.
     */
    private int giftCardId;
    /**
     * The gratuity amount and percentage are stored side by side and not recomputed from each
     * other, so a change to one leaves the other as it was.
     */
    private double gratuityAmount;
    private String gratuityName;
    private String gratuityNote;
    private double gratuityPercentage;
    /**
     * A long like orderId, unlike OrderItem's int id.
     */
    private long id;
    private long orderId;
    private double paidAmt;
    private int paymentGatewayId;
    private String paymentMethodName;
    private int paymentMethodType;
    /**
     * Kept as a String with no parsing, so its format is whatever the caller writes.
     */
    private String paymentTime;
    private String transactionRequestId;

    public OrderPayment() {
    }

    public String getAcntLast4() {
        return acntLast4;
    }

    public void setAcntLast4(String acntLast4) {
        this.acntLast4 = acntLast4;
    }

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public String getAuthCode() {
        return authCode;
    }

    public void setAuthCode(String authCode) {
        this.authCode = authCode;
    }

    public double getAuthorisedAmount() {
        return authorisedAmount;
    }

    public void setAuthorisedAmount(double authorisedAmount) {
        this.authorisedAmount = authorisedAmount;
    }

    public String getCardHolder() {
        return cardHolder;
    }

    public void setCardHolder(String cardHolder) {
        this.cardHolder = cardHolder;
    }

    public String getCardType() {
        return cardType;
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }

    public String getCashierName() {
        return cashierName;
    }

    public void setCashierName(String cashierName) {
        this.cashierName = cashierName;
    }

    public double getChangeAmt() {
        return changeAmt;
    }

    public void setChangeAmt(double changeAmt) {
        this.changeAmt = changeAmt;
    }

    public int getGiftCardId() {
        return giftCardId;
    }

    public void setGiftCardId(int giftCardId) {
        this.giftCardId = giftCardId;
    }

    public double getGratuityAmount() {
        return gratuityAmount;
    }

    public void setGratuityAmount(double gratuityAmount) {
        this.gratuityAmount = gratuityAmount;
    }

    public String getGratuityName() {
        return gratuityName;
    }

    public void setGratuityName(String gratuityName) {
        this.gratuityName = gratuityName;
    }

    public String getGratuityNote() {
        return gratuityNote;
    }

    public void setGratuityNote(String gratuityNote) {
        this.gratuityNote = gratuityNote;
    }

    public double getGratuityPercentage() {
        return gratuityPercentage;
    }

    public void setGratuityPercentage(double gratuityPercentage) {
        this.gratuityPercentage = gratuityPercentage;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getOrderId() {
        return orderId;
    }

    public void setOrderId(long orderId) {
        this.orderId = orderId;
    }

    public double getPaidAmt() {
        return paidAmt;
    }

    public void setPaidAmt(double paidAmt) {
        this.paidAmt = paidAmt;
    }

    public int getPaymentGatewayId() {
        return paymentGatewayId;
    }

    public void setPaymentGatewayId(int paymentGatewayId) {
        this.paymentGatewayId = paymentGatewayId;
    }

    public String getPaymentMethodName() {
        return paymentMethodName;
    }

    public void setPaymentMethodName(String paymentMethodName) {
        this.paymentMethodName = paymentMethodName;
    }

    public int getPaymentMethodType() {
        return paymentMethodType;
    }

    public void setPaymentMethodType(int paymentMethodType) {
        this.paymentMethodType = paymentMethodType;
    }

    public String getPaymentTime() {
        return paymentTime;
    }

    public void setPaymentTime(String paymentTime) {
        this.paymentTime = paymentTime;
    }

    public String getTransactionRequestId() {
        return transactionRequestId;
    }

    public void setTransactionRequestId(String transactionRequestId) {
        this.transactionRequestId = transactionRequestId;
    }

    /**
     * The covariant OrderPayment return type spares callers a cast, and the copy shares no mutable
     * state with the original.
     */
    @Override
    public OrderPayment clone() {
        try {
            return (OrderPayment) super.clone();
        } catch (CloneNotSupportedException e) {
            // Unreachable as the class implements Cloneable; the AssertionError keeps the checked
            // exception out of clone's signature.
            throw new AssertionError(e);
        }
    }

    /**
     * Called through CREATOR; reads in writeToParcel's order, so swapping two reads of different
     * types, such as paymentGatewayId before paidAmt, would misread both and every field after
     * them.
     */
    protected OrderPayment(Parcel in) {
        this.acntLast4 = in.readString();
        this.amount = in.readDouble();
        this.authCode = in.readString();
        this.authorisedAmount = in.readDouble();
        this.cardHolder = in.readString();
        this.cardType = in.readString();
        this.cashierName = in.readString();
        this.changeAmt = in.readDouble();
        this.giftCardId = in.readInt();
        this.gratuityAmount = in.readDouble();
        this.gratuityName = in.readString();
        this.gratuityNote = in.readString();
        this.gratuityPercentage = in.readDouble();
        this.id = in.readLong();
        this.orderId = in.readLong();
        this.paidAmt = in.readDouble();
        this.paymentGatewayId = in.readInt();
        this.paymentMethodName = in.readString();
        this.paymentMethodType = in.readInt();
        this.paymentTime = in.readString();
        this.transactionRequestId = in.readString();
    }

    /**
     * Writes the fields in a fixed order; String fields may be null, since writeString accepts
     * null and readString returns it. flags is unused.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(acntLast4);
        dest.writeDouble(amount);
        dest.writeString(authCode);
        dest.writeDouble(authorisedAmount);
        dest.writeString(cardHolder);
        dest.writeString(cardType);
        dest.writeString(cashierName);
        dest.writeDouble(changeAmt);
        dest.writeInt(giftCardId);
        dest.writeDouble(gratuityAmount);
        dest.writeString(gratuityName);
        dest.writeString(gratuityNote);
        dest.writeDouble(gratuityPercentage);
        dest.writeLong(id);
        dest.writeLong(orderId);
        dest.writeDouble(paidAmt);
        dest.writeInt(paymentGatewayId);
        dest.writeString(paymentMethodName);
        dest.writeInt(paymentMethodType);
        dest.writeString(paymentTime);
        dest.writeString(transactionRequestId);
    }

    /**
     * Returns 0 since no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android looks up this public static field to rebuild an OrderPayment; newArray returns an
     * array whose slots are all null.
     */
    public static final Creator<OrderPayment> CREATOR = new Creator<OrderPayment>() {
        @Override
        public OrderPayment createFromParcel(Parcel in) {
            return new OrderPayment(in);
        }

        @Override
        public OrderPayment[] newArray(int size) {
            return new OrderPayment[size];
        }
    };
}
