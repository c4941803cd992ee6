/*
 * Records one gift claim by a member: the customer, which gift and how many, the points involved,
 * and when and by whom it happened. There is a getter and setter per field, and the object
 * converts to and from a Parcel. The constructor and writeToParcel must list the fields in the
 * same order and with the same types, or values land in the wrong fields.
 */
package com.dormevo.pos.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class MemberGiftLog implements Parcelable {

    private long customerId;
    private String customerName;
    private String customerPhone;
    private String giftName;
    /**
     * giftQty is a double, so fractional quantities such as 1.5 are kept as given.
     */
    private double giftQty;
    private int id;
    private String memberTypeName;
    /**
     * operationTime is kept as text, and no date type or format is enforced.
     */
    private String operationTime;
    private String operator;
    /**
     * rewardPoint is stored as given; nothing here ties it to giftQty or to any balance.
     */
    private double rewardPoint;

    public MemberGiftLog() {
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

    public String getGiftName() {
        return giftName;
    }

    public void setGiftName(String giftName) {
        this.giftName = giftName;
    }

    public double getGiftQty() {
        return giftQty;
    }

    public void setGiftQty(double giftQty) {
        this.giftQty = giftQty;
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

    public double getRewardPoint() {
        return rewardPoint;
    }

    public void setRewardPoint(double rewardPoint) {
        this.rewardPoint = rewardPoint;
    }

    /**
     * Reads in writeToParcel order: customerId as long, three strings, giftQty as double, id as
     * int, three strings, then rewardPoint as double. Changing the type of one read, such as
     * reading id with readLong, shifts every field read after it.
     */
    protected MemberGiftLog(Parcel in) {
        this.customerId = in.readLong();
        this.customerName = in.readString();
        this.customerPhone = in.readString();
        this.giftName = in.readString();
        this.giftQty = in.readDouble();
        this.id = in.readInt();
        this.memberTypeName = in.readString();
        this.operationTime = in.readString();
        this.operator = in.readString();
        this.rewardPoint = in.readDouble();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(customerId);
        // writeString accepts null, so unset names and times come back as null after unparceling.
        dest.writeString(customerName);
        dest.writeString(customerPhone);
        dest.writeString(giftName);
        dest.writeDouble(giftQty);
        dest.writeInt(id);
        dest.writeString(memberTypeName);
        dest.writeString(operationTime);
        dest.writeString(operator);
        dest.writeDouble(rewardPoint);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<MemberGiftLog> CREATOR = new Creator<MemberGiftLog>() {
        @Override
        public MemberGiftLog createFromParcel(Parcel in) {
            return new MemberGiftLog(in);
        }

        @Override
        public MemberGiftLog[] newArray(int size) {
            return new MemberGiftLog[size];
        }
    };
}
