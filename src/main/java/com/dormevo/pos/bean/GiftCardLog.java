/*
 * Records one gift card transaction with an amount, a balance, the card's int id, a note, an
 * operator, a time, an int transactionType, a payInOut flag and a long id of its own, and writes
 * itself to and rebuilds itself from an Android Parcel. giftCardId is an int, the same type as
 * GiftCard's id.
 */
package com.dormevo.pos.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class GiftCardLog implements Parcelable {

    private double amount;
    private double balance;
    private int giftCardId;
    private String note;
    private String operator;
    private boolean payInOut;
    private String transactionTime;
    private int transactionType;
    /**
     * The log's own id is a long, while the card it belongs to is referenced through the int
     * giftCardId.
     */
    private long id;

    public GiftCardLog() {
    }

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public double getBalance() {
        return balance;
    }

    public void setBalance(double balance) {
        this.balance = balance;
    }

    public int getGiftCardId() {
        return giftCardId;
    }

    public void setGiftCardId(int giftCardId) {
        this.giftCardId = giftCardId;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getOperator() {
        return operator;
    }

    public void setOperator(String operator) {
        this.operator = operator;
    }

    public boolean isPayInOut() {
        return payInOut;
    }

    public void setPayInOut(boolean payInOut) {
        this.payInOut = payInOut;
    }

    public String getTransactionTime() {
        return transactionTime;
    }

    public void setTransactionTime(String transactionTime) {
        this.transactionTime = transactionTime;
    }

    public int getTransactionType() {
        return transactionType;
    }

    public void setTransactionType(int transactionType) {
        this.transactionType = transactionType;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    /**
     * Field order here must match writeToParcel: two doubles, an int, two strings, a byte, a
     * string, an int and a long; swapping any pair would misread every later field.
     */
    protected GiftCardLog(Parcel in) {
        this.amount = in.readDouble();
        this.balance = in.readDouble();
        this.giftCardId = in.readInt();
        this.note = in.readString();
        this.operator = in.readString();
        // The flag travels as one byte: writeToParcel puts 1 for true and 0 for false, and any
        // nonzero byte reads back as true.
        this.payInOut = in.readByte() != 0;
        this.transactionTime = in.readString();
        this.transactionType = in.readInt();
        this.id = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeDouble(amount);
        dest.writeDouble(balance);
        dest.writeInt(giftCardId);
        dest.writeString(note);
        dest.writeString(operator);
        dest.writeByte((byte) (payInOut ? 1 : 0));
        dest.writeString(transactionTime);
        dest.writeInt(transactionType);
        dest.writeLong(id);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android calls createFromParcel to rebuild a log written by writeToParcel, and newArray to
     * size an array of nulls.
     */
    public static final Creator<GiftCardLog> CREATOR = new Creator<GiftCardLog>() {
        @Override
        public GiftCardLog createFromParcel(Parcel in) {
            return new GiftCardLog(in);
        }

        @Override
        public GiftCardLog[] newArray(int size) {
            return new GiftCardLog[size];
        }
    };
}
