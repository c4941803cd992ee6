/*
 * Holds one purchase record as a mutable bean with a getter and setter per field and no
 * validation, so any value, null included, is stored as given.
 */
package com.dormevo.pos.bean;

public class InventoryPurchase {

    private String creator;
    private String number;
    /**
     * The date is kept as a String exactly as set; nothing here parses it or checks its format.
     */
    private String purchaseDate;
    private String remark;
    private String vendorName;
    /**
     * A primitive long, so an id that was never set reads as 0 rather than null.
     */
    private long id;

    public InventoryPurchase() {
    }

    public String getCreator() {
        return creator;
    }

    public void setCreator(String creator) {
        this.creator = creator;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getPurchaseDate() {
        return purchaseDate;
    }

    public void setPurchaseDate(String purchaseDate) {
        this.purchaseDate = purchaseDate;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getVendorName() {
        return vendorName;
    }

    public void setVendorName(String vendorName) {
        this.vendorName = vendorName;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }
}
