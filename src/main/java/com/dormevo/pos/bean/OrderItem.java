/*
 * Holds one order line as a mutable bean and gives three ways to copy or compare it: clone makes a
 * copy with its own two lists, the Parcel constructor and writeToParcel carry every field across
 * an Android Parcel, and equals with hashCode decide which lines count as the same. The line's
 * modifiers are OrderModifier objects that are cloned and parcelled along with it, through
 * OrderModifier.clone and OrderModifier.CREATOR. Parcel writing and reading walk the fields in one
 * fixed, matching order, so the two methods must change together. Beyond that the class only
 * stores values and derives none.
 */
package com.dormevo.pos.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * One line of an order (table rest_order_item). Two lines are equal when they are the same
 * line of the same item at the same price, status, remark and discount, with equal
 * modifiers: qty, discount amount and order time may differ, so equal lines can be merged.
 */
public class OrderItem implements Parcelable, Cloneable {

    private double basePromotionQty;
    private String cancelReason;
    private long categoryId;
    private String categoryName;
    private int categorySequence;
    /**
     * Starts as an empty list and is null only if a caller passes null to the setter; clone then
     * leaves the copy's field null too, and the Parcel constructor always rebuilds it as a new
     * ArrayList.
     */
    private List<Integer> combineItemIds = new ArrayList<>();
    private double cost;
    private int courseId;
    private String courseName;
    private String currentOrderTime;
    private String departmentName;
    /**
     * The discount amount, name, percentage and type code sit side by side and none is computed
     * from another here, so changing one does not update the rest; only the name takes part in
     * equals.
     */
    private double discountAmt;
    private String discountName;
    private double discountPercentage;
    private int discountType;
    private boolean discountable;
    private String discountableName;
    private String endTime;
    private boolean gift;
    private double giftRewardPoint;
    /**
     * This int id and the long itemId are separate values, and both must match for two lines to be
     * equal.
     */
    private int id;
    private long itemId;
    private String itemName;
    private String kitchenBarcode;
    private String kitchenDisplayIds;
    private String kitchenItemName;
    private String kitchenNoteGroupId;
    private boolean kitchenNoteMust;
    private boolean localPrinter;
    private double memberPrice1;
    private double memberPrice2;
    private double memberPrice3;
    /**
     * These three are kept as raw strings; nothing in this class splits or parses them.
     */
    private String modifierGroupIds;
    private String modifierGroupMaxQtys;
    private String modifierGroupMinQtys;
    private long orderId;
    /**
     * Starts empty; because the list is part of equals and hashCode, changing its contents while
     * the line sits in a HashSet or is a HashMap key leaves it filed under its old hash.
     */
    private List<OrderModifier> orderModifiers = new ArrayList<>();
    private String orderTime;
    private int position;
    /**
     * Compared in equals with Double.compare, so 0.0 and -0.0 count as different prices while two
     * NaN prices count as equal.
     */
    private double price;
    private String printSeparate;
    private String printerIds;
    private double qty;
    private double remainingQty;
    private String remark;
    private int sequence;
    private String staffName;
    private int status;
    private boolean stopSaleZeroQty;
    /**
     * The three takeout tax ids and the three regular tax ids below are separate int slots that
     * stay 0 until set.
     */
    private int takeoutTax1Id;
    private int takeoutTax2Id;
    private int takeoutTax3Id;
    private int tax1Id;
    private int tax2Id;
    private int tax3Id;
    private String unit;
    private boolean warn;
    private double warnQty;

    /**
     * Leaves both lists as the empty lists from their initializers and every other field at its
     * Java default of 0, false or null.
     */
    public OrderItem() {
    }

    public double getBasePromotionQty() {
        return basePromotionQty;
    }

    public void setBasePromotionQty(double basePromotionQty) {
        this.basePromotionQty = basePromotionQty;
    }

    public String getCancelReason() {
        return cancelReason;
    }

    public void setCancelReason(String cancelReason) {
        this.cancelReason = cancelReason;
    }

