/*
 * Models a gift card by balance, card number, creation time, id, note and operator, and can travel
 * between Android components as a Parcel. Equality and hash code depend on the card number alone,
 * so two objects with different balances or ids but the same number count as equal, and two cards
 * whose numbers are both null are equal too.
 */
package com.dormevo.pos.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Objects;

public class GiftCard implements Parcelable {

    private double balance;
    private String cardNumber;
    private String createTime;
    private int id;
    private String note;
    private String operator;

    public GiftCard() {
    }

    public double getBalance() {
        return balance;
    }

    public void setBalance(double balance) {
        this.balance = balance;
    }

    public String getCardNumber() {
        return cardNumber;
    }

    public void setCardNumber(String cardNumber) {
        this.cardNumber = cardNumber;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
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

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // getClass rather than instanceof means an instance of a subclass never equals a plain
        // GiftCard.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        GiftCard that = (GiftCard) o;
        return Objects.equals(cardNumber, that.cardNumber);
    }

    @Override
    public int hashCode() {
        // Hashes only cardNumber to stay consistent with equals; changing the number of a card
        // held in a HashSet or used as a HashMap key leaves it in the wrong bucket.
        return Objects.hash(cardNumber);
    }

    /**
     * Reads balance, number, time, id, note and operator in exactly writeToParcel's order; the two
     * must change together.
     */
    protected GiftCard(Parcel in) {
        this.balance = in.readDouble();
        this.cardNumber = in.readString();
        this.createTime = in.readString();
        this.id = in.readInt();
        this.note = in.readString();
        this.operator = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeDouble(balance);
        dest.writeString(cardNumber);
        dest.writeString(createTime);
        dest.writeInt(id);
        dest.writeString(note);
        dest.writeString(operator);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<GiftCard> CREATOR = new Creator<GiftCard>() {
        @Override
        public GiftCard createFromParcel(Parcel in) {
            return new GiftCard(in);
        }

        @Override
        public GiftCard[] newArray(int size) {
            return new GiftCard[size];
        }
    };
}
