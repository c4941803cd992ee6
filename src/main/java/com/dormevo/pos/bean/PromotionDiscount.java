/*
 * Describes one promotion: an amount or rate, type codes, a date and time window, weekday flags, a
 * required quantity and two lists of item ids. The lists start as empty ArrayLists, but the
 * setters store whatever list is passed, so a caller's list becomes state shared with this object.
 * clone copies both lists so that a copy can be edited on its own. The Parcel constructor and
 * writeToParcel move every field, lists included, in one fixed order so instances can pass between
 * Android components via CREATOR.
 */
package com.dormevo.pos.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class PromotionDiscount implements Parcelable, Cloneable {

    /**
     * A single double holds the amount or rate; this class does not apply it or check its range.
     */
    private double amtRate;
    private boolean customerApp;
    /**
     * discountItemType, discountType and promotionType are raw int codes that this class does not
     * interpret.
     */
    private int discountItemType;
    private int discountType;
    private boolean enable;
    /**
     * Dates and times are raw Strings; nothing here parses them or compares the start with the
     * end.
     */
    private String endDate;
    private String endTime;
    /**
     * One flag per weekday, each false by default, so a new promotion has no day set until the
     * setters run.
     */
    private boolean fri;
    private long id;
    /**
     * Both lists start empty rather than null, so callers can add to them directly on a new
     * instance; a null can still arrive through the setter.
     */
    private List<Long> itemDiscountIds = new ArrayList<>();
    private List<Long> itemIds = new ArrayList<>();
    private boolean mon;
    private String name;
    private int promotionType;
    private double requireQuantity;
    private boolean sat;
    private String startDate;
    private String startTime;
    private boolean sun;
    private boolean thu;
    private boolean tue;
    private boolean wed;

    public PromotionDiscount() {
    }

    public double getAmtRate() {
        return amtRate;
    }

    public void setAmtRate(double amtRate) {
        this.amtRate = amtRate;
    }

    public boolean isCustomerApp() {
        return customerApp;
    }

    public void setCustomerApp(boolean customerApp) {
        this.customerApp = customerApp;
    }

    public int getDiscountItemType() {
        return discountItemType;
    }

    public void setDiscountItemType(int discountItemType) {
        this.discountItemType = discountItemType;
    }

    public int getDiscountType() {
        return discountType;
    }

    public void setDiscountType(int discountType) {
        this.discountType = discountType;
    }

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public boolean isFri() {
        return fri;
    }

    public void setFri(boolean fri) {
        this.fri = fri;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    /**
     * Returns the live list, not a copy, so adding to the result changes this object.
     */
    public List<Long> getItemDiscountIds() {
        return itemDiscountIds;
    }

    /**
     * Keeps the passed reference as is, including null, which clone allows for.
     */
    public void setItemDiscountIds(List<Long> itemDiscountIds) {
        this.itemDiscountIds = itemDiscountIds;
    }

    public List<Long> getItemIds() {
        return itemIds;
    }

    public void setItemIds(List<Long> itemIds) {
        this.itemIds = itemIds;
    }

    public boolean isMon() {
        return mon;
    }

    public void setMon(boolean mon) {
        this.mon = mon;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getPromotionType() {
        return promotionType;
    }

    public void setPromotionType(int promotionType) {
        this.promotionType = promotionType;
    }

    public double getRequireQuantity() {
        return requireQuantity;
    }

    public void setRequireQuantity(double requireQuantity) {
        this.requireQuantity = requireQuantity;
    }

    public boolean isSat() {
        return sat;
    }

    public void setSat(boolean sat) {
        this.sat = sat;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public boolean isSun() {
        return sun;
    }

    public void setSun(boolean sun) {
        this.sun = sun;
    }

    public boolean isThu() {
        return thu;
    }

    public void setThu(boolean thu) {
        this.thu = thu;
    }

    public boolean isTue() {
        return tue;
    }

    public void setTue(boolean tue) {
        this.tue = tue;
    }

    public boolean isWed() {
        return wed;
    }

    public void setWed(boolean wed) {
        this.wed = wed;
    }

    /**
     * Object.clone copies every field, and then each non-null list is replaced with a new
     * ArrayList holding the same Long values. This means adding or removing ids on the copy does
     * not touch the original. A null list stays null in the copy. The Long elements are shared,
     * but Long values cannot be changed, so the two objects still stay apart. The AssertionError
     * cannot fire because the class implements Cloneable.
     */
    @Override
    public PromotionDiscount clone() {
        try {
            PromotionDiscount copy = (PromotionDiscount) super.clone();
            if (itemDiscountIds != null) {
                copy.itemDiscountIds = new ArrayList<>(itemDiscountIds);
            }
            if (itemIds != null) {
                copy.itemIds = new ArrayList<>(itemIds);
            }
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them. A Parcel carries no names,
     * so one read out of place shifts every later value. Booleans come back from single bytes,
     * with non-zero meaning true.
     */
    protected PromotionDiscount(Parcel in) {
        this.amtRate = in.readDouble();
        this.customerApp = in.readByte() != 0;
        this.discountItemType = in.readInt();
        this.discountType = in.readInt();
        this.enable = in.readByte() != 0;
        this.endDate = in.readString();
        this.endTime = in.readString();
        this.fri = in.readByte() != 0;
        this.id = in.readLong();
        // Fresh ArrayLists are made before readList fills them, so after unparcelling both lists
        // are non-null ArrayLists whatever list type was written.
        this.itemDiscountIds = new ArrayList<>();
        // readList takes a class loader for its elements; Long is a platform class.
        in.readList(this.itemDiscountIds, Long.class.getClassLoader());
        this.itemIds = new ArrayList<>();
        in.readList(this.itemIds, Long.class.getClassLoader());
        this.mon = in.readByte() != 0;
        this.name = in.readString();
        this.promotionType = in.readInt();
        this.requireQuantity = in.readDouble();
        this.sat = in.readByte() != 0;
        this.startDate = in.readString();
        this.startTime = in.readString();
        this.sun = in.readByte() != 0;
        this.thu = in.readByte() != 0;
        this.tue = in.readByte() != 0;
        this.wed = in.readByte() != 0;
    }

    /**
     * Mirrors the Parcel constructor field by field, so any new field needs a write and a read at
     * the same position in both. Lists go through writeList, which stores each Long element. The
     * flags argument is not used.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeDouble(amtRate);
        dest.writeByte((byte) (customerApp ? 1 : 0));
        dest.writeInt(discountItemType);
        dest.writeInt(discountType);
        dest.writeByte((byte) (enable ? 1 : 0));
        dest.writeString(endDate);
        dest.writeString(endTime);
        dest.writeByte((byte) (fri ? 1 : 0));
        dest.writeLong(id);
        dest.writeList(itemDiscountIds);
        dest.writeList(itemIds);
        dest.writeByte((byte) (mon ? 1 : 0));
        dest.writeString(name);
        dest.writeInt(promotionType);
        dest.writeDouble(requireQuantity);
        dest.writeByte((byte) (sat ? 1 : 0));
        dest.writeString(startDate);
        dest.writeString(startTime);
        dest.writeByte((byte) (sun ? 1 : 0));
        dest.writeByte((byte) (thu ? 1 : 0));
        dest.writeByte((byte) (tue ? 1 : 0));
        dest.writeByte((byte) (wed ? 1 : 0));
    }

    /**
     * Returns 0 because no file descriptors are written.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The lookup point for Parcelable unpacking. createFromParcel delegates to the protected
     * constructor, and newArray returns a typed array filled with nulls.
     */
    public static final Creator<PromotionDiscount> CREATOR = new Creator<PromotionDiscount>() {
        @Override
        public PromotionDiscount createFromParcel(Parcel in) {
            return new PromotionDiscount(in);
        }

        @Override
        public PromotionDiscount[] newArray(int size) {
            return new PromotionDiscount[size];
        }
    };
}