    public long getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(long categoryId) {
        this.categoryId = categoryId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public int getCategorySequence() {
        return categorySequence;
    }

    public void setCategorySequence(int categorySequence) {
        this.categorySequence = categorySequence;
    }

    /**
     * Returns the stored list itself, not a copy, so changes made through it change this line.
     */
    public List<Integer> getCombineItemIds() {
        return combineItemIds;
    }

    public void setCombineItemIds(List<Integer> combineItemIds) {
        this.combineItemIds = combineItemIds;
    }

    public double getCost() {
        return cost;
    }

    public void setCost(double cost) {
        this.cost = cost;
    }

    public int getCourseId() {
        return courseId;
    }

    public void setCourseId(int courseId) {
        this.courseId = courseId;
    }

    public String getCourseName() {
        return courseName;
    }

    public void setCourseName(String courseName) {
        this.courseName = courseName;
    }

    public String getCurrentOrderTime() {
        return currentOrderTime;
    }

    public void setCurrentOrderTime(String currentOrderTime) {
        this.currentOrderTime = currentOrderTime;
    }

    public String getDepartmentName() {
        return departmentName;
    }

    public void setDepartmentName(String departmentName) {
        this.departmentName = departmentName;
    }

    public double getDiscountAmt() {
        return discountAmt;
    }

    public void setDiscountAmt(double discountAmt) {
        this.discountAmt = discountAmt;
    }

    public String getDiscountName() {
        return discountName;
    }

    public void setDiscountName(String discountName) {
        this.discountName = discountName;
    }

    public double getDiscountPercentage() {
        return discountPercentage;
    }

    public void setDiscountPercentage(double discountPercentage) {
        this.discountPercentage = discountPercentage;
    }

    public int getDiscountType() {
        return discountType;
    }

    public void setDiscountType(int discountType) {
        this.discountType = discountType;
    }

    public boolean isDiscountable() {
        return discountable;
    }

    public void setDiscountable(boolean discountable) {
        this.discountable = discountable;
    }

    public String getDiscountableName() {
        return discountableName;
    }

    public void setDiscountableName(String discountableName) {
        this.discountableName = discountableName;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public boolean isGift() {
        return gift;
    }

    public void setGift(boolean gift) {
        this.gift = gift;
    }

    public double getGiftRewardPoint() {
        return giftRewardPoint;
    }

    public void setGiftRewardPoint(double giftRewardPoint) {
        this.giftRewardPoint = giftRewardPoint;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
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

    public String getKitchenBarcode() {
        return kitchenBarcode;
    }

    public void setKitchenBarcode(String kitchenBarcode) {
        this.kitchenBarcode = kitchenBarcode;
    }

    public String getKitchenDisplayIds() {
        return kitchenDisplayIds;
    }

    public void setKitchenDisplayIds(String kitchenDisplayIds) {
        this.kitchenDisplayIds = kitchenDisplayIds;
    }

    public String getKitchenItemName() {
        return kitchenItemName;
    }

    public void setKitchenItemName(String kitchenItemName) {
        this.kitchenItemName = kitchenItemName;
    }

    public String getKitchenNoteGroupId() {
        return kitchenNoteGroupId;
    }

    public void setKitchenNoteGroupId(String kitchenNoteGroupId) {
        this.kitchenNoteGroupId = kitchenNoteGroupId;
    }

    public boolean isKitchenNoteMust() {
        return kitchenNoteMust;
    }

    public void setKitchenNoteMust(boolean kitchenNoteMust) {
        this.kitchenNoteMust = kitchenNoteMust;
    }

    public boolean isLocalPrinter() {
        return localPrinter;
    }

    public void setLocalPrinter(boolean localPrinter) {
        this.localPrinter = localPrinter;
    }

    public double getMemberPrice1() {
        return memberPrice1;
    }

    public void setMemberPrice1(double memberPrice1) {
        this.memberPrice1 = memberPrice1;
    }

    public double getMemberPrice2() {
        return memberPrice2;
    }

    public void setMemberPrice2(double memberPrice2) {
        this.memberPrice2 = memberPrice2;
    }

    public double getMemberPrice3() {
        return memberPrice3;
    }

    public void setMemberPrice3(double memberPrice3) {
        this.memberPrice3 = memberPrice3;
    }

    public String getModifierGroupIds() {
        return modifierGroupIds;
    }

    public void setModifierGroupIds(String modifierGroupIds) {
        this.modifierGroupIds = modifierGroupIds;
    }

    public String getModifierGroupMaxQtys() {
        return modifierGroupMaxQtys;
    }

    public void setModifierGroupMaxQtys(String modifierGroupMaxQtys) {
        this.modifierGroupMaxQtys = modifierGroupMaxQtys;
    }

    public String getModifierGroupMinQtys() {
        return modifierGroupMinQtys;
    }

    public void setModifierGroupMinQtys(String modifierGroupMinQtys) {
        this.modifierGroupMinQtys = modifierGroupMinQtys;
    }

    public long getOrderId() {
        return orderId;
    }

    public void setOrderId(long orderId) {
        this.orderId = orderId;
    }

    /**
     * Returns the live list; adding or removing a modifier through it changes this line's equality
     * and hash.
     */
    public List<OrderModifier> getOrderModifiers() {
        return orderModifiers;
    }

    /**
     * Stores the given list as is; a null list stays null in any clone.
     */
    public void setOrderModifiers(List<OrderModifier> orderModifiers) {
        this.orderModifiers = orderModifiers;
    }

    public String getOrderTime() {
        return orderTime;
    }

    public void setOrderTime(String orderTime) {
        this.orderTime = orderTime;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public String getPrintSeparate() {
        return printSeparate;
    }

    public void setPrintSeparate(String printSeparate) {
        this.printSeparate = printSeparate;
    }

    public String getPrinterIds() {
        return printerIds;
    }

    public void setPrinterIds(String printerIds) {
        this.printerIds = printerIds;
    }

    public double getQty() {
        return qty;
    }

    public void setQty(double qty) {
        this.qty = qty;
    }

    public double getRemainingQty() {
        return remainingQty;
    }

    public void setRemainingQty(double remainingQty) {
        this.remainingQty = remainingQty;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public int getSequence() {
        return sequence;
    }

    public void setSequence(int sequence) {
        this.sequence = sequence;
    }

    public String getStaffName() {
        return staffName;
    }

    public void setStaffName(String staffName) {
        this.staffName = staffName;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public boolean isStopSaleZeroQty() {
        return stopSaleZeroQty;
    }

    public void setStopSaleZeroQty(boolean stopSaleZeroQty) {
        this.stopSaleZeroQty = stopSaleZeroQty;
    }

    public int getTakeoutTax1Id() {
        return takeoutTax1Id;
    }

    public void setTakeoutTax1Id(int takeoutTax1Id) {
        this.takeoutTax1Id = takeoutTax1Id;
    }

    public int getTakeoutTax2Id() {
        return takeoutTax2Id;
    }

    public void setTakeoutTax2Id(int takeoutTax2Id) {
        this.takeoutTax2Id = takeoutTax2Id;
    }

    public int getTakeoutTax3Id() {
        return takeoutTax3Id;
    }

    public void setTakeoutTax3Id(int takeoutTax3Id) {
        this.takeoutTax3Id = takeoutTax3Id;
    }

    public int getTax1Id() {
        return tax1Id;
    }

    public void setTax1Id(int tax1Id) {
        this.tax1Id = tax1Id;
    }

    public int getTax2Id() {
        return tax2Id;
    }

    public void setTax2Id(int tax2Id) {
        this.tax2Id = tax2Id;
    }

    public int getTax3Id() {
        return tax3Id;
    }

    public void setTax3Id(int tax3Id) {
        this.tax3Id = tax3Id;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public boolean isWarn() {
        return warn;
    }

    public void setWarn(boolean warn) {
        this.warn = warn;
    }

    public double getWarnQty() {
        return warnQty;
    }

    public void setWarnQty(double warnQty) {
        this.warnQty = warnQty;
    }

    /**
     * super.clone copies every field by value, which shares the immutable Strings, and the two
     * lists are then replaced so the copy can be edited without touching this line. The covariant
     * OrderItem return type spares callers a cast.
     */
    @Override
    public OrderItem clone() {
        try {
            // Until the steps below run, the copy still points at this line's two lists.
            OrderItem copy = (OrderItem) super.clone();
            if (combineItemIds != null) {
                // Integer elements are immutable, so a new list holding the same elements is
                // enough.
                copy.combineItemIds = new ArrayList<>(combineItemIds);
            }
            if (orderModifiers != null) {
                // Each modifier is cloned as well, so changing a modifier's qty or price on the
                // copy leaves the original's modifier alone; a null element in the list would
                // throw NullPointerException here.
                copy.orderModifiers = new ArrayList<>();
                for (OrderModifier o : orderModifiers) {
                    copy.orderModifiers.add(o.clone());
                }
            }
            return copy;
        } catch (CloneNotSupportedException e) {
            // Cannot happen because the class implements Cloneable; the AssertionError turns the
            // checked exception into an unchecked one so clone need not declare it.
            throw new AssertionError(e);
        }
    }

    /**
     * Checks identity first, then requires the exact same runtime class, then compares nine
     * fields; no other field ever affects the result.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // getClass rather than instanceof means a subclass instance never equals an OrderItem,
        // which keeps equals symmetric.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        OrderItem that = (OrderItem) o;
        // Objects.equals lets two null names, remarks or modifier lists count as equal; modifier
        // lists must hold equal elements in the same order, so the same modifiers added in another
        // order make the lines differ.
        return Objects.equals(discountName, that.discountName)
                && gift == that.gift
                && id == that.id
                && itemId == that.itemId
                && Objects.equals(itemName, that.itemName)
                && Objects.equals(orderModifiers, that.orderModifiers)
                && Double.compare(price, that.price) == 0
                && Objects.equals(remark, that.remark)
                && status == that.status;
    }

    /**
     * Hashes exactly the nine fields that equals compares, so equal lines always share a hash, and
     * a field added to equals must be added here too. Objects.hash boxes price to a Double, whose
     * hash agrees with the Double.compare test in equals.
     */
    @Override
    public int hashCode() {
        return Objects.hash(discountName, gift, id, itemId, itemName, orderModifiers, price, remark, status);
    }

    /**
     * Called through CREATOR to rebuild a line, reading each field in the same order and with the
     * same type that writeToParcel wrote it; one read out of step, such as a missing readDouble,
     * would misread that field and every field after it.
     */
    protected OrderItem(Parcel in) {
        this.basePromotionQty = in.readDouble();
        this.cancelReason = in.readString();
        this.categoryId = in.readLong();
        this.categoryName = in.readString();
        this.categorySequence = in.readInt();
        // A fresh list is created because readList only adds into the list it is given.
        this.combineItemIds = new ArrayList<>();
        in.readList(this.combineItemIds, Integer.class.getClassLoader());
        this.cost = in.readDouble();
        this.courseId = in.readInt();
        this.courseName = in.readString();
        this.currentOrderTime = in.readString();
        this.departmentName = in.readString();
        this.discountAmt = in.readDouble();
        this.discountName = in.readString();
        this.discountPercentage = in.readDouble();
        this.discountType = in.readInt();
        // Any nonzero byte reads back as true, matching the 1 or 0 that writeToParcel writes.
        this.discountable = in.readByte() != 0;
        this.discountableName = in.readString();
        this.endTime = in.readString();
        this.gift = in.readByte() != 0;
        this.giftRewardPoint = in.readDouble();
        this.id = in.readInt();
        this.itemId = in.readLong();
        this.itemName = in.readString();
        this.kitchenBarcode = in.readString();
        this.kitchenDisplayIds = in.readString();
        this.kitchenItemName = in.readString();
        this.kitchenNoteGroupId = in.readString();
        this.kitchenNoteMust = in.readByte() != 0;
        this.localPrinter = in.readByte() != 0;
        this.memberPrice1 = in.readDouble();
        this.memberPrice2 = in.readDouble();
        this.memberPrice3 = in.readDouble();
        this.modifierGroupIds = in.readString();
        this.modifierGroupMaxQtys = in.readString();
        this.modifierGroupMinQtys = in.readString();
        this.orderId = in.readLong();
        // Uses OrderModifier.CREATOR to rebuild each modifier, matching the writeTypedList call in
        // writeToParcel.
        this.orderModifiers = in.createTypedArrayList(OrderModifier.CREATOR);
        this.orderTime = in.readString();
        this.position = in.readInt();
        this.price = in.readDouble();
        this.printSeparate = in.readString();
        this.printerIds = in.readString();
        this.qty = in.readDouble();
        this.remainingQty = in.readDouble();
        this.remark = in.readString();
        this.sequence = in.readInt();
        this.staffName = in.readString();
        this.status = in.readInt();
        this.stopSaleZeroQty = in.readByte() != 0;
        this.takeoutTax1Id = in.readInt();
        this.takeoutTax2Id = in.readInt();
        this.takeoutTax3Id = in.readInt();
        this.tax1Id = in.readInt();
        this.tax2Id = in.readInt();
        this.tax3Id = in.readInt();
        this.unit = in.readString();
        this.warn = in.readByte() != 0;
        this.warnQty = in.readDouble();
    }

    /**
     * Writes every field in the one fixed order the Parcel constructor reads back; flags is not
     * used.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeDouble(basePromotionQty);
        dest.writeString(cancelReason);
        dest.writeLong(categoryId);
        dest.writeString(categoryName);
        dest.writeInt(categorySequence);
        // Pairs with the readList call in the Parcel constructor.
        dest.writeList(combineItemIds);
        dest.writeDouble(cost);
        dest.writeInt(courseId);
        dest.writeString(courseName);
        dest.writeString(currentOrderTime);
        dest.writeString(departmentName);
        dest.writeDouble(discountAmt);
        dest.writeString(discountName);
        dest.writeDouble(discountPercentage);
        dest.writeInt(discountType);
        // Each boolean is written as a single byte, 1 for true and 0 for false.
        dest.writeByte((byte) (discountable ? 1 : 0));
        dest.writeString(discountableName);
        dest.writeString(endTime);
        dest.writeByte((byte) (gift ? 1 : 0));
        dest.writeDouble(giftRewardPoint);
        dest.writeInt(id);
        dest.writeLong(itemId);
        dest.writeString(itemName);
        dest.writeString(kitchenBarcode);
        dest.writeString(kitchenDisplayIds);
        dest.writeString(kitchenItemName);
        dest.writeString(kitchenNoteGroupId);
        dest.writeByte((byte) (kitchenNoteMust ? 1 : 0));
        dest.writeByte((byte) (localPrinter ? 1 : 0));
        dest.writeDouble(memberPrice1);
        dest.writeDouble(memberPrice2);
        dest.writeDouble(memberPrice3);
        dest.writeString(modifierGroupIds);
        dest.writeString(modifierGroupMaxQtys);
        dest.writeString(modifierGroupMinQtys);
        dest.writeLong(orderId);
        // writeTypedList calls each modifier's own writeToParcel, so OrderModifier's field order
        // is nested inside this one.
        dest.writeTypedList(orderModifiers);
        dest.writeString(orderTime);
        dest.writeInt(position);
        dest.writeDouble(price);
        dest.writeString(printSeparate);
        dest.writeString(printerIds);
        dest.writeDouble(qty);
        dest.writeDouble(remainingQty);
        dest.writeString(remark);
        dest.writeInt(sequence);
        dest.writeString(staffName);
        dest.writeInt(status);
        dest.writeByte((byte) (stopSaleZeroQty ? 1 : 0));
        dest.writeInt(takeoutTax1Id);
        dest.writeInt(takeoutTax2Id);
        dest.writeInt(takeoutTax3Id);
        dest.writeInt(tax1Id);
        dest.writeInt(tax2Id);
        dest.writeInt(tax3Id);
        dest.writeString(unit);
        dest.writeByte((byte) (warn ? 1 : 0));
        dest.writeDouble(warnQty);
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android looks up this public static CREATOR field to rebuild a Parcelable; createFromParcel
     * hands the Parcel to the protected constructor.
     */
    public static final Creator<OrderItem> CREATOR = new Creator<OrderItem>() {
        @Override
        public OrderItem createFromParcel(Parcel in) {
            return new OrderItem(in);
        }

        @Override
        public OrderItem[] newArray(int size) {
            return new OrderItem[size];
        }
    };
}
