/*
 * Holds one modifier attached to an order line, with its ids, name, type, cost, price and qty, and
 * can be copied by clone or carried across an Android Parcel. OrderItem relies on both when it
 * clones or parcels its modifier list. The Parcel constructor and writeToParcel must visit the
 * nine fields in the same order and with the same types.
 */
package com.dormevo.pos.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class OrderModifier implements Parcelable, Cloneable {

    private double cost;
    private long id;
    private long itemid;
    private int modifierGroupId;
    private long modifierId;
    private String modifierName;
    private double price;
    private double qty;
    private int type;

    public OrderModifier() {
    }

    public double getCost() {
        return cost;
    }

    public void setCost(double cost) {
        this.cost = cost;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getItemid() {
        return itemid;
    }

    public void setItemid(long itemid) {
        this.itemid = itemid;
    }

    public int getModifierGroupId() {
        return modifierGroupId;
    }

    public void setModifierGroupId(int modifierGroupId) {
        this.modifierGroupId = modifierGroupId;
    }

    public long getModifierId() {
        return modifierId;
    }

    public void setModifierId(long modifierId) {
        this.modifierId = modifierId;
    }

    public String getModifierName() {
        return modifierName;
    }

    public void setModifierName(String modifierName) {
        this.modifierName = modifierName;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public double getQty() {
        return qty;
    }

    public void setQty(double qty) {
        this.qty = qty;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * A shallow super.clone is a full copy here, because every field is a primitive or an
     * immutable String.
     */
    @Override
    public OrderModifier clone() {
        try {
            return (OrderModifier) super.clone();
        } catch (CloneNotSupportedException e) {
            // Unreachable since the class implements Cloneable; wrapping keeps clone free of a
            // checked exception.
            throw new AssertionError(e);
        }
    }

    /**
     * Reads the fields back in the exact order writeToParcel wrote them; called through CREATOR,
     * including when OrderItem rebuilds its modifier list.
     */
    protected OrderModifier(Parcel in) {
        this.cost = in.readDouble();
        this.id = in.readLong();
        this.itemid = in.readLong();
        this.modifierGroupId = in.readInt();
        this.modifierId = in.readLong();
        this.modifierName = in.readString();
        this.price = in.readDouble();
        this.qty = in.readDouble();
        this.type = in.readInt();
    }

    /**
     * Writes the nine fields in a fixed order; changing it without changing the Parcel constructor
     * shifts every later field. flags is unused.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeDouble(cost);
        dest.writeLong(id);
        dest.writeLong(itemid);
        dest.writeInt(modifierGroupId);
        dest.writeLong(modifierId);
        dest.writeString(modifierName);
        dest.writeDouble(price);
        dest.writeDouble(qty);
        dest.writeInt(type);
    }

    /**
     * Returns 0 since no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Looked up by Android, and passed by OrderItem to createTypedArrayList.
     */
    public static final Creator<OrderModifier> CREATOR = new Creator<OrderModifier>() {
        @Override
        public OrderModifier createFromParcel(Parcel in) {
            return new OrderModifier(in);
        }

        @Override
        public OrderModifier[] newArray(int size) {
            return new OrderModifier[size];
        }
    };
}
