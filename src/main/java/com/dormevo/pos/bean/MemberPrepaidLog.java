/*
 * Records one operation on a member's prepaid balance: the customer, the operation and notes, when
 * and by whom it happened, how it was paid, and three amounts. Each field has a plain getter and
 * setter. The object travels between Android components as a Parcelable whose constructor reads
 * fields in exactly the order writeToParcel writes them.
 */
package com.dormevo.pos.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class MemberPrepaidLog implements Parcelable {

    /**
     * customerId is a long while id is an int, so each must be written and read with the matching
     * long or int call.
     */
    private long customerId;
    private String customerName;
    private String customerPhone;
    /**
     * depositAmount, paidAmount and remainingAmount are independent doubles. Nothing here computes
     * remainingAmount from the other two, so a log that stores a deposit of 50 and a payment of 45
     * holds whatever remaining value the caller set.
     */
    private double depositAmount;
    private int id;
    private String memberTypeName;
    private String notes;
    /**
     * operation is free text; no set of allowed values is checked here.
     */
    private String operation;
    /**
     * operationTime is stored as text with no parsing, so its format is whatever the caller
     * supplied.
     */
    private String operationTime;
    private String operator;
    private double paidAmount;
    /**
     * The pay method is kept only by name, not by an id.
     */
    private String payMethodName;
    private double remainingAmount;

    public MemberPrepaidLog() {
    }

    public long getCustomerId() {
        return customerId;
    }

    public void setCustomerId(long customerId) {
        this.customerId = customerId;
    }

    public String getCustomerName() {
        return customerName;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public String getCustomerPhone() {
        return customerPhone;
    }

    public void setCustomerPhone(String customerPhone) {
        this.customerPhone = customerPhone;
    }

    public double getDepositAmount() {
        return depositAmount;
    }

    public void setDepositAmount(double depositAmount) {
        this.depositAmount = depositAmount;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getMemberTypeName() {
        return memberTypeName;
    }

    public void setMemberTypeName(String memberTypeName) {
        this.memberTypeName = memberTypeName;
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public String getOperation() {
        return operation;
    }

    public void setOperation(String operation) {
        this.operation = operation;
    }

    public String getOperationTime() {
        return operationTime;
    }

    public void setOperationTime(String operationTime) {
        this.operationTime = operationTime;
    }

    public String getOperator() {
        return operator;
    }

    public void setOperator(String operator) {
        this.operator = operator;
    }

    public double getPaidAmount() {
        return paidAmount;
    }

    public void setPaidAmount(double paidAmount) {
        this.paidAmount = paidAmount;
    }

    public String getPayMethodName() {
        return payMethodName;
    }

    public void setPayMethodName(String payMethodName) {
        this.payMethodName = payMethodName;
    }

    public double getRemainingAmount() {
        return remainingAmount;
    }

    public void setRemainingAmount(double remainingAmount) {
        this.remainingAmount = remainingAmount;
    }

    /**
     * The read order mirrors writeToParcel: customerId, two strings, depositAmount, id, five
     * strings, paidAmount, payMethodName and remainingAmount. A new field has to go in at the same
     * position in both methods.
     */
    protected MemberPrepaidLog(Parcel in) {
        this.customerId = in.readLong();
        this.customerName = in.readString();
        this.customerPhone = in.readString();
        this.depositAmount = in.readDouble();
        this.id = in.readInt();
        this.memberTypeName = in.readString();
        this.notes = in.readString();
        this.operation = in.readString();
        this.operationTime = in.readString();
        this.operator = in.readString();
        this.paidAmount = in.readDouble();
        this.payMethodName = in.readString();
        this.remainingAmount = in.readDouble();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Strings may be null, and writeString and readString carry null through unchanged.
        // Doubles that were never set travel as 0.0.
        dest.writeLong(customerId);
        dest.writeString(customerName);
        dest.writeString(customerPhone);
        dest.writeDouble(depositAmount);
        dest.writeInt(id);
        dest.writeString(memberTypeName);
        dest.writeString(notes);
        dest.writeString(operation);
        dest.writeString(operationTime);
        dest.writeString(operator);
        dest.writeDouble(paidAmount);
        dest.writeString(payMethodName);
        dest.writeDouble(remainingAmount);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<MemberPrepaidLog> CREATOR = new Creator<MemberPrepaidLog>() {
        @Override
        public MemberPrepaidLog createFromParcel(Parcel in) {
            return new MemberPrepaidLog(in);
        }

        @Override
        public MemberPrepaidLog[] newArray(int size) {
            return new MemberPrepaidLog[size];
        }
    };
}
