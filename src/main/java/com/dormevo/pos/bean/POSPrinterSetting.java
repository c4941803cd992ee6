/*
 * Holds one printer's full configuration: the inherited connection and command fields, plus the
 * receipt layout flags, paper and bitmap sizes, margins and texts declared here. The two bitmap
 * getters work out a dot size from the paper size when no explicit size is stored. The Parcel
 * constructor and writeToParcel move every inherited field first and then every local field, in
 * one fixed order, so an instance can pass between Android components through CREATOR. clone gives
 * an independent copy that can be edited without changing the source.
 */
package com.dormevo.pos.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A printer row of table rest_printer: connection, commands and receipt layout.
 */
public class POSPrinterSetting extends PrinterSetting implements Cloneable, Parcelable {

    private boolean allWifiEnable;
    /**
     * Explicit raster height in dots. A stored value of zero or below means there is no explicit
     * size, and getBitmapHeight then works one out from paperHeight.
     */
    private int bitmapHeight;
    /**
     * Same rule for the width: a stored value of zero or below makes getBitmapWidth fall back to
     * paperWidth.
     */
    private int bitmapWidth;
    private String bottomImageName;
    /**
     * Stored as a raw int and copied unchanged through the parcel and clone; this class gives its
     * values no meaning.
     */
    private int connType;
    /**
     * Like every boolean here, the display flags default to false on a new instance. The Parcel
     * constructor restores each one from a single byte.
     */
    private boolean displayBarCode;
    private boolean displayBothNames;
    private boolean displayCustomer;
    private boolean displayCustomerDetail;
    private boolean displayCustomerName;
    private boolean displayGuestNumber;
    private boolean displayInvoiceNumber;
    private boolean displayItemQty;
    private boolean displayItemZeroPrice;
    private boolean displayKitchenAmount;
    private boolean displayKitchenNote;
    private boolean displayOrderNumber;
    private boolean displayOrderPrice;
    private boolean displayOrderTime;
    private boolean displayQtyBeforeItem;
    private boolean displaySequence;
    private boolean displaySinglePrice;
    private boolean displayStaffName;
    private boolean displayTableName;
    private boolean displayTaxNumber;
    private boolean displayTotalQty;
    /**
     * Defaults to false like the other flags, so a freshly built instance reads false here until
     * setEnable(true) is called.
     */
    private boolean enable;
    private boolean enableTipGuide;
    private int fontSize;
    /**
     * Header and footer are plain Strings that may be null; writeString and readString carry a
     * null across the parcel as null.
     */
    private String footer;
    private String header;
    private boolean labelFormat;
    private String lang;
    private String logoName;
    private int marginBottom;
    private int marginLeft;
    private int marginRight;
    private int marginTop;
    /**
     * The paper sizes feed both bitmap getters whenever no explicit bitmap size is stored, so
     * changing them also changes the derived dot sizes.
     */
    private int paperHeight;
    private int paperWidth;
    private boolean printSeparate;
    private int printType;

    /**
     * Leaves every field at its Java default (false, 0, null); this is separate from the protected
     * Parcel constructor, which fills every field from a parcel.
     */
    public POSPrinterSetting() {
    }

    public boolean isAllWifiEnable() {
        return allWifiEnable;
    }

    public void setAllWifiEnable(boolean allWifiEnable) {
        this.allWifiEnable = allWifiEnable;
    }

    /**
     * Returns the stored height when it is above zero and otherwise works it out from the paper.
     * For example, bitmapHeight 0 with paperHeight 200 gives 1600. A negative stored value is
     * treated like zero, and a paper height of 0 with no stored height yields 0.
     */
    public int getBitmapHeight() {
        // Paper sizes are in mm; the printers print 8 dots per mm.
        return bitmapHeight > 0 ? bitmapHeight : paperHeight * 8;
    }

    /**
     * Storing 0 or a negative value here makes the getter work the height out from paperHeight
     * again.
     */
    public void setBitmapHeight(int bitmapHeight) {
        this.bitmapHeight = bitmapHeight;
    }

    /**
     * Same fallback for the width: bitmapWidth 0 with paperWidth 80 gives 640, while a stored 576
     * is returned as is whatever the paper width.
     */
    public int getBitmapWidth() {
        return bitmapWidth > 0 ? bitmapWidth : paperWidth * 8;
    }

    public void setBitmapWidth(int bitmapWidth) {
        this.bitmapWidth = bitmapWidth;
    }

    public String getBottomImageName() {
        return bottomImageName;
    }

    public void setBottomImageName(String bottomImageName) {
        this.bottomImageName = bottomImageName;
    }

    public int getConnType() {
        return connType;
    }

    public void setConnType(int connType) {
        this.connType = connType;
    }

    public boolean isDisplayBarCode() {
        return displayBarCode;
    }

