/*
 * Describes one stocked item at one location: category and location both by name and by long id,
 * cost, a quantity, a stock unit and a purchase unit with a purchaseStockRate, a warmQty value and
 * two ids. It can be written to and rebuilt from an Android Parcel, so it can be placed in an
 * Intent or Bundle. The read constructor and writeToParcel handle the thirteen fields in the same
 * order.
 */
package com.dormevo.pos.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class InventoryItem implements Parcelable {

    /**
     * Both the category name and categoryId are stored, and nothing here keeps them in step, so
     * setting one leaves the other as it was; locationId and location work the same way.
     */
    private String category;
    private long categoryId;
    private double cost;
    /**
     * id and itemId are two separate longs, and both are written to the parcel.
     */
    private long id;
    private long itemId;
    private String itemName;
    private String location;
    private long locationId;
    private double purchaseStockRate;
    private String purchaseUnit;
    private double qty;
    private String stockUnit;
    /**
     * warmQty is a double like qty, so the two compare without widening.
     */
    private double warmQty;

    public InventoryItem() {
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public long getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(long categoryId) {
        this.categoryId = categoryId;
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

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public long getLocationId() {
        return locationId;
    }

    public void setLocationId(long locationId) {
        this.locationId = locationId;
    }

    public double getPurchaseStockRate() {
        return purchaseStockRate;
    }

    public void setPurchaseStockRate(double purchaseStockRate) {
        this.purchaseStockRate = purchaseStockRate;
    }

    public String getPurchaseUnit() {
        return purchaseUnit;
    }

    public void setPurchaseUnit(String purchaseUnit) {
        this.purchaseUnit = purchaseUnit;
    }

    public double getQty() {
        return qty;
    }

    public void setQty(double qty) {
        this.qty = qty;
    }

    public String getStockUnit() {
        return stockUnit;
    }

    public void setStockUnit(String stockUnit) {
        this.stockUnit = stockUnit;
    }

    public double getWarmQty() {
        return warmQty;
    }

    public void setWarmQty(double warmQty) {
        this.warmQty = warmQty;
    }

    /**
     * Reads thirteen fields in writeToParcel's exact order, mixing strings, longs and doubles; a
     * mismatch in either method shifts every later read.
     */
    protected InventoryItem(Parcel in) {
        this.category = in.readString();
        this.categoryId = in.readLong();
        this.cost = in.readDouble();
        this.id = in.readLong();
        this.itemId = in.readLong();
        this.itemName = in.readString();
        this.location = in.readString();
        this.locationId = in.readLong();
        this.purchaseStockRate = in.readDouble();
        this.purchaseUnit = in.readString();
        this.qty = in.readDouble();
        this.stockUnit = in.readString();
        this.warmQty = in.readDouble();
    }

    /**
     * Writes fields in declaration order, which here is also alphabetical, making the matching
     * read order easy to check.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(category);
        dest.writeLong(categoryId);
        dest.writeDouble(cost);
        dest.writeLong(id);
        dest.writeLong(itemId);
        dest.writeString(itemName);
        dest.writeString(location);
        dest.writeLong(locationId);
        dest.writeDouble(purchaseStockRate);
        dest.writeString(purchaseUnit);
        dest.writeDouble(qty);
        dest.writeString(stockUnit);
        dest.writeDouble(warmQty);
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android calls createFromParcel to rebuild an item from a Parcel and newArray to size an
     * array of nulls.
     */
    public static final Creator<InventoryItem> CREATOR = new Creator<InventoryItem>() {
        @Override
        public InventoryItem createFromParcel(Parcel in) {
            return new InventoryItem(in);
        }

        @Override
        public InventoryItem[] newArray(int size) {
            return new InventoryItem[size];
        }
    };
}
