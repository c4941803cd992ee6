/*
 * Mutable header of one stock check: check date, amount, category, location, creator, number,
 * remark and long id. It matches InventoryAdjust field for field except that it adds a category
 * and names its date checkDate.
 */
package com.dormevo.pos.bean;

public class InventoryCheck {

    private double amount;
    /**
     * Category and location are plain names, not the long ids InventoryItem carries beside its
     * names.
     */
    private String category;
    /**
     * The date is text, so sorting by checkDate is string order, which matches date order only for
     * fixed-width forms such as year-month-day.
     */
    private String checkDate;
    private String creator;
    private long id;
    private String location;
    private String number;
    private String remark;

    public InventoryCheck() {
    }

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getCheckDate() {
        return checkDate;
    }

    public void setCheckDate(String checkDate) {
        this.checkDate = checkDate;
    }

    public String getCreator() {
        return creator;
    }

    public void setCreator(String creator) {
        this.creator = creator;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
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
}
