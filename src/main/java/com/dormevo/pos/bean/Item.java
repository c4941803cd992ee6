/*
 * Describes a sellable menu item with its prices, tax and printer links, stock quantities, display
 * flags, image bytes and recipe list. On top of plain accessors the class adds value semantics:
 * clone copies the image array and the recipe list, equals compares every field, and hashCode
 * folds in the image by content. writeToParcel and the Parcel constructor flatten and rebuild
 * every field in one fixed order, and CREATOR lets Android rebuild instances from a Parcel.
 */
package com.dormevo.pos.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

public class Item implements Parcelable, Cloneable {

    /**
     * The boolean fields default to false, and each one is parcelled as a byte of 1 or 0.
     */
    private boolean askPrice;
    private boolean askQuantity;
    /**
     * Colours are held as Strings exactly as set; this class does not parse or check them.
     */
    private String background;
    private String barCode1;
    private String barCode2;
    private String barCode3;
    /**
     * A long, unlike the int course, department and location ids, so it is parcelled with
     * writeLong and read with readLong.
     */
    private long categoryId;
    /**
     * Money and quantity fields are doubles; equals compares them with Double.compare, so 0.0 and
     * -0.0 differ while two NaN values match.
     */
    private double cost;
    private int courseId;
    private String courseName;
    private boolean customerApp;
    private double deliveryPrice;
    private int departmentId;
    private String departmentName;
    private String description;
    private boolean discountable;
    private boolean displayItemNumber;
    private boolean displayPicture;
    private boolean enable;
    private String fontColor;
    private boolean hideInfo;
    private long id;
    /**
     * Raw image bytes, possibly null. Unlike the other fields it is cloned, compared and hashed by
     * content, so two Items holding equal bytes in different arrays are equal and hash alike.
     */
    private byte[] image;
    /**
     * Id lists are stored as single Strings; nothing in this class splits or validates them.
     */
    private String kitchenDisplayIds;
    private String kitchenItemName;
    private String kitchenNoteGroupIds;
    private boolean kitchenNoteMust;
    private boolean localPrinter;
    private int locationId;
    /**
     * Three member price levels are kept beside price, takeOutPrice and deliveryPrice; this class
     * stores them all and does not choose between them.
     */
    private double memberPrice1;
    private double memberPrice2;
    private double memberPrice3;
    /**
     * Compared in equals as whole strings, so the same ids written in a different order make two
     * Items unequal.
     */
    private String modifierGroupIds;
    private String modifierGroupMaxQtys;
    private String modifierGroupMinQtys;
    private boolean modifierPopup;
    private String name;
    /**
     * orderQty, qty and warnQty are independent doubles; no method here derives one from another
     * or compares qty with warnQty.
     */
    private double orderQty;
    private boolean picked;
    private double price;
    private boolean priceEmbed;
    private String printerIds;
    private double qty;
    /**
     * Starts as an empty list so a new Item returns a non-null list from getRecipes, but
     * setRecipes and the Parcel constructor can still leave it null.
     */
    private List<InventoryDishRecipe> recipes = new ArrayList<>();
    private boolean scale;
    private int sequence;
    private boolean stopSale;
    private boolean stopSaleZeroQty;
    private double takeOutPrice;
    /**
     * Takeout tax ids are kept apart from tax1Id to tax3Id; this class stores both sets and never
     * picks one.
     */
    private int takeoutTax1Id;
    private int takeoutTax2Id;
    private int takeoutTax3Id;
    private int tax1Id;
    private int tax2Id;
    private int tax3Id;
    private String unit;
    private double warnQty;

    /**
     * Leaves every field at its Java default (false, 0 or null) except recipes, which starts
     * empty; Items built from a Parcel go through the protected constructor instead.
     */
    public Item() {
    }

    public boolean isAskPrice() {
        return askPrice;
    }

    public void setAskPrice(boolean askPrice) {
        this.askPrice = askPrice;
    }

    public boolean isAskQuantity() {
        return askQuantity;
    }

    public void setAskQuantity(boolean askQuantity) {
        this.askQuantity = askQuantity;
    }

    public String getBackground() {
        return background;
    }

    public void setBackground(String background) {
        this.background = background;
    }

    public String getBarCode1() {
        return barCode1;
    }