    public void setDisplayBarCode(boolean displayBarCode) {
        this.displayBarCode = displayBarCode;
    }

    public boolean isDisplayBothNames() {
        return displayBothNames;
    }

    public void setDisplayBothNames(boolean displayBothNames) {
        this.displayBothNames = displayBothNames;
    }

    public boolean isDisplayCustomer() {
        return displayCustomer;
    }

    public void setDisplayCustomer(boolean displayCustomer) {
        this.displayCustomer = displayCustomer;
    }

    public boolean isDisplayCustomerDetail() {
        return displayCustomerDetail;
    }

    public void setDisplayCustomerDetail(boolean displayCustomerDetail) {
        this.displayCustomerDetail = displayCustomerDetail;
    }

    public boolean isDisplayCustomerName() {
        return displayCustomerName;
    }

    public void setDisplayCustomerName(boolean displayCustomerName) {
        this.displayCustomerName = displayCustomerName;
    }

    public boolean isDisplayGuestNumber() {
        return displayGuestNumber;
    }

    public void setDisplayGuestNumber(boolean displayGuestNumber) {
        this.displayGuestNumber = displayGuestNumber;
    }

    public boolean isDisplayInvoiceNumber() {
        return displayInvoiceNumber;
    }

    public void setDisplayInvoiceNumber(boolean displayInvoiceNumber) {
        this.displayInvoiceNumber = displayInvoiceNumber;
    }

    public boolean isDisplayItemQty() {
        return displayItemQty;
    }

    public void setDisplayItemQty(boolean displayItemQty) {
        this.displayItemQty = displayItemQty;
    }

    public boolean isDisplayItemZeroPrice() {
        return displayItemZeroPrice;
    }

    public void setDisplayItemZeroPrice(boolean displayItemZeroPrice) {
        this.displayItemZeroPrice = displayItemZeroPrice;
    }

    public boolean isDisplayKitchenAmount() {
        return displayKitchenAmount;
    }

    public void setDisplayKitchenAmount(boolean displayKitchenAmount) {
        this.displayKitchenAmount = displayKitchenAmount;
    }

    public boolean isDisplayKitchenNote() {
        return displayKitchenNote;
    }

    public void setDisplayKitchenNote(boolean displayKitchenNote) {
        this.displayKitchenNote = displayKitchenNote;
    }

    public boolean isDisplayOrderNumber() {
        return displayOrderNumber;
    }

    public void setDisplayOrderNumber(boolean displayOrderNumber) {
        this.displayOrderNumber = displayOrderNumber;
    }

    public boolean isDisplayOrderPrice() {
        return displayOrderPrice;
    }

    public void setDisplayOrderPrice(boolean displayOrderPrice) {
        this.displayOrderPrice = displayOrderPrice;
    }

    public boolean isDisplayOrderTime() {
        return displayOrderTime;
    }

    public void setDisplayOrderTime(boolean displayOrderTime) {
        this.displayOrderTime = displayOrderTime;
    }

    public boolean isDisplayQtyBeforeItem() {
        return displayQtyBeforeItem;
    }

    public void setDisplayQtyBeforeItem(boolean displayQtyBeforeItem) {
        this.displayQtyBeforeItem = displayQtyBeforeItem;
    }

    public boolean isDisplaySequence() {
        return displaySequence;
    }

    public void setDisplaySequence(boolean displaySequence) {
        this.displaySequence = displaySequence;
    }

    public boolean isDisplaySinglePrice() {
        return displaySinglePrice;
    }

    public void setDisplaySinglePrice(boolean displaySinglePrice) {
        this.displaySinglePrice = displaySinglePrice;
    }

    public boolean isDisplayStaffName() {
        return displayStaffName;
    }

    public void setDisplayStaffName(boolean displayStaffName) {
        this.displayStaffName = displayStaffName;
    }

    public boolean isDisplayTableName() {
        return displayTableName;
    }

    public void setDisplayTableName(boolean displayTableName) {
        this.displayTableName = displayTableName;
    }

    public boolean isDisplayTaxNumber() {
        return displayTaxNumber;
    }

    public void setDisplayTaxNumber(boolean displayTaxNumber) {
        this.displayTaxNumber = displayTaxNumber;
    }

    public boolean isDisplayTotalQty() {
        return displayTotalQty;
    }

    public void setDisplayTotalQty(boolean displayTotalQty) {
        this.displayTotalQty = displayTotalQty;
    }

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public boolean isEnableTipGuide() {
        return enableTipGuide;
    }

    public void setEnableTipGuide(boolean enableTipGuide) {
        this.enableTipGuide = enableTipGuide;
    }

    public int getFontSize() {
        return fontSize;
    }

    public void setFontSize(int fontSize) {
        this.fontSize = fontSize;
    }

