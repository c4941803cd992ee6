/*
 * Holds a customer's contact details, delivery fee, member type, prepaid amount and reward points,
 * along with the member logs attached to the customer: a list of gift logs, one prepaid log and
 * two reward logs, one for payment and one for redeem. It is Parcelable; writeToParcel and the
 * Parcel constructor go through the same seventeen fields in the same order, using writeTypedList
 * for the gift log list and writeParcelable for each single nested object.
 */
package com.dormevo.pos.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class Customer implements Parcelable {

    private String address1;
    private String address2;
    private String address3;
    private double deliveryFee;
    private String email;
    private long id;
    /**
     * Starts empty; the getter returns this live list, not a copy.
     */
    private List<MemberGiftLog> memberGiftLogList = new ArrayList<>();
    private MemberPrepaidLog memberPrepaidLog;
    /**
     * memberType and memberTypeId are set separately, and nothing here keeps them in agreement.
     */
    private MemberType memberType;
    private int memberTypeId;
    private String name;
    /**
     * Same type as redeemRewardLog; the two are told apart only by their position in the parcel,
     * so swapping their order on one side would silently exchange them.
     */
    private MemberRewardLog paymentRewardLog;
    private double prepaidAmount;
    private MemberRewardLog redeemRewardLog;
    private double rewardPoint;
    private String tel;
    private String zipCode;

    public Customer() {
    }

    public String getAddress1() {
        return address1;
    }

    public void setAddress1(String address1) {
        this.address1 = address1;
    }

    public String getAddress2() {
        return address2;
    }

    public void setAddress2(String address2) {
        this.address2 = address2;
    }

    public String getAddress3() {
        return address3;
    }

    public void setAddress3(String address3) {
        this.address3 = address3;
    }

    public double getDeliveryFee() {
        return deliveryFee;
    }

    public void setDeliveryFee(double deliveryFee) {
        this.deliveryFee = deliveryFee;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public List<MemberGiftLog> getMemberGiftLogList() {
        return memberGiftLogList;
    }

    public void setMemberGiftLogList(List<MemberGiftLog> memberGiftLogList) {
        this.memberGiftLogList = memberGiftLogList;
    }

    public MemberPrepaidLog getMemberPrepaidLog() {
        return memberPrepaidLog;
    }

    public void setMemberPrepaidLog(MemberPrepaidLog memberPrepaidLog) {
        this.memberPrepaidLog = memberPrepaidLog;
    }

    public MemberType getMemberType() {
        return memberType;
    }

    public void setMemberType(MemberType memberType) {
        this.memberType = memberType;
    }

    public int getMemberTypeId() {
        return memberTypeId;
    }

    public void setMemberTypeId(int memberTypeId) {
        this.memberTypeId = memberTypeId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public MemberRewardLog getPaymentRewardLog() {
        return paymentRewardLog;
    }

    public void setPaymentRewardLog(MemberRewardLog paymentRewardLog) {
        this.paymentRewardLog = paymentRewardLog;
    }

    public double getPrepaidAmount() {
        return prepaidAmount;
    }

    public void setPrepaidAmount(double prepaidAmount) {
        this.prepaidAmount = prepaidAmount;
    }

    public MemberRewardLog getRedeemRewardLog() {
        return redeemRewardLog;
    }

    public void setRedeemRewardLog(MemberRewardLog redeemRewardLog) {
        this.redeemRewardLog = redeemRewardLog;
    }

    public double getRewardPoint() {
        return rewardPoint;
    }

    public void setRewardPoint(double rewardPoint) {
        this.rewardPoint = rewardPoint;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public String getZipCode() {
        return zipCode;
    }

    public void setZipCode(String zipCode) {
        this.zipCode = zipCode;
    }

    /**
     * Field order here must match writeToParcel exactly; the Parcel holds only values, so one
     * misplaced read throws every later field off.
     */
    protected Customer(Parcel in) {
        this.address1 = in.readString();
        this.address2 = in.readString();
        this.address3 = in.readString();
        this.deliveryFee = in.readDouble();
        this.email = in.readString();
        this.id = in.readLong();
        // Must use MemberGiftLog.CREATOR to match writeTypedList, since that pair writes no class
        // name per entry.
        this.memberGiftLogList = in.createTypedArrayList(MemberGiftLog.CREATOR);
        // readParcelable needs a class loader that can find the nested class named in the parcel;
        // a field written as null comes back null.
        this.memberPrepaidLog = in.readParcelable(MemberPrepaidLog.class.getClassLoader());
        this.memberType = in.readParcelable(MemberType.class.getClassLoader());
        this.memberTypeId = in.readInt();
        this.name = in.readString();
        this.paymentRewardLog = in.readParcelable(MemberRewardLog.class.getClassLoader());
        this.prepaidAmount = in.readDouble();
        // Read fourth from last, matching its place in writeToParcel, after prepaidAmount and
        // before rewardPoint.
        this.redeemRewardLog = in.readParcelable(MemberRewardLog.class.getClassLoader());
        this.rewardPoint = in.readDouble();
        this.tel = in.readString();
        this.zipCode = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(address1);
        dest.writeString(address2);
        dest.writeString(address3);
        dest.writeDouble(deliveryFee);
        dest.writeString(email);
        dest.writeLong(id);
        dest.writeTypedList(memberGiftLogList);
        // writeParcelable writes the class name before the object, which lets readParcelable in
        // the constructor rebuild it; flags pass through to the nested write.
        dest.writeParcelable(memberPrepaidLog, flags);
        dest.writeParcelable(memberType, flags);
        dest.writeInt(memberTypeId);
        dest.writeString(name);
        dest.writeParcelable(paymentRewardLog, flags);
        dest.writeDouble(prepaidAmount);
        dest.writeParcelable(redeemRewardLog, flags);
        dest.writeDouble(rewardPoint);
        dest.writeString(tel);
        dest.writeString(zipCode);
    }

    @Override
    public int describeContents() {
        // This class reports no file descriptors and does not combine the describeContents values
        // of its nested objects.
        return 0;
    }

    /**
     * Android finds this static field by name when unparceling a Customer.
     */
    public static final Creator<Customer> CREATOR = new Creator<Customer>() {
        @Override
        public Customer createFromParcel(Parcel in) {
            return new Customer(in);
        }

        @Override
        public Customer[] newArray(int size) {
            return new Customer[size];
        }
    };
}
