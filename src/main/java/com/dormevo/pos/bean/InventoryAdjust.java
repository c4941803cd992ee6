/*
 * Mutable header of one inventory adjustment: a date, an amount, a creator, a location, a number,
 * a remark and a long id. Date, creator, location and number are all Strings, so the location is
 * kept by name rather than by the long locationId that InventoryItem uses.
 */
package com.dormevo.pos.bean;

public class InventoryAdjust {

    /**
     * Held as text; no date parsing or validation happens here.
     */
    private String adjustDate;
    private double amount;
    private String creator;
    private String location;
    private String number;
    private String remark;
    private long id;

    public InventoryAdjust() {
    }

    public String getAdjustDate() {
        return adjustDate;
    }

    public void setAdjustDate(String adjustDate) {
        this.adjustDate = adjustDate;
    }

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public String getCreator() {
        return creator;
    }

    public void setCreator(String creator) {
        this.creator = creator;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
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

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }
}