    public String getFooter() {
        return footer;
    }

    public void setFooter(String footer) {
        this.footer = footer;
    }

    public String getHeader() {
        return header;
    }

    public void setHeader(String header) {
        this.header = header;
    }

    public boolean isLabelFormat() {
        return labelFormat;
    }

    public void setLabelFormat(boolean labelFormat) {
        this.labelFormat = labelFormat;
    }

    public String getLang() {
        return lang;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }

    public String getLogoName() {
        return logoName;
    }

    public void setLogoName(String logoName) {
        this.logoName = logoName;
    }

    public int getMarginBottom() {
        return marginBottom;
    }

    public void setMarginBottom(int marginBottom) {
        this.marginBottom = marginBottom;
    }

    public int getMarginLeft() {
        return marginLeft;
    }

    public void setMarginLeft(int marginLeft) {
        this.marginLeft = marginLeft;
    }

    public int getMarginRight() {
        return marginRight;
    }

    public void setMarginRight(int marginRight) {
        this.marginRight = marginRight;
    }

    public int getMarginTop() {
        return marginTop;
    }

    public void setMarginTop(int marginTop) {
        this.marginTop = marginTop;
    }

    public int getPaperHeight() {
        return paperHeight;
    }

    public void setPaperHeight(int paperHeight) {
        this.paperHeight = paperHeight;
    }

    public int getPaperWidth() {
        return paperWidth;
    }

    public void setPaperWidth(int paperWidth) {
        this.paperWidth = paperWidth;
    }

    public boolean isPrintSeparate() {
        return printSeparate;
    }

    public void setPrintSeparate(boolean printSeparate) {
        this.printSeparate = printSeparate;
    }

    public int getPrintType() {
        return printType;
    }

    public void setPrintType(int printType) {
        this.printType = printType;
    }

    /**
     * Rebuilds an instance from a Parcel written by writeToParcel. Reads must follow the exact
     * order and types of the writes, because a Parcel carries no field names and one misplaced
     * read shifts every later value. The inherited fields are assigned directly because
     * PrinterSetting declares them protected. Booleans come back from bytes, and any non-zero byte
     * counts as true.
     */
    protected POSPrinterSetting(Parcel in) {
        btName = in.readString();
        commBeep = in.readString();
        commCut = in.readString();
        commDrawer = in.readString();
        commInitial = in.readString();
        enableBeep = in.readByte() != 0;
        enableDrawer = in.readByte() != 0;
        hostingIp = in.readString();
        id = in.readInt();
        ip = in.readString();
        model = in.readString();
        port = in.readInt();
        printNum = in.readInt();
        printerName = in.readString();
        printerType = in.readInt();
        printerTypeName = in.readString();
        rasterImage = in.readByte() != 0;
        serviceName = in.readString();
        usbName = in.readString();
        // Local fields begin here, right after usbName, the last inherited field; writeToParcel
        // keeps the same boundary.
        allWifiEnable = in.readByte() != 0;
        // The raw stored sizes are read back, not the derived ones, so a stored 0 still falls back
        // to the paper size after the round trip.
        bitmapHeight = in.readInt();
        bitmapWidth = in.readInt();
        bottomImageName = in.readString();
        connType = in.readInt();
        displayBarCode = in.readByte() != 0;
        displayBothNames = in.readByte() != 0;
        displayCustomer = in.readByte() != 0;
        displayCustomerDetail = in.readByte() != 0;
        displayCustomerName = in.readByte() != 0;
        displayGuestNumber = in.readByte() != 0;
        displayInvoiceNumber = in.readByte() != 0;
        displayItemQty = in.readByte() != 0;
        displayItemZeroPrice = in.readByte() != 0;
        displayKitchenAmount = in.readByte() != 0;
        displayKitchenNote = in.readByte() != 0;
        displayOrderNumber = in.readByte() != 0;
        displayOrderPrice = in.readByte() != 0;
        displayOrderTime = in.readByte() != 0;
        displayQtyBeforeItem = in.readByte() != 0;
        displaySequence = in.readByte() != 0;
        displaySinglePrice = in.readByte() != 0;
        displayStaffName = in.readByte() != 0;
        displayTableName = in.readByte() != 0;
        displayTaxNumber = in.readByte() != 0;
        displayTotalQty = in.readByte() != 0;
        enable = in.readByte() != 0;
        enableTipGuide = in.readByte() != 0;
        fontSize = in.readInt();
        footer = in.readString();
        header = in.readString();
        labelFormat = in.readByte() != 0;
        lang = in.readString();
        logoName = in.readString();
        marginBottom = in.readInt();
        marginLeft = in.readInt();
        marginRight = in.readInt();
        marginTop = in.readInt();
        paperHeight = in.readInt();
        paperWidth = in.readInt();
        printSeparate = in.readByte() != 0;
        printType = in.readInt();
    }