    public void setBarCode1(String barCode1) {
        this.barCode1 = barCode1;
    }

    public String getBarCode2() {
        return barCode2;
    }

    public void setBarCode2(String barCode2) {
        this.barCode2 = barCode2;
    }

    public String getBarCode3() {
        return barCode3;
    }

    public void setBarCode3(String barCode3) {
        this.barCode3 = barCode3;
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

    public boolean isCustomerApp() {
        return customerApp;
    }

    public void setCustomerApp(boolean customerApp) {
        this.customerApp = customerApp;
    }

    public double getDeliveryPrice() {
        return deliveryPrice;
    }

    public void setDeliveryPrice(double deliveryPrice) {
        this.deliveryPrice = deliveryPrice;
    }

    public int getDepartmentId() {
        return departmentId;
    }

    public void setDepartmentId(int departmentId) {
        this.departmentId = departmentId;
    }

    public String getDepartmentName() {
        return departmentName;
    }

    public void setDepartmentName(String departmentName) {
        this.departmentName = departmentName;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public boolean isDiscountable() {
        return discountable;
    }

    public void setDiscountable(boolean discountable) {
        this.discountable = discountable;
    }

    public boolean isDisplayItemNumber() {
        return displayItemNumber;
    }

    public void setDisplayItemNumber(boolean displayItemNumber) {
        this.displayItemNumber = displayItemNumber;
    }

    public boolean isDisplayPicture() {
        return displayPicture;
    }

    public void setDisplayPicture(boolean displayPicture) {
        this.displayPicture = displayPicture;
    }

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public String getFontColor() {
        return fontColor;
    }

    public void setFontColor(String fontColor) {
        this.fontColor = fontColor;
    }

    public boolean isHideInfo() {
        return hideInfo;
    }

    public void setHideInfo(boolean hideInfo) {
        this.hideInfo = hideInfo;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    /**
     * Returns the internal array itself, so writing into it changes this Item and its equals and
     * hashCode results.
     */
    public byte[] getImage() {
        return image;
    }

    /**
     * Keeps the caller's array rather than a copy, so later changes the caller makes show through
     * here.
     */
    public void setImage(byte[] image) {
        this.image = image;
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

    public String getKitchenNoteGroupIds() {
        return kitchenNoteGroupIds;
    }

    public void setKitchenNoteGroupIds(String kitchenNoteGroupIds) {
        this.kitchenNoteGroupIds = kitchenNoteGroupIds;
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

    public int getLocationId() {
        return locationId;
    }

    public void setLocationId(int locationId) {
        this.locationId = locationId;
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

    public boolean isModifierPopup() {
        return modifierPopup;
    }

    public void setModifierPopup(boolean modifierPopup) {
        this.modifierPopup = modifierPopup;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public double getOrderQty() {
        return orderQty;
    }

    public void setOrderQty(double orderQty) {
        this.orderQty = orderQty;
    }

    public boolean isPicked() {
        return picked;
    }

    public void setPicked(boolean picked) {
        this.picked = picked;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public boolean isPriceEmbed() {
        return priceEmbed;
    }

    public void setPriceEmbed(boolean priceEmbed) {
        this.priceEmbed = priceEmbed;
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

    /**
     * Returns the live list: adding to it changes this Item, while a clone made earlier keeps its
     * own list.
     */
    public List<InventoryDishRecipe> getRecipes() {
        return recipes;
    }

    /**
     * Stores the reference as given; null is accepted, and clone and writeToParcel both cope with
     * it.
     */
    public void setRecipes(List<InventoryDishRecipe> recipes) {
        this.recipes = recipes;
    }

    public boolean isScale() {
        return scale;
    }

    public void setScale(boolean scale) {
        this.scale = scale;
    }

    public int getSequence() {
        return sequence;
    }

    public void setSequence(int sequence) {
        this.sequence = sequence;
    }

    public boolean getStopSale() {
        return stopSale;
    }

    public void setStopSale(boolean stopSale) {
        this.stopSale = stopSale;
    }

    public boolean isStopSaleZeroQty() {
        return stopSaleZeroQty;
    }

    public void setStopSaleZeroQty(boolean stopSaleZeroQty) {
        this.stopSaleZeroQty = stopSaleZeroQty;
    }

    public double getTakeOutPrice() {
        return takeOutPrice;
    }

    public void setTakeOutPrice(double takeOutPrice) {
        this.takeOutPrice = takeOutPrice;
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

    public double getWarnQty() {
        return warnQty;
    }

    public void setWarnQty(double warnQty) {
        this.warnQty = warnQty;
    }

    @Override
    public Item clone() {
        try {
            // super.clone copies every field by value or by reference. Sharing the Strings is
            // harmless because they are immutable, but without the steps below image and recipes
            // would be shared with the source.
            Item copy = (Item) super.clone();
            if (image != null) {
                // A new array with the same bytes, so writing into the copy's image leaves the
                // source untouched.
                copy.image = image.clone();
            }
            if (recipes != null) {
                // A new list holding the same InventoryDishRecipe objects, so adding to or
                // removing from one list does not affect the other, but a recipe edited in place
                // is seen through both. A null list stays null in the copy.
                copy.recipes = new ArrayList<>(recipes);
            }
            return copy;
        } catch (CloneNotSupportedException e) {
            // Cannot be reached while Item implements Cloneable; it turns the checked exception
            // into an error so clone need not declare it.
            throw new AssertionError(e);
        }
    }

    @Override
    public boolean equals(Object o) {
        // The same reference skips the long field-by-field comparison.
        if (this == o) {
            return true;
        }
        // Uses getClass rather than instanceof, so a subclass instance never equals a plain Item,
        // which keeps equals symmetric.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        Item that = (Item) o;
        // Compares every field. Primitives use ==, doubles use Double.compare so NaN matches NaN
        // but 0.0 does not match -0.0, Strings and recipes use Objects.equals so two nulls match,
        // and image uses Arrays.equals so bytes are compared rather than array identity. Example:
        // two Items alike except for prices of 0.0 and -0.0 are unequal.
        return askPrice == that.askPrice
                && askQuantity == that.askQuantity
                && Objects.equals(background, that.background)
                && Objects.equals(barCode1, that.barCode1)
                && Objects.equals(barCode2, that.barCode2)
                && Objects.equals(barCode3, that.barCode3)
                && categoryId == that.categoryId
                && Double.compare(cost, that.cost) == 0
                && courseId == that.courseId
                && Objects.equals(courseName, that.courseName)
                && customerApp == that.customerApp
                && Double.compare(deliveryPrice, that.deliveryPrice) == 0
                && departmentId == that.departmentId
                && Objects.equals(departmentName, that.departmentName)
                && Objects.equals(description, that.description)
                && discountable == that.discountable
                && displayItemNumber == that.displayItemNumber
                && displayPicture == that.displayPicture
                && enable == that.enable
                && Objects.equals(fontColor, that.fontColor)
                && hideInfo == that.hideInfo
                && id == that.id
                && Arrays.equals(image, that.image)
                && Objects.equals(kitchenDisplayIds, that.kitchenDisplayIds)
                && Objects.equals(kitchenItemName, that.kitchenItemName)
                && Objects.equals(kitchenNoteGroupIds, that.kitchenNoteGroupIds)
                && kitchenNoteMust == that.kitchenNoteMust
                && localPrinter == that.localPrinter
                && locationId == that.locationId
                && Double.compare(memberPrice1, that.memberPrice1) == 0
                && Double.compare(memberPrice2, that.memberPrice2) == 0
                && Double.compare(memberPrice3, that.memberPrice3) == 0
                && Objects.equals(modifierGroupIds, that.modifierGroupIds)
                && Objects.equals(modifierGroupMaxQtys, that.modifierGroupMaxQtys)
                && Objects.equals(modifierGroupMinQtys, that.modifierGroupMinQtys)
                && modifierPopup == that.modifierPopup
                && Objects.equals(name, that.name)
                && Double.compare(orderQty, that.orderQty) == 0
                && picked == that.picked
                && Double.compare(price, that.price) == 0
                && priceEmbed == that.priceEmbed
                && Objects.equals(printerIds, that.printerIds)
                && Double.compare(qty, that.qty) == 0
                && Objects.equals(recipes, that.recipes)
                && scale == that.scale
                && sequence == that.sequence
                && stopSale == that.stopSale
                && stopSaleZeroQty == that.stopSaleZeroQty
                && Double.compare(takeOutPrice, that.takeOutPrice) == 0
                && takeoutTax1Id == that.takeoutTax1Id
                && takeoutTax2Id == that.takeoutTax2Id
                && takeoutTax3Id == that.takeoutTax3Id
                && tax1Id == that.tax1Id
                && tax2Id == that.tax2Id
                && tax3Id == that.tax3Id
                && Objects.equals(unit, that.unit)
                && Double.compare(warnQty, that.warnQty) == 0;
    }

    @Override
    public int hashCode() {
        // Objects.hash would hash the image array by identity, so image is left out of it and
        // added through Arrays.hashCode, which hashes by content and gives 0 for null. Example:
        // with a null image the result is 31 times the Objects.hash value. Boxed doubles hash by
        // their bit pattern, which agrees with Double.compare in equals, and each field hashed
        // here is also compared there, so equal Items hash alike.
        return 31 * Objects.hash(askPrice, askQuantity, background, barCode1, barCode2, barCode3, categoryId, cost, courseId, courseName, customerApp, deliveryPrice, departmentId, departmentName, description, discountable, displayItemNumber, displayPicture, enable, fontColor, hideInfo, id, kitchenDisplayIds, kitchenItemName, kitchenNoteGroupIds, kitchenNoteMust, localPrinter, locationId, memberPrice1, memberPrice2, memberPrice3, modifierGroupIds, modifierGroupMaxQtys, modifierGroupMinQtys, modifierPopup, name, orderQty, picked, price, priceEmbed, printerIds, qty, recipes, scale, sequence, stopSale, stopSaleZeroQty, takeOutPrice, takeoutTax1Id, takeoutTax2Id, takeoutTax3Id, tax1Id, tax2Id, tax3Id, unit, warnQty) + Arrays.hashCode(image);
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; moving, adding or removing a
     * field on one side only shifts every later read, so the two methods must change together.
     */
    protected Item(Parcel in) {
        // Booleans travel as bytes: true is written as 1, and any non-zero byte reads back as
        // true.
        this.askPrice = in.readByte() != 0;
        this.askQuantity = in.readByte() != 0;
        this.background = in.readString();
        this.barCode1 = in.readString();
        this.barCode2 = in.readString();
        this.barCode3 = in.readString();
        this.categoryId = in.readLong();
        this.cost = in.readDouble();
        this.courseId = in.readInt();
        this.courseName = in.readString();
        this.customerApp = in.readByte() != 0;
        this.deliveryPrice = in.readDouble();
        this.departmentId = in.readInt();
        this.departmentName = in.readString();
        this.description = in.readString();
        this.discountable = in.readByte() != 0;
        this.displayItemNumber = in.readByte() != 0;
        this.displayPicture = in.readByte() != 0;
        this.enable = in.readByte() != 0;
        this.fontColor = in.readString();
        this.hideInfo = in.readByte() != 0;
        this.id = in.readLong();
        // createByteArray returns null when a null array was written, so a null image survives the
        // round trip.
        this.image = in.createByteArray();
        this.kitchenDisplayIds = in.readString();
        this.kitchenItemName = in.readString();
        this.kitchenNoteGroupIds = in.readString();
        this.kitchenNoteMust = in.readByte() != 0;
        this.localPrinter = in.readByte() != 0;
        this.locationId = in.readInt();
        this.memberPrice1 = in.readDouble();
        this.memberPrice2 = in.readDouble();
        this.memberPrice3 = in.readDouble();
        this.modifierGroupIds = in.readString();
        this.modifierGroupMaxQtys = in.readString();
        this.modifierGroupMinQtys = in.readString();
        this.modifierPopup = in.readByte() != 0;
        this.name = in.readString();
        this.orderQty = in.readDouble();
        this.picked = in.readByte() != 0;
        this.price = in.readDouble();
        this.priceEmbed = in.readByte() != 0;
        this.printerIds = in.readString();
        this.qty = in.readDouble();
        // Recipes are rebuilt through InventoryDishRecipe.CREATOR, so that class's own Parcel
        // format must stay in step; a null list written by writeTypedList comes back as null, not
        // as an empty list.
        this.recipes = in.createTypedArrayList(InventoryDishRecipe.CREATOR);
        this.scale = in.readByte() != 0;
        this.sequence = in.readInt();
        this.stopSale = in.readByte() != 0;
        this.stopSaleZeroQty = in.readByte() != 0;
        this.takeOutPrice = in.readDouble();
        this.takeoutTax1Id = in.readInt();
        this.takeoutTax2Id = in.readInt();
        this.takeoutTax3Id = in.readInt();
        this.tax1Id = in.readInt();
        this.tax2Id = in.readInt();
        this.tax3Id = in.readInt();
        this.unit = in.readString();
        this.warnQty = in.readDouble();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each boolean becomes the byte 1 or 0, which the reader maps back with a non-zero test.
        dest.writeByte((byte) (askPrice ? 1 : 0));
        dest.writeByte((byte) (askQuantity ? 1 : 0));
        dest.writeString(background);
        dest.writeString(barCode1);
        dest.writeString(barCode2);
        dest.writeString(barCode3);
        dest.writeLong(categoryId);
        dest.writeDouble(cost);
        dest.writeInt(courseId);
        dest.writeString(courseName);
        dest.writeByte((byte) (customerApp ? 1 : 0));
        dest.writeDouble(deliveryPrice);
        dest.writeInt(departmentId);
        dest.writeString(departmentName);
        dest.writeString(description);
        dest.writeByte((byte) (discountable ? 1 : 0));
        dest.writeByte((byte) (displayItemNumber ? 1 : 0));
        dest.writeByte((byte) (displayPicture ? 1 : 0));
        dest.writeByte((byte) (enable ? 1 : 0));
        dest.writeString(fontColor);
        dest.writeByte((byte) (hideInfo ? 1 : 0));
        dest.writeLong(id);
        // writeByteArray accepts null and records it, so the reader gets null back rather than an
        // empty array.
        dest.writeByteArray(image);
        dest.writeString(kitchenDisplayIds);
        dest.writeString(kitchenItemName);
        dest.writeString(kitchenNoteGroupIds);
        dest.writeByte((byte) (kitchenNoteMust ? 1 : 0));
        dest.writeByte((byte) (localPrinter ? 1 : 0));
        dest.writeInt(locationId);
        dest.writeDouble(memberPrice1);
        dest.writeDouble(memberPrice2);
        dest.writeDouble(memberPrice3);
        dest.writeString(modifierGroupIds);
        dest.writeString(modifierGroupMaxQtys);
        dest.writeString(modifierGroupMinQtys);
        dest.writeByte((byte) (modifierPopup ? 1 : 0));
        dest.writeString(name);
        dest.writeDouble(orderQty);
        dest.writeByte((byte) (picked ? 1 : 0));
        dest.writeDouble(price);
        dest.writeByte((byte) (priceEmbed ? 1 : 0));
        dest.writeString(printerIds);
        dest.writeDouble(qty);
        // Each recipe is written through its own writeToParcel; a null list is written as a marker
        // that the reader turns back into null.
        dest.writeTypedList(recipes);
        dest.writeByte((byte) (scale ? 1 : 0));
        dest.writeInt(sequence);
        dest.writeByte((byte) (stopSale ? 1 : 0));
        dest.writeByte((byte) (stopSaleZeroQty ? 1 : 0));
        dest.writeDouble(takeOutPrice);
        dest.writeInt(takeoutTax1Id);
        dest.writeInt(takeoutTax2Id);
        dest.writeInt(takeoutTax3Id);
        dest.writeInt(tax1Id);
        dest.writeInt(tax2Id);
        dest.writeInt(tax3Id);
        dest.writeString(unit);
        dest.writeDouble(warnQty);
    }

    @Override
    public int describeContents() {
        // 0 means the flattened Item holds no file descriptors.
        return 0;
    }

    /**
     * Android looks up this public static field by name to rebuild Items from a Parcel;
     * createFromParcel hands the work to the protected constructor.
     */
    public static final Creator<Item> CREATOR = new Creator<Item>() {
        @Override
        public Item createFromParcel(Parcel in) {
            return new Item(in);
        }

        @Override
        public Item[] newArray(int size) {
            // Returns an array of nulls of the requested size for the platform to fill.
            return new Item[size];
        }
    };
}
