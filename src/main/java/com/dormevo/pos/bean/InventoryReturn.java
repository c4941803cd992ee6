/*
 * Holds one return record as a mutable bean shaped like the purchase bean, with a return date in
 * place of a purchase date; setters store values as given, null included.
 */
package com.dormevo.pos.bean;

public class InventoryReturn {

    private String creator;
    private String number;
    private String remark;
    /**
     * Kept as an unparsed String; no format is enforced here.
     */
    private String returnDate;
    private String vendorName;
    /**
     * Defaults to 0 until setId is called, since a long cannot be null.
     */
    private long id;

    public InventoryReturn() {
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

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getReturnDate() {
        return returnDate;
    }

    public void setReturnDate(String returnDate) {
        this.returnDate = returnDate;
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
