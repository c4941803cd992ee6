/*
 * Defines a kind of membership: its name, whether it is prepaid and whether it earns rewards, a
 * reward point unit, and the ids of its discount and member price. Identity rests on id alone, so
 * two instances with different names but the same id count as one type in lists and hash sets. The
 * class also travels as a Parcelable, reading and writing its fields in one shared order.
 */
package com.dormevo.pos.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class MemberType implements Parcelable {

    private int discountId;
    private int id;
    private boolean isPrepaid;
    private boolean isReward;
    private int memberPriceId;
    private String name;
    private double rewardPointUnit;

    public MemberType() {
    }

    public int getDiscountId() {
        return discountId;
    }

    public void setDiscountId(int discountId) {
        this.discountId = discountId;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * The boolean accessors are named getIsPrepaid and setIsPrepaid rather than isPrepaid,
     * following the field name, and the reward flag uses the same pattern.
     */
    public boolean getIsPrepaid() {
        return isPrepaid;
    }

    public void setIsPrepaid(boolean isPrepaid) {
        this.isPrepaid = isPrepaid;
    }

    public boolean getIsReward() {
        return isReward;
    }

    public void setIsReward(boolean isReward) {
        this.isReward = isReward;
    }

    public int getMemberPriceId() {
        return memberPriceId;
    }

    public void setMemberPriceId(int memberPriceId) {
        this.memberPriceId = memberPriceId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public double getRewardPointUnit() {
        return rewardPointUnit;
    }

    public void setRewardPointUnit(double rewardPointUnit) {
        this.rewardPointUnit = rewardPointUnit;
    }

    /**
     * Member types are the same type when their ids are equal (the editor drops the type being
     * edited from the list its name is checked against).
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        return id == ((MemberType) o).id;
    }

    /**
     * hashCode returns the id, so it agrees with equals. Every unsaved type still at id 0 equals
     * every other such type and falls into the same hash bucket.
     */
    @Override
    public int hashCode() {
        return id;
    }

    protected MemberType(Parcel in) {
        this.discountId = in.readInt();
        this.id = in.readInt();
        // Each boolean travels as one byte, 1 for true and 0 for false. Any nonzero byte reads
        // back as true.
        this.isPrepaid = in.readByte() != 0;
        this.isReward = in.readByte() != 0;
        this.memberPriceId = in.readInt();
        this.name = in.readString();
        this.rewardPointUnit = in.readDouble();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(discountId);
        dest.writeInt(id);
        dest.writeByte((byte) (isPrepaid ? 1 : 0));
        dest.writeByte((byte) (isReward ? 1 : 0));
        dest.writeInt(memberPriceId);
        dest.writeString(name);
        dest.writeDouble(rewardPointUnit);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<MemberType> CREATOR = new Creator<MemberType>() {
        @Override
        public MemberType createFromParcel(Parcel in) {
            return new MemberType(in);
        }

        @Override
        public MemberType[] newArray(int size) {
            return new MemberType[size];
        }
    };
}
