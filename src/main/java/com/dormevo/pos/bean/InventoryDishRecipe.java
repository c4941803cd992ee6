/*
 * Links one dish to one inventory item by dishId and itemId, with the item's name, a quantity, a
 * unit, an int typeId and a long id of its own. It implements Parcelable so recipes can be passed
 * between Android components.
 */
package com.dormevo.pos.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class InventoryDishRecipe implements Parcelable {

    private long dishId;
    private long id;
    private long itemId;
    private String itemName;
    /**
     * qty is read together with unit, so 0.5 with kg and 0.5 with g are different amounts; nothing
     * in this class converts between units.
     */
    private double qty;
    private int typeId;
    private String unit;

    public InventoryDishRecipe() {
    }

    public long getDishId() {
        return dishId;
    }

    public void setDishId(long dishId) {
        this.dishId = dishId;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getItemId() {
        return itemId;
    }

    public void setItemId(long itemId) {
        this.itemId = itemId;
    }

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public double getQty() {
        return qty;
    }

    public void setQty(double qty) {
        this.qty = qty;
    }

    public int getTypeId() {
        return typeId;
    }

    public void setTypeId(int typeId) {
        this.typeId = typeId;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    /**
     * Reads three longs, a string, a double, an int and a string in writeToParcel's order; adding
     * a field means adding it at the same place in both methods.
     */
    protected InventoryDishRecipe(Parcel in) {
        this.dishId = in.readLong();
        this.id = in.readLong();
        this.itemId = in.readLong();
        this.itemName = in.readString();
        this.qty = in.readDouble();
        this.typeId = in.readInt();
        this.unit = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(dishId);
        dest.writeLong(id);
        dest.writeLong(itemId);
        dest.writeString(itemName);
        dest.writeDouble(qty);
        dest.writeInt(typeId);
        dest.writeString(unit);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Static CREATOR that Android's Parcel machinery uses to rebuild recipes and to size arrays of
     * them.
     */
    public static final Creator<InventoryDishRecipe> CREATOR = new Creator<InventoryDishRecipe>() {
        @Override
        public InventoryDishRecipe createFromParcel(Parcel in) {
            return new InventoryDishRecipe(in);
        }

        @Override
        public InventoryDishRecipe[] newArray(int size) {
            return new InventoryDishRecipe[size];
        }
    };
}
