/*
 * Mutable record of one expense entry: an amount, category and item names, the staff member's
 * name, a remark, a time, an int id and a payInOut flag, each read and written through plain
 * accessors.
 */
package com.dormevo.pos.bean;

public class Expense {

    private double amount;
    private String categoryName;
    private int id;
    private String itemName;
    /**
     * Boolean direction flag that defaults to false; this class does not define which of pay-in or
     * pay-out true stands for.
     */
    private boolean payInOut;
    private String remark;
    private String staffName;
    /**
     * Time is held as a String, so its format is whatever the caller stores and no date parsing or
     * ordering happens here.
     */
    private String time;

    public Expense() {
    }

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public boolean isPayInOut() {
        return payInOut;
    }

    public void setPayInOut(boolean payInOut) {
        this.payInOut = payInOut;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getStaffName() {
        return staffName;
    }

    public void setStaffName(String staffName) {
        this.staffName = staffName;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