    /**
     * Writes every field in the same order the Parcel constructor reads them: inherited connection
     * fields first, then this class's fields in declaration order. Adding a field means adding a
     * matching write and read at the same position in both methods. Booleans go out as 1 or 0
     * bytes, and the flags argument is not consulted.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(btName);
        dest.writeString(commBeep);
        dest.writeString(commCut);
        dest.writeString(commDrawer);
        dest.writeString(commInitial);
        dest.writeByte((byte) (enableBeep ? 1 : 0));
        dest.writeByte((byte) (enableDrawer ? 1 : 0));
        dest.writeString(hostingIp);
        dest.writeInt(id);
        dest.writeString(ip);
        dest.writeString(model);
        dest.writeInt(port);
        dest.writeInt(printNum);
        dest.writeString(printerName);
        dest.writeInt(printerType);
        dest.writeString(printerTypeName);
        dest.writeByte((byte) (rasterImage ? 1 : 0));
        dest.writeString(serviceName);
        dest.writeString(usbName);
        dest.writeByte((byte) (allWifiEnable ? 1 : 0));
        // Writes the stored field rather than getBitmapHeight, so the fallback is still worked out
        // on the receiving side.
        dest.writeInt(bitmapHeight);
        dest.writeInt(bitmapWidth);
        dest.writeString(bottomImageName);
        dest.writeInt(connType);
        dest.writeByte((byte) (displayBarCode ? 1 : 0));
        dest.writeByte((byte) (displayBothNames ? 1 : 0));
        dest.writeByte((byte) (displayCustomer ? 1 : 0));
        dest.writeByte((byte) (displayCustomerDetail ? 1 : 0));
        dest.writeByte((byte) (displayCustomerName ? 1 : 0));
        dest.writeByte((byte) (displayGuestNumber ? 1 : 0));
        dest.writeByte((byte) (displayInvoiceNumber ? 1 : 0));
        dest.writeByte((byte) (displayItemQty ? 1 : 0));
        dest.writeByte((byte) (displayItemZeroPrice ? 1 : 0));
        dest.writeByte((byte) (displayKitchenAmount ? 1 : 0));
        dest.writeByte((byte) (displayKitchenNote ? 1 : 0));
        dest.writeByte((byte) (displayOrderNumber ? 1 : 0));
        dest.writeByte((byte) (displayOrderPrice ? 1 : 0));
        dest.writeByte((byte) (displayOrderTime ? 1 : 0));
        dest.writeByte((byte) (displayQtyBeforeItem ? 1 : 0));
        dest.writeByte((byte) (displaySequence ? 1 : 0));
        dest.writeByte((byte) (displaySinglePrice ? 1 : 0));
        dest.writeByte((byte) (displayStaffName ? 1 : 0));
        dest.writeByte((byte) (displayTableName ? 1 : 0));
        dest.writeByte((byte) (displayTaxNumber ? 1 : 0));
        dest.writeByte((byte) (displayTotalQty ? 1 : 0));
        dest.writeByte((byte) (enable ? 1 : 0));
        dest.writeByte((byte) (enableTipGuide ? 1 : 0));
        dest.writeInt(fontSize);
        dest.writeString(footer);
        dest.writeString(header);
        dest.writeByte((byte) (labelFormat ? 1 : 0));
        dest.writeString(lang);
        dest.writeString(logoName);
        dest.writeInt(marginBottom);
        dest.writeInt(marginLeft);
        dest.writeInt(marginRight);
        dest.writeInt(marginTop);
        dest.writeInt(paperHeight);
        dest.writeInt(paperWidth);
        dest.writeByte((byte) (printSeparate ? 1 : 0));
        dest.writeInt(printType);
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The factory that Android's Parcelable mechanism looks up to recreate instances.
     * createFromParcel delegates to the protected constructor, and newArray returns a typed array
     * filled with nulls.
     */
    public static final Creator<POSPrinterSetting> CREATOR = new Creator<POSPrinterSetting>() {
        @Override
        public POSPrinterSetting createFromParcel(Parcel in) {
            return new POSPrinterSetting(in);
        }

        @Override
        public POSPrinterSetting[] newArray(int size) {
            return new POSPrinterSetting[size];
        }
    };

    /**
     * Makes a shallow copy through Object.clone. This is allowed because this class implements
     * Cloneable, even though PrinterSetting does not. Every field here and in the parent is a
     * primitive or a String, and Strings cannot be changed, so editing the copy through its
     * setters leaves the original as it was. The checked exception cannot occur for a Cloneable
     * class, so it is wrapped in an AssertionError instead of being declared.
     */
    @Override
    public POSPrinterSetting clone() {
        try {
            return (POSPrinterSetting) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }
}
