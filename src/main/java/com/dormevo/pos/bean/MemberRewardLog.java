/*
 * Records one change to a member's reward points: the customer and member type, the operation and
 * notes, when and by whom it happened, the points involved and the balance afterwards. Plain
 * getters and setters hold each value. The class is a Parcelable whose constructor reads fields in
 * exactly the order writeToParcel writes them.
 */
package com.dormevo.pos.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class MemberRewardLog implements Parcelable {

    private long customerId;
    private String customerName;
    private String customerPhone;
    private String memberTypeName;
    private String notes;
    /**
     * operation is free text, and no allowed values are checked here.
     */
    private String operation;
    /**
     * operationTime is kept as text, and no date parsing happens here.
     */
    private String operationTime;
    private String operator;
    /**
     * remainingRewardPoint and rewardPoint are separate values. Nothing here adds one to the other
     * or subtracts one from the other, so a log with rewardPoint 10 keeps whatever remaining
     * figure it was given.
     */
    private double remainingRewardPoint;
    private double rewardPoint;
    /**
     * Unlike MemberGiftLog and MemberPrepaidLog, whose ids are int, this id is a long, and it is
     * written and read last in the parcel.
     */
    private long id;

    public MemberRewardLog() {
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

    public double getRemainingRewardPoint() {
        return remainingRewardPoint;
    }

    public void setRemainingRewardPoint(double remainingRewardPoint) {
        this.remainingRewardPoint = remainingRewardPoint;
    }

    public double getRewardPoint() {
        return rewardPoint;
    }

    public void setRewardPoint(double rewardPoint) {
        this.rewardPoint = rewardPoint;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    /**
     * The order is customerId, seven strings, remainingRewardPoint, rewardPoint, then id. readLong
     * for id matches writeLong. Swapping the two double reads would exchange balance and points
     * without any error.
     */
    protected MemberRewardLog(Parcel in) {
        this.customerId = in.readLong();
        this.customerName = in.readString();
        this.customerPhone = in.readString();
        this.memberTypeName = in.readString();
        this.notes = in.readString();
        this.operation = in.readString();
        this.operationTime = in.readString();
        this.operator = in.readString();
        this.remainingRewardPoint = in.readDouble();
        this.rewardPoint = in.readDouble();
        this.id = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Strings may be null here; writeString and readString carry null through unchanged.
        dest.writeLong(customerId);
        dest.writeString(customerName);
        dest.writeString(customerPhone);
        dest.writeString(memberTypeName);
        dest.writeString(notes);
        dest.writeString(operation);
        dest.writeString(operationTime);
        dest.writeString(operator);
        dest.writeDouble(remainingRewardPoint);
        dest.writeDouble(rewardPoint);
        dest.writeLong(id);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<MemberRewardLog> CREATOR = new Creator<MemberRewardLog>() {
        @Override
        public MemberRewardLog createFromParcel(Parcel in) {
            return new MemberRewardLog(in);
        }

        @Override
        public MemberRewardLog[] newArray(int size) {
            return new MemberRewardLog[size];
        }
    };
}
