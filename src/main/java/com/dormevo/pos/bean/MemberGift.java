/*
 * Describes a gift a member can claim for reward points. It is tied to an item both by an Item
 * object and by a separate itemId, and it can also carry a category. clone gives the copy its own
 * Item, and the parcel constructor and writeToParcel handle the remaining fields in one fixed
 * order.
 */
package com.dormevo.pos.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class MemberGift implements Cloneable, Parcelable {

    private Category category;
    private boolean enable;
    private int id;
    private Item item;
    /**
     * itemId is stored apart from item, and setItem does not update it, so the two can differ.
     */
    private long itemId;
    private String name;
    private double rewardPoint;

    public MemberGift() {
    }

    public Category getCategory() {
        return category;
    }

    public void setCategory(Category category) {
        this.category = category;
    }

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public Item getItem() {
        return item;
    }

    public void setItem(Item item) {
        this.item = item;
    }

    public long getItemId() {
        return itemId;
    }

    public void setItemId(long itemId) {
        this.itemId = itemId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public double getRewardPoint() {
        return rewardPoint;
    }

    public void setRewardPoint(double rewardPoint) {
        this.rewardPoint = rewardPoint;
    }

    @Override
    public MemberGift clone() {
        try {
            // super.clone copies every reference, so the category stays shared with the original.
            // Only a non-null item is replaced by its own clone.
            MemberGift copy = (MemberGift) super.clone();
            if (item != null) {
                copy.item = item.clone();
            }
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * The category is not carried in a parcel.
     */
    protected MemberGift(Parcel in) {
        // Reads must follow writeToParcel exactly: enable as a byte, then id, item, itemId, name
        // and rewardPoint. After unparceling, category is null.
        this.enable = in.readByte() != 0;
        this.id = in.readInt();
        // Item's class loader is passed so that readParcelable can find Item's CREATOR.
        this.item = in.readParcelable(Item.class.getClassLoader());
        this.itemId = in.readLong();
        this.name = in.readString();
        this.rewardPoint = in.readDouble();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (enable ? 1 : 0));
        dest.writeInt(id);
        dest.writeParcelable(item, flags);
        dest.writeLong(itemId);
        dest.writeString(name);
        dest.writeDouble(rewardPoint);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<MemberGift> CREATOR = new Creator<MemberGift>() {
        @Override
        public MemberGift createFromParcel(Parcel in) {
            return new MemberGift(in);
        }

        @Override
        public MemberGift[] newArray(int size) {
            return new MemberGift[size];
        }
    };
}
